package com.ralrotro.awt;

import java.awt.Font;

/**
 * A font that can be scaled to the zoom level of a view.
 */
public abstract class TSFont
{
    /**
     * Returns the font scaled by the given factor and, if the string does
     * not fit in the given space at that size, shrunk until it fits.
     *
     * @param scale the scale factor >= 0.
     * @param string the string to display in this font.
     * @param space the width in pixels the string must fit in.
     * @return the scaled font.
     */
    public abstract Font getScaledFont(double scale, String string, int space);
}
