package com.sun.media.jai.codec;

/**
 * Stand-in for the JAI image codec (not served): the options of a PNG {@link ImageEncoder}.
 * Only the RGB kind is used: it writes the image as RGB without alpha.
 */
public abstract class PNGEncodeParam {

    PNGEncodeParam() {
    }

    /** PNG options for an RGB image (no alpha channel). */
    public static class RGB extends PNGEncodeParam {

        public RGB() {
        }
    }
}
