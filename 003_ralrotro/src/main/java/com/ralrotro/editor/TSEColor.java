package com.ralrotro.editor;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * A wrapper class for <code>java.awt.Color</code>.
 * A <code>null</code> color stands for a transparent color.
 */
public class TSEColor {
	/**
	 * Since equals compares the wrapped Color, a new TSEColor(255, 255, 255) equals white even
	 * though it is a different instance.
	 */
	public static final TSEColor white         = new TSEColor(255, 255, 255);
	public static final TSEColor black         = new TSEColor(  0,   0,   0);
	public static final TSEColor gray          = new TSEColor(153, 153, 153);
	public static final TSEColor paleGray      = new TSEColor(204, 204, 204);
	public static final TSEColor darkGray      = new TSEColor(102, 102, 102);
	public static final TSEColor red           = new TSEColor(255,   0,   0);
	public static final TSEColor paleRed       = new TSEColor(255, 102, 102);
	public static final TSEColor darkRed       = new TSEColor(153,   0,   0);
	public static final TSEColor green         = new TSEColor(  0, 255,   0);
	public static final TSEColor paleGreen     = new TSEColor(102, 255, 102);
	public static final TSEColor darkGreen     = new TSEColor(  0, 153,   0);
	public static final TSEColor blue          = new TSEColor(  0,   0, 255);
	public static final TSEColor paleBlue      = new TSEColor(102, 102, 255);
	public static final TSEColor darkBlue      = new TSEColor(  0,   0, 153);
	public static final TSEColor cyan          = new TSEColor(  0, 255, 255);
	public static final TSEColor paleCyan      = new TSEColor(153, 255, 255);
	public static final TSEColor darkCyan      = new TSEColor(  0, 153, 153);
	public static final TSEColor magenta       = new TSEColor(255,   0, 255);
	public static final TSEColor paleMagenta   = new TSEColor(255, 153, 255);
	public static final TSEColor darkMagenta   = new TSEColor(153,   0, 153);
	public static final TSEColor yellow        = new TSEColor(255, 255,   0);
	public static final TSEColor paleYellow    = new TSEColor(255, 255, 153);
	public static final TSEColor darkYellow    = new TSEColor(153, 153,   0);
	/**
	 * Wraps a null Color; equals, toString and parseColor all treat null as transparent, so
	 * getColor on this constant returns null.
	 */
	public static final TSEColor transparent   = new TSEColor((Color)null);
	/**
	 * Null means transparent; every method here checks for null before using it.
	 */
	Color color;

    /**
     * Allocates an <code>TSEColor</code> object and initializes it
     * to the specified red, green, and blue values.
     * @param		r	the red component.
     * @param		g	the green component.
     * @param		b	the blue component.
     */
    public TSEColor(int r, int g, int b) {
        // Color throws IllegalArgumentException for any component outside 0 to 255, so this
        // constructor does too.
        this(new Color(r, g, b));
    }

    /**
     * Allocates an <code>TSEColor</code> object and initializes it with the given
     * <code>TSEColor</code> object.
     * @param		c	the <code>TSEColor</code> to be copied.
     */
    public TSEColor(TSEColor c) {
        // A null argument yields a transparent color instead of failing.
        this(c == null ? null : c.getColor());
    }

    /**
     * Allocates an <code>TSEColor</code> object and initializes it
     * to the specified <code>Color</code> object.
     * @param		c	the <code>Color</code> to be instantiated.
     */
    public TSEColor(Color c) {
        // The Color is kept by reference; java.awt.Color is immutable, so sharing one between
        // instances cannot change either.
        this.color = c;
    }

    /**
     * Allocates an <code>TSEColor</code> object and initializes it
     * to the color parsed from the specified <code>String</code> object.
     * @param		c	the string to be parsed.
     */
    public TSEColor(String c) {
        // Throws IllegalArgumentException when the string is neither "transparent" nor three
        // integers.
        this(parseColor(c));
    }

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * @param		obj	the reference object with which to compare.
	 */
    public boolean equals(Object obj) {
        boolean equals = false;
        if(obj instanceof TSEColor) {
	        Color c = ((TSEColor)obj).getColor();
		    // Two transparent colors are equal; a transparent and an opaque color never are.
		    // hashCode is overridden to match, so equal instances hash alike.
		    if(color != null && c != null)
			    equals = color.equals(c);
		    else
			    equals = color == null && c == null;
	    }
        return equals;
    }

	/**
	 * Returns a hash code consistent with <code>equals</code>.
	 */
    public int hashCode() {
        // Both transparent colors hash to 0, matching equals, which treats two nulls as equal.
        return color == null ? 0 : color.hashCode();
    }

    /**
     * returns the <code>Color</code> object this class encapsulates.
     * @return	the <code>Color</code> object.
     */
    public Color getColor() {
        return color;
    }

    /**
     * parses space separated red, green and blue values to get a
     * <code>Color</code> from the given string. The string "transparent"
     * gives <code>null</code>.
     * @param		str	the string to be parsed.
     * @return the <code>Color</code> object parsed from the string.
     */
    public static Color parseColor(String str) {
        try {
	        // Checked before tokenizing so "transparent" maps to null; a null str falls through
	        // and fails in the tokenizer, which becomes an IllegalArgumentException below.
	        if ("transparent".equals(str)) return null;
            // The default delimiters are space, tab, newline, carriage return and form feed, so
            // "255\t0 0" parses as well.
            StringTokenizer st = new StringTokenizer(str);
            // A leading + or - sign is accepted here; a negative value then fails in the Color
            // constructor.
            int r = Integer.parseInt(st.nextToken());
            int g = Integer.parseInt(st.nextToken());
            int b = Integer.parseInt(st.nextToken());
            // For example "255 102 102" gives paleRed. Tokens after the third are ignored, and
            // values outside 0 to 255 make Color throw, which is converted below.
            return new Color(r, g, b);
        }
        catch (Exception e) {
            // Every failure, whether too few tokens, a non-number or an out-of-range component,
            // surfaces as IllegalArgumentException carrying the input string.
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Returns a <code>String</code> object representing this
     * <code>Color</code>'s value.
     */
    public String toString() {
    	if(color == null) return "transparent";
        // Produces the same space separated form parseColor reads, so the two round-trip; alpha is
        // not written.
        return new StringBuffer().append(color.getRed()).append(" ").
                append(color.getGreen()).append(" ").append(color.getBlue()).
                toString();
    }
}
