package com.ralrotro.editor.ui;

import com.ralrotro.awt.TSFont;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.util.TSProperty;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.List;

/**
 * TSEAnnotatedUI is the base UI for an object that contains a text annotation.
 *
 *
 */
public abstract class TSEAnnotatedUI extends TSERectangularUI
{
    // cached classes used for the inspector IDs
    static Class fontClass;
    /**
     * These class caches are filled while the ID fields below are initialized, through loadClass;
     * a class that cannot be found surfaces as a NoClassDefFoundError during class initialization.
     */
    static Class colorClass;
    static Class integerClass;

    // wrappers for our inspector IDs
    /**
     * Inspector property ID of the font.
     */
    public static TSEInspectorPropertyID FONT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.
            getSystemLabelBundle().
            getStringSafely("Font"),
            fontClass == null ?
            (fontClass =
                loadClass("com.ralrotro.editor.TSEFont")) :
            fontClass);
    /**
     * Text color ID of this object.
     */
    public static TSEInspectorPropertyID TEXT_COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.
            getSystemLabelBundle().
            getStringSafely("Text_Color"),
            colorClass == null ?
            (colorClass =
                loadClass("com.ralrotro.editor.TSEColor")) :
            colorClass);
    /**
     * Justification ID of this object.
     */
    public static TSEInspectorPropertyID JUSTIFICATION_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.
            getSystemLabelBundle().
            getStringSafely(
            "Text_Justification"),
            integerClass == null ?
            (integerClass =
                loadClass("java.lang.Integer")) :
            integerClass);
    /**
     * Localized labels that getInspectorProperty uses as the keys for LEFT, CENTER and RIGHT in
     * the justification property.
     */
    public static final String LEFT_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().
        getStringSafely(
        "Left");
    public static final String RIGHT_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().
        getStringSafely(
        "Right");
    public static final String CENTER_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().
        getStringSafely(
        "Center");
    
    /**
     * Property that determines the text color of this object's font.
     */
    public static final String TEXT_COLOR = "textColor";
    /**
     * Property that determines the font of this annotated object.
     */
    public static final String FONT = "textFont";
    /**
     * Property that determines the justification of the text.
     */
    public static final String JUSTIFICATION = "justification";
    /**
     * Identifier for a right-justified text.
     */
    public static final int RIGHT = 0;
    /**
     * Identifier for a center-justified text.
     */
    public static final int CENTER = 1;
    /**
     * Identifier for a leftjustified text.
     */
    public static final int LEFT = 2;
    
    /**
     * Length of the text in this object.
     */
    int textLength;
    /**
     * Width of the text in this object.
     */
    int textWidth;
    /**
     * Height of the text in this object.
     */
    int textHeight;
    /**
     * Number of lines of text in this object.
     */
    int numberOfLines;
    
    /**
     * String name of the longest line.
     */
    String longestLine;
    
    /**
     * Heigh of one line of text.
     */
    int lineHeight;
    
    /**
     * Font for the text in this object.
     */
    TSEFont  font;
    
    /**
     * Color of the text in this object.
     */
    TSEColor textColor;
    
    /**
     * Justification for the text in this object.
     */
    int textJustification;
    
    /**
     * Stores the formatted text when text is multiple line.
     */
    protected String formattedText;
    
    /**
     * This variable specifies if the formattedText is calculated
     * automatically.
     */
    private boolean isFormatted;
    
    /**
     * This variable specifies the width before it changes.
     */
    private double oldWidth;
    
    /**
     * This variable specifies the height before it changes.
     */
    private double oldHeight;
    
    /**
     * Resets this UI object to its default state as
     * specified by the getDefault...() methods.
     *
     */
    public void reset()
    {
        // Each setter below fires a property change event, and setFont also re-measures the text
        // and resizes the owner.
        super.reset();
        // A new TSEFont is stored rather than the object returned by getDefaultFont().
        setFont(new TSEFont(getDefaultFont()));
        setTextColor(new TSEColor(getDefaultTextColor()));
        setJustification(getDefaultJustification());
        // by default enable formatting
        setFormattingEnabled(true);
    }
    
    /**
     * Copies the given TSEObjectUI into this object.
     *
     * @param obj the object to copy into this one.
     */
    public void copy(TSEObjectUI obj)
    {
        TSEAnnotatedUI srcUI;
        super.copy(obj);
        
        // Throws ClassCastException unless obj is a TSEAnnotatedUI. Font and color are shared by
        // reference with the source, and the formatting flag is left as it is on this object.
        srcUI = (TSEAnnotatedUI) obj;
        setFont(srcUI.getFont());
        setTextColor(srcUI.getTextColor());
        setJustification(srcUI.getJustification());
    }
    
    /**
     * Draws the text in this TSEAnnotatedUI.
     *
     * @param gr the graphics handle to draw with.
     */
    public void drawText(TSEGraphics gr)
    {
        String  text;
        int     x, y;
        double  centerX, centerY;
        int     length;
        TSConstRect bounds;
        
        TSTransform t = gr.getTSTransform();
        
        // Text is re-wrapped only when the owner's size differs from the size seen at the last
        // draw. Both fields start at 0, so the first draw of a non-empty owner always wraps.
        if (getOwner().getWidth() != oldWidth
                || getOwner().getHeight() != oldHeight) 
        {
            oldWidth = getOwner().getWidth();
            oldHeight = getOwner().getHeight();
            updateTextWidthAndHeight();
        }
        // formattedText is null for a node without text, and then nothing is drawn.
        text = formattedText;
        if (text != null)
        {
            bounds = getOwner().getLocalBounds();
            centerX = bounds.getCenterX() + getTextOffsetX();
            centerY = bounds.getCenterY() + getTextOffsetY();
            
            // The metrics below come from the scaled font, so all widths and heights from here on
            // are in device pixels.
            gr.setFont(getScaledFont(t));
            
            FontMetrics fontMetrics = gr.getFontMetrics();
            
            int width = fontMetrics.stringWidth(getLongestLine());
            int ascent = fontMetrics.getAscent();
            int descent = fontMetrics.getDescent();
            int leading = fontMetrics.getLeading();
            // The block spans (numberOfLines - 1) full line heights plus one line without leading
            // and descent. With height 14, ascent 11, descent 3, leading 0 and 3 lines: 14 * 2 +
            // 11 - 0 - 3 = 36.
            int height = fontMetrics.getHeight() * (numberOfLines - 1) + ascent
                - leading - descent;
            
            // get the left most x for the string
            x = t.xToDevice(centerX) - width / 2;
            // x and y are now the top-left corner of a block centered on the text center; LEFT
            // justification keeps this x for every line.
            y = t.yToDevice(centerY) - height / 2;
            
            gr.setColor(textColor.getColor());
            
            // constrain the drawing of the text to the bounds
            // of the annotated object.
            Shape oldClip = gr.getClip();
            // The clip is narrowed here and put back after the loop, so drawing that follows is
            // not cut to these bounds.
            Rectangle clipRect = t.boundsToDevice(bounds);
            gr.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

            // compute next line position
            int startIndex = 0;
            int tag;
            int justification = getJustification();
            // we need incrementally draw string if its multiline text
            y += ascent - leading - descent;
            length = text.length();
            // A trailing '\n' adds no extra drawn line, because the loop stops once startIndex
            // reaches the length. Consecutive '\n' characters give empty lines that still advance
            // y.
            while (startIndex < length) {
                
                // look for control character
                tag = text.indexOf('\n', startIndex);
                if (tag == -1) {
                    tag = length;
                }

                String s = text.substring(startIndex, tag);
                
                // Any justification other than RIGHT or CENTER leaves x at the block's left edge.
                // RIGHT aligns each line to the right edge of the longest line.
                if (justification == RIGHT)
                    x = t.xToDevice(centerX) + width / 2 - fontMetrics.stringWidth(s);
                else if (justification == CENTER)
                    x = t.xToDevice(centerX) - fontMetrics.stringWidth(s) / 2;
                
                // draw the string if the length of the string is more than 0.
                if (s.length() > 0)
                    gr.drawString(s, x, y);
                y += fontMetrics.getHeight();
                startIndex = tag + 1;
            }
            gr.setClip(oldClip);
        }
    }
    
    /**
     * For multiple line text, breaks the text into lines that fit the
     * width of this object, separated by line breaks.
     *
     * @return the formatted text.
     */
    protected String getFormattedText()
    {
        String text;
        FontMetrics fontMetrics;
        double width;
        
        // These early returns leave formattedText unchanged.
        if (getOwner() == null) {
            
            return getDefaultText();
        }
        
        // A node with no text yields null, so drawText draws nothing. Other owners fall back to
        // the default text.
        if (getOwner().getText() == null) {
            if (getOwner() instanceof TSENode)
                return null;
            
            return getDefaultText();
        }
        // if we don't want to format, return text retrieved from owner
        if (!isFormattingEnabled()) {
            formattedText = getOwner().getText();
            return formattedText;
        }
        
        // if the owner object is resizable, return text retrieved from owner
        // otherwise, format the string and return it
        int resizability = ((TSESolidObject)getOwner()).getResizability();
        // Text is wrapped only when both bits 1 and 2 of the resizability are clear, or when the
        // owner is an expanded TSENode; otherwise the raw text is used. A non-TSESolidObject owner
        // throws ClassCastException.
        if(!((resizability & 1) == 0
            && (resizability & 2) == 0
            || (getOwner() instanceof TSENode &&
            ((TSENode)getOwner()).isExpanded())))
        {
            formattedText = getOwner().getText();
            return formattedText;
        }
        
        width = getWidth();
        
        text = getOwner().getText();
        
        // need to make the lines not exceed the width of the box. to get
        // the width of the string, use stringWidth(str) on FontMetrics.
        
        //width of string
        fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont().getFont()); 
        
        StringBuffer buffer = new StringBuffer();
        int startIndex = 0;
        // index starts at 1, so the first character is never checked as a newline or break point,
        // and every line holds at least one character.
        int index = 1;
        int previousEmptySpace = -1;
        
        // reset number of lines before parsing string
        numberOfLines = 0;
        
        // loop through the string to find the line breaks
        while(index < text.length()) {
            // An existing newline is copied into the output and starts a new measured line.
            if (text.charAt(index) == '\n') {
                // reset the last empty position and the start
                // index position for the string.
                buffer.append(text.substring(startIndex, index + 1));
                startIndex = index + 1;
                previousEmptySpace = -1;
            } else {
                // keep track of where the last white space is in the
                // string
                if (Character.isWhitespace(text.charAt(index)))
                    previousEmptySpace = index;
                
                // append a new line to the previous string if the
                // string width + the next character exceeds the border
                // of the rectangle.
                if (fontMetrics.
                    stringWidth(text.substring(startIndex, index + 1)) > width) {
                    
                    // Breaks at the last whitespace and drops it. For "one two three", if "one two
                    // t" is too wide, "one two" is emitted and "t" starts the next line.
                    if (previousEmptySpace != -1) {
                        buffer.append(text.substring(startIndex, previousEmptySpace));
                        startIndex = previousEmptySpace + 1;
                        previousEmptySpace=-1;
                    } else {
                        // With no whitespace the break falls before this character. If the width
                        // is narrower than two characters, each character ends up on its own line.
                        buffer.append(text.substring(startIndex, index));
                        startIndex = index;
                    }
                    
                    // we need to have a control character for the line break
                    buffer.append('\n');
                }
            }
            index++;
        }
        
        // append the rest of the text if we have leftover chars in the loop
        if (text.substring(startIndex).length()>0)
            buffer.append(text.substring(startIndex));
        
        // Cached for drawText, which draws from formattedText rather than calling this method.
        formattedText = buffer.toString();
        return formattedText;
    }
    
    /**
     * Checks if text formatting is enabled
     *
     */
    public boolean isFormattingEnabled()
    {
        return isFormatted;
    }
    
    /**
     * Sets formatting of the text, the default is enabled
     *
     * @param enabled true or false
     */
    public void setFormattingEnabled(boolean enabled)
    {
        isFormatted = enabled;
    }
    
    /**
     * Retrieves the font of this object.
     *
     * @return the font of this object.
     */
    public TSEFont getFont()
    {
        return font;
    }
    
    /**
     * Sets the font of this object.
     *
     * @param font the new font of this object.
     */
    public void setFont(TSEFont font)
    {
        TSEFont old = this.font;
        this.font = font;
        
        // the text information changes because the font has changed.
        textLength = 0;
        // Re-wraps the text and resizes a solid owner before listeners see the change.
        updateTextSize();
        
        // fire the change off to any listeners
        firePropertyChangedEvent(FONT, old, font);
    }
    
    /**
     * Retrieves the Font of this object, scaled by the amount given.
     *
     * @param t the ``TSTranform'' instance containing the current
     *          scale and offset
     * @return the Font of this object scaled by scale.
     */
    public Font getScaledFont(TSTransform t)
    {
        TSFont tmpTSFont = getFont();
        // Null when no font is set; drawText passes the result to the graphics as it is.
        if (tmpTSFont == null) {
            
            return null;
        }
        
        Font tmpFont = tmpTSFont.getScaledFont( t.getScaleX(), getLongestLine(),
                                                t.widthToDevice(getTextWidth()));
        return tmpFont;
    }
    
    /**
     * Determines whether or not the label alongside the node
     * should be editable. The default is true.
     * @return True is label is editable, false otherwise.
     */
    public boolean isAnnotationEditable()
    {
        return true;
    }

    /**
     * Get the name of the longest line.
     *
     * @return the longest string
     */
    public String getLongestLine()
    {
        // Never returns null, because callers pass the result to stringWidth; it is "" until text
        // has been measured.
        if (longestLine==null)
            return "";
        else
            return longestLine;
    }

    /**
     * Gets the justificaton for the text in this AnnotatedUI.
     *
     * @return the justification for the text in this AnnotatedUI.
     */
    public int getJustification()
    {
        return textJustification;
    }
    
    /**
     * Default justification for all annotated UI objects.
     *
     * @return the justification.
     */
    public int getDefaultJustification()
    {
        return CENTER;
    }
    
    /**
     * Sets the justification for the text in this annotated UI.
     *
     * @param justification the justification for the text.
     */
    public void setJustification(int justification)
    {
        // No range check is made, and the text is not re-measured, because wrapping does not
        // depend on justification.
        Integer old = new Integer(textJustification);
        textJustification = justification;
        
        firePropertyChangedEvent(JUSTIFICATION, old, new Integer(justification));
    }
    
    /**
     * Called to notify this UI that the textof the owner has been
     * changed.
     *
     * @param text the text that the owner has changed to.
     */
    public void onTextChanged(String text)
    {
        if (!(getOwner() instanceof TSENode)) {
            // If an graph object use its default text when it is set to null.
            if (text == null && (getDefaultText() != null || text != null)) {
              getOwner().setTag(getDefaultText());
            }
            // If the owner still has no text, fall back to the default text.
            if (getOwner().getText() == null) {
                formattedText = getDefaultText();
                if (formattedText != null) {
                    getOwner().setTag(formattedText);
                }
            }
            
        }
        // If it's a Node and we are setting text to null then
        // it should override the default text tag
        else if (getOwner().getText() == null) {
            // For a node, null text stays null and clears the cached text, so no default text is
            // drawn.
            formattedText = null;
        }
        
        textLength = 0;
        // Measures the new text and resizes the owner to fit it.
        updateTextSize();
    }
    
    /**
     * Gets the color of the text in this annotated UI.
     *
     * @return the color of the text in this annotated UI.
     */
    public TSEColor getTextColor()
    {
        return textColor;
    }

    /**
     * Sets the color of the text in this annotated UI.
     *
     * @param color the color of the text in this annotated UI.
     */
    public void setTextColor(TSEColor color)
    {
        TSEColor old = textColor;
        // Color does not affect layout, so no re-measure or resize happens here.
        textColor = color;
        firePropertyChangedEvent(TEXT_COLOR, old, color);
    }
    
    /**
     * Gets the offset of the text relative to the center of this
     * object.
     *
     * @return the offset of the text.
     */
    public TSConstSize getTextOffset()
    {
        return new TSConstSize(getTextOffsetX(), getTextOffsetY());
    }

    /**
     * Gets the x offset of the text relative to the center of this object.
     *
     * @return the x offset of the text.
     */
    public double getTextOffsetX()
    {
        return 0;
    }

    /**
     * Gets the y offset of the text relative to the center of this object.
     *
     * @return the y offset of the text.
     */
    public double getTextOffsetY()
    {
        return 0;
    }

    /**
     * Gets a list of properties of this TSEAnnotatedObject.
     *
     * @return a list of properties of this object.
     */
    public List getProperties()
    {
        List pl = super.getProperties();
        // Adds to the list returned by the superclass and returns that same list.
        pl.add(new TSProperty(FONT, getFont()));
        pl.add(new TSProperty(TEXT_COLOR, getTextColor()));
        pl.add(new TSProperty(JUSTIFICATION, new Integer(getJustification())));
        return pl;
    }
    
    /**
     * Sets a property of this object.
     *
     * @param prop the property to set.
     */
    public void setProperty(TSProperty prop)
    {
        String value = null;
        if (prop.getValue() != null)
            value = prop.getValue().toString();
        // Also accepts the name "font". A value that is not a TSEFont is converted through its
        // string form.
        if (FONT.equals(prop.getName()) || "font".equals(prop.getName())) {
            if (prop.getValue() instanceof TSEFont) {
                setFont((TSEFont) prop.getValue());
            } else {
                TSEFont font = new TSEFont(value);
                setFont(font);
            }
        } else if (TEXT_COLOR.equals(prop.getName())) {
            // Text color can either be set via a TSEColor or via a
            // String value which we set a TSEColor with.
            if (prop.getValue() instanceof TSEColor) {
                setTextColor((TSEColor) prop.getValue());
            } else {
                TSEColor color = new TSEColor(prop.getValue().toString());
                setTextColor(color);
            }
        } else if (JUSTIFICATION.equals(prop.getName())) {
            // The value must be the decimal string of RIGHT, CENTER or LEFT; a non-numeric or null
            // value throws NumberFormatException.
            setJustification(Integer.parseInt(value));
        } else {
            super.setProperty(prop);
        }
    }
    
    /**
     * Returns changed properties.
     *
     * @return a list of changed properties
     */
    public List getChangedProperties()
    {
        List l = super.getChangedProperties();
        
        // Only values that differ from the defaults, as judged by equals, are reported.
        if (!getDefaultFont().equals(getFont())) {
            l.add(new TSProperty(FONT, getFont()));
        }
        if (!getDefaultTextColor().equals(getTextColor())) {
            l.add(new TSProperty(TEXT_COLOR, getTextColor()));
        }
        if (getDefaultJustification() != getJustification()) {
            l.add(new TSProperty(JUSTIFICATION, new Integer(getJustification())));
        }
        return l;
    }
    
    /**
     * Gets the width, in user space, of the text of this annotated
     * object.
     *
     * @return the width, in user space, of the text of this annotated
     * object.
     */
    public int getTextWidth()
    {
        return textWidth;
    }
    
    /**
     * Gets the height, in user space, of the text of this annotated
     * object.
     *
     * @return the height, in user space, of the text of this annotated
     * object.
     */
    public int getTextHeight()
    {
        return textHeight;
    }
    
    /**
     * Gets the height, in user space, of the line of text of this annotated
     * object.
     *
     * @return the height, in user space, of the line of text of this annotated
     * object.
     */
    public int getLineHeight()
    {
        return lineHeight;
    }

    /**
     * Gets the number of lines, in user space, of the text of this annotated
     * object.
     *
     * @return the number of lines, in user space, of the text of this annotated
     * object.
     */
    public int getNumberOfLines()
    {
        return numberOfLines;
    }

    /**
     * Updates the width and height of the text in this annotated UI.
     */
    protected void updateTextWidthAndHeight()
    {
        updateTextWidthAndHeight(getFormattedText());
    }
    
    /**
     * Updates the width and height of the given text in this annotated UI.
     *
     * @param text the text from which to get the width and height.
     */
    protected void updateTextWidthAndHeight(String text)
    {
        int len;
        int startIndex = 0;
        int index = 0;
        int size = 0;
        int tempWidth = 0;
        String tempString;
        Toolkit tk;
        FontMetrics fontMetrics;
        
        // With no owner the cached measurements are left as they were.
        if (getOwner() == null) {
            
            return;
        }
        
        // Cleared before the font check, so a missing font leaves zero sizes and a null longest
        // line.
        textWidth = 0;
        textHeight = 0;
        lineHeight = 0;
        numberOfLines = 0;
        longestLine = null;
        
        if (getFont() == null || getFont().getFont() == null) {
            
            return;
        }
        
        tk = Toolkit.getDefaultToolkit();
        fontMetrics = tk.getFontMetrics(getFont().getFont());
        lineHeight = fontMetrics.getHeight();
        
        if (getOwner() == null) {
            
            return;
        }
        
        if (text != null) {
            // One line plus one per '\n': "a\nb" counts 2, and "a\n" also counts 2, with an empty
            // last line.
            len = textLength = text.length();
            
            longestLine = "";
            textWidth = 0;
            numberOfLines = 1;
            
            // loop through the string to find the line breaks
            while (size < len) {
                size = text.indexOf('\n', startIndex);
                if (size == -1) {
                    size = len;
                } else {
                    numberOfLines++;
                }
                
                tempString = text.substring(startIndex, size);
                tempWidth = fontMetrics.stringWidth(tempString);
                // The strict comparison keeps the first of several equally wide lines.
                if (tempWidth > textWidth) {
                    textWidth = tempWidth;
                    longestLine = tempString;
                }
                startIndex = size+1;
            }
            
            // compensate for negative margin
            if(text.equals(""))
            {
                textHeight = 0;
            }
            else 
                textHeight = lineHeight * numberOfLines - fontMetrics.getLeading();
        }
    }
    
    /**
     * Updates the size of the text(information about the text) in this 
     * annotated UI.
     */
    protected void updateTextSize()
    {
        // Measurement must come first so the resize sees the new text size; only TSESolidObject
        // owners are resized.
        updateTextWidthAndHeight();
        if (getOwner() instanceof TSESolidObject) {
            ((TSESolidObject)getOwner()).resize();
        }
    }

    /**
     * Gets the default font.
     *
     * @return the default font.
     */
    public TSEFont getDefaultFont()
    {
        return TSEFont.SANS_SERIF_10;
    }
    
    /**
     * Gets the default text color.
     *
     * @return the default text color.
     */
    public TSEColor getDefaultTextColor() 
    {
        return TSEColor.black;
    }

    /**
     * Gets the default text.
     * By default this method returns null. If you need some
     * default text, e.g. ':start my label here:' override this
     * method to return that string.
     *
     * @return the default text.
     */
    public String getDefaultText() 
    {
        return null;
    }

    /**
     * Gets the minimum rectangular shape that should be set as initial
     * bounds of the given object.
     *
     * @return the tightest width for the object.
     */
    public double getTightWidth()
    {
        // Measures the raw, unwrapped owner text and overwrites the cached sizes. A text width of
        // 40 with margin 3 gives 46.
        updateTextWidthAndHeight(getOwner().getText());
        return getTextWidth() + getMarginWidth() * 2;
    }
    
    /**
     * Gets the minimum height that should be set as initial
     * bounds of the given object.
     *
     * @return the tightest height for the object.
     */
    public double getTightHeight()
    {
        updateTextWidthAndHeight(getOwner().getText());
        int height = getTextHeight();
        // Empty or null text still reserves one line minus leading. With font height 13, leading 1
        // and margin 1 this gives 12 + 2 = 14.
        if(height == 0) {
            FontMetrics fontMetrics = Toolkit.getDefaultToolkit().
                                      getFontMetrics(getFont().getFont());
            height = fontMetrics.getHeight() - fontMetrics.getLeading();
        }
        return height + getMarginHeight() * 2;
    }
    
    /**
     * Gets the margin width.
     *
     * @return the width
     */
    public double getMarginWidth()
    {
        // Applied on each side, so the total is twice this value.
        return 3;
    }
    
    /**
     * Gets the margin height.
     *
     * @return the height
     */
    public double getMarginHeight()
    {
        return 1;
    }
    
    /**
     * Gets a list of inspector property IDs for the currently selected
     * objects.
     */
    public void getInspectorPropertyIDs(List ids)
    {
        // This class's IDs come before the superclass's IDs in the list.
        ids.add(FONT_ID);
        ids.add(TEXT_COLOR_ID);
        ids.add(JUSTIFICATION_ID);
        super.getInspectorPropertyIDs(ids);
    }
    
    /**
     * Retrieves the value of the property with the specified ID.
     *
     * @param id the inspector property ID identifying the property.
     * @return the value of the property with the specified ID.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        TSEInspectorProperty p;
        if (id.equals(FONT_ID))
        {
            p = new TSEInspectorProperty(getFont());
        }
        else if (id.equals(TEXT_COLOR_ID))
        {
            p = new TSEInspectorProperty(getTextColor());
        }
        else if (id.equals(JUSTIFICATION_ID))
        {
            // Maps each localized label to its justification constant, with the current value as
            // the selection.
            TSEKeyValueInspectorProperty prop = new TSEKeyValueInspectorProperty(new Integer(getJustification()));
            prop.put(LEFT_STRING, new Integer(LEFT));
            prop.put(CENTER_STRING, new Integer(CENTER));
            prop.put(RIGHT_STRING, new Integer(RIGHT));
            p = prop;
        }
        else
        {
            p = super.getInspectorProperty(id);
        }
        return p;
    }


    /**
     * Sets the value of the inspector property with the specified ID.
     *
     * @param id the inspector property ID identifying the property 
     *           to change.
     * @param prop the new value of the property with the specified ID.
     * @return the flag describing the kind of change.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, 
                                      TSEInspectorProperty prop)
    {
        int result;
        if (id.equals(FONT_ID))
        {
            setFont((TSEFont)prop.getValue());
            // A font change returns 2 and the other properties return 1; only the font setter
            // re-measures and resizes the owner.
            result = 2;
        }
        else if (id.equals(TEXT_COLOR_ID))
        {
            TSEColor color = (TSEColor)prop.getValue(); 
            setTextColor(color);
            result = 1;
        }
        else if (id.equals(JUSTIFICATION_ID))
        {
            Integer justifyInfo = (Integer)prop.getValue();
            setJustification(justifyInfo.intValue());
            result = 1;
        }
        else
            result = super.setInspectorProperty(id, prop);
        
        return result;
    }

    /**
     * A handy utility for loading a class, surrounded with
     * a try-catch clause that throws NoClassDefFoundError.
     *
     * @param className the name of the class to load.
     * @return the corresponding Class object.
     */
    static Class loadClass(String className)
    {
        try {
            // Converts the checked exception to an Error so this can be called from static field
            // initializers, which cannot throw checked exceptions.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
