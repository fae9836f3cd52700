package com.ralrotro.xml.editor.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Writes images in the GIF format, through javax.imageio.
 */
public class GifEncoder
{
    /**
     * The most colors a GIF image can hold.
     */
    static final int MAX_COLORS = 256;

    private final OutputStream out;


    /**
     * Creates an encoder that writes to the given stream; null if the
     * encoder is only used to analyze images.
     */
    public GifEncoder(OutputStream out)
    {
        this.out = out;
    }


    /**
     * Returns the colors of the image, as ARGB values, if there are few
     * enough for a GIF image; null if there are too many, or the image
     * cannot be loaded.
     */
    public int[] analyzeColors(Image image)
    {
        BufferedImage buffered = toBufferedImage(image);

        if (buffered == null)
        {
            return null;
        }

        // LinkedHashSet keeps colors in first-seen order, row by row, so the palette lists them in
        // scan order.
        Set colors = new LinkedHashSet();

        for (int y = 0; y < buffered.getHeight(); y++)
        {
            for (int x = 0; x < buffered.getWidth(); x++)
            {
                // Colors are ARGB, so one color at two alpha levels counts as two colors.
                colors.add(Integer.valueOf(buffered.getRGB(x, y)));

                // Returns as soon as a 257th color appears, without scanning the rest.
                if (colors.size() > MAX_COLORS)
                {
                    return null;
                }
            }
        }

        int[] palette = new int[colors.size()];
        int i = 0;

        for (Object color : colors)
        {
            palette[i++] = ((Integer)color).intValue();
        }

        return palette;
    }


    /**
     * Writes the image to the stream as a GIF image.
     *
     * @exception IOException if the image cannot be loaded or written.
     */
    public void encode(Image image) throws IOException
    {
        BufferedImage buffered = toBufferedImage(image);

        // ImageIO.write returns false when no GIF writer is installed. A null stream makes it
        // throw, so an analysis-only encoder cannot encode.
        if ((buffered == null) || !ImageIO.write(buffered, "gif", out))
        {
            throw new IOException("Cannot write the image as GIF");
        }
    }


    /**
     * Draws the image, waiting until it is loaded, into a buffered image;
     * null if it cannot be loaded.
     */
    static BufferedImage toBufferedImage(Image image)
    {
        // Returned as is, not copied, whatever its pixel type.
        if (image instanceof BufferedImage)
        {
            return (BufferedImage)image;
        }

        // ImageIcon waits for the image to load, so its size is known below.
        Image loaded = new ImageIcon(image).getImage();
        int width = loaded.getWidth(null);
        int height = loaded.getHeight(null);

        // A failed load leaves the size at -1, which gives null.
        if ((width <= 0) || (height <= 0))
        {
            return null;
        }

        // ARGB keeps any transparency of the source.
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        buffered.getGraphics().drawImage(loaded, 0, 0, null);
        return buffered;
    }
}
