package com.ralrotro.xml.editor.util;

import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.*;

/**
 * Images embedded in XML are written as GIF when they have few enough
 * colors; BMP data is read with one color made transparent.
 */
public class UtilImageCodecTest {

    @Test
    public void gifIsChosenForFewColorsAndReadsBack() throws Exception {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, Color.RED.getRGB());
        assertEquals(2, new GifEncoder(null).analyzeColors(image).length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GifEncoder(out).encode(image);
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(Color.RED.getRGB(), read.getRGB(3, 4));

        for (int i = 0; i < 300; i++) {
            image.setRGB(i % 20, i / 20, i);
        }
        assertNull(new GifEncoder(null).analyzeColors(image));
    }

    @Test
    public void bmpMakesTheTransparentColorTransparent() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, Color.WHITE.getRGB());
        image.setRGB(1, 0, Color.BLUE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "bmp", out);

        BufferedImage read = (BufferedImage) new BmpDecoder(Color.WHITE)
            .decode(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(0, read.getRGB(0, 0) >>> 24);
        assertEquals(Color.BLUE.getRGB(), read.getRGB(1, 0));
    }
}
