package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSTransform;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

/**
 * This class defines the user interface for an annotated object.
 * <p>
 * An annotated object is any object that can be described by a text label. For
 * example, both the nodes and edges in a graph are annotated objects.
 * </p>
 * 
 * @see com.ralrotro.editor.TSEObjectUI
 * 
 */
public abstract class TSEAnnotatedUI extends TSERectangularUI {

    /**
     * The inspector property identifier used to identify the font property in the
     * inspector property editor.
     */
    public static TSEInspectorPropertyID FONT_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle( ).getStringSafely( "Font" ), //$NON-NLS-1$

            TSEFont.class );

    /**
     * The inspector property identifier used to identify the text color property in the
     * inspector property editor.
     */
    public static TSEInspectorPropertyID TEXT_COLOR_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle( ).getStringSafely( "Text_Color" ), //$NON-NLS-1$

            TSEColor.class );

    /**
     * The inspector property identifier used to identify the justification property in the
     * inspector property editor.
     */
    public static TSEInspectorPropertyID JUSTIFICATION_ID = new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle( ).getStringSafely( "Text_Justification" ), //$NON-NLS-1$

            Integer.class );

    /**
     * The internationalized "Left" string used in the justification property editor.
     */
    public static final String LEFT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle( ).getStringSafely( "Left" ); //$NON-NLS-1$

    /**
     * The internationalized "Right" string used in the justification property editor.
     */
    public static final String RIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle( ).getStringSafely( "Right" ); //$NON-NLS-1$

    /**
     * The internationalized "Center" string used in the justification property editor.
     */
    public static final String CENTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle( ).getStringSafely( "Center" ); //$NON-NLS-1$

    /**
     * The property identified used to stored and retrieve the text color of this object.
     */
    public static final String TEXT_COLOR = "textColor"; //$NON-NLS-1$

    /**
     * The property identified used to stored and retrieve the font of this object.
     */
    public static final String FONT = "font"; //$NON-NLS-1$

    /**
     * The property identified used to stored and retrieve the justification of this
     * object.
     */
    public static final String JUSTIFICATION = "justification"; //$NON-NLS-1$

    /**
     * A value indicating that the label is to be right justified.
     */
    public static final int RIGHT = 0;

    /**
     * A value indicating that the label is to centered.
     */
    public static final int CENTER = 1;

    /**
     * A value indicating that the label is to left justified.
     */
    public static final int LEFT = 2;

    /**
     * The number of characters in the annotation text.
     */
    int textLength;

    /**
     * The width of the annotation text.
     */
    int textWidth;

    /**
     * The height of the annotation text.
     */
    int textHeight;

    /**
     * The number of lines in the annotation text.
     */
    int numberOfLines;

    /**
     * The longest line of the annotation text.
     */
    String longestLine;

    /**
     * The height of a single line of the annotation text.
     */
    int lineHeight;

    /**
     * The font used in presenting the annotation text to the user.
     */
    TSEFont font;

    /**
     * The color of the annotation text.
     */
    TSEColor textColor;

    /**
     * The justification of the annotation text.
     */
    int justification;

    /**
     * Copies the contents of another user interface into this user interface. The source's
     * user interface must be of the same type as this user interface in order for there
     * to be a successful copy. The copy is achieved by simply using the source's public
     * interface. This enforces encapsulation and actually tends to be less intrusive.
     * 
     * @param source Determines the source's user interface of the copy.
     */
    public void copy( TSEObjectUI source ) {
        // The superclass copies its state first. The cast throws ClassCastException unless source
        // is a TSEAnnotatedUI. setFont then recomputes the text size and may resize the owner.
        super.copy( source );
        TSEAnnotatedUI sourceUI = (TSEAnnotatedUI)source;
        setFont( sourceUI.getFont( ) );
        setTextColor( sourceUI.getTextColor( ) );
        setJustification( sourceUI.getJustification( ) );
    }

    /**
     * Draws the annotation text for the owner of this object.
     * 
     * @param graphics The context in which this object is to be drawn.
     * @param xForm The transform that defines the current view.
     */
    public void drawText( Graphics graphics, TSTransform xForm ) {
        FontMetrics fontMetrics;
        int justification;
        int x;
        int y;
        int lineY;
        double centerX;
        double centerY;
        String line;
        int begin;
        int end;
        int len;
        String text;
        int textWidth;
        int textAscent;
        int totalTextHeight;
        Rectangle drawingRect;
        Shape clip;

        // A null text draws nothing and returns before the clip is changed, so there is nothing to
        // restore on this path.
        if ( ( text = getOwner( ).getText( ) ) == null ) {
            return;
        }

        // The text block is centered on the owner's center plus the text offset; subclasses move
        // the label by overriding getTextOffsetX and getTextOffsetY.
        centerX = ( getTextOffsetX( ) + getOwner( ).getLeft( ) + getOwner( ).getWidth( ) / 2.0 );
        centerY = ( getTextOffsetY( )
                + getOwner( ).getBottom( ) + getOwner( ).getHeight( ) / 2.0 );

        graphics.setFont( getScaledFont( xForm ) );
        fontMetrics = graphics.getFontMetrics( );
        textWidth = fontMetrics.stringWidth( getLongestLine( ) );
        // The first line contributes only this reduced ascent, and each further line contributes a
        // full font height. For example, ascent 11, leading 1, descent 3 and height 15 give 7
        // here, and three lines give 7 + 15 * 2 = 37.
        textAscent = fontMetrics.getAscent( ) - fontMetrics.getLeading( ) - fontMetrics.getDescent( );
        totalTextHeight = textAscent + fontMetrics.getHeight( ) * ( numberOfLines - 1 );
        // The left edge of the widest line, so it is shared by every line. LEFT justification
        // keeps this x unchanged inside the loop below.
        x = ( xForm.xToDevice( centerX ) - textWidth / 2 );
        y = ( xForm.yToDevice( centerY ) - totalTextHeight / 2 );

        graphics.setColor( textColor.getColor( ) );

        // The caller's clip is saved here and restored after the loop, because clipRect only
        // narrows the current clip.
        clip = graphics.getClip( );
        drawingRect = xForm.boundsToDevice( getOwner( ).getBounds( ) );
        // Text wider or taller than the owner's device bounds is cut at those bounds.
        graphics.clipRect( drawingRect.x, drawingRect.y, drawingRect.width,
                drawingRect.height );

        justification = getJustification( );
        lineY = y + textAscent; // baseline
        len = text.length( );
        // Lines are split on '\n' only. An empty text skips the loop, and a trailing '\n' draws no
        // empty line after it.
        for ( begin = 0; begin < len; begin = end + 1 ) {
            end = text.indexOf( '\n', begin );
            if ( end == -1 ) {
                end = len;
            }
            line = text.substring( begin, end );
            // Only RIGHT and CENTER recompute x per line; any other value, including LEFT, draws
            // from the x set above.
            if ( justification == RIGHT ) {
                x = xForm.xToDevice( centerX ) + textWidth / 2
                        - fontMetrics.stringWidth( line );
            }
            else if ( justification == CENTER ) {
                x = xForm.xToDevice( centerX ) - fontMetrics.stringWidth( line ) / 2;
            }
            graphics.drawString( line, x, lineY );
            // Baselines advance by the full font height, which matches the numberOfLines - 1 full
            // heights counted in totalTextHeight.
            lineY += fontMetrics.getHeight( );

        }

        graphics.setClip( clip );
    }

    /**
     * Gets a map of the currently changed properties.
     * <p>
     * This method retrieves the current value of the default properties of this object.
     * 
     * @return A map of the currently changed properties.
     * @see #getProperties()
     * @see #setProperty( TSProperty )
     * @see #reset()
     */
    public TSList getChangedProperties( ) {
        // Only values that differ from the defaults by equals are added, so a reset object adds
        // none of these three.
        TSList changedProperties = super.getChangedProperties( );

        // Font.

        if ( !getDefaultFont( ).equals( getFont( ) ) ) {
            changedProperties.add( new TSProperty( FONT, getFont( ) ) );
        }

        // Text color.

        if ( !getDefaultTextColor( ).equals( getTextColor( ) ) ) {
            changedProperties.add( new TSProperty( TEXT_COLOR, getTextColor( ) ) );
        }

        // Justification.

        if ( getDefaultJustification( ) != getJustification( ) ) {
            changedProperties.add( new TSProperty( JUSTIFICATION, new Integer(
                    getJustification( ) ) ) );
        }

        // Return the changed properties.

        return changedProperties;
    }

    /**
     * Gets the default font of this object.
     * <p>
     * The absolute default is the 10 point SansSerif font.
     * 
     * @return The default font.
     * @see com.ralrotro.editor.TSEFont#SANS_SERIF_10
     * @see #getDefaultTextColor()
     * @see #getDefaultJustification()
     */
    public TSEFont getDefaultFont( ) {
        return TSEFont.SANS_SERIF_10;
    }

    /**
     * Gets the default justification of this object.
     * <p>
     * The absolute default is to center the text.
     * 
     * @return The default justification.
     * @see #CENTER
     * @see #getDefaultFont()
     * @see #getDefaultTextColor()
     */
    public int getDefaultJustification( ) {
        return CENTER;
    }

    /**
     * Gets the default text label attached to this object.
     * <p>
     * The absolute default is <code>null</code>.
     * <p>
     * Specific types of annotated elements may override this method if they need a
     * different default text label.
     * 
     * @return The default text label.
     * @see #getDefaultFont()
     * @see #getDefaultTextColor()
     * @see #getDefaultJustification()
     */
    public String getDefaultText( ) {
        return null;
    }

    /**
     * Gets the default color of the annotation text.
     * <p>
     * The absolute default is black.
     * 
     * @return The default color of the annotation text.
     * @see #getDefaultFont()
     * @see #getDefaultJustification()
     */
    public TSEColor getDefaultTextColor( ) {
        return TSEColor.black;
    }

    /**
     * Gets the font with which this object's text is drawn.
     * 
     * @return The font with which this object's text is drawn.
     * @see #setFont( TSEFont )
     * @see #getScaledFont( TSTransform )
     * @see #getTextColor()
     * @see #getJustification()
     */
    public TSEFont getFont( ) {
        return font;
    }

    /**
     * Gets the inspector property of this user interface instance.
     * <p>
     * This method is recursive. The results for this method are concatenated with those
     * of its parent.
     * 
     * @return The inspector property of this user interface instance.
     * @param inspectorPropertyId The identifier of the inspector property to retrieve.
     * @see com.ralrotro.editor.inspector.TSEInspectorPropertyID
     * @see #setInspectorProperty( TSEInspectorPropertyID, TSEInspectorProperty )
     * @see #getInspectorPropertyIDs( TSList )
     */
    public TSEInspectorProperty getInspectorProperty(
            TSEInspectorPropertyID inspectorPropertyId ) {
        TSEInspectorProperty inspectorProperty;

        // Each ID handled here returns a fresh property built from the current value; any other ID
        // goes to the superclass.
        if ( inspectorPropertyId.equals( FONT_ID ) ) {
            inspectorProperty = new TSEInspectorProperty( getFont( ) );
        }
        else if ( inspectorPropertyId.equals( TEXT_COLOR_ID ) ) {
            inspectorProperty = new TSEInspectorProperty( getTextColor( ) );
        }
        else if ( inspectorPropertyId.equals( JUSTIFICATION_ID ) ) {
            // The editor shows the localized names and stores the matching int constant.
            TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(
                    new Integer( getJustification( ) ) );
            keyValueInspectorProperty.put( LEFT_STRING, new Integer( LEFT ) );
            keyValueInspectorProperty.put( CENTER_STRING, new Integer( CENTER ) );
            keyValueInspectorProperty.put( RIGHT_STRING, new Integer( RIGHT ) );

            inspectorProperty = keyValueInspectorProperty;
        }
        else {
            return super.getInspectorProperty( inspectorPropertyId );
        }

        return inspectorProperty;
    }

    /**
     * Gets a list of all inspector property IDs for this user interface instance.
     * <p>
     * This method is recursive. The results for this method are concatenated with those
     * of its parent.
     * 
     * @param inspectorPropertyIds A list of all inspector property IDs.
     * @see com.ralrotro.editor.inspector.TSEInspectorPropertyID
     * @see #getInspectorProperty( TSEInspectorPropertyID )
     * @see #setInspectorProperty( TSEInspectorPropertyID, TSEInspectorProperty )
     */
    public void getInspectorPropertyIDs( TSList inspectorPropertyIds ) {
        // This class's IDs are added before the parent's, so they come first in the list.
        inspectorPropertyIds.add( FONT_ID );
        inspectorPropertyIds.add( TEXT_COLOR_ID );
        inspectorPropertyIds.add( JUSTIFICATION_ID );
        super.getInspectorPropertyIDs( inspectorPropertyIds );
    }

    /**
     * Gets an indicator as to how the object's text label to be justified.
     * <p>
     * The text justification can only be one of the following: <blockquote>
     * 
     * <table>
     * <tr>
     * <td>LEFT</td>
     * <td>Justify the text to the left.</td>
     * </tr>
     * <tr>
     * <td>RIGHT</td>
     * <td>Justify the text to the right.</td>
     * </tr>
     * <tr>
     * <td>CENTER</td>
     * <td>Justify the text to the center.</td>
     * </tr>
     * </table>
     * 
     * </blockquote>
     * 
     * @return An indicator as to how the object's text label to be justified.
     * @see #setJustification( int )
     * @see #getFont()
     * @see #getTextColor()
     * @see #getDefaultJustification()
     */
    public int getJustification( ) {
        return justification;
    }

    /**
     * Gets the height of one line of text.
     * 
     * @return The height of one line of text.
     */
    public int getLineHeight( ) {
        return lineHeight;
    }

    /**
     * Gets the longest line in the text label.
     * <p>
     * If the label only has one line, then the longest line is same as the entire label.
     * 
     * @return The longest line in the text label.
     */
    public String getLongestLine( ) {
        return longestLine;
    }

    /**
     * Gets the size, as a multiple of the scale, in the vertical direction between the
     * object and text.
     * 
     * @return The size in the vertical direction between the object and text.
     * @see #getMarginWidth()
     */
    public double getMarginHeight( ) {
        return 1;
    }

    /**
     * Gets the size, as a multiple of the scale, in the horizontal direction between
     * the object and the text.
     * 
     * @return The size in the horizontal direction between the object and the text.
     * @see #getMarginHeight()
     */
    public double getMarginWidth( ) {
        return 3;
    }

    /**
     * Gets the number of lines of text.
     * <p>
     * Line feeds create new lines.
     * 
     * @return The number of lines of text.
     */
    public int getNumberOfLines( ) {
        return numberOfLines;
    }

    /**
     * Gets a map of the current properties of the owning object.
     * <p>
     * This method retrieves the current value of the properties of this object.
     * 
     * @return A map of the current properties.
     * @see #getChangedProperties()
     * @see #setProperty( TSProperty )
     * @see #reset()
     */
    public TSList getProperties( ) {
        TSList properties = super.getProperties( );

        properties.add( new TSProperty( FONT, getFont( ) ) );
        properties.add( new TSProperty( TEXT_COLOR, getTextColor( ) ) );
        properties.add( new TSProperty( JUSTIFICATION, new Integer( getJustification( ) ) ) );

        return properties;
    }

    /**
     * Gets a scaled font found using the specified transform.
     * 
     * @param xform The transform containing scale information.
     * @return A scaled font.
     */
    public Font getScaledFont( TSTransform xform ) {
        // Without a font there is no scaled font; the longest line and the device text width are
        // passed along with the x scale.
        if ( font == null ) {
            return null;
        }
        return font.getScaledFont( xform.getScaleX( ), getLongestLine( ), xform.widthToDevice( getTextWidth( ) ) );
    }

    /**
     * Gets the color with which this object's text is drawn.
     * <p>
     * The absolute default is <code>TSEColor.black</code>.
     * 
     * @return The color with which this object's text is drawn.
     * @see com.ralrotro.editor.TSEColor#black
     * @see #getFont()
     * @see #getJustification()
     * @see #setTextColor( TSEColor )
     */
    public TSEColor getTextColor( ) {
        return textColor;
    }

    /**
     * Gets the height of the text label using the current font.
     * 
     * @return The height of the text label.
     */
    public int getTextHeight( ) {
        return textHeight;
    }

    /**
     * Gets the offset from the center of the object where the text is placed.
     * 
     * @return The offset from the center of the object where the text is placed.
     * @see #getTextOffsetX()
     * @see #getTextOffsetY()
     */
    public TSConstSize getTextOffset( ) {
        return new TSConstSize( getTextOffsetX( ), getTextOffsetY( ) );
    }

    /**
     * Gets the horizontal offset from the center of the object where the text is placed.
     * 
     * @return The horizontal offset from the center of the object where the text is
     *         placed.
     * @see #getTextOffsetY()
     * @see #getTextOffset()
     */
    public double getTextOffsetX( ) {
        return 0.0;
    }

    /**
     * Gets the vertical offset from the center of the object where the text is placed.
     * 
     * @return The vertical offset from the center of the object where the text is placed.
     * @see #getTextOffsetX()
     * @see #getTextOffset()
     */
    public double getTextOffsetY( ) {
        return 0.0;
    }

    /**
     * Gets the width of the text label using the current font.
     * 
     * @return The width of the text label.
     */
    public int getTextWidth( ) {
        return textWidth;
    }

    /**
     * Gets the snug height of the object given the current text label and its length.
     * <p>
     * If there is no text height, the height of one line of the current font is used.
     * 
     * @return The snug height of the object given the current text label and its length.
     */
    public double getTightHeight( ) {
        // A zero text height (empty text) still yields one line of the current font, minus its
        // leading. For example, height 15 and leading 1 give 14 + 1 * 2 = 16.
        int h = getTextHeight( );
        if ( h == 0 ) {

            FontMetrics fontMetrics = Toolkit.getDefaultToolkit( ).getFontMetrics(
                    getFont( ).getFont( ) );
            h = fontMetrics.getHeight( ) - fontMetrics.getLeading( );
        }
        return h + ( getMarginHeight( ) * 2 );
    }

    /**
     * Gets the snug width of the object given the current text label and its length.
     * <p>
     * The snug width is based on a text label with a specific length.
     * 
     * @return The snug width of the object given the current text label and its length.
     */
    public double getTightWidth( ) {
        // For example, a text width of 40 gives 40 + 3 * 2 = 46.
        return getTextWidth( ) + ( getMarginWidth( ) * 2 );
    }

    /**
     * Gets an indicator as to whether the annotation for this object is user-editable.
     * <p>
     * Specific types of annotated elements may override this method if their label is not
     * modifiable.
     * 
     * @return <code>true</code> by default, but is <code> false</code> if label is not
     *         modifiable.
     */
    public boolean isAnnotationEditable( ) {
        return true;
    }

    /**
     * This method is invoked whenever this object's text label changes. Sets up a
     * default text label if a <code>null</code> text label has been passed in. Clears the
     * current text size information and updates the new text label size information.
     * 
     * @param tag The object's text label.
     */
    public void onTextChanged( String tag ) {

        // If the tag is explicitly set to null, then we want to
        // set it to a default value if possible.

        if ( tag == null ) {

            // Check if a default exists (may be null).

            String defaultStr = getDefaultText( );

            if ( ( defaultStr != null ) || ( tag != null ) ) {
                getOwner( ).setTag( getDefaultText( ) );
            }
        }

        // Cleared before recomputing, so it stays 0 when the owner has no text.
        textLength = 0;
        updateTextSize( );
    }

    /**
     * Returns this object to its default state. Primarily, this is the appearance, but
     * not the geometry.
     * 
     * @see #getChangedProperties()
     * @see #getProperties()
     * @see #setProperty( TSProperty )
     */
    public void reset( ) {
        super.reset( );
        // Each setter runs with the default value; setFont also recomputes text sizes and may
        // resize the owner.
        setFont( new TSEFont( getDefaultFont( ) ) );
        setTextColor( new TSEColor( getDefaultTextColor( ) ) );
        setJustification( getDefaultJustification( ) );
    }

    /**
     * Sets the font with which this object's text is drawn.
     * 
     * @see #getFont()
     * @see #getScaledFont( TSTransform )
     * @see #setTextColor( TSEColor )
     * @see #setJustification( int )
     * @param font The font with which this object's text is drawn.
     */
    public void setFont( TSEFont font ) {
        this.font = font;
        // Changing the font changes every measurement, so sizes are recomputed and the owner may
        // be resized.
        textLength = 0;
        updateTextSize( );
    }

    /**
     * Sets the inspector property of this user interface instance.
     * <p>
     * This method is recursive. The results for this method are attempted by this
     * instance's parent, as well, if not satisfied by this instance.
     * 
     * @param inspectorProperty The inspector property of this user interface instance.
     * @param inspectorPropertyId The ID of the inspector property to set.
     * @return An indicator as to whether this instance was able to satisfy the inspector
     *         property setting request.
     * @see com.ralrotro.editor.inspector.TSEInspectorPropertyID
     * @see #getInspectorProperty( TSEInspectorPropertyID )
     * @see #getInspectorPropertyIDs( TSList )
     */
    public int setInspectorProperty( TSEInspectorPropertyID inspectorPropertyId,
            TSEInspectorProperty inspectorProperty ) {
        int ret;

        // A return value of 1 means this class handled the ID. Otherwise the superclass result is
        // returned. A value of the wrong type throws ClassCastException.
        if ( inspectorPropertyId.equals( FONT_ID ) ) {
            setFont( (TSEFont)inspectorProperty.getValue( ) );
            ret = 1;
        }
        else if ( inspectorPropertyId.equals( TEXT_COLOR_ID ) ) {
            setTextColor( (TSEColor)inspectorProperty.getValue( ) );
            ret = 1;
        }
        else if ( inspectorPropertyId.equals( JUSTIFICATION_ID ) ) {
            int justification = ( (Integer)inspectorProperty.getValue( ) ).intValue( );
            setJustification( justification );
            ret = 1;
        }
        else {
            ret = super.setInspectorProperty( inspectorPropertyId, inspectorProperty );
        }

        return ret;
    }

    /**
     * Sets an indicator as to how the object's text is to be justified. The value
     * entered here may be one of the following:
     * <dl>
     * <dt>RIGHT</dt>
     * <dd>Justify to the right.</dd>
     * <dt>CENTER</dt>
     * <dd>Center the text.</dd>
     * <dt>LEFT</dt>
     * <dd>Justify to the left.</dd>
     * </dl>
     * 
     * @see #getJustification()
     * @see #getFont()
     * @see #getTextColor()
     * @see #getDefaultJustification()
     * @param justification The indicator as to how the object's text is to be justified.
     */
    public void setJustification( int justification ) {
        this.justification = justification;
    }

    /**
     * Sets the object's property identified by the specified name.
     * <p>
     * This method sets the current value of the properties of this object.
     * 
     * @param property An assignment of a value to a property of this object.
     * @see #getChangedProperties()
     * @see #getProperties()
     * @see #reset()
     */
    public void setProperty( TSProperty property ) {
        // Evaluated before the name is checked, so a null value throws NullPointerException even
        // for properties passed to the superclass.
        String value = property.getValue( ).toString( );

        if ( FONT.equals( property.getName( ) ) ) {
            setFont( new TSEFont( value ) );
        }
        else if ( TEXT_COLOR.equals( property.getName( ) ) ) {
            setTextColor( new TSEColor( value ) );
        }
        else if ( JUSTIFICATION.equals( property.getName( ) ) ) {
            // Throws NumberFormatException if the stored justification is not integer text.
            setJustification( Integer.parseInt( value ) );
        }
        else {
            super.setProperty( property );
        }
    }

    /**
     * Sets the color with which this object's text is drawn.
     * 
     * @see #getTextColor()
     * @see #getFont()
     * @see #setJustification( int )
     * @see #getDefaultTextColor()
     * @param color The color with which this object's text is drawn.
     */
    public void setTextColor( TSEColor color ) {
        textColor = color;
    }

    /**
     * Updates and stores information about the size of the annotation text in this
     * object.
     * <p>
     * This method calls {@link #updateTextWidthAndHeight() updateTextWidthAndHeight()}
     * and then resizes the owner if it is a solid geometric object.
     * <p>
     * This method is invoked whenever the tag text or font changes.
     * 
     * @see #getFont()
     * @see #getLongestLine()
     * @see #getTextHeight()
     * @see #getTextWidth()
     * @see #getOwner()
     * @see #getNumberOfLines()
     */
    protected void updateTextSize( ) {
        updateTextWidthAndHeight( );

        // Only solid geometric owners are resized to fit the new text; other owners keep their
        // size.
        if ( getOwner( ) instanceof TSSolidGeometricObject ) {
            ( (TSSolidGeometricObject)getOwner( ) ).resize( );
        }
    }

    /**
     * Updates and stores information about the width, height, number of lines and longest
     * lines of the the text.
     * <p>
     * This method is invoked whenever this object's font or text label changes.
     * 
     * @see #updateTextSize()
     * @see #getFont()
     * @see #getTextHeight()
     * @see #getTextWidth()
     * @see #getLineHeight()
     * @see #getNumberOfLines()
     * @see #getLongestLine()
     */
    protected void updateTextWidthAndHeight( ) {
        int tmpTextWidth, end, begin;
        String line;
        FontMetrics fontMetrics;

        // we can't do anything without a font

        textWidth = 0;
        // All sizes are cleared first, so a missing font, owner or text never leaves stale values
        // from an earlier measurement.
        textHeight = 0;
        lineHeight = 0;
        numberOfLines = 0;
        longestLine = null;

        if ( getFont( ) == null || getFont( ).getFont( ) == null ) {
            return;
        }

        // Measured with the toolkit's metrics for the unscaled font, so these sizes do not depend
        // on any view transform.
        fontMetrics = Toolkit.getDefaultToolkit( ).getFontMetrics( getFont( ).getFont( ) );

        // update the line height

        lineHeight = fontMetrics.getHeight( );

        // The line height is known from the font alone, so it is set even without an owner.
        if ( getOwner( ) == null ) {
            return;
        }

        String text = getOwner( ).getText( );

        // If null, take no action.
        if ( text == null ) {
            return;
        }

        textLength = text.length( );
        longestLine = "";
        textWidth = 0;
        // At least one line is counted; each '\n' adds one. "a\n" counts 2 lines, while "" counts
        // 1 line with longestLine "".
        numberOfLines = 1;

        // The condition is checked after end is set, so the loop stops once the last segment
        // reaches textLength.
        for ( begin = 0, end = 0; end < textLength; begin = end + 1 ) {
            end = text.indexOf( '\n', begin );

            if ( end == -1 ) {
                end = textLength;
            }
            else {
                numberOfLines++;
            }

            line = text.substring( begin, end );
            tmpTextWidth = fontMetrics.stringWidth( line );

            // The strict comparison keeps the first of several equally wide lines. If every line
            // has zero width, longestLine stays "".
            if ( tmpTextWidth > textWidth ) {
                textWidth = tmpTextWidth;
                longestLine = line;
            }
        }

        // An empty text has zero height even though one line is counted.
        if ( text.equals( "" ) ) {
            textHeight = 0;
            return;
        }

        // the height of all lines, without the leading below the last one

        textHeight = lineHeight * numberOfLines - fontMetrics.getLeading( );
    }

}
