package com.ralrotro.editor;

import com.ralrotro.util.TSSystem;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * This is a wrapper class for cached fonts.
 *
 */
public class TSEFont {
    // maps a font's name and style to a table of its fonts by size;
    // must be initialized before the font constants below
    static Hashtable fontNameMap = new Hashtable(20);

    /**
     * Plain 12-point SansSerif font.
     */
    public static final TSEFont SANS_SERIF_12 = 
        new TSEFont(new Font("SansSerif", Font.PLAIN, 12));
    /**
     * Plain 10-point SansSerif font, used by the default constructor.
     */
    public static final TSEFont SANS_SERIF_10 = 
        new TSEFont(new Font("SansSerif", Font.PLAIN, 10));
    /**
     * Plain 8-point SansSerif font.
     */
    public static final TSEFont SANS_SERIF_8 = 
        new TSEFont(new Font("SansSerif", Font.PLAIN, 8));


    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    /**
     * Default constructor. Uses the font of {@link #SANS_SERIF_10}.
     */
    public TSEFont(){
        // This reuses the SANS_SERIF_10 Font object itself.
        setFont(SANS_SERIF_10.getFont());
    }

    /**
     * Convert a java fonts to TSEFonts.
     * @param font java font.
     */
    public TSEFont(Font font){
        setFont(font);
    }

    /**
     * Copy constructor.
     */
    public TSEFont(TSEFont font){
        setFont(font.getFont());
    }

    /**
     * Creates a TSEFont from a descriptor string as accepted by
     * <code>java.awt.Font.decode</code>.
     *
     * @param fontDescription Font AWT descriptor.
     */
    public TSEFont(String fontDescription){
        setFont(Font.decode(fontDescription));
    }
    
    
    public boolean equals(Object o){
    	// Two TSEFonts are equal when their fonts are equal or both are null; a null font never
    	// equals a non-null one.
    	if(o instanceof TSEFont){
    		TSEFont tseFont = (TSEFont)o;
			Font otherFont = tseFont.getFont();
			if(font != null && otherFont != null){
				return font.equals(tseFont.getFont());
			}
			if(font == null && otherFont == null){
				return true;			
			}
		}
    	return false;
    }

    public int hashCode(){
    	return font == null ? 0 : font.hashCode();
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

	public Font getFont(){
        return font;
    }
    
    /**
     * Size is left out of the key, so every size of one name and style shares one cache, e.g.
     * "SansSerif-bold".
     */
    private String fontKey(Font font){
        String sFontStyle;
        if(font.isBold()){
            if(font.isItalic()){
                sFontStyle = "bolditalic";
            }else{
                sFontStyle = "bold";
            }
        } else{
            if(font.isItalic()){
                sFontStyle = "italic";
            }else{
                sFontStyle = "plain";
            }
        }
        
        StringBuffer sb = new StringBuffer(font.getName());
        sb.append("-");
        sb.append(sFontStyle);
        return sb.toString();
    }


    /**
     * Returns a scaled version of the font.
     * 
     * @param scale the scale factor >= 0;
     * @return the requested font, at least 1 point in size.
     */
    public Font getScaledFont(double scale){
        // The size is truncated. For example, 10 * 0.75 gives 7, and 10 * 0.05 gives 0, which is
        // cached under key 0 but built as a 1-point font.
        int fontSize = (int) (font.getSize() * scale);
        // The cache is the shared name-and-style map, so at scale 1.0 this returns the font
        // registered for that size, possibly by another TSEFont.
        Font scaledFont =(Font)scaledFontCache.get(new Integer(fontSize));
        if(scaledFont == null){
            scaledFont = new Font(font.getName(), font.getStyle(), 
                    Math.max(1,fontSize));
            scaledFontCache.put(new Integer(fontSize), scaledFont);
        }
        return scaledFont;        
    }

    /**
     * Returns a scaled version of the font. The font size is scaled by the
     * given scale factor and, if this size does not fit in the given space, is
     * downwardly shrunk to a size that does fit in the given space.

     * @param scale the scale factor >= 0;
     * @param string the string to display using this font
     * @param space the width of the space in pixels which this string
     * must occupy when displayed
     * @return the requested font.
     */
    public Font getScaledFont(double scale, String string, int space){
        Font scaledFont = getScaledFont(scale);
        int length = Toolkit.getDefaultToolkit().getFontMetrics(scaledFont).
                stringWidth(string);
        // This shrinks one point at a time from one below the scaled size. For example, if size 12
        // measures 130 pixels in a 100-pixel space, 11, 10 and so on are tried until the string
        // fits.
        int fontSize = scaledFont.getSize() - 1;
        Font tempFont;
        // The loop stops below size 0. Sizes here are not clamped to 1, so a 0-point font can be
        // created and returned when nothing fits.
        while ((length > space) && (fontSize >= 0)) {
            tempFont =(Font)scaledFontCache.get(new Integer(fontSize));
            if(tempFont == null){
                tempFont = new Font(scaledFont.getName(), scaledFont.getStyle(), 
                        fontSize);
                scaledFontCache.put(new Integer(fontSize), tempFont);
            }
            scaledFont = tempFont;
            length = Toolkit.getDefaultToolkit().getFontMetrics(scaledFont).
                stringWidth(string);
            fontSize--;
        }

        return scaledFont;
    }

    /**
     * Sets the font to the specified font.
     *
     * @param font A <code>java.awt.Font</code>.
     */
    public void setFont(Font font){
        Hashtable sizeMap = (Hashtable)fontNameMap.get(fontKey(font));
        TSSystem.tsAssert(sizeMap instanceof Hashtable || sizeMap == null);
        if(sizeMap == null){
            sizeMap = new Hashtable(20);
            fontNameMap.put(fontKey(font), sizeMap);
        }

        // The first font registered for a name, style and size wins; later fonts with the same key
        // are not stored.
        if(!sizeMap.containsKey(new Integer(font.getSize()))){
            sizeMap.put(new Integer(font.getSize()), font);
        }
        // This aliases the shared map, so scaled fonts created by any TSEFont of this name and
        // style are visible to all of them.
        scaledFontCache = sizeMap;

        this.font = font;
    }

    public String toString(){
        // For example, this gives "SansSerif-plain-12".
        StringBuffer sb = new StringBuffer(fontKey(font));
        sb.append("-");
        sb.append(font.getSize());
        return sb.toString();
    }


    // ------------------------------------------------------------------------
    // Instance variables
    // ------------------------------------------------------------------------
    // properties
    Font font;
    // fonts of this name and style by size, shared through fontNameMap
    Hashtable scaledFontCache;
}
