package com.sun.image.codec.jpeg;

/**
 * Stand-in for the JPEG codec that is gone from the JDK: the options of a
 * {@link JPEGImageEncoder}, here only the quality (0.0 to 1.0, 0.75 by default).
 */
public class JPEGEncodeParam {

    private float m_Quality = 0.75f;

    JPEGEncodeParam() {
    }

    /**
     * Sets the quality; values outside 0.0 to 1.0 are clamped. javax.imageio always writes
     * baseline JPEG, so forceBaseline changes nothing.
     */
    public void setQuality(float quality, boolean forceBaseline) {

        m_Quality = Math.max(0f, Math.min(1f, quality));
    }

    float getQuality() {

        return m_Quality;
    }
}
