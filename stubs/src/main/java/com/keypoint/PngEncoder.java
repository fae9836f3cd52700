package com.keypoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the PNG encoder library (not served): encodes an image as PNG bytes through the
 * javax.imageio PNG writer. With encodeAlpha false the image is drawn on white and written as
 * RGB; compressionLevel 0 to 9 sets the deflate level. The row filter is chosen by the writer, so
 * the filter argument changes nothing.
 */
public class PngEncoder {

    private final Image   m_Image;
    private final boolean m_EncodeAlpha;
    private final int     m_CompressionLevel;

    public PngEncoder(Image image, boolean encodeAlpha, int filter, int compressionLevel) {

        m_Image            = image;
        m_EncodeAlpha      = encodeAlpha;
        m_CompressionLevel = Math.max(0, Math.min(9, compressionLevel));
    }

    /** Returns the PNG bytes, or null when the image has no size yet or can't be encoded. */
    public byte[] pngEncode() {

        int width  = m_Image.getWidth(null);
        int height = m_Image.getHeight(null);
        if (width <= 0 || height <= 0)
            return null;

        BufferedImage image = new BufferedImage(width, height,
            m_EncodeAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (!m_EncodeAlpha) {
            g.setColor(Color.white);
            g.fillRect(0, 0, width, height);
        }
        g.drawImage(m_Image, 0, 0, null);
        g.dispose();

        Iterator writers = ImageIO.getImageWritersByFormatName("png");
        if (!writers.hasNext())
            return null;
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // the writer's deflate level is (int) (9 * (1 - quality))
        param.setCompressionQuality(Math.max(0f, 1f - (m_CompressionLevel + 0.5f) / 9f));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
            try {
                writer.setOutput(out);
                writer.write(null, new IIOImage(image, null, null), param);
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            return null;
        }
        finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }
}
