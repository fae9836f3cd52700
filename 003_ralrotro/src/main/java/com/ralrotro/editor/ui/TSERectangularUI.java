package com.ralrotro.editor.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

/**
 * A specialized object user interface that represents a rectangular object.
 */
public abstract class TSERectangularUI extends TSEObjectUI
{
    // ============================================================
    // PUBLIC CLASS VARIABLES

    /**
     * The InspectorPropertyID that identifies the color property in the property
     * inspector.
     */
    public static TSEInspectorPropertyID COLOR_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                            "Color"),
                    TSERectangularUI.tseColorClass == null ? (tseColorClass = loadClass("com.ralrotro.editor.TSEColor")) : TSERectangularUI.tseColorClass
            );

    /**
     * The InspectorPropertyID that identifies the border color property in the
     * property inspector.
     */
    public static TSEInspectorPropertyID BORDER_COLOR_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                            "Border_Color"),
                    TSERectangularUI.tseColorClass == null ? (tseColorClass = loadClass("com.ralrotro.editor.TSEColor")) : TSERectangularUI.tseColorClass
            );

    /**
     * The InspectorPropertyID that identifies the transparent property in the
     * property inspector.
     */
    public static TSEInspectorPropertyID TRANSPARENT_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                            "Transparent"),
                    TSERectangularUI.booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : TSERectangularUI.booleanClass
            );

    /**
     * The InspectorPropertyID that identifies the border visible property in the
     * property inspector.
     */
    public static TSEInspectorPropertyID SHOW_BORDER_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                            "Show_Border"),
                    TSERectangularUI.booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : TSERectangularUI.booleanClass
            );

    // ============================================================
    // CONSTANTS

    /**
     * The property name for the Color property.
     */
    public static final String FILL_COLOR = "fillColor";

    /**
     * The property name for the Border Color property.
     */
    public static final String BORDER_COLOR = "borderColor";

    /**
     * The property name for the Transparent property.
     */
    public static final String TRANSPARENT = "transparent";

    /**
     * The property name for the Draw Border property.
     */
    public static final String DRAW_BORDER = "drawBorder";

    /**
     * Default grapple sizes.
     */
    public static final int[] DEFAULT_GRAPPLE_SIZES = {3, 5, 7, 9};

    /**
     * Default grapple thresholds.
     */
    public static final double[] DEFAULT_GRAPPLE_THRESHOLDS =
            {0.4444, 1.7778, 4.0};

    /**
     * Stores the cached device transform.
     */
     TSTransform transform = null;

    /**
     * Stores a rectangle for grapple bound calculation.
     */
     Rectangle tempGrappleBounds = new Rectangle();

    /**
     * Stores a rectangle for transform rectangle calculation.
     */
     TSRect tempTransformRect = new TSRect();

    // ============================================================
    // INSTANCE VARIABLES

    /**
     * Grapples out of date flag.
     */
     boolean grapplesOutOfDate;

    /**
     * The list of grapple sizes used by this physical object.
     * <p>
     * Whereas only one grapple size can be used for each graphic display context,
     * multiple grapple sizes can be used for different "zoom levels" of the
     * diagram in order to keep the apparent size of the grapples similar
     * irrespective of zooming.</p>
     * @see #grappleThresholds
     */
     int[] grappleSizes;

    /**
     * This attribute stores the thresholds between the grappleSizes.
     * It should have one less element than the grappleSizes.  The thresholds
     * (T[i]) are measured in terms of the zoom factor; they are listed in
     * increasing order.  The grappleSize associated with a given zoom value Z
     * is the grappleSize A[i] where T[i-1] <= Z < T[i].
     */
     double[] grappleThresholds;

    // ============================================================
    // APPEARANCE

    /**
     * The shape fill color.
     */
     TSEColor fillColor;

    /**
     * The shape border color.
     */
     TSEColor borderColor;

    /**
     * A flag indicating whether the shape is transparent.
     */
     boolean transparent;

    /**
     * A flag indicating whether the shape's border is drawn.
     */
     boolean drawBorder;


    // ==========================================================================
    // PUBLIC INSTANCE METHODS

    /**
     * Resets the object user interface.
     *
     * @see TSEObjectUI#reset()
     */
    public void reset()
    {
        // The superclass is reset first, then the grapples are flagged stale, so their bounds are
        // recomputed with the default size tables.
        super.reset();

        invalidateGrapples();
        setDefaultGrappleSizes();
        // Each setter fires a property change event, so listeners see the reset as four separate
        // changes.
        setBorderColor(getDefaultBorderColor());
        setFillColor(getDefaultFillColor());
        setTransparent(isTransparentByDefault());
        setBorderDrawn(isBorderDrawnByDefault());
    }

    /**
     * Copies the user interface state from another object user interface.
     * <p>
     * The grapple rectangle is not copied.</p>
     *
     * @param anotherForm The object user interface to copy from.  Must be of type
     *    <code>TSERectangularUI</code>.
     * @see TSEObjectUI#copy(TSEObjectUI)
     */
    public void copy(TSEObjectUI anotherForm)
    {
        // The cast throws if the source is not a rectangular UI. Grapple sizes and the cached
        // transform are not copied.
        super.copy(anotherForm);
        TSERectangularUI form = (TSERectangularUI) anotherForm;

        setBorderColor(form.getBorderColor());
        setFillColor(form.getFillColor());
        setTransparent(form.isTransparent());
        setBorderDrawn(form.isBorderDrawn());
    }

    // ============================================================
    // DRAWING

    /**
    * Draws the object as selected.
    * <p>
    * This draws the object, and then draws its grapples.</p>
    *
    * @param graphics The graphics object.
    * @see TSEObjectUI#drawSelected(TSEGraphics)
    */
    public void drawSelected(TSEGraphics graphics)
    {
        draw(graphics);

        // Set the color to the selected color.
        graphics.setColor(getSelectedColor());

        // Draw the object's grapples.
        drawGrapples(graphics);
    }

    /**
     * Draws the object's outline as selected.
     * <p>
     * This method draws the object's outline and then draws its grapple's
     * outlines.</p>
     *
     * @param graphics The graphics object.
     * @see TSEObjectUI#drawSelectedOutline(TSEGraphics)
     */
    public void drawSelectedOutline(TSEGraphics graphics)
    {
        graphics.setColor(getSelectedColor());

        // Draw the object's local bounds.
        drawOutline(graphics);

        // Draw the object's grapples' outlines.
        drawGrappleOutlines(graphics);
    }

    /**
     * Draws the outline of this object.
     * <p>
     * It draws a simple rectangle around the object based on its bounding
     * rectangle.</p>
     *
     * @param graphics Drawing surface to draw this component on.
     * @see TSEObjectUI#drawOutline(TSEGraphics)
     */
    public void drawOutline(TSEGraphics graphics)
    {
        // Draw the object's local bounds.
        graphics.drawRect(getOwner().getLocalBounds());
    }

    /**
     * Draw the grapples for this node.
     * <p>
     * Each grapple is drawn based on the current outer rectangle for the node.
     * Disabled grapples are drawn differently from enabled ones.</p>
     *
     * @param graphics The graphics object to draw with.
     */
    public void drawGrapples(TSEGraphics graphics)
    {
        // If the grapples are out of date, then update them.
        if (grapplesOutOfDate)
        {
            // The transform is cached from this graphics context before any bounds are read,
            // because getGrappleBounds reads the cached transform.
            TSTransform deviceTransform = graphics.getTSTransform();
            updateGrapples(deviceTransform);
        }

        // The drawing order matters only where grapples overlap: later grapples paint over earlier
        // ones, and the centre one is drawn last.
        drawGrapple(graphics, 1);
        drawGrapple(graphics, 8);
        drawGrapple(graphics, 4);
        drawGrapple(graphics, 2);
        drawGrapple(graphics, 9);
        drawGrapple(graphics, 5);
        drawGrapple(graphics, 10);
        drawGrapple(graphics, 6);
        drawGrapple(graphics, 16);
    }

    /**
     * Draw an outline of the grapples for this node.
     * <p>
     * Each grapple is drawn based on the current outer rectangle for the node.
     * Disabled grapples are drawn differently from enabled ones.</p>
     *
     * @param graphics The graphics object to draw with.
     */
    public void drawGrappleOutlines(TSEGraphics graphics)
    {
        // If the grapples are out of date, then update them.
        if (grapplesOutOfDate)
        {
            TSTransform deviceTransform = graphics.getTSTransform();
            updateGrapples(deviceTransform);
        }

        drawGrappleOutline(graphics, 1);
        drawGrappleOutline(graphics, 8);
        drawGrappleOutline(graphics, 4);
        drawGrappleOutline(graphics, 2);
        drawGrappleOutline(graphics, 9);
        drawGrappleOutline(graphics, 5);
        drawGrappleOutline(graphics, 10);
        drawGrappleOutline(graphics, 6);
        drawGrappleOutline(graphics, 16);
    }

    /**
     * Checks if the given grapple is visible. Both width and height of the
     * grapple's bounds must be greater than 0, otherwise it's not visible.
     *
     * @param areaIndex The area index identifying the grapple to check for.
     * @param rect The grapple's bounds.
     * @return Returns <code>true</code> if the grapple is visible and
     *         <code>false</code> otherwise.
     */
    protected boolean isGrappleVisible(int areaIndex, Rectangle rect)
    {
        return rect.getWidth() > 0 && rect.getHeight() > 0;
    }

    /**
     * Checks if the given grapple is enabled. This is determined by the owner's
     * resizability and whether {@link TSERectangularUI#isResizable()}.
     *
     * @param areaIndex The area index identifying the grapple to check for.
     * @return Returns <code>true</code> if the grapple is enabled and
     *         <code>false</code> otherwise.
     */
    public boolean isGrappleEnabled(int areaIndex)
    {
        // Only solid objects carry resizability bits, so any other owner has no enabled grapples
        // at all.
        if (!(getOwner() instanceof TSESolidObject)) {
            return false;
        }
        int resizability = ((TSESolidObject) getOwner()).getResizability();

        // If resizing is not possible, only the center grapple is enabled.
        if (((resizability & 0x1000000) != 0) ||
                !isResizable())
        {
            return (areaIndex == 16);
        }

        switch (areaIndex)
        {
            case 1:
            case 2:
                // Grapples 1 and 2 are enabled only when neither bit 4 nor bit 2 is set.
                return (resizability & 4) == 0
                        && (resizability & 2) == 0;

            case 8:
            case 4:
                // Grapples 8 and 4 are enabled only when neither bit 4 nor bit 1 is set.
                return (resizability & 4) == 0
                        && (resizability & 1) == 0;

            case 9:
            case 5:
            case 10:
            case 6:
                // Corner grapples are enabled only when neither bit 1 nor bit 2 is set, since they
                // resize along both axes.
                return (resizability & 1) == 0
                        && (resizability & 2) == 0;
        }

        // Index 16 and any index not listed above fall through as enabled.
        return true;
    }

    /**
     * Checks if the object supports resizing. Is called by
     * {@link #isGrappleEnabled(int)} after checking the resizability, so only
     * needs to check for object specific restrictions in descendants.
     *
     * @return Returns <code>true</code> if the object supports resizing,
     *         <code>false</code> otherwise.
     */
    public boolean isResizable()
    {
        // Subclasses override this to add their own restrictions; it is only reached after the
        // owner's resizability bits allow resizing.
        return true;    // if we ever get to this point, the object is resizable
    }
    
    /**
     * Draw a small grapple at the given area index.
     * <p>
     * The grapple is drawn at its grapple bounds.  The grapple size will be
     * based on the current device transform.</p>
     *
     * @param graphics The graphics object to draw with.
     * @param areaIndex The index identifying the grapple to draw.
     */
    public void drawGrapple(TSEGraphics graphics, int areaIndex)
    {
        Rectangle grapple = getGrappleBounds(areaIndex);

        if (isGrappleVisible(areaIndex, grapple))
        {
            if (isGrappleEnabled(areaIndex))
            {
                drawEnabledGrapple(graphics, areaIndex, grapple);
            }
            else
            {
                drawDisabledGrapple(graphics, areaIndex, grapple);
            }
        }
    }

    /**
     * Draw a small grapple outline at the given area index.
     * <p>
     * The grapple is drawn at its grapple bounds.  The grapple size will be
     * based on the current device transform.</p>
     *
     * @param graphics The graphics object to draw with.
     * @param areaIndex The index identifying the grapple to draw.
     */
    public void drawGrappleOutline(TSEGraphics graphics, int areaIndex)
    {
        Rectangle grapple = getGrappleBounds(areaIndex);

        if (isGrappleVisible(areaIndex, grapple))
        {
            if (isGrappleEnabled(areaIndex))
            {
                drawEnabledGrappleOutline(graphics, areaIndex, grapple);
            }
            else
            {
                drawDisabledGrappleOutline(graphics, areaIndex, grapple);
            }
        }
    }

    /**
     * Draws a filled rectangle for an enabled grapple.
     *
     * @param graphics The graphics object.
     * @param areaIndex The area index identifying the enabled grapple being
     *    drawn.
     * @param grapple Rectangle identifying the enabled grapple being drawn.
     */
    public void drawEnabledGrapple(TSEGraphics graphics, int areaIndex,
                                   Rectangle grapple)
    {
        // An enabled grapple is a solid block in the current colour, which drawSelected set to the
        // selected colour.
        graphics.fillRect(grapple.x, grapple.y, grapple.width, grapple.height);
    }

    /**
     * Draws a special grapple for a disabled grapple.
     *
     * @param graphics The graphics object.
     * @param areaIndex The area index identifying the disabled grapple being
     *    drawn.
     * @param grapple Rectangle identifying the disabled grapple being drawn.
     */
    public void drawDisabledGrapple(TSEGraphics graphics, int areaIndex,
                                    Rectangle grapple)
    {
        // A one-pixel outline needs more than one pixel on each side. The -1 keeps the outline
        // inside the grapple, since drawRect draws an extra pixel to the right and below.
        if (grapple.width > 1 && grapple.height > 1)
        {
            graphics.drawRect(grapple.x, grapple.y,
                              grapple.width - 1, grapple.height - 1);
        }

        // The white interior that marks a disabled grapple needs at least a three-pixel grapple.
        // The selected colour is restored afterwards so later grapples are not drawn in white.
        if (grapple.width > 2 && grapple.height > 2)
        {
            graphics.setColor(Color.white);
            graphics.fillRect(grapple.x + 1, grapple.y + 1,
                              grapple.width - 2, grapple.height - 2);

            graphics.setColor(getSelectedColor());
        }
    }

    /**
     * Draws a rectangle for an enabled grapple.
     *
     * @param graphics The graphics object.
     * @param areaIndex The area index identifying the enabled grapple being
     *    drawn.
     * @param grapple Rectangle identifying the enabled grapple being drawn.
     */
    public void drawEnabledGrappleOutline(TSEGraphics graphics, int areaIndex,
                                          Rectangle grapple)
    {
        graphics.drawRect(grapple.x, grapple.y, grapple.width - 1,
                          grapple.height - 1);
    }

    /**
     * Draws a special rectangle for a disabled grapple.
     *
     * @param graphics The graphics object.
     * @param areaIndex The area index identifying the disabled grapple being
     *    drawn.
     * @param grapple Rectangle identifying the area of the disabled grapple
     *    being drawn to.
     */
    public void drawDisabledGrappleOutline(TSEGraphics graphics, int areaIndex,
                                           Rectangle grapple)
    {
        if (grapple.width > 1 && grapple.height > 1)
        {
            graphics.drawRect(grapple.x, grapple.y, grapple.width - 1,
                              grapple.height - 1);
        }
    }

    /**
     * Returns the index of the grapple that the given bounds rectangle
     * intersects, if any.
     * <p>
     * If the bounds touch more than one grapple, then the index for the
     * grapple highest in the "get" order is returned.  The order is:
     * N, S, W, E, NW, NE, SW, SE, center.</p>
     * <p>
     * The grapple bounds are <em>not</em> extended by any distance, and the
     * bounds can touch the edge of the grapple rectangle.</p>
     *
     * @param bounds The bounds to test for overlap with the grapples.
     * @param t The device transform for the graphics context.
     * @return An index identifying the grapple touched by the bounds, or
     *    <code>0</code> if the bounds is not touching a grapple.
     */
    public int getGrappleTouchingBounds(Rectangle bounds, TSTransform t)
    {
        // The checks run in a fixed order and the first match wins, so a side grapple takes
        // priority over an overlapping corner or centre grapple. 0 means no grapple was hit.
        int grapple;

        if (grapplesOutOfDate)
        {
            updateGrapples(t);
        }

        // See which grapple the bounds lie in, if any.
        if (intersectsGrappleBounds(1, bounds))
        {
            grapple = 1;
        }
        else if (intersectsGrappleBounds(
                2, bounds))
        {
            grapple = 2;
        }
        else if (intersectsGrappleBounds(
                8, bounds))
        {
            grapple = 8;
        }
        else if (intersectsGrappleBounds(
                4, bounds))
        {
            grapple = 4;
        }
        else if (intersectsGrappleBounds(
                9, bounds))
        {
            grapple = 9;
        }
        else if (intersectsGrappleBounds(
                5, bounds))
        {
            grapple = 5;
        }
        else if (intersectsGrappleBounds(
                10, bounds))
        {
            grapple = 10;
        }
        else if (intersectsGrappleBounds(
                6, bounds))
        {
            grapple = 6;
        }
        else if (intersectsGrappleBounds(
                16, bounds))
        {
            grapple = 16;
        }
        else
        {
            grapple = 0;
        }

        return grapple;
    }

    /**
     * Get the grapple area containing the point (x,y).
     *
     * @param x The x-coordinate of the point.
     * @param y The y-coordinate of the point.
     * @param t The TSTransform to assist with the grapple calculations.
     * @return The area containing the point, or
     *         <code>0</code> if the point is not within
     *         any of the grapple areas.
     */
    public int getGrappleContainingPoint(int x, int y, TSTransform t)
    {
        int grapple;

        // A transform must be cached before getGrappleBounds can run, because that method reads it
        // without a null check.
        if (grapplesOutOfDate)
        {
            updateGrapples(t);
        }

        // See which grapple area the cursor lies in, if any.
        if (getGrappleBounds(1).contains(x, y))
        {
            grapple = 1;
        }
        else if (getGrappleBounds(2).contains(
                x, y))
        {
            grapple = 2;
        }
        else if (
                getGrappleBounds(8).contains(
                        x, y))
        {
            grapple = 8;
        }
        else if (
                getGrappleBounds(4).contains(
                        x, y))
        {
            grapple = 4;
        }
        else if (getGrappleBounds(9).contains(x, y))
        {
            grapple = 9;
        }
        else if (getGrappleBounds(5).contains(x, y))
        {
            grapple = 5;
        }
        else if (getGrappleBounds(10).contains(x,
                                               y))
        {
            grapple = 10;
        }
        else if (getGrappleBounds(6).contains(x, y))
        {
            grapple = 6;
        }
        else if (getGrappleBounds(16).contains(x,
                                               y))
        {
            grapple = 16;
        }
        else
        {
            grapple = 0;
        }

        return grapple;
    }

    // ============================================================
    // UTILITIES

    /**
     * Returns <code>true</code> if the grapple at the given index intersects the
     * given boundary rectangle.
     * <p>
     * The boundary rectangle and the grapple's rectangle are not extended by any
     * distance, and the two rectangles can touch each other.</p>
     *
     * @param areaIndex The grapple area identifier.
     * @param bounds The rectangle to test for intersection.
     * @return Is <code>true</code> if the given grapple intersects the given
     *    bounds; <code>false</code> otherwise.
     */
    protected boolean intersectsGrappleBounds(int areaIndex, Rectangle bounds)
    {
        return getGrappleBounds(areaIndex).intersects(bounds);
    }

    /**
     * Updates the cached device transform.
     * <p>
     * Updates all information relating to the device transform that this object
     * user interface uses.  In other words, anything that needs to be updated
     * when the device transform changes, should be updated in an overriding
     * implementation of this. The update is done only when the grapplesOutOfDate
     * flag is true.</p>
     *
     * @param transform The device transform.
     */
    protected void updateGrapples(TSTransform transform)
    {
        // A fresh transform is taken only while the grapples are flagged stale. Nothing here
        // clears the flag, so it stays set until an overriding method does so.
        if (!grapplesOutOfDate)
        {
            return;
        }

        this.transform = transform;
    }

    /**
     * Gets the grapple's bounds.
     * <p>
     * Returns the bounds of the grapple with the given index.</p>
     *
     * @param areaIndex The index identifies the grapple area.
     * @return the grapple bounds.
     */
    public Rectangle getGrappleBounds(int areaIndex)
    {
        // The size is chosen from the cached transform's x scale, so the grapple keeps about the
        // same on-screen size across zoom levels. With the default tables a scale of 1.0 lies
        // between 0.4444 and 1.7778 and gives size 5.
        int grappleSize = getGrappleSize(transform.getScaleX());
        int grappleSize2 = grappleSize / 2;

        // The device rectangle is grown by one pixel on every side, so grapples sit just outside
        // the drawn border rather than on top of it.
        tempGrappleBounds.setBounds(
            transform.xToDevice(getLeft()) - 1,
            transform.yToDevice(getTop()) - 1,
            transform.widthToDevice(getWidth()) + 2,
            transform.heightToDevice(getHeight()) + 2);

        // The west and north grapples end one pixel inside the grown rectangle. For size 5 at x =
        // 100, nwx is 96, so the grapple covers columns 96 to 100.
        int nwx = tempGrappleBounds.x - grappleSize + 1;
        int nwy = tempGrappleBounds.y - grappleSize + 1;
        // The midpoint minus half the size centres the grapple on the side. For width 40 at x =
        // 100 and size 5, midx is 120 - 2 = 118.
        int midx = tempGrappleBounds.x + tempGrappleBounds.width / 2 -
            grappleSize2;
        int midy = tempGrappleBounds.y + tempGrappleBounds.height / 2 -
            grappleSize2;
        // The east and south grapples start exactly at the far edge of the grown rectangle, so
        // they mirror the west and north ones on the outside.
        int eastx = tempGrappleBounds.x + tempGrappleBounds.width;
        int southy = tempGrappleBounds.y + tempGrappleBounds.height;

        // A side counts as too narrow or too short when it cannot hold one grapple plus the two
        // extra border pixels.
        boolean narrowWidth =
            tempGrappleBounds.width < (grappleSize + 2);

        boolean shortHeight =
            tempGrappleBounds.height < (grappleSize + 2);

        switch (areaIndex)
        {
            case 1:
            case 2:
            {
                // Grapples 1 and 2 share one x; only the y differs between the top side and the
                // bottom side.
                int ny = (areaIndex == 1) ? nwy :
                    southy;

                // A zero-sized rectangle is how hidden grapples are expressed; isGrappleVisible
                // rejects it, and it can never contain a point.
                if (narrowWidth)
                {
                    // If both grapples of this pair are enabled and no corner
                    // grapple is, show the grapple anyway.
                    if (this.isGrappleEnabled(1) &&
                            this.isGrappleEnabled(2) &&
                            !this.isGrappleEnabled(5) &&
                            !this.isGrappleEnabled(9) &&
                            !this.isGrappleEnabled(6) &&
                            !this.isGrappleEnabled(10))
                    {
                        tempGrappleBounds.setBounds(midx, ny, grappleSize,
                            grappleSize);
                    }

                    // Otherwise, not enough room to show.
                    else
                    {
                        tempGrappleBounds.setBounds(midx, ny, 0, 0);
                    }
                }
                else
                {
                    // Enough room to show.
                    tempGrappleBounds.setBounds(midx, ny, grappleSize,
                                                grappleSize);
                }
                break;
            }

            case 8:
            case 4:
            {
                // Grapples 8 and 4 share one y; only the x differs between the west side and the
                // east side.
                int x = (areaIndex == 8) ?
                    nwx : eastx;

                if (shortHeight)
                {
                    // If both grapples of this pair are enabled and no corner
                    // grapple is, show the grapple anyway.
                    if (this.isGrappleEnabled(8) &&
                            this.isGrappleEnabled(4) &&
                            !this.isGrappleEnabled(5) &&
                            !this.isGrappleEnabled(9) &&
                            !this.isGrappleEnabled(6) &&
                            !this.isGrappleEnabled(10))
                    {
                        tempGrappleBounds.setBounds(x, midy, grappleSize,
                            grappleSize);
                    }
                    else
                    {
                        tempGrappleBounds.setBounds(x, midy, 0, 0);
                    }
                }
                else
                {
                    tempGrappleBounds.setBounds(x, midy, grappleSize,
                                                grappleSize);
                }

                break;
            }

            case 16:
            {
                // The center grapple is only shown when the object is too
                // small in both directions.
                boolean tooSmall = tempGrappleBounds.width < grappleSize &&
                        tempGrappleBounds.height < grappleSize;
                if (!tooSmall) {
                    tempGrappleBounds.setBounds(midx, midy, 0, 0);
                } else {
                    tempGrappleBounds.setBounds(midx, midy, grappleSize,
                            grappleSize);
                }
                break;
            }

            case 9:
            case 5:
            case 10:
            case 6: {
                // The corners are hidden once the object is smaller than a grapple in both
                // directions, which is exactly when the centre grapple appears.
                boolean noshow = tempGrappleBounds.width
                        < grappleSize &&
                        tempGrappleBounds.height
                                < grappleSize;  // whether too small to show corner grapple

                // Hide the corner grapples if a side pair is enabled and
                // no corner grapple is.
                if (shortHeight) {
                    if (this.isGrappleEnabled(8) &&
                            this.isGrappleEnabled(4) &&
                            !this.isGrappleEnabled(5) &&
                            !this.isGrappleEnabled(9) &&
                            !this.isGrappleEnabled(6) &&
                            !this.isGrappleEnabled(10)) {
                        noshow = true;
                    }
                } else if (narrowWidth &&
                        this.isGrappleEnabled(1) &&
                        this.isGrappleEnabled(2) &&
                        !this.isGrappleEnabled(5) &&
                        !this.isGrappleEnabled(9) &&
                        !this.isGrappleEnabled(6) &&
                        !this.isGrappleEnabled(10)) {
                    noshow = true;
                }

                int x;
                int ny;

                // 9 is the top-left corner, 5 the top-right, 10 the bottom-left and 6 the
                // bottom-right, judged by which of nwx/eastx and nwy/southy each one uses.
                if (areaIndex == 9) {
                    x = nwx;
                    ny = nwy;
                } else if (areaIndex == 5) {
                    x = eastx;
                    ny = nwy;
                } else if (areaIndex == 10) {
                    x = nwx;
                    ny = southy;
                } else {
                    x = eastx;
                    ny = southy;
                }

                if (noshow) {
                    tempGrappleBounds.setBounds(x, ny, 0, 0);
                } else {
                    tempGrappleBounds.setBounds(x, ny, grappleSize, grappleSize);
                }
                break;
            }
        }

        // The same rectangle instance is reused on every call, so each call overwrites the
        // previous result. Callers must read it before asking for another grapple.
        return tempGrappleBounds;
    }

    /**
     * Gets the left of the object.
     * <p>
     * This value may need to be adjusted for special positioning for special
     * object user interfaces.</p>
     *
     * @return The left of the object.
     */
    public double getLeft()
    {
        return getOwner().getLocalLeft();
    }

    /**
     * Gets the right of the object.
     * <p>
     * This value may need to be adjusted for special positioning for special
     * object user interfaces.</p>
     *
     * @return The right of the object.
     */
    public double getRight()
    {
        return getOwner().getLocalRight();
    }

    /**
     * Gets the top Y coordinate of this object user interface.
     * <p>
     * This should be over ridden by object user interfaces that need to offset
     * the draw "top".</p>
     *
     * @return The top Y coordinate that should be used when drawing the object.
     */
    public double getTop()
    {
        return getOwner().getLocalTop();
    }

    /**
     * Gets the bottom Y coordinate of this object user interface.
     * <p>
     * This should be over ridden by object user interfaces that need to offset
     * the draw "bottom".</p>
     *
     * @return The bottom Y coordinate that should be used when drawing the
     *   object.
     */
    public double getBottom()
    {
        return getOwner().getLocalBottom();
    }

    // ============================================================
    // POSITIONING

    /**
     * Returns <code>true</code> if this rectangle intersects the given rectangle.
     * <p>
     * This method considers the local bounds coordinates.</p>
     *
     * @param left Left side of the region to test.
     * @param bottom Bottom side of the region to test.
     * @param right Right side of the region to test.
     * @param top Top side of the region to test.
     * @return <code>true</code> if this rectangle intersects the given rectangle;
     *   <code>false</code> otherwise.
     */
    public boolean intersects(double left, double bottom, double right,
                              double top)
    {
        return getOwner().locallyIntersects(left, bottom, right, top);
    }

    // ============================================================
    // INVALIDATION

    /**
     * Returns <code>true</code> if the given rectangle intersects this object's
     * invalid region.
     * <p>
     * This method may be overridden to increase speed of invalidation.</p>
     *
     * @param exportRect The export rectangle to test with.
     * @param drawTrans The device transform used to calculate the invalid
     *    region; must be non-null.
     * @param exportTrans The export transform used to calculate the invalid
     *    region; must be non-null.
     * @return <code>true</code> if the given rectangle intersects the
     *    invalid region of this object user interface; <code>false</code>
     *    otherwise.
     */
    public boolean invalidRegionIntersects(TSConstRect exportRect,
                                           TSTransform drawTrans,
                                           TSExpTransform exportTrans)
    {
        return getInvalidRegion(drawTrans, exportTrans).intersects(exportRect);
    }

    /**
     * Calculate and return the invalidated region.
     * <p>
     * If this object is selected or not owned, then it returns the enlarged
     * rectangle that completely covers the objects bounding rectangle plus the
     * area occupied by this object's grapple rectangles.  Otherwise it just
     * returns this object's bounding rectangle.</p>
     *
     * @param drawTrans The device transform used to calculate the invalid
     *    region; must be non-null.
     * @param exportTrans The export transform used to calculate the invalid
     *    region; must be non-null.
     * @return The calculated invalid region.
     */
    public TSConstRect getInvalidRegion(TSTransform drawTrans,
                                        TSExpTransform exportTrans)
    {
        TSSystem.tsAssert(drawTrans != null);
        TSSystem.tsAssert(exportTrans != null);

        // No need to draw grapples if this object is not selected and is
        // owned, so just return this object's bounds.
        if (!getOwner().isSelected() && getOwner().isOwned())
        {
            if (((TSEGraph) getOwner().getOwnerGraph()).isMainDisplayGraph())
            {
                return getOwner().getLocalBounds();
            }

            return getOwner().getBounds();
        }

        // The argument order follows TSRect's left, bottom, right, top order, as in intersects
        // above.
        tempTransformRect.setBounds(
            exportTrans.transformX(getLeft()),
            exportTrans.transformY(getBottom()),
            exportTrans.transformX(getRight()),
            exportTrans.transformY(getTop()));

        int grappleSize = getGrappleSize(drawTrans.getScaleX());
        double pixelWidth = drawTrans.widthToWorld(1);
        double pixelHeight = drawTrans.heightToWorld(1);

        // The rectangle is grown by one grapple size plus one pixel on every side. This covers the
        // outside grapples and the one-pixel border offset used in getGrappleBounds.
        tempTransformRect.setBounds(
            tempTransformRect.getLeft()
            - drawTrans.widthToWorld(grappleSize)
            - pixelWidth,
            tempTransformRect.getBottom()
            - drawTrans.heightToWorld(grappleSize)
            - pixelHeight,
            tempTransformRect.getRight()
            + drawTrans.widthToWorld(grappleSize)
            + pixelWidth,
            tempTransformRect.getTop()
            + drawTrans.heightToWorld(grappleSize)
            + pixelHeight);

        // The shared rectangle is reused, so a caller holding a result sees it change on the next
        // call.
        return tempTransformRect;
    }

    // ============================================================
    // GETTERS AND SETTERS

    /**
     * Gets the border color of the object user interface.
     *
     * @return The border color of the object user interface.
     */
    public TSEColor getBorderColor()
    {
        return borderColor;
    }

    /**
     * Sets the border color of the object user interface.
     *
     * @param color The new border color for the object user interface.
     */
    public void setBorderColor(TSEColor color)
    {
        TSEColor oldValue = borderColor;
        borderColor = color;

        firePropertyChangedEvent(BORDER_COLOR, oldValue, color);
    }

    /**
     * Checks if the border of the object user interface is drawn.
     *
     * @return <code>true</code> if the border of the object user interface
     *    is drawn; <code>false</code> otherwise.
     */
    public boolean isBorderDrawn()
    {
        return drawBorder;
    }

    /**
     * Sets the border of the object user interface to be drawn or not.
     *
     * @param drawBorder Whether the border of the object user interface is
     *    drawn or not.
     */
    public void setBorderDrawn(boolean drawBorder)
    {
        Boolean oldValue = Boolean.valueOf(this.drawBorder);
        this.drawBorder = drawBorder;

        firePropertyChangedEvent(DRAW_BORDER,
            oldValue, Boolean.valueOf(drawBorder));
    }

    /**
     * Gets the fill color of the object user interface.
     *
     * @return The fill color of the object user interface.
     */
    public TSEColor getFillColor()
    {
        return fillColor;
    }

    /**
     * Sets the fill color of the object user interface.
     *
     * @param color The new fill color for the object user interface.
     */
    public void setFillColor(TSEColor color)
    {
        TSEColor oldColor = fillColor;
        fillColor = color;

        firePropertyChangedEvent(FILL_COLOR, oldColor, color);
    }

    /**
     * Invalidates the grapples, flagging them to be updated before the next
     * grapple is drawn or needs its location computed.
     * <p>
     * This method is most often called when calculations occur that would alter
     * the overall size and/or position of the grapples.</p>
     */
    public void invalidateGrapples()
    {
        grapplesOutOfDate = true;
    }

    /**
     * Sets the list of grapple sizes used by this physical object.
     * <p>
     * Whereas only one grapple size can be used for each graphic display context,
     * multiple grapple sizes can be used for different "zoom levels" of the
     * diagram in order to keep the apparent size of the grapples similar
     * irrespective of zooming.</p>
     *
     * @param grappleSizes The new list of grapple sizes for the object user
     *    interface.
     * @param grappleThresholds The new list of grapple size thresholds.
     * @see #grappleSizes
     * @see #grappleThresholds
     * @see #getGrappleSize(double)
     */
    public void setGrappleSizes(int[] grappleSizes, double[] grappleThresholds)
    {
        // Mismatched or null tables are silently ignored, and the previous tables stay in use.
        // There must be exactly one fewer threshold than sizes.
        if (grappleSizes != null &&
            grappleThresholds != null &&
            grappleThresholds.length == grappleSizes.length - 1)
        {
            this.grappleSizes = grappleSizes;
            this.grappleThresholds = grappleThresholds;
        }
    }

    /**
     * Returns the grapple size associated with the supplied zoom level.
     *
     * @param zoom The zoom level to examine.
     * @return The grapple size associated with the supplied zoom level.
     * @see #grappleSizes
     * @see #grappleThresholds
     */
    protected int getGrappleSize(double zoom)
    {
        // Size 3 is the fallback when the tables are missing or inconsistent.
        if (grappleSizes == null ||
            grappleThresholds == null ||
            grappleThresholds.length != grappleSizes.length - 1)
        {
            return 3;
        }

        // The thresholds must be in increasing order. The first threshold above the zoom selects
        // the size at the same index; a zoom at or above the last threshold takes the last size.
        // With the defaults, a zoom of 2.0 gives 7 and a zoom of 5.0 gives 9.
        for (int i = 0; i < grappleThresholds.length; i++)
        {
            if (zoom < grappleThresholds[i])
            {
                return grappleSizes[i];
            }
        }

        return grappleSizes[grappleSizes.length - 1];
    }

    /**
     * Sets the default grapple sizes.
     *
     * @see #DEFAULT_GRAPPLE_SIZES
     * @see #DEFAULT_GRAPPLE_THRESHOLDS
     */
    protected void setDefaultGrappleSizes()
    {
        setGrappleSizes(DEFAULT_GRAPPLE_SIZES, DEFAULT_GRAPPLE_THRESHOLDS);
    }

    /**
     * Checks if the object user interface is transparent.
     *
     * @return <code>true</code> if the object user interface is transparent;
     *    <code>false</code> otherwise.
     */
    public boolean isTransparent()
    {
        return transparent;
    }

    /**
     * Sets the transparency of the object user interface.
     *
     * @param transparent The new transparency for the object user interface.
     */
    public void setTransparent(boolean transparent)
    {
        Boolean oldValue = Boolean.valueOf(this.transparent);
        this.transparent = transparent;

        firePropertyChangedEvent(TRANSPARENT,
            oldValue, Boolean.valueOf(transparent));
    }

    // ============================================================
    // PROPERTIES

    /**
     * Gets the Tom Sawyer visual properties of this object user interface.
     * <p>
     * A property is a simple name-value pair that represents one or more fields.
     * </p><p>
     * The properties added by this method are:</p><p>
     * <code>"fillColor"</code> - the object user interface's fill color.</p><p>
     * <code>"borderColor"</code> - the object user interface's border color.</p>
     * <p>
     * <code>"transparent"</code> - whether the object user interface is
     * transparent.</p><p>
     * <code>"drawBorder"</code> - whether the object user interface's border
     * is drawn.</p>
     *
     * @return A list of properties of this object user interface.
     * @see TSProperty
     */
    public List getProperties()
    {
        List result = super.getProperties();
        result.add(new TSProperty("fillColor", getFillColor()));
        result.add(new TSProperty("borderColor", getBorderColor()));
        result.add(new TSProperty("transparent", Boolean.valueOf(isTransparent())));
        result.add(new TSProperty("drawBorder", Boolean.valueOf(isBorderDrawn())));

        return result;
    }

    /**
     * Sets a property's value.
     * <p>
     * A property's name can be any string, and its value can be any object.</p><p>
     * The following properties are currently supported:</p><p>
     * {@link #FILL_COLOR} and {@link #BORDER_COLOR} are the color properties,
     * either a {@link TSEColor} or a {@link String}.</p><p>
     * {@link #TRANSPARENT} and {@link #DRAW_BORDER} are boolean properties,
     * either a {@link Boolean} or a {@link String}.</p>
     *
     * @param property The property object representing a name and value.
     * @see TSProperty
     */
    public void setProperty(TSProperty property)
    {
        String value = null;
        // The string form is kept only for the boolean properties. A null value turns them false,
        // because Boolean.valueOf(null) is false.
        if (property.getValue() != null)
        {
            value = property.getValue().toString();
        }

        if (FILL_COLOR.equals(property.getName()))
        {
            if (property.getValue() instanceof TSEColor) {
                setFillColor((TSEColor) property.getValue());
            } else {
                // A fill colour given as text goes through parseColor, while the border colour
                // below is built directly with the TSEColor constructor. A null value throws in
                // both cases.
                setFillColor(parseColor(property.getValue().toString()));
            }
        }
        else if (BORDER_COLOR.equals(property.getName()))
        {
            if (property.getValue() instanceof TSEColor) {
                setBorderColor((TSEColor) property.getValue());
            } else {
                setBorderColor(new TSEColor(property.getValue().toString()));
            }
        }
        else if (TRANSPARENT.equals(property.getName()))
        {
            setTransparent(Boolean.valueOf(value).booleanValue());
        }
        else if (DRAW_BORDER.equals(property.getName()))
        {
            setBorderDrawn(Boolean.valueOf(value).booleanValue());
        }
        else
        {
            super.setProperty(property);
        }
    }

    /**
     * Gets the user interface properties whose values have changed since they were
     * constructed.
     * <p>
     * This method gets only the Tom Sawyer user interface properties.<p>
     * A property is a simple name-value pair that represents one or more fields.
     * </p><p>
     * The following properties are currently supported:</p><p>
     * {@link #FILL_COLOR} is the fill color of this shape.</p><p>
     * {@link #BORDER_COLOR} is the border color of this shape.</p><p>
     * {@link #TRANSPARENT} indicates whether the shape is transparent or
     * not.</p><p>
     * {@link #DRAW_BORDER} indicates whether the border is drawn or not.</p>
     *
     * @return The list of properties whose values have changed from their default
     *    values.
     * @see TSEObjectUI#getChangedProperties()
     * @see #getProperties()
     */
    public List getChangedProperties()
    {
        List result = super.getChangedProperties();
        // The default is the receiver of equals, so a null current colour still counts as changed.
        if (!getDefaultFillColor().equals(getFillColor()))
        {
            result.add(new TSProperty(FILL_COLOR, getFillColor()));
        }

        if (!getDefaultBorderColor().equals(getBorderColor()))
        {
            result.add(new TSProperty(BORDER_COLOR, getBorderColor()));
        }

        if (isTransparentByDefault() != isTransparent())
        {
            result.add(new TSProperty(TRANSPARENT,
                Boolean.valueOf(isTransparent())));
        }

        if (isBorderDrawnByDefault() != isBorderDrawn())
        {
            result.add(new TSProperty(DRAW_BORDER,
                Boolean.valueOf(isBorderDrawn())));
        }

        return result;
    }

    /**
     * Gets the default border color for this object.
     * <p>
     * Overriding methods should return a different default value if this object
     * user interface does not use the border color.</p>
     *
     * @return The default border color for this object.
     * @see #getBorderColor()
     */
    public TSEColor getDefaultBorderColor()
    {
        return TSEColor.black;
    }

    /**
     * Gets the default solid color for this object.
     * <p>
     * Overriding methods should return a different default value if this object
     * user interface does not use the solid color.</p>
     *
     * @return The default solid color for this object.
     * @see #getFillColor()
     */
    public TSEColor getDefaultFillColor()
    {
        return TSEColor.paleGray;
    }

    /**
     * Gets the default size of the grapples used by this object.
     *
     * @return Returns the default size of the grapples used by this object.
     * @see #getGrappleSize(double)
     */
    public int getDefaultGrappleSize()
    {
        return 4;
    }

    /**
     * Returns whether the transparency is on by default for this object.
     * <p>
     * Overriding methods should return a different default value if this object
     * user interface does not use the transparent color.</p>
     *
     * @return Returns <code>true</code> if the transparency is on by default and
     *   <code>false</code> otherwise.
     */
    public boolean isTransparentByDefault()
    {
        return false;
    }

    /**
     * Returns whether the border is visible by default for this object.
     * <p>
     * Overriding methods should return a different default value if this object
     * user interface does not use the border color.</p>
     *
     * @return Returns <code>true</code> if the border is visible by default and
     *   <code>false</code> otherwise.
     */
    public boolean isBorderDrawnByDefault()
    {
        return true;
    }

    // ============================================================
    // PROPERTY INSPECTOR

    public void getInspectorPropertyIDs(List propertyIDs)
    {
        // The order of these additions decides the order of the rows in the inspector; the
        // superclass rows come after this class's own.
        propertyIDs.add(COLOR_ID);
        propertyIDs.add(TRANSPARENT_ID);
        propertyIDs.add(BORDER_COLOR_ID);
        propertyIDs.add(SHOW_BORDER_ID);
        super.getInspectorPropertyIDs(propertyIDs);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID)
    {
        TSEInspectorProperty inspectorProperty;
        if (propertyID.equals(COLOR_ID))
        {
            inspectorProperty = new TSEInspectorProperty(getFillColor());
        }
        else if (propertyID.equals(BORDER_COLOR_ID))
        {
            inspectorProperty = new TSEInspectorProperty(getBorderColor());
        }
        else if (propertyID.equals(TRANSPARENT_ID))
        {
            inspectorProperty = new TSEInspectorProperty(Boolean.valueOf(isTransparent()));
        }
        else if (propertyID.equals(SHOW_BORDER_ID))
        {
            inspectorProperty = new TSEInspectorProperty(Boolean.valueOf(isBorderDrawn()));
        }
        else
        {
            inspectorProperty = super.getInspectorProperty(propertyID);
        }
        return inspectorProperty;
    }

    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty inspectorProperty)
    {
        // 1 signals that the property was handled here.
        int result;
        if (propertyID.equals(COLOR_ID))
        {
            setFillColor((TSEColor) inspectorProperty.getValue());
            result = 1;
        }
        else if (propertyID.equals(BORDER_COLOR_ID))
        {
            setBorderColor((TSEColor) inspectorProperty.getValue());
            result = 1;
        }
        else if (propertyID.equals(TRANSPARENT_ID))
        {
            // The Boolean value is unboxed here, so a null inspector value throws.
            setTransparent((Boolean) inspectorProperty.getValue());
            result = 1;
        }
        else if (propertyID.equals(SHOW_BORDER_ID))
        {
            setBorderDrawn((Boolean) inspectorProperty.getValue());
            result = 1;
        }
        else
        {
            result = super.setInspectorProperty(propertyID,inspectorProperty);
        }
        return result;
    }

    /**
     * -1 means this class sets no minimum width; the tight sizes reuse these values.
     */
    public double getMinimumWidth()
    {
        return -1;
    }

    public double getMinimumHeight()
    {
        return -1;
    }

    public double getTightWidth()
    {
        return getMinimumWidth();
    }

    public double getTightHeight()
    {
        return getMinimumHeight();
    }

      /**
       * These hold the Class objects once they are loaded, so the property IDs above load each
       * class only the first time.
       */
      static Class tseColorClass;
      static Class booleanClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so a failure shows up while this class is being
            // initialized.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
