package com.ralrotro.editorx.ui;

import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEFilenameInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editorx.TSESVGImage;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.util.List;

/**
 * Extends the TSENodeUI class to provide visual representation for a image
 * node.  A image node contains a TSESVGImage object.
 * Below is a list of TSProperty names understood by the TSESVGImageNodeUI
 * class:
 * <TABLE FRAME="box" PADDING="0" CELLSPACING="1">
 * <TR><TD><CODE>scale</CODE></TD>
 *     <TD VALIGN="TOP">A boolean flag, when true image is scaled depending on 
 *                      the size of the node, when false, the image size is
 *                      kept and node is scaled to fit around image and its 
 *                      text.</TD></TR>
 * <TR><TD><CODE>svgImage</CODE></TD>
 *     <TD VALIGN="TOP">The string resource location of the image</TD></TR>
 * </TABLE>
 *
 * @see TSESVGImage
 */
public class TSESVGImageNodeUI extends TSENodeUI
{
    
    /**
     * The property id for referencing the filename of the image of this
     * node in the TSEInspector.
     */
    public static TSEInspectorPropertyID PICTURE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture"),
        TSESVGImageNodeUI.stringClass == null
            ? (TSESVGImageNodeUI.stringClass = loadClass("java.lang.String"))
            : TSESVGImageNodeUI.stringClass);
    
    /**
     * SVG filter string for the file browser.
     * @see #PICTURE_ID
     */
    public static final String SVG_FILTER_STRING = 
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Scalable_Vector_Graphics_(*.svg)");
    
    /**
     * Property name to specify whether or not this image is drawn
     * scaled according to this node's size.
     */
    public static final String SCALE = "scale";
    
    /**
     * Property name to specify the instance name of the image.
     */
    public static final String IMAGE = "svgImage";
    
    /**
     * The svg image this node draws in it.
     */
    TSESVGImage image;
    
    /**
     * When this is true, the image is scaled depending on the size of the node,
     * when false, the image size is kept and node is scaled to fit around 
     * image and its text.
     */
    boolean imageScaled;
    
    /**
     * The text property read by <code>setProperty</code>, kept here instead
     * of being applied right away.
     * @see #getDefaultText
     * @see #setProperty
     */
    String defaultText;
    
    /**
     * Current width of the image in local coordinates.
     */
    double currentImageWidth;
    
    /**
     * The height of the image in local coordinates.
     */
    double currentImageHeight;
    
    /**
     * Resets fields to default attribute values.
     */
    public void reset()
    {
        super.reset();
        // The image is cleared directly, so no IMAGE change event fires here.
        image = null;
        setImageScaled(isImageScaledByDefault());
        setFormattingEnabled(false);
    }
    
    /**
     * Sets the owner of this object UI.
     *
     * @param tsdNode the owner node of this UI template.
     */
    public void setOwner(TSENode tsdNode)
    {
        // Store the node size before the owner is set.
        double imageWidth  = tsdNode.getLocalWidth();
        double imageHeight = tsdNode.getLocalHeight();
        
        // From here on, the owner node is set, which the onTextChanged call below relies on.
        super.setOwner(tsdNode);
        
        if(isImageScaled())
        {
            // A scaled image gets the node area minus the margins and the text band. For example,
            // a 100x60 node with 12 units of text height gives a 100x48 image area.
            currentImageWidth  = imageWidth  - 2 * getMarginWidth();
            currentImageHeight = imageHeight - getMinimumHeight();
        } 
        else if (getImage() != null)
        {
            // An unscaled image keeps its natural size. When it is unscaled and there is no image,
            // the earlier cached size stays.
            currentImageWidth  = getImage().getWidth();
            currentImageHeight = getImage().getHeight();
        }
        
        // The node's tight size is recomputed for the new owner and its text.
        onTextChanged(tsdNode.getText());
    }
    
    /**
     * Copies all the attributes from the given user interface into this one.
     */
    public void copy(TSEObjectUI tsUI)
    {
        super.copy(tsUI);
        TSESVGImageNodeUI tsImgUI = (TSESVGImageNodeUI)tsUI;
        // This throws if the source has no image only when the TSESVGImage constructor rejects
        // null.
        image = new TSESVGImage(tsImgUI.image);
        defaultText = tsImgUI.getDefaultText();
        setImageScaled(tsImgUI.isImageScaled());
        // The cached image size is assigned directly, with no recomputation, so it ends up equal
        // to the source's.
        currentImageWidth  = tsImgUI.currentImageWidth;
        currentImageHeight = tsImgUI.currentImageHeight;
    }
    
    /**
     * Sets this node to be image scaled.
     *
     * @param bolScaled if true then set this node to be image scaled.
     */
    public void setImageScaled(boolean bolScaled)
    {
        // The old flag is captured before the overwrite, both for the refit test and for the
        // event.
        Boolean boolOld = new Boolean(this.imageScaled);
        this.imageScaled = bolScaled;
        
        // Check if the text should fit around.
        if (boolOld.booleanValue() != isImageScaled() &&
            getOwnerNode() != null)
        {
            // The node is refitted only when the flag actually changes and an owner exists.
            this.onTextChanged(getOwnerNode().getText());
        }
        
        // The event fires on every call, even when the value is unchanged.
        firePropertyChangedEvent(SCALE, boolOld, new Boolean(bolScaled));
    }
    
    /**
     * Checks if this node is image scaled.
     *
     * @return <code>true</code> if image scaled, <code>false</code> otherwise.
     */
    public boolean isImageScaled()
    {
        return this.imageScaled;
    }
    
    /**
     * This allows the UI to adjust the tight bounds of the node after the 
     * text changes.
     */
    public void onTextChanged(String strText)
    {
        super.onTextChanged(strText);
        // The owner node must be set here. The adjusted size becomes the tight size, and the
        // original size is then recorded from the node's resulting size.
        getOwnerNode().setLocalAdjustedSize(getTightWidth(), getTightHeight());
        getOwnerNode().setLocalAdjustedOriginalSize(
            getOwnerNode().getLocalWidth(),
            getOwnerNode().getLocalHeight());
    }
    
    /**
     * This is the minimum width that is necessary of the TSENode to keep the 
     * text horizontally inside of the node.
     *
     * @return	The minimum width that bounds the text.
     */
    public double getMinimumWidth() 
    {
        return getTextWidth() + 2 * getMarginWidth();
    }
    
    /**
     * This is the minimum height that is necessary of the TSENode to keep the 
     * text vertically inside of the node.
     *
     * @return	The minimum height that bounds the text.
     */
    public double getMinimumHeight() 
    {
        return getTextHeight() + 2 * getMarginHeight();
    }
    
    /**
     * This gets a tight width containing the text and image.
     *
     * @return	The minimum width that bounds the text and images.
     */
    public double getTightWidth()
    {        
        // A negative image width means the size is unknown, so the superclass sizing is used.
        if(image == null || image.getWidth() < 0)
        {
            return super.getTightWidth();
        }
        
        // The text metrics are refreshed before getTextWidth is read.
        updateTextWidthAndHeight(getOwner().getText());
        
        // The node is as wide as the wider of image and text. For example, an image 80 wide with
        // text 120 wide gives 120, since the margins are zero.
        return(Math.max(currentImageWidth, getTextWidth()) + 2 * getMarginWidth());
            
    }
    
    /**
     * This gets a tight height containing the text and image.
     *
     * @return	The minimum height that bounds the text and images.
     */
    public double getTightHeight()
    {
        if(image == null || image.getHeight() < 0)
        {
            return super.getTightHeight();
        }
        
        updateTextWidthAndHeight(getOwner().getText());
        
        // The image and text are stacked. For example, text 12 plus image 48 gives a height of 60.
        return(getMinimumHeight() + currentImageHeight);
    }
    
    /**
     * Returns the horizontal margin, which is zero for this node.
     *
     * @return	The margin width.
     */
    public double getMarginWidth()
    {
        return 0;
    }
    
    /**
     * Returns the vertical margin, which is zero for this node.
     *
     * @return	The margin height.
     */
    public double getMarginHeight()
    {
        return 0;
    }
    
    /**
     * Returns the horizontal placement of the text in this node; the text
     * is always horizontally centered.
     *
     * @return	The text x offset.
     */
    public double getTextOffsetX()
    {
        return 0;
    }
    
    /**
     * This will override the behavior to allow the text to be centered at
     * the bottom of the node.
     *
     * @return	The text y offset.
     */
    public double getTextOffsetY()
    {
        // This offset is from the node center, with local y growing upward. For a 60 high node
        // with text 12 high, it is -23, so the text's lower edge sits 1 unit inside the bottom.
        return 1 + getTextHeight() / 2 - getOwnerNode().getLocalHeight() / 2;
    }
    
    /**
     * Sets the font for this shape ui.
     */
    public void setFont(TSEFont font)
    {
        super.setFont(font);
        if(getOwnerNode() != null)
        {
            // Width is set before height, and each original size is recorded from the value just
            // set.
            getOwnerNode().setLocalWidth(getTightWidth());
            getOwnerNode().setLocalOriginalWidth(getOwnerNode().getLocalWidth());
            getOwnerNode().setLocalHeight(getTightHeight());
            getOwnerNode().setLocalOriginalHeight(getOwnerNode().getLocalHeight());
        }
    }
    
    /**
     * Draws a red crossed rectangle in place of an image that cannot be drawn.
     *
     * @param g the graphics to draw on.
     */
    public void drawProxy(TSEGraphics g, int x, int y, int width, int height)
    {
        g.setColor(Color.red);
        // The proxy is the rectangle plus both diagonals.
        g.drawRect(x, y, width, height);
        g.drawLine(x, y, x + width, y + height);
        g.drawLine(x, y + height, x + width, y);
    }
    
    /**
     * Draws this node on the graphics pen passed into this method.
     *
     * @param tsdgGraphics the graphics to draw the node on to.
     */
    public void draw(TSEGraphics tsdgGraphics)
    {
        TSTransform tsTransform = tsdgGraphics.getTSTransform();
        
        // The node's device rectangle is used for the fill and the border.
        int x = tsTransform.xToDevice(getOwnerNode().getLocalLeft());
        int y = tsTransform.yToDevice(getOwnerNode().getLocalTop());
        int w = tsTransform.widthToDevice(getOwnerNode().getLocalWidth());
        int h = tsTransform.heightToDevice(getOwnerNode().getLocalHeight());
        
        // If the color is not set to be transparent,
        if (!isTransparent())
        {
            tsdgGraphics.setColor(getFillColor().getColor());
            tsdgGraphics.fillRect(x, y, w,h);
        }
        
        // The area left for the image besides margins and text.
        double height = getOwnerNode().getLocalHeight() - 2 * getMarginHeight() -
            getTextHeight();
            
        double width  = getOwnerNode().getLocalWidth() - 2 * getMarginWidth();
        
        if (image == null)
        {
            // With no image, the proxy covers the image area starting at the node's top-left
            // corner.
            drawProxy(tsdgGraphics,
                x, y,
                tsTransform.widthToDevice(width),
                tsTransform.heightToDevice(height));
        } 
        else
        {
            double imageWidth = image.getWidth();
            double imageHeight = image.getHeight();
            
            if(isImageScaled())
            {
                // The smaller ratio keeps the aspect ratio while fitting both sides. For example,
                // a 100x48 area and a 200x50 image give ratios 0.5 and 0.96, so the image is drawn
                // 100x25.
                double ratio = Math.min(width / image.getWidth(), 
                    height / image.getHeight());
                
                imageWidth *= ratio;
                imageHeight *= ratio;
            }
            
            // Drawing updates the cached size, which later tight-size calculations read.
            currentImageWidth = imageWidth;
            currentImageHeight = imageHeight;
            
            // The image is centered horizontally on the node.
            int imageLeft   = tsTransform.xToDevice(getOwnerNode().getLocalCenterX()  -
                imageWidth / 2);
            // This value is the image's upper edge in local coordinates: the center plus half of
            // image and text height combined, so image and text together are centered with the
            // text below.
            int imageBottom = tsTransform.yToDevice(getOwnerNode().getLocalCenterY() +
                (getTextHeight() + imageHeight) / 2);
            int imageDeviceWidth  = tsTransform.widthToDevice(imageWidth);
            int imageDeviceHeight = tsTransform.widthToDevice(imageHeight);
            
            // When both device sides are under 3 pixels, only a black rectangle is drawn instead
            // of the image.
            if (imageDeviceWidth < 3 && imageDeviceHeight < 3)
            {
                tsdgGraphics.setColor(Color.black);
                tsdgGraphics.drawRect(imageLeft, imageBottom, imageDeviceWidth, imageDeviceHeight);
            }
            else
            {
                try
                {
                    image.draw(tsdgGraphics, imageLeft, imageBottom, imageDeviceWidth,
                        imageDeviceHeight, tsTransform.getDeviceBounds());
                }
                catch (Exception e)
                {
                    // Any failure while drawing is replaced by the proxy, so the border, text and
                    // marks below are still drawn.
                    drawProxy(tsdgGraphics, imageLeft, imageBottom, imageDeviceWidth, imageDeviceHeight);
                    System.err.println("Unable to draw image \"" + image +
                        "\": \"" + e.getMessage() + "\".");
                }
            }
        }
        
        // If the border is to be drawn,
        if(isBorderDrawn())
        {
            // The border is drawn after the image so it lies on top.
            tsdgGraphics.setColor(getBorderColor().getColor());
            tsdgGraphics.drawRect(x,y, w, h);
        }
        
        drawText(tsdgGraphics);
        
        // if the node has a child graph, draw the child graph mark
        if (getOwnerNode().hasChildGraph())
        {
            drawChildGraphMark(tsdgGraphics);
        }
        
        // if the node is marked as a hide node, draw the hide node mark
        if (hasHideMark())
        {
            drawHideMark(tsdgGraphics);
        }
        
        drawConstraintBadge(tsdgGraphics);
        
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    //////////////////////////////  IMAGES  /////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    /**
     * Sets this node's image to a copy of the given image.
     *
     * @param tsImage the image to be set for this node.
     */
    public void setImage(TSESVGImage tsImage)
    {
        TSESVGImage prev = image;
        if (tsImage != null)
        {	
            image = new TSESVGImage(tsImage);	
            
            // The cached size is updated here only for unscaled images; a scaled size comes from
            // draw or setOwner.
            if(!isImageScaled())
            {
                currentImageWidth  = image.getWidth();
                currentImageHeight = image.getHeight();
            }
        } 
        else
        {
            image = null;
        }
        // The event reports the argument, not the stored instance, and prev may be null.
        firePropertyChangedEvent(IMAGE, prev,tsImage);
    }
    
    /**
     * Gets this node's image.
     *
     * @return the image set to this node.
     */
    public TSESVGImage getImage()
    {
        return image;
    }
    
    /** 
     * Gets all the properties of this UI.
     *
     * @return the list of all the properties of this UI.  
     */ 
    public List getProperties()
    {
        List elements = super.getProperties();
        
        if(image != null)
        {
            elements.add(new TSProperty(IMAGE, image.getResource()));
        }
        else
        {
            // The IMAGE key is always present, with null when there is no image.
            elements.add(new TSProperty(IMAGE, null));
        }
        elements.add(new TSProperty(SCALE, new Boolean(isImageScaled())));
        
        return elements;
    }
    
    /** 
     * Gets all the properties of this UI, which includes everything but the 
     * default values.
     *
     * @return the properties that are different from the default values of this
     * 			user interface.  
     */  
    public List getChangedProperties()
    {
        // Get changed properties of superclass. 
        List list  = super.getChangedProperties();
        
        // If the image uses a resource, add the resource location.
        if (image != null && image.getResource() != null)
        {
            // The resource is stored in the form returned by TSEImage.checkPath.
            list.add(new TSProperty(IMAGE, TSEImage.checkPath(image.getResource())));
        }
        
        if (isImageScaled() != isImageScaledByDefault())
        {
            list.add(new TSProperty(SCALE, new Boolean(isImageScaled())));
        }        
        // Return all changed properties.
        return list;
    }
    
    /**
     * Sets the property of this UI with the given name to the given value.
     */
    public void setProperty(TSProperty prop)
    {
        // If property is IMAGE,
        if (IMAGE.equals(prop.getName()) ||
            "imageUsed".equals(prop.getName()) ||
            "image".equals(prop.getName()))
        {
            // If the value is something, then get image based on that value,
            if (prop.getValue() != null)
            {	
                // A null value is ignored and the current image is kept. "imageUsed" and "image"
                // are accepted as aliases.
                setImage(TSESVGImage.loadImage(prop.getValue().toString()));
            }
        } 
        else if ("text".equals(prop.getName()))
        {
            // we want to cache the text and defer calculations to when we know all the properties
            defaultText = prop.getValue().toString(); 
        }
        else if (SCALE.equals(prop.getName()))
        {
            // Boolean.valueOf gives true only for "true", ignoring case; any other text gives
            // false.
            setImageScaled(Boolean.valueOf(prop.getValue().toString()));
        }
        else
        {
            super.setProperty(prop);
        }
    }
    
    /**
     * This indicates if this node is transparent by default.
     */
    public boolean isTransparentByDefault()
    {
        return true;
    }
    
    /**
     * This will return the default text for the node.
     */
    public String getDefaultText()
    {
        return defaultText;
    }
    
    /**
     * This indicates if this node is drawn by default without a border.
     */
    public boolean isBorderDrawnByDefault()
    {
        return false;
    }
    
    /**
     * This will indicate whether or not image is scale to the node's size
     * or vice versa.
     *
     * @return If this is true, image is scale to node's size, this is default 
     *         value.
     */
    public boolean isImageScaledByDefault()
    {
        return true;
    }
    
    /**
     * Sets a list of inspector property identifiers for this class.
     */
    public void getInspectorPropertyIDs(List aids)
    {
        aids.add(PICTURE_ID);
        super.getInspectorPropertyIDs(aids);
    }
    
    
    /**
     * Returns the inspector property with the given identifier.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID aid)
    {
        String strFilename;
        
        if(aid.equals(PICTURE_ID))
        {
            if(image != null && image.getResource() != null)
            {
                strFilename = image.getResource();
            }
            else
            {
                // With no image or resource, the inspector shows an empty filename.
                strFilename = new String();
            }
            
            TSEFilenameInspectorProperty tsFilename = 
                new TSEFilenameInspectorProperty(strFilename);
            
            // The file browser offers .svg files.
            tsFilename.addFilter(new TSFileFilter("svg", SVG_FILTER_STRING));
            return tsFilename;
        }
        return super.getInspectorProperty(aid);
    }
    
    /**
     * Sets the TSEInspector property id of the object
     */
    public int setInspectorProperty(TSEInspectorPropertyID aid,
                                     TSEInspectorProperty aip)
    {
        if(aid.equals(PICTURE_ID))
        {
            // The inspector value must be a String.
            setImage(TSESVGImage.loadImage((String)aip.getValue()));
            return 1;
        }
        return super.setInspectorProperty(aid, aip);
    }
    
    /**
     * Cached class object for java.lang.String.
     */
    static Class stringClass;
    
    /**
     * Loads the specified class.
     */
    static Class loadClass(String name)
    {
        try
        {
            // The static PICTURE_ID initializer calls this. stringClass has no initializer, so the
            // value it assigns survives its later declaration.
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }        
    }
}
