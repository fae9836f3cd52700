package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEResourceBundleWrapper;

/**
 * Abstract base class that defines a label.
 * 
 */
public abstract class TSELabelUI extends TSEAnnotatedUI
{
	
	/**
	 * System wide default label text.
	 */
	private static String defaultText = null;
	
	
	/**
	 * Creates a new instance.
	 */
	public TSELabelUI()
	{
		
	}
	
	
	/**
	 * Gets the default font for this UI.
	 * 
	 * @return the default font for this UI.
	 */
	@Override
	public TSEFont getDefaultFont()
	{
		return TSEFont.SANS_SERIF_8;
	}
	
	
	/**
	 * Gets the default text for this label UI.
	 * 
	 * @return the default text for this label UI.
	 */
	public String getDefaultText()
	{
		if (defaultText != null)
		{
			return defaultText;
		}
		
		// Looked up on every call while no default text has been set.
		return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Untitled");
	}
	
	
	/**
	 * Checks if the label will have its border drawn.
	 * 
	 * @return false to default border drawing, UIs will override to some
	 *         other constant.
	 */
	@Override
	public boolean isBorderDrawnByDefault()
	{
		return false;		
	}
	
	
	/**
	 * Labels are by default transparent.
	 * 
	 * @return Always returning true.
	 */
	@Override
	public boolean isTransparentByDefault()
	{
		return true;
	}
	
	
	/**
	 * Sets the default text for new labels. If not set, the label will
	 * default to the string as described by getDefaultText().
	 * 
	 * @param newText The default text to use for new labels.
	 */
	public static void setDefaultText(String newText)
	{
		// The field is static, so this affects every label UI, including ones created earlier.
		// Passing null restores the localized text.
		defaultText = newText;
	}
}
