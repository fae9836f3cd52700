package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the JPEG codec that is gone from the JDK: writes an image as JPEG to a stream
 * through the javax.imageio JPEG writer, at the quality of its {@link JPEGEncodeParam}.
 * An image with alpha is drawn on white first (JPEG has no alpha). The stream is left open.
 */
public class JPEGImageEncoder {

    private final OutputStream m_Out;
    private JPEGEncodeParam    m_Param = new JPEGEncodeParam();

    JPEGImageEncoder(OutputStream out) {

        m_Out = out;
    }

    /**
     * The image is ignored: this stub always gives quality 0.75, while the JDK's former codec
     * derived the default options from the image's colour model.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {

        return new JPEGEncodeParam();
    }

    public void setJPEGEncodeParam(JPEGEncodeParam param) {

        m_Param = param;
    }

    public void encode(BufferedImage image) throws IOException, ImageFormatException {

        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext())
            throw new ImageFormatException("No JPEG writer in javax.imageio");
        ImageWriter writer = (ImageWriter) writers.next();

        if (image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, java.awt.Color.white, null);
            g.dispose();
            image = rgb;
        }

        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(m_Param.getQuality());

        ImageOutputStream out = ImageIO.createImageOutputStream(m_Out);
        try {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        finally {
            writer.dispose();
            out.close();
        }
        m_Out.flush();
    }
}
