package com.ralrotro.xml.editor;

/**
 * Defines tag strings for element names in a visualization file.
 */
public class TSEXMLTagConstants
{
	
	/**
	 * Tag for an element containing a list of fonts.
	 */
	public static final String FONTS						= "fonts";

	/**
	 * Tag for an element containing definition of a font.
	 */
	public static final String FONT						= "font";

	/**
	 * Tag for an element containing the bold flag.
	 */
	public static final String BOLD						= "bold";

	/**
	 * Tag for an element containing the italic flag.
	 */
	public static final String ITALIC						= "italic";

	/**
	 * Tag for an element containing the font height.
	 */
	public static final String FONT_HEIGHT				= "fontHeight";

	/**
	 * Tag for an element containing the actual height.
	 */
	public static final String HEIGHT					= "height";

	/**
	 * Tag for an element containing a list of images.
	 */
	public static final String IMAGES					= "images";

	/**
	 * Tag for an element containing an image file name.
	 */
	public static final String IMAGE						= "image";

	/**
	 * Tag for an element containing data on node resizibility.
	 */
	public static final String RESIZABILITY				= "resizability";

	/**
	 * Tag for an element containing graphics data.
	 */
	public static final String GRAPHICS					= "graphics";
	
	/**
	 * Tag for an element containing preferences data.
	 */
	public static final String PREFERENCES               = "preferences";
	
	/**
	 * Tag for an element containing a preferences value.
	 */
	public static final String PREFERENCE               = "preference";
	
	/**
	 * Tag for an element containing a URL value.
	 */
	public static final String URL                       = "url";
	
	/**
	 * Tag used for a boolean value if the text is visible.
	 */
	public static final String VISIBLE = "visible";

    /**
     * Tag value for a transparent color.
     */
    public static final String TRANSPARENT_COLOR = "transparentColor";

    /**
	 * Tag used for a List of elements.
	 */
	public static final String LIST = "list";
	
}
