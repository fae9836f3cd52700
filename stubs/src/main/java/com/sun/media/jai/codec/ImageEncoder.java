package com.sun.media.jai.codec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JAI image codec (not served): writes an image in its format to a stream with
 * javax.imageio. With {@link PNGEncodeParam.RGB} an image with alpha is drawn on white first.
 * The stream is left open.
 */
public class ImageEncoder {

    private final String         m_Format;
    private final OutputStream   m_Out;
    private final PNGEncodeParam m_Param;

    ImageEncoder(String format, OutputStream out, PNGEncodeParam param) {

        m_Format = format;
        m_Out    = out;
        m_Param  = param;
    }

    public void encode(RenderedImage image) throws IOException {

        if (m_Param instanceof PNGEncodeParam.RGB && image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
            g.drawRenderedImage(image, null);
            g.dispose();
            image = rgb;
        }
        if (!ImageIO.write(image, m_Format, m_Out))
            throw new IOException("No " + m_Format + " writer in javax.imageio");
        m_Out.flush();
    }
}
