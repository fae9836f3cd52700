package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Stand-in for the JPEG codec that is gone from the JDK: makes {@link JPEGImageEncoder}s, which
 * encode through javax.imageio.
 */
public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {

        return new JPEGImageEncoder(out);
    }
}
