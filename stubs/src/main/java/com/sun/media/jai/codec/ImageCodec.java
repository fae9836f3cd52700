package com.sun.media.jai.codec;

import java.io.OutputStream;

/**
 * Stand-in for the JAI image codec (not served): makes {@link ImageEncoder}s, which encode
 * through javax.imageio.
 */
public class ImageCodec {

    private ImageCodec() {
    }

    /** Returns an encoder writing the named format (e.g. "png") to the stream. */
    public static ImageEncoder createImageEncoder(String name, OutputStream out, PNGEncodeParam param) {

        return new ImageEncoder(name, out, param);
    }
}
