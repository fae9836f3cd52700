package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A base class that encapsulates the user interface behavior of a rectangular graph object.
 * This includes the drawing behavior, as well as other mouse-related behavior, such as
 * locating the object, or identifying grapples if the object can be resized and is selected.
 * 
 * @see TSEObjectUI
 * @see TSSolidGeometricObject
 */
public abstract class TSERectangularUI extends TSEObjectUI
{

    // class initialization
    /**
     * Get the inspector string constant for the color.
     */
    public static TSEInspectorPropertyID COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Color"),
            TSEColor.class);

    /**
     * Get the inspector string constant for the border color.
     */
    public static TSEInspectorPropertyID BORDER_COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Border_Color"),
            TSEColor.class);

    /**
     * Get the inspector string constant for the transparency.
     */
    public static TSEInspectorPropertyID TRANSPARENT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Transparent"),
            Boolean.class);

    /**
     * Get the inspector string constant for showing the border.
     */
    public static TSEInspectorPropertyID SHOW_BORDER_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Show_Border"),
            Boolean.class);

    /**
     * Get the inspector string constant for the resizability.
     */
    public static TSEInspectorPropertyID RESIZABILITY_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Resizability"),
            Integer.class);

    /**
     * Gets the name of the no tight fit string.
     */
    public static final String NO_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("No_Fit");
    
    /**
     * Gets the name of the tight fit string.
     */
    public static final String TIGHT_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit");
    
    /**
     * Gets the name of the tight width string.
     */
    public static final String TIGHT_WIDTH_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Width");
    
    /**
     * Gets the name of the tight height string.
     */
    public static final String TIGHT_HEIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Height");
    
    /**
     * Gets the name of the tight fit preserve aspect string.
     */
    public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit_Preserve_Aspect");
    
    /**
     * Gets the name of the preserve aspect string.
     */
    public static final String PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Preserve_Aspect");
    
    /**
     * The text constant associated with the fillColor property of a TSERectangularUI instance.
     */
    public static final String FILL_COLOR = "fillColor";

    /**
     * The text constant associated with the borderColor property of a TSERectangularUI instance.
     */
    public static final String BORDER_COLOR = "borderColor";

    /**
     * The text constant associated with the transparent property of a TSERectangularUI instance.
     */
    public static final String TRANSPARENT = "transparent";

    /**
     * The text constant associated with the drawBorder property of a TSERectangularUI instance.
     */
    public static final String DRAW_BORDER = "drawBorder";

    /**
     * The text constant associated with the resizable property of a TSERectangularUI instance.
     */
    public static final String RESIZABLE = "resizable";

    /**
     * Default grapple sizes in pixels, one per scale range.
     */
    public static final int[] DEFAULT_GRAPPLE_SIZES = new int[] { 3, 5, 7, 9 };
    
    /**
     * Default thresholds used for determining grapple sizes.
     */
    public static final double[] DEFAULT_GRAPPLE_THRESHOLDS = new double[] { 0.4444, 1.7778, 4.0 };


    /**
     * The set of rectangular grapples used for resizing
     */
    Rectangle topGrapple;
    Rectangle bottomGrapple;
    Rectangle rightGrapple;
    Rectangle leftGrapple;
    Rectangle topRightGrapple;
    Rectangle topLeftGrapple;
    Rectangle bottomRightGrapple;
    Rectangle bottomLeftGrapple;
    Rectangle centerGrapple;

    /**
     * Flag that represents whether the grapple sizes need to be updated.
     */
    boolean grapplesInvalid;

    /**
     * Sizes of the grapples for the dynamically sized grapples.
     * There are no bounds checking here.
     */
    int[] grappleSizes;
    
    /**
     * Scale thresholds at which the grapple size changes.
     */
    double[] grappleThresholds;

    /**
     * Fill color of the object managed by this UI class.
     */
    TSEColor fillColor;

    /**
     * Border color of the object managed by this UI class.
     */
    TSEColor borderColor;

    /**
     * Flag that represents if the object managed by this UI class is transparent.
     */
    boolean transparent;

    /**
     * Flag that represents if the border of the object managed by this UI class
     * is drawn.
     */
    boolean borderDrawn;

    /**
     * Flag that represents if the object managed by this UI class is resizable.
     */
    boolean resizable;

 
    /**
     * Copies the properties of the given user interface into this one.
     */
    public void copy(TSEObjectUI copy)
    {
        // The superclass copies first. A source that is not a TSERectangularUI raises
        // ClassCastException after that copy has already been applied.
        super.copy(copy);

        // Colours are shared by reference, not duplicated.
        TSERectangularUI src = (TSERectangularUI)copy;

        setBorderColor(src.getBorderColor());
        setFillColor(src.getFillColor());
        setTransparent(src.isTransparent());
        setBorderDrawn(src.isBorderDrawn());
        setResizable(src.isResizable());
    }

    /**
     * Overridable grapple drawing method.
     * It draws a normal disabled grapple provided that it's big enough.
     * @param graphics The graphics object to draw onto.
     * @param bounds The upper-left coordinates, width and height of the grapple.
     */
    public void drawDisabledGrapple(Graphics graphics, Rectangle bounds)
    {
        // The border needs at least 2 pixels and the white interior at least 3, so a tiny grapple
        // shows whatever part fits.
        if (bounds.width > 1 && bounds.height > 1)
        {
            graphics.setColor(getSelectedColor().getColor());
            graphics.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
        if (bounds.width > 2 && bounds.height > 2)
        {
            graphics.setColor(Color.white);
            graphics.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
        }
    }
    
    /**
     * Overridable grapple drawing method.
     * It draws a normal disabled grapple outline provided that it's big enough.
     * @param graphics The graphics object to draw onto.
     * @param bounds The upper-left coordinates, width and height of the grapple outline.
     */
    public void drawDisabledGrappleOutline(Graphics graphics, Rectangle bounds)
    {
        if (bounds.width > 1 && bounds.height > 1)
        {
            graphics.setColor(getSelectedColor().getColor());
            graphics.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
    }
    
    /**
     * Overridable grapple drawing method.
     * It draws a normal enabled grapple rectangle.
     * @param graphics The graphics object to draw onto.
     * @param bounds The upper-left coordinates, width and height of the grapple.
     */
    public void drawEnabledGrapple(Graphics graphics, Rectangle bounds)
    {
        graphics.setColor(getSelectedColor().getColor());
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }
    
    /**
     * Overridable grapple drawing method.
     * It draws a normal enabled grapple rectangle outline.
     * @param graphics The graphics object to draw onto.
     * @param bounds The upper-left coordinates, width and height of the grapple.
     */
    public void drawEnabledGrappleOutline(Graphics graphics, Rectangle bounds)
    {
        graphics.setColor(getSelectedColor().getColor());
        // Unlike the disabled outline, this draws one pixel beyond the bounds, because drawRect
        // covers width + 1 pixels.
        graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Draws a single grapple.
     */
    public void drawGrapple(Graphics graphics, Rectangle bounds)
    {
        // Zero-size bounds mark a hidden grapple, so nothing is drawn for it.
        if (bounds.width <= 0 || bounds.height <= 0)
            return;
        
        if (isGrappleEnabled(bounds))
            drawEnabledGrapple(graphics, bounds);
        else
            drawDisabledGrapple(graphics, bounds);
    }

    /**
     * Draws a single grapple outline.
     */
    public void drawGrappleOutline(Graphics graphics, Rectangle bounds)
    {
        if (bounds.width <= 0 || bounds.height <= 0)
            return;

        if (isGrappleEnabled(bounds))
            drawEnabledGrappleOutline(graphics, bounds);
        else
            drawDisabledGrappleOutline(graphics, bounds);
    }

    /**
     * Draws the outlines of the object's grapples.
     */
    public void drawGrappleOutlines(
        TSEGraphWindow graphWindow,
        Graphics graphics,
        TSTransform worldToScreenTransform)
    {
        // Grapple bounds are cached in device coordinates. They are rebuilt only when invalidated,
        // so a transform change that leaves them marked valid will draw stale positions.
        if (grapplesInvalid)
            updateGrapples(worldToScreenTransform);

        drawGrappleOutline(graphics, topGrapple);
        drawGrappleOutline(graphics, leftGrapple);
        drawGrappleOutline(graphics, rightGrapple);
        drawGrappleOutline(graphics, bottomGrapple);
        drawGrappleOutline(graphics, topLeftGrapple);
        drawGrappleOutline(graphics, topRightGrapple);
        drawGrappleOutline(graphics, bottomLeftGrapple);
        drawGrappleOutline(graphics, bottomRightGrapple);
        drawGrappleOutline(graphics, centerGrapple);
    }

    /**
     * Draws the object's grapples.
     */
    public void drawGrapples(
        TSEGraphWindow graphWindow,
        Graphics graphics,
        TSTransform worldToScreenTransform)
    {
        if (grapplesInvalid)
            updateGrapples(worldToScreenTransform);

        drawGrapple(graphics, topGrapple);
        drawGrapple(graphics, leftGrapple);
        drawGrapple(graphics, rightGrapple);
        drawGrapple(graphics, bottomGrapple);
        drawGrapple(graphics, topLeftGrapple);
        drawGrapple(graphics, topRightGrapple);
        drawGrapple(graphics, bottomLeftGrapple);
        drawGrapple(graphics, bottomRightGrapple);
        drawGrapple(graphics, centerGrapple);
    }

    /**
     * Draws an outline of the rectangular object.
     */
    public void drawOutline(TSEGraphWindow graphWindow, Graphics graphics, TSTransform worldToScreenTransform)
    {
        graphics.drawRect(
            worldToScreenTransform.xToDevice(getOwner().getLeft()),
            worldToScreenTransform.yToDevice(getOwner().getTop()),
            worldToScreenTransform.widthToDevice(getOwner().getWidth()),
            worldToScreenTransform.heightToDevice(getOwner().getHeight()));
    }

    /**
     * Draws the object, in the selected state.
     */
    public void drawSelected(TSEGraphWindow graphWindow, Graphics graphics, TSTransform worldToScreenTransform)
    {
        draw(graphWindow, graphics, worldToScreenTransform);
        drawGrapples(graphWindow, graphics, worldToScreenTransform);
    }
    
    /**
     * Draws an outline of the rectangular object, in the selected state.
     */
    public void drawSelectedOutline(TSEGraphWindow graphWindow, Graphics graphics, TSTransform worldToScreenTransform)
    {
        graphics.setColor(getSelectedColor().getColor());
        drawOutline(graphWindow, graphics, worldToScreenTransform);
        drawGrappleOutlines(graphWindow, graphics, worldToScreenTransform);
    }

    public TSEColor getBorderColor()
    {
        return borderColor;
    }

    /**
     * Queried when the bottom of the rectangular object needs to be read.
     */
    public double getBottom()
    {
        return getOwner().getBottom();
    }

    /**
     * Returns the UI properties whose values differ from their defaults.
     */
    public TSList getChangedProperties()
    {
        TSList list = super.getChangedProperties();

        // Defaults are compared through equals on the default value, so a null current colour
        // counts as changed.
        if (!getDefaultFillColor().equals(getFillColor()))
            list.add(new TSProperty(FILL_COLOR, getFillColor()));

        if (!getDefaultBorderColor().equals(getBorderColor()))
            list.add(new TSProperty(BORDER_COLOR, getBorderColor()));

        if (isTransparentByDefault() != isTransparent())
            list.add(new TSProperty(TRANSPARENT, new Boolean(isTransparent())));

        if (isBorderDrawnByDefault() != isBorderDrawn())
            list.add(new TSProperty(DRAW_BORDER, new Boolean(isBorderDrawn())));

        if (isResizableByDefault() != isResizable())
            list.add(new TSProperty(RESIZABLE, new Boolean(isResizable())));

        return list;
    }

    /**
     * Overridable defaults.
     */
    public TSEColor getDefaultBorderColor()
    {
        return TSEColor.black;
    }
    
    /**
     * Same as {@link #getDefaultBorderColor()}
     */
    public TSEColor getDefaultFillColor()
    {
        return TSEColor.paleGray;
    }

    public TSEColor getFillColor()
    {
        return fillColor;
    }

    /**
     * Returns the grapple bounding rectangle in device coordinates.
     */
    public Rectangle getGrappleInnerBounds(TSTransform worldToScreenTransform)
    {
        // One pixel of margin on each side keeps the grapples just off the object's outline. A
        // width of 0 in device units still gives an inner width of 2.
        return new Rectangle(
            worldToScreenTransform.xToDevice(getLeft()) - 1,
            worldToScreenTransform.yToDevice(getTop()) - 1,
            worldToScreenTransform.widthToDevice(getWidth()) + 2,
            worldToScreenTransform.heightToDevice(getHeight()) + 2);
    }
    
    /**
     * Gets this object's grapple size, at this scale.
     * 
     * @param scaleX The view scaling.
     * @return The grapple size.
     */
    protected int getGrappleSize(double scaleX)
    {
        // Sizes and thresholds must pair up as n sizes to n-1 thresholds; any other shape falls
        // back to a fixed 3-pixel grapple rather than indexing out of range.
        if (grappleSizes == null || grappleThresholds == null
            || grappleThresholds.length != grappleSizes.length - 1)
        {
            return 3;
        }
        
        // Thresholds are read in ascending order, and the first one the scale falls below picks
        // its size. With the defaults, a scale of 1.0 is not below 0.4444 but is below 1.7778, so
        // the size is 5; a scale of 4.0 or more gets the last size, 9.
        for (int i = 0; i < grappleThresholds.length; i++)
        {
            if (scaleX < grappleThresholds[i])
                return grappleSizes[i];
        }
        
        // Scales at or above every threshold use the largest size.
        return grappleSizes[grappleSizes.length - 1];
    }
    
    /**
     * This method can be used to determine whether an object has a resize
     * grapple at the specified location.
     *
     * @return The id of the grapple if the passed in rectangle touches the grapple, 0 if not:
     *         1 top, 2 bottom, 3 right, 4 left, 5 top right, 6 top left,
     *         7 bottom right, 8 bottom left, 9 center.
     */
    public int getGrappleTouchingBounds(Rectangle screenBounds, TSTransform worldToScreenTransform)
    {
        // Checks run in a fixed order, so where grapples overlap on a small object, the edge
        // grapples win over corners, and corners win over the center. The returned ids do not
        // follow the check order; left returns 4 before right returns 3.
        if (isGrappleEnabled(topGrapple) && screenBounds.intersects(topGrapple))
            return 1;
        
        if (isGrappleEnabled(bottomGrapple) && screenBounds.intersects(bottomGrapple))
            return 2;
        
        if (isGrappleEnabled(leftGrapple) && screenBounds.intersects(leftGrapple))
            return 4;
        
        if (isGrappleEnabled(rightGrapple) && screenBounds.intersects(rightGrapple))
            return 3;
        
        if (isGrappleEnabled(topLeftGrapple) && screenBounds.intersects(topLeftGrapple))
            return 6;
        
        if (isGrappleEnabled(topRightGrapple) && screenBounds.intersects(topRightGrapple))
            return 5;
        
        if (isGrappleEnabled(bottomLeftGrapple) && screenBounds.intersects(bottomLeftGrapple))
            return 8;
        
        if (isGrappleEnabled(bottomRightGrapple) && screenBounds.intersects(bottomRightGrapple))
            return 7;

        if (isGrappleEnabled(centerGrapple) && screenBounds.intersects(centerGrapple))
            return 9;
        
        return 0;
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        TSEInspectorProperty property;

        if (id.equals(COLOR_ID))
            property = new TSEInspectorProperty(getFillColor());
        else if (id.equals(BORDER_COLOR_ID))
            property = new TSEInspectorProperty(getBorderColor());
        else if (id.equals(TRANSPARENT_ID))
            property = new TSEInspectorProperty(new Boolean(isTransparent()));
        else if (id.equals(SHOW_BORDER_ID))
            property = new TSEInspectorProperty(new Boolean(isBorderDrawn()));
        else if (id.equals(RESIZABILITY_ID) && getOwner() instanceof TSSolidGeometricObject)
        {
            //  the resizability of the object
            TSSolidGeometricObject owner = (TSSolidGeometricObject) getOwner();

            TSEKeyValueInspectorProperty keyProperty =
                new ResizabilityProperty(owner);

            property = keyProperty;

            // resizability flags: 1 tight width, 2 tight height, 4 preserve aspect
            keyProperty.put(NO_FIT_STRING, new Integer(0));
            // The values are bit combinations: 3 is tight width plus tight height, 7 adds preserve
            // aspect, and 4 is preserve aspect alone.
            keyProperty.put(TIGHT_FIT_STRING, new Integer(3));
            keyProperty.put(TIGHT_WIDTH_STRING, new Integer(1));
            keyProperty.put(TIGHT_HEIGHT_STRING, new Integer(2));
            keyProperty.put(TIGHT_FIT_PRESERVE_ASPECT_STRING, new Integer(7));
            keyProperty.put(PRESERVE_ASPECT_STRING, new Integer(4));
        }
        else
            property = super.getInspectorProperty(id);

        return property;
    }

    public void getInspectorPropertyIDs(TSList ids)
    {
        ids.add(COLOR_ID);
        ids.add(TRANSPARENT_ID);
        ids.add(BORDER_COLOR_ID);

        ids.add(SHOW_BORDER_ID);
        if (getOwner() instanceof TSSolidGeometricObject)
        {
            TSSolidGeometricObject owner = (TSSolidGeometricObject) getOwner();

            // The resizability choice is offered only when resizing is on and the disable-all bit
            // is clear.
            if (isResizable() && (owner.getResizability() & 0x1000000) == 0)
                ids.add(RESIZABILITY_ID);
        }

        super.getInspectorPropertyIDs(ids);
    }

    /**
     * Gets the world rectangle covering the object together with its grapples.
     */
    public TSConstRect getInvalidRegion(TSTransform worldToScreenTransform)
    {
        // The region is widened by one whole grapple on every side, which covers the outer
        // grapples, since they extend by at most grappleSize - 1 beyond the inner bounds. The
        // result is converted back to world coordinates so it can be repainted.
        Rectangle innerBounds = getGrappleInnerBounds(worldToScreenTransform);
        int grappleSize = getGrappleSize(worldToScreenTransform.getScaleX());

        return new TSRect(
            worldToScreenTransform.xToWorld(innerBounds.x - grappleSize),
            worldToScreenTransform.yToWorld(innerBounds.y - grappleSize),
            worldToScreenTransform.xToWorld(innerBounds.x + innerBounds.width + grappleSize),
            worldToScreenTransform.yToWorld(innerBounds.y + innerBounds.height + grappleSize));
    }

    /**
     * Queried when the left edge of the rectangular object needs to be read.
     */
    public double getLeft()
    {
        return getOwner().getLeft();
    }

    /**
     * Overridable minimum dimension.
     */
    public double getMinimumHeight()
    {
        // -1.0 means no minimum is imposed. The tight sizes delegate here.
        return -1.0;
    }
    
    /**
     * Same as {@link #getMinimumHeight()}.
     */
    public double getMinimumWidth()
    {
        return -1.0;
    }

    public TSList getProperties()
    {
        TSList list = super.getProperties();

        list.add(new TSProperty(FILL_COLOR, getFillColor()));
        list.add(new TSProperty(BORDER_COLOR, getBorderColor()));
        list.add(new TSProperty(TRANSPARENT, new Boolean(isTransparent())));
        list.add(new TSProperty(DRAW_BORDER, new Boolean(isBorderDrawn())));
        list.add(new TSProperty(RESIZABLE, new Boolean(isResizable())));

        return list;
    }

    /**
     * Queried when the right edge of the rectangular object needs to be read.
     */
    public double getRight()
    {
        return getOwner().getRight();
    }
    
    /**
     * Same as {@link #getMinimumHeight()}
     */
    public double getTightHeight()
    {
        return getMinimumHeight();
    }
    
    public double getTightWidth()
    {
        return getMinimumWidth();
    }
    
    /**
     * Queried when the top edge of the rectangular object needs to be read.
     */
    public double getTop()
    {
        return getOwner().getTop();
    }

    /**
     * Checks if the passed in world rectangle intersects the
     * object that is drawn by this UI class.
     */
    public boolean intersects(double x1, double y1, double x2, double y2)
    {
        return getOwner().intersects(x1, y1, x2, y2);
    }

    /**
     * Marks the grapples as needing to be recomputed.
     */
    public void invalidateGrapples()
    {
        grapplesInvalid = true;
    }

    /**
     * Gets whether to draw this UI's border.
     *
     * @return boolean Flag for determining whether to draw this UI's border.
     */
    public boolean isBorderDrawn()
    {
        return borderDrawn;
    }

    /**
     * Overridable default.
     */
    public boolean isBorderDrawnByDefault()
    {
        return true;
    }
    
    /**
     * Determines whether the given grapple can be used, based on the owner's resizability.
     */
    protected boolean isGrappleEnabled(Rectangle grappleBounds)
    {
        if (!isResizable() || !(getOwner() instanceof TSSolidGeometricObject))
            return false;

        int resizability = ((TSSolidGeometricObject)getOwner()).getResizability();

        // Bit 0x1000000 of the resizability disables every grapple, whatever the other flags say.
        if ((resizability & 0x1000000) != 0)
            return false;

        // The grapple is identified by reference, so only the field objects themselves match. A
        // rectangle with equal bounds falls through to true. Top and bottom grapples need bits 4
        // and 2 clear; left and right grapples need bits 4 and 1 clear; corner grapples need bits
        // 1 and 2 clear. The center grapple, and any other rectangle, is enabled whenever resizing
        // is allowed at all.
        if (grappleBounds == topGrapple || grappleBounds == bottomGrapple)
            return (resizability & 4) == 0 &&
                (resizability & 2) == 0;

        if (grappleBounds == leftGrapple || grappleBounds == rightGrapple)
            return (resizability & 4) == 0 &&
                (resizability & 1) == 0;

        if (grappleBounds == topLeftGrapple || grappleBounds == topRightGrapple ||
            grappleBounds == bottomLeftGrapple || grappleBounds == bottomRightGrapple)
            return (resizability & 1) == 0 &&
                (resizability & 2) == 0;

        return true;
    }

    /**
     * Gets whether this object can be resized.
     *
     * @return boolean Flag for determining whether this object can be resized.
     */
    public boolean isResizable()
    {
        return resizable;
    }
    
    /**
     * Overridable default.
     */
    public boolean isResizableByDefault()
    {
        return true;
    }
 
    /**
     * Gets whether the interior of the rectangular object should be transparent.
     */
    public boolean isTransparent()
    {
        return transparent;
    }

    /**
     * Overridable default.
     */
    public boolean isTransparentByDefault()
    {
        return false;
    }
    
    /**
     * Resets the UI to its default state: new grapples, default grapple sizes
     * and default property values.
     */
    public void reset()
    {
        super.reset();

        topLeftGrapple = new Rectangle();
        topRightGrapple = new Rectangle();
        bottomLeftGrapple = new Rectangle();
        bottomRightGrapple = new Rectangle();

        topGrapple = new Rectangle();
        bottomGrapple = new Rectangle();
        leftGrapple = new Rectangle();
        rightGrapple = new Rectangle();
        
        centerGrapple = new Rectangle();
        // The grapples are new, empty rectangles, so they must be recomputed before the next draw.
        invalidateGrapples();

        setDefaultGrappleSizes();

        setBorderColor(getDefaultBorderColor());
        setFillColor(getDefaultFillColor());
        setTransparent(isTransparentByDefault());
        setBorderDrawn(isBorderDrawnByDefault());
        setResizable(isResizableByDefault());
    }

    /**
     * Sets the border color of the object managed by this UI class.
     */
    public void setBorderColor(TSEColor color)
    {
        borderColor = color;
    }

    /**
     * Sets whether to draw this UI's border.
     *
     * @param drawBorder Boolean flag for determining whether to draw this UI's border.
     */
    public void setBorderDrawn(boolean drawBorder)
    {
        borderDrawn = drawBorder;
    }

    /**
     * Applies the default grapple sizes and thresholds.
     */
    protected void setDefaultGrappleSizes()
    {
        setGrappleSizes(DEFAULT_GRAPPLE_SIZES, DEFAULT_GRAPPLE_THRESHOLDS);
    }
    
    /**
     * Sets the fill color of the object managed by this UI class.
     */
    public void setFillColor(TSEColor color)
    {
        fillColor = color;
    }
    
    /**
     * Sets this object's grapple sizes, according to given grapple sizes and scale thresholds.
     * 
     * @param sizes An integer array of available grapple sizes
     * @param thresholds An array containing scale thresholds for determining grapple size.
     * @see TSERectangularUI#DEFAULT_GRAPPLE_THRESHOLDS
     * @see TSERectangularUI#DEFAULT_GRAPPLE_SIZES
     */
    public void setGrappleSizes(int[] sizes, double[] thresholds)
    {
        // A mismatched or null pair is ignored, so the previous sizes stay in force; the arrays
        // are stored as given, so later changes to them by the caller change the grapple sizes
        // too.
        if (sizes == null || thresholds == null || thresholds.length != sizes.length - 1)
            return; // do nothing
        
        grappleSizes = sizes;
        grappleThresholds = thresholds;
    }

    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property)
    {
        int result;

        if (id.equals(COLOR_ID))
        {
            setFillColor((TSEColor) property.getValue());
            result = 1;
        }
        else if (id.equals(BORDER_COLOR_ID))
        {
            setBorderColor((TSEColor) property.getValue());
            result = 1;
        }
        else if (id.equals(TRANSPARENT_ID))
        {
            setTransparent(((Boolean) property.getValue()).booleanValue());
            result = 1;
        }
        else if (id.equals(SHOW_BORDER_ID))
        {
            setBorderDrawn(((Boolean) property.getValue()).booleanValue());
            result = 1;
        }
        else if (id.equals(RESIZABILITY_ID) &&
            getOwner() instanceof TSSolidGeometricObject && property instanceof ResizabilityProperty)
        {
            TSSolidGeometricObject owner = (TSSolidGeometricObject) getOwner();

            ResizabilityProperty resizabilityProperty = (ResizabilityProperty) property;

            resizabilityProperty.commit(owner);

            result = 1;
        }
        else
            result = super.setInspectorProperty(id, property);

        return result;
    }

    public void setProperty(TSProperty property)
    {
        // Every value is parsed from its string form. A Boolean parse of any text other than
        // "true", ignoring case, gives false.
        String value = property.getValue().toString();

        if (FILL_COLOR.equals(property.getName()))
            setFillColor(new TSEColor(value));
        else if (BORDER_COLOR.equals(property.getName()))
            setBorderColor(new TSEColor(value));
        else if (TRANSPARENT.equals(property.getName()))
            setTransparent(new Boolean(value).booleanValue());
        else if (DRAW_BORDER.equals(property.getName()))
            setBorderDrawn(new Boolean(value).booleanValue());
        else if (RESIZABLE.equals(property.getName()))
            setResizable(new Boolean(value).booleanValue());
        else
            super.setProperty(property);
    }

    /**
     * Sets whether this UI can be resized.
     *
     * @param resizable Boolean flag for determining whether this UI can be resized.
     */
    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    /**
     * Sets whether the object this UI represents should be transparent.
     */
    public void setTransparent(boolean transparent)
    {
        this.transparent = transparent;
    }
    
    /**
     * Recomputes the bounds of the grapples for the given transform.
     * 
     * @param worldToScreenTransform The transform from world to device coordinates.
     */
    protected void updateGrapples(TSTransform worldToScreenTransform)
    {
        // This repeats the caller's check, so a direct call on valid grapples does no work.
        if (!grapplesInvalid)
            return;
        
        int grappleSize = getGrappleSize(worldToScreenTransform.getScaleX());
        int halfGrappleSize = grappleSize / 2;
        Rectangle bounds = getGrappleInnerBounds(worldToScreenTransform);

        // Left and top grapples sit outside the inner bounds, overlapping them by one pixel, while
        // right and bottom grapples start exactly at the far edge. With a 5-pixel grapple and an
        // inner box at x = 10, the left grapple starts at 6 and covers 6 to 10.
        int left = bounds.x - grappleSize + 1;
        int top = bounds.y - grappleSize + 1;
        // Middle grapples are centred on the box. With integer halving, an inner width of 20 and a
        // grapple of 5 put middleX at x + 10 - 2.
        int middleX = bounds.x + bounds.width / 2 - halfGrappleSize;
        int middleY = bounds.y + bounds.height / 2 - halfGrappleSize;
        int right = bounds.x + bounds.width;
        int bottom = bounds.y + bounds.height;
        
        // An object smaller than a grapple gets only the center grapple.
        boolean showCornerGrapples = !(bounds.width < grappleSize && bounds.height < grappleSize);
        boolean showCenterGrapple = bounds.width < grappleSize && bounds.height < grappleSize;

        // Without enough height, the left and right grapples are shown only if
        // all corner grapples are disabled; they then replace the corners.
        if (bounds.height < grappleSize + 2)
        {
            // Side grapples replace the corners only when both sides are enabled and every corner
            // is disabled. Otherwise they get zero size, which drawGrapple skips and intersects
            // never matches.
            if (isGrappleEnabled(leftGrapple) && isGrappleEnabled(rightGrapple) &&
                !isGrappleEnabled(topRightGrapple) && !isGrappleEnabled(topLeftGrapple) &&
                !isGrappleEnabled(bottomRightGrapple) && !isGrappleEnabled(bottomLeftGrapple))
            {
                leftGrapple.setBounds(left, middleY, grappleSize, grappleSize);
                rightGrapple.setBounds(right, middleY, grappleSize, grappleSize);
                showCornerGrapples = false;
            }
            else
            {
                leftGrapple.setBounds(left, middleY, 0, 0);
                rightGrapple.setBounds(right, middleY, 0, 0);
            }
        }
        else
        {
            leftGrapple.setBounds(left, middleY, grappleSize, grappleSize);
            rightGrapple.setBounds(right, middleY, grappleSize, grappleSize);
        }

        // Without enough width, the top and bottom grapples are shown only if
        // all corner grapples are disabled; they then replace the corners.
        if (bounds.width < grappleSize + 2)
        {
            if (isGrappleEnabled(topGrapple) && isGrappleEnabled(bottomGrapple) &&
                !isGrappleEnabled(topRightGrapple) && !isGrappleEnabled(topLeftGrapple) &&
                !isGrappleEnabled(bottomRightGrapple) && !isGrappleEnabled(bottomLeftGrapple))
            {
                topGrapple.setBounds(middleX, top, grappleSize, grappleSize);
                bottomGrapple.setBounds(middleX, bottom, grappleSize, grappleSize);
                showCornerGrapples = false;
            }
            else
            {
                topGrapple.setBounds(middleX, top, 0, 0);
                bottomGrapple.setBounds(middleX, bottom, 0, 0);
            }
        }
        else
        {
            topGrapple.setBounds(middleX, top, grappleSize, grappleSize);
            bottomGrapple.setBounds(middleX, bottom, grappleSize, grappleSize);
        }

        if (!showCornerGrapples)
        {
            // Hide the corner grapples.
            topLeftGrapple.setBounds(left, top, 0, 0);
            topRightGrapple.setBounds(right, top, 0, 0);
            bottomLeftGrapple.setBounds(left, bottom, 0, 0);
            bottomRightGrapple.setBounds(right, bottom, 0, 0);
        }
        else
        {
            // Show the corner grapples, since we have enough screen real estate.
            topLeftGrapple.setBounds(left, top, grappleSize, grappleSize);
            topRightGrapple.setBounds(right, top, grappleSize, grappleSize);
            bottomLeftGrapple.setBounds(left, bottom, grappleSize, grappleSize);
            bottomRightGrapple.setBounds(right, bottom, grappleSize, grappleSize);
        }
        
        if (!showCenterGrapple)
        {
            // Hide the center grapple unless the object is smaller than a grapple.
            centerGrapple.setBounds(middleX, middleY, 0, 0);
        }
        else
        {
            // Show the center grapple for an object smaller than a grapple.
            centerGrapple.setBounds(middleX, middleY, grappleSize, grappleSize);
        }
    }
}
