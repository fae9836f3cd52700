package com.ralrotro.xml.editor.util;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Reads images in the BMP format, through javax.imageio. The pixels of the
 * transparent color, if one is given, become transparent.
 */
public class BmpDecoder
{
    private final Color transparentColor;


    /**
     * Creates a decoder; transparentColor may be null.
     */
    public BmpDecoder(Color transparentColor)
    {
        this.transparentColor = transparentColor;
    }


    /**
     * Reads the image from the stream; null if the data is no image or
     * cannot be read.
     */
    public Image decode(InputStream in)
    {
        BufferedImage read;

        try
        {
            // ImageIO returns null when no installed reader accepts the data.
            read = ImageIO.read(in);
        }
        catch (IOException e)
        {
            return null;
        }

        // Without a transparent color, the image is returned as read, not copied.
        if ((read == null) || (transparentColor == null))
        {
            return read;
        }

        BufferedImage image =
            new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Alpha is masked off on both sides, so only red, green and blue must match.
        int transparent = transparentColor.getRGB() & 0xFFFFFF;

        for (int y = 0; y < read.getHeight(); y++)
        {
            for (int x = 0; x < read.getWidth(); x++)
            {
                int rgb = read.getRGB(x, y);
                // A matching pixel becomes 0, fully transparent black. Other pixels keep their
                // ARGB value.
                image.setRGB(x, y, ((rgb & 0xFFFFFF) == transparent) ? 0 : rgb);
            }
        }

        return image;
    }
}
