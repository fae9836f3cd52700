package com.ralrotro.editor.ui;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.event.TSEPropertyChangeEvent;
import com.ralrotro.editor.event.TSEPropertyChangeEventData;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEFilenameInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 *  Default graph UI class.
 * 
 */
public abstract class TSEGraphUI
        extends TSEObjectUI
        implements TSEInspectable {


    // CLASS ATTRIBUTES

    /**
     * An inspectable property of this object to represent the background
     * color.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Background_Color"),
            TSEGraphUI.colorClass == null ? TSEGraphUI.colorClass =
                classForName("com.ralrotro.editor.TSEColor") : TSEGraphUI.colorClass);

    /**
     * An inspectable property of this object to represent the optional
     * picture's filename.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID PICTURE_FILENAME_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Picture_Filename"),
            TSEGraphUI.stringClass == null ? TSEGraphUI.stringClass =
                classForName("java.lang.String") : TSEGraphUI.stringClass);

    /**
     * An inspectable property of this object to represent the optional
     * picture's x world offset.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID PICTURE_X_WORLD_OFFSET_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Picture_X_Offset"),
            TSEGraphUI.doubleClass == null ? TSEGraphUI.doubleClass =
                classForName("java.lang.Double") : TSEGraphUI.doubleClass);

    /**
     * An inspectable property of this object to represent the optional
     * picture's y world offset.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID PICTURE_Y_WORLD_OFFSET_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Picture_Y_Offset"),
            TSEGraphUI.doubleClass == null ? TSEGraphUI.doubleClass =
                classForName("java.lang.Double") : TSEGraphUI.doubleClass);

    /**
     * An inspectable property of this object to represent the optional
     * picture usage.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID PICTURE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Picture"),
            TSEGraphUI.booleanClass == null ? TSEGraphUI.booleanClass =
                classForName("java.lang.Boolean") : TSEGraphUI.booleanClass);

    /**
     * An inspectable property of this object to represent the optional
     * picture's style.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID PICTURE_STYLE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Picture_Style"),
            TSEGraphUI.integerClass == null ? TSEGraphUI.integerClass =
                classForName("java.lang.Integer") : TSEGraphUI.integerClass);

    /**
     * An inspectable property of this object to represent whether or not
     * the bakcgound picture will be tiled.
     *
     * @tsexclude
     */
    public static TSEInspectorPropertyID PICTURE_TILED_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Tile_Picture"),
            TSEGraphUI.booleanClass == null ? TSEGraphUI.booleanClass =
                classForName("java.lang.Boolean") : TSEGraphUI.booleanClass);

    /**
     * The string corresponding to the WORLD_OFFSET value of the 'Picture Style'
     * inspector property.
     *
     * @tsexclude
     */
    public static String WORLD_OFFSET_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "World_Offset");

    /**
     * The string corresponding to the DEVICE_OFFSET value of the 'Picture Style'
     * inspector property.
     *
     * @tsexclude
     */
    public static String DEVICE_OFFSET_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Device_Offset");

    /**
     * The string corresponding to the DEVICE_FIT value of the 'Picture Style'
     * inspector property.
     *
     * @tsexclude
     */
    public static String DEVICE_FIT_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Device_Fit");

    /**
     * The string for describing the gif file.
     */
    public static final String GIF_FILTER_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "GIF_Image_(*.gif)");

    /**
     * The string for describing the jpeg file.
     */
    public static final String JPEG_FILTER_STRING =
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "JPEG_Image_(*.jpg)");

    /**
     * A flag to indicate an offset from the world origin.
     *
     * @tsexclude
     */
    public static final int WORLD_OFFSET = 0;

    /**
     * A flag to indicate an offset from the device origin.
     *
     * @tsexclude
     */
    public static final int DEVICE_OFFSET = 2;

    /**
     * A flag to indicate that the image should be stretched to the entire
     * device bounds.
     *
     * @tsexclude
     */
    public static final int DEVICE_FIT = 3;

    /**
     * A property key for specifying the property containing the background color value.
     */
    public static final String BACKGROUND_COLOR = "backgroundColor";

    /**
     * A property key for specifying the property containing the
     * background image value.
     */
    public static final String IMAGE = "imageUsed";

    /**
     * A property key for specifying the property containing the
     * URL of the background image value.
     */
    public static final String IMAGE_URL = "imageURL";

    /**
     * A property key for specifying the property containing the background image
     * X origin value.
     */
    public static final String IMAGE_X = "imageX";

    /**
     * A property key for specifying the property containing the background image
     * Y origin value.
     */
    public static final String IMAGE_Y = "imageY";

    /**
     * A property key for specifying the property containing whether or
     * not the background image is tiled.
     */
    public static final String IMAGE_TILED = "imageTiled";

    /**
     * A property key for specifying the property containing the background image
     * style.
     */
    public static final String IMAGE_STYLE = "imageStyle";

    /**
     * A property key for specifying the property containing the
     * minimum background image tile step.
     */
    public static final String IMAGE_MINIMUM_TILE_STEP = "imageMinTileStep";

    /**
     * A property key for specifying the property containing
     * whether or not the nodes in this graph be drawn before the edges.
     */
    public static final String DRAW_NODES_BEFORE_EDGES = "drawNodesBeforeEdges";


    // INSTANCE ATTRIBUTES

    TSEColor backgroundColor;
    TSEImage backgroundImage;
    /**
     * Last resource or URL name given to an image. It survives clearing the image, which lets the
     * inspector turn the picture back on.
     */
    String backgroundImageName;
    /**
     * Together with the Y offset below, this is the image centre in world units for WORLD_OFFSET,
     * a pixel shift from the device centre for DEVICE_OFFSET, and unused for DEVICE_FIT.
     */
    double backgroundOffsetX;
    double backgroundOffsetY;
    /**
     * Holds WORLD_OFFSET, DEVICE_OFFSET or DEVICE_FIT; drawBackground treats any other value as
     * WORLD_OFFSET.
     */
    int backgroundImageStyle;
    /**
     * Lower bound, in device pixels, on the spacing between tiles. It must be positive for the
     * tiling loops to end when the image size is zero or still unknown.
     */
    int backgroundImageMinimumTileStep;
    boolean backgroundImageTiled;
    boolean drawNodesBeforeEdges;
    private TSEGraph ownerGraph;
    /**
     * These caches have no initializer, so values assigned while the IDs above are built are not
     * reset afterwards. IDs of the same type reuse one Class object.
     */
    static Class colorClass;
    static Class stringClass ;
    static Class doubleClass;
    static Class booleanClass;
    static Class integerClass;

    // INSTANCE OPERATIONS


    /**
     * Default constructor.  Creates a new instance.
     */
    public TSEGraphUI() {
        super();
    }

    /**
     * Reset UI for graph to default.
     *
     */
    @Override
    public void reset() {
        // The superclass resets first. Each setter after it, except the last, fires its own change
        // event when an owner is set and the value differs.
        super.reset();
        setBackgroundColor(getDefaultBackgroundColor());
        setBackgroundImage(getDefaultBackgroundImage());
        setBackgroundImageX(getDefaultBackgroundImageX());
        setBackgroundImageY(getDefaultBackgroundImageY());
        setBackgroundImageStyle(getDefaultBackgroundImageStyle());
        setBackgroundImageTiled(isBackgroundImageTiledByDefault());
        setBackgroundImageMinimumTileStep(getDefaultBackgroundImageMinimumTileStep());
        setDrawNodesBeforeEdges(isDrawNodesBeforeEdgesByDefault());
    }

    /**
     * Copies the member fields of the specified object into this object. Used
     * when copying and pasting or duplicating components. This is a shallow
     * copy so graph object references still point to the original objects.
     *
     * @param source User interface object from which to copy member fields into
     * this object.
     */
    @Override
    public void copy(TSEObjectUI source) {
        super.copy(source);
        // source must be a TSEGraphUI or the cast throws ClassCastException. Image and color
        // instances are shared with the source, not duplicated. A null source image leaves this
        // object's remembered image name unchanged.
        TSEGraphUI graphUI = (TSEGraphUI)source;
        setBackgroundImage(graphUI.getBackgroundImage());
        setBackgroundImageX(graphUI.getBackgroundImageX());
        setBackgroundImageY(graphUI.getBackgroundImageY());
        setBackgroundColor(graphUI.getBackgroundColor());
        setBackgroundImageStyle(graphUI.getBackgroundImageStyle());
        setBackgroundImageTiled(graphUI.isBackgroundImageTiled());
        setBackgroundImageMinimumTileStep(graphUI.getBackgroundImageMinimumTileStep());
        setDrawNodesBeforeEdges(graphUI.isDrawNodesBeforeEdges());
    }

    /**
      * Draws the graph.
      *
      * @param graphics Graphics object to render the nodes with.
      */
    public void draw(TSEGraphics graphics) {
        draw(graphics, true);
    }

    /**
     * Draws the graph.
     *
     * @param graphics Graphics object to render the nodes with.
     * @param drawTopLevelNodeLabelsFlag Flag whether to draw the nodes of this graph or not.
     */
    public abstract void draw(TSEGraphics graphics, boolean drawTopLevelNodeLabelsFlag);

    /**
     * Draws the graph and its descendants.
     * @param graphics Graphics object to render the nodes with.
     * @param region The region that will actualy be drawn, hint to the drawer about what really needs to be drawn.
     */
    public abstract void drawAll(TSEGraphics graphics, TSConstRect region);


    /**
     * Draws the graph and its descendants.
     *
     * @param graphics Graphics object to render the ui with.
     * @param region The region that will actualy be drawn.
     * @param drawLabelsFlag Whether or not to draw the labels of the ui objects.
     */
    public abstract void drawAll(TSEGraphics graphics, TSConstRect region, boolean drawLabelsFlag);

    /**
     * Draws the top-level objects of the graph.
     *
     * @param graphics Graphics object to render the ui with.
     * @param drawTopLevelNodeLabelsFlag whether or not to draw top-level nodes.
     * @param reg The region that will actualy be drawn.
     */
    public abstract void draw(TSEGraphics graphics, boolean drawTopLevelNodeLabelsFlag, TSConstRect reg);

    /**
     * Draws the graph and its descendants.
     *
     * @param graphics Graphics object to render the graph with.
     * @param drawTopLevelNodeLabelsFlag Flag whether to draw the top-level nodes of this graph or not.
     * @param drawTopLevelEdgeLabelsFlag Flag whether to draw the top-level edges of this graph or not.
     * @param reg The region that will actualy be drawn, hint to the drawer about what really needs to be drawn.
     * @param draw Flags if special labels from inside the edges and on the nodes should be drawn.
     */
    public abstract void draw(TSEGraphics graphics, boolean drawTopLevelNodeLabelsFlag, boolean drawTopLevelEdgeLabelsFlag, TSConstRect reg, boolean draw);

    /**
     * Not implemented for graphs; always throws a RuntimeException.
     *
     * @param graphics Graphics object to draw with.
     */
    public void drawSelected(TSEGraphics graphics) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Draws the pseudo local bounds of the graph, for debugging purposes.
     *
     * @param graphics Graphics object to draw with.
     */
    public abstract void drawOutline(TSEGraphics graphics);

    /**
     * Not implemented for graphs; always throws a RuntimeException.
     *
     * @param graphics Graphics object to draw with.
     */
    public void drawSelectedOutline(TSEGraphics graphics) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Gets the x coordinate of the left of the region on the graph owning the ui
     * that may be occupied by this graph ui object.
     *
     * @return The x coordinate of the left of the region on the graph owner.
     */
    public double getLeft() {
        // These bounds come from the owner graph, so setOwner must have been called first.
        return getOwnerGraph().getLocalLeft();
    }

    /**
     * Gets the x coordinate of the right of the region on the graph owning
     * the ui
     * that may be occupied by this graph ui object.
     *
     * @return The x coordinate of the right of the region on the graph owner.
     */
    public double getRight() {
        return getOwnerGraph().getLocalRight();
    }

    /**
     * Gets the y coordinate of the top of the region on the graph owning the
     * ui
     * that may be occupied by this graph ui object.
     *
     * @return The y coordinate of the top of the region on the graph owner.
     */
    public double getTop() {
        return getOwnerGraph().getLocalTop();
    }

    /**
     * Gets the y coordinate of the bottom of the region on the graph owning
     * the ui
     * that may be occupied by this graph ui object.
     *
     * @return The y coordinate of the bottom of the region on the graph owner.
     */
    public double getBottom() {
        return getOwnerGraph().getLocalBottom();
    }

    /**
     * Finds the region that requires invalidation when the graph needs to be
     * rendered. This is the bounds of this UI transformed by the given
     * exponential transform.
     *
     * @param locational Transform that has locational (WCS -> DCS) transformation set up.
     * @param exp Transform that has exponential (LCS -> WCS) transformation set up.
     * @return The region on the graph that needs invalidation.
     */
    public TSConstRect getInvalidRegion(TSTransform locational, TSExpTransform exp) {
        TSRect mybounds = new TSRect();
        // A new rectangle is built on each call, so callers may keep or change it.
        exp.transformRect(getBounds(), mybounds);
        return mybounds;
    }

    /**
     * Returns the boolean value indicating whether the given rectangle intersects the graph.
     *
     * @param x X origin of filling rectangle.
     * @param y Y origin of filling rectangle.
     * @param width Width of filling rectangle.
     * @param height Height of filling rectangle.
     */
    public boolean intersects(double x, double y, double width, double height) {
        return getOwnerGraph().locallyIntersects(x, y, width, height);
    }

    /**
     * Returns the object to which this UI belongs.
     *
     * @return The object to which this UI belongs.
     */
    public TSEObject getOwner() {
        return ownerGraph;
    }

    /**
     * Returns the graph to which this graph UI belongs.
     *
     * @return The graph that owns this graph UI object.
     */
    public TSEGraph getOwnerGraph() {
        return ownerGraph;
    }

    /**
     * Sets the owner of this UI.
     *
     * @param graph The graph to own this UI.
     */
    public void setOwner(TSEGraph graph) {
        ownerGraph = graph;
    }

    /**
     * Nullifies the owner reference.
     */
    protected void nullifyOwner() {
        ownerGraph = null;
    }

    /**
     * Fills the graph's background with the specified color.
     * Is equivalent to drawBackground(graphics, clipBounds, true, true)
     *
     * @param graphics Graphics object to fill in with.
     * @param clipBounds Bounds of the area to be cleared.
     */
    public void drawBackground(TSEGraphics graphics, TSConstRect clipBounds) {
        drawBackground(graphics, clipBounds, true, true);
    }

    /**
     * Fills the graph's background with the specified color.
     *
     * @param graphics Graphics object to fill in with.
     * @param clipBounds Bounds of the area to be cleared.
     * @param color Determines if the background color will be used. If false - white color is used.
     * @param drawImage Determines if the background image will be drawn
     */
    public void drawBackground(TSEGraphics graphics, TSConstRect clipBounds, boolean color, boolean drawImage) {
        // Both arguments are required. A null raises IllegalArgumentException before any graphics
        // state changes.
        if (graphics == null || clipBounds == null)
            throw new IllegalArgumentException("null graphics or clipBounds");
        TSTransform ntransform = graphics.getTSTransform();
        // Only the part of the clip area inside the visible world bounds is painted. A null
        // intersection means nothing is visible, and the method returns before the clip is
        // touched.
        TSConstRect bounds = ntransform.getWorldBounds().intersection(clipBounds);
        if (bounds == null)
            return;
        int bx = ntransform.xToDevice(bounds.getLeft());
        int by = ntransform.yToDevice(bounds.getTop());
        int bwidth = ntransform.widthToDevice(bounds.getWidth());
        int bheight = ntransform.heightToDevice(bounds.getHeight());
        // With color true the background color must be non-null; reset() sets it to white.
        if (color) {
            graphics.setColor(getBackgroundColor().getColor());
        } else {
            graphics.setColor(Color.white);
        }
        // The clip is narrowed below and restored at the end, so later drawing is not confined to
        // this area.
        Shape oldclip = graphics.getClip();
        // The clip is one pixel wider and taller than the fill, so drawn images may reach into
        // that extra row and column.
        graphics.clipRect(bx, by, bwidth + 1, bheight + 1);
        graphics.fillRect(bx, by, bwidth, bheight);
        // The image is drawn only when a TSEImage is set, it holds a java.awt.Image, and drawImage
        // is true; otherwise only the fill is painted.
        if (getBackgroundImage() != null && getBackgroundImage().getImage() != null && drawImage) {
            Image image = getBackgroundImage().getImage();
            // AWT reports -1 for a size that is not known yet, so these can be -1 while the image
            // is still loading.
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);
            int y = 0, x = 0;
            Rectangle dbounds = ntransform.getDeviceBounds();
            if (getBackgroundImageStyle() == TSEGraphUI.DEVICE_OFFSET) {
                // Centres the image in the device bounds and shifts it by the offsets read as
                // pixels; any fractional part of an offset is dropped. Example: bounds at x 0 and
                // 800 wide, a 200-pixel image and offset 10 give x = 10 + 0 + 300 = 310.
                x = (int)backgroundOffsetX + dbounds.x + (dbounds.width - imageWidth) / 2;
                y = (int)backgroundOffsetY + dbounds.y + (dbounds.height - imageHeight) / 2;
            } else if (getBackgroundImageStyle() == TSEGraphUI.DEVICE_FIT) {
                // Stretches the image over the whole device bounds from (0, 0). The offsets are
                // ignored here, and tiling is skipped below.
                x = 0;
                y = 0;
                imageWidth = (int)ntransform.getDeviceBounds().getWidth();
                imageHeight = (int)ntransform.getDeviceBounds().getHeight();
            } else {
                // Every style other than DEVICE_OFFSET and DEVICE_FIT lands here, including
                // WORLD_OFFSET and unused values such as 1. The offsets are the image centre in
                // world units, and the image's pixel size is taken as its world size, so the image
                // scales with zoom. Example: a 100x60 image at offset (0, 0) spans world x -50..50
                // and has its top at y 30. The halves use integer division, so a width of 101
                // still gives 50.
                x = ntransform.xToDevice(backgroundOffsetX - imageWidth / 2);
                y = ntransform.yToDevice(backgroundOffsetY + imageHeight / 2);
                imageWidth = ntransform.widthToDevice(imageWidth);
                imageHeight = ntransform.heightToDevice(imageHeight);
            }
            if (isBackgroundImageTiled() && getBackgroundImageStyle() != TSEGraphUI.DEVICE_FIT) {
                // Each step is at least the minimum tile step, so a zero, tiny or still-unknown
                // (-1) image size still moves the loops forward. Example: a 10-pixel-wide image
                // with the default step of 25 is drawn every 25 pixels, leaving 15-pixel gaps.
                int xstep = Math.max(imageWidth, getBackgroundImageMinimumTileStep());
                int ystep = Math.max(imageHeight, getBackgroundImageMinimumTileStep());
                // move the tile origin back until it is at or before the top-left of the area
                while (x > bx)
                    x -= xstep;
                while (y > by)
                    y -= ystep;
                // Rows and columns start at or before the area's top-left corner and stop once
                // past its bottom-right edge, so partial tiles on every side are clipped rather
                // than left blank. Example: x = 130, bx = 0 and step 50 move back to -20, then
                // tiles fall at -20, 30, 80 and so on.
                for (int tiley = y; tiley < by + bheight; tiley += ystep) {
                    for (int tilex = x; tilex < bx + bwidth; tilex += xstep) {
                        graphics.drawImage(image, tilex, tiley, imageWidth, imageHeight, null);
                    }
                }
            } else {
                graphics.drawImage(image, x, y, imageWidth, imageHeight, null);
            }
        }
        graphics.setClip(oldclip);
    }

    /**
     * Gets the background color of this graph.
     *
     * @return The background color for this graph.
     */
    public TSEColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color of this graph.
     *
     * @param backgroundColor The new color for the background.
     */
    public void setBackgroundColor(TSEColor backgroundColor) {
        TSEColor old = this.backgroundColor;
        this.backgroundColor = backgroundColor;
        firePropertyChangedEvent(BACKGROUND_COLOR, old, this.backgroundColor);
    }

    /**
     * Gets the background image.
     *
     * @return The background image. May be null.
     */
    public TSEImage getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Sets the background image.
     *
     * @param image The background image.
     */
    public void setBackgroundImage(TSEImage image) {
        // The event name is IMAGE for a resource image and IMAGE_URL for a URL image, matching the
        // keys getChangedProperties writes. backgroundImageName is only ever overwritten, never
        // cleared, so passing null keeps the last name.
        TSEImage oldImage = this.backgroundImage;
        String property = IMAGE;
        this.backgroundImage = image;
        if (image != null) {
            if (image.getResource() != null) {
                backgroundImageName = image.getResource();
            } else if (image.getURL() != null) {
                property = IMAGE_URL;
                backgroundImageName = image.getURL().toString();
            }
        }
        firePropertyChangedEvent(property, oldImage, this.backgroundImage);
    }

    /**
     * Set the X coordinate of the background image.
     *
     * @param x X coordinate of the background image.
     */
    public void setBackgroundImageX(double x) {
        Double val = new Double(backgroundOffsetX);
        backgroundOffsetX = x;
        firePropertyChangedEvent(IMAGE_X, val, new Double(backgroundOffsetX));
    }

    /**
     * Set the Y coordinate of the background image.
     *
     * @param y Y coordinate of the background image.
     */
    public void setBackgroundImageY(double y) {
        Double val = new Double(backgroundOffsetY);
        backgroundOffsetY = y;
        firePropertyChangedEvent(IMAGE_Y, val, new Double(backgroundOffsetY));
    }

    /**
     * Set the coordinate of the center point of the image.
     *
     * @param x X coordinate of the center.
     * @param y Y coordinate of the center.
     */
    public void setBackgroundImageCenter(double x, double y) {
        // Fires up to two separate change events, X first and then Y.
        setBackgroundImageX(x);
        setBackgroundImageY(y);
    }

    /**
     * Returns the X coordinate of the background image.
     *
     * @return the X coordinate of the background image.
     */
    public double getBackgroundImageX() {
        return backgroundOffsetX;
    }

    /**
     * Returns the Y coordinate of the background image.
     *
     * @return the Y coordinate of the background image.
     */
    public double getBackgroundImageY() {
        return backgroundOffsetY;
    }

    /**
     * Returns the coordinate of the point containing the origin of the background image.
     *
     * @return the origin of the background image.
     */
    public TSConstPoint getBackgroundImageCenter() {
        return new TSConstPoint(getBackgroundImageX(), getBackgroundImageY());
    }

    /**
     * Set the style of the background image.
     *
     * @param style The style of the background image.
     */
    public void setBackgroundImageStyle(int style) {
        Integer val = new Integer(backgroundImageStyle);
        backgroundImageStyle = style;
        firePropertyChangedEvent(IMAGE_STYLE, val, new Integer(backgroundImageStyle));
    }

    /**
     * Returns the style of the background image.
     *
     * @return the style of the background image.
     */
    public int getBackgroundImageStyle() {
        return backgroundImageStyle;
    }

    /**
     * Sets whether or not the background image will be tiled.
     *
     * @param tiled Boolean indicating if the image should be tiled.
     */
    public void setBackgroundImageTiled(boolean tiled) {
        Boolean val = new Boolean(backgroundImageTiled);
        backgroundImageTiled = tiled;
        firePropertyChangedEvent(IMAGE_TILED, val, new Boolean(backgroundImageTiled));
    }

    /**
     * Returns whether or not the background image is tiled.
     *
     * @return true if the background image is tiled; false otherwise.
     */
    public boolean isBackgroundImageTiled() {
        return backgroundImageTiled;
    }

    /**
     * Gets the default background color.
     *
     * @return The default background color.
     */
    public TSEColor getDefaultBackgroundColor() {
        return TSEColor.white;
    }

    /**
     * Gets the default background image.
     *
     * @return The default background image. May be null.
     */
    public TSEImage getDefaultBackgroundImage() {
        return null;
    }

    /**
     * Get the default X coordinate of the background image.
     *
     * @return The default X coordinate of the background image.
     */
    public double getDefaultBackgroundImageX() {
        return 0;
    }

    /**
     * Get the default Y coordinate of the background image.
     *
     * @return The default Y coordinate of the background image.
     */
    public double getDefaultBackgroundImageY() {
        return 0;
    }

    /**
     * Get the default style of the background image.
     *
     * @return the default style of the background image.
     */
    public int getDefaultBackgroundImageStyle() {
        return TSEGraphUI.WORLD_OFFSET;
    }

    /**
     * Whether the image is tiled by default or not.
     *
     * @return Whether the image is tiled by default or not.
     */
    public boolean isBackgroundImageTiledByDefault() {
        return false;
    }

    /**
     * Get the minimum tile step.
     *
     * @return The minimum tile step.
     */
    public int getBackgroundImageMinimumTileStep() {
        return backgroundImageMinimumTileStep;
    }

    /**
     * Sets the minimum tile step.
     *
     * @param step The minimum tile step.
     */
    public void setBackgroundImageMinimumTileStep(int step) {
        Integer val = new Integer(backgroundImageMinimumTileStep);
        backgroundImageMinimumTileStep = step;
        firePropertyChangedEvent(IMAGE_MINIMUM_TILE_STEP, val, new Integer(step));
    }

    /**
     * The default minimum tile step.
     *
     * @return The default minimum tile step.
     */
    public int getDefaultBackgroundImageMinimumTileStep() {
        // In device pixels; tiles never sit closer together than this, whatever the image size.
        return 25;
    }

    /**
     * Sets whether or not the nodes in this graph should be drawn before the edges.
     *
     * @param enable Indicate that the nodes in this graph should be drawn before the edges.
     */
    public void setDrawNodesBeforeEdges(boolean enable) {
        // Unlike the other setters, this assigns the field without firing a property change event.
        drawNodesBeforeEdges = enable;
    }

    /**
     * Returns whether or not the nodes in this graph are drawn before the edges.
     *
     * @return true if the nodes are drawn before the edges; false otherwise.
     */
    public boolean isDrawNodesBeforeEdges() {
        return drawNodesBeforeEdges;
    }

    /**
     * Returns the default option for drawing the nodes before the edges.
     *
     * @return The default option for drawing the nodes before the edges.
     */
    public boolean isDrawNodesBeforeEdgesByDefault() {
        return true;
    }

    /**
     * Returns a list of all properties of this object.
     *
     * @return A list of all properties of this object.
     */
    public List getProperties() {
        List props = super.getProperties();
        props.add(new TSProperty(BACKGROUND_COLOR, getBackgroundColor()));
        // IMAGE is always listed, null included, and a URL image appears here under IMAGE rather
        // than IMAGE_URL.
        props.add(new TSProperty(IMAGE, getBackgroundImage()));
        props.add(new TSProperty(IMAGE_TILED, new Boolean(isBackgroundImageTiled())));
        props.add(new TSProperty(IMAGE_STYLE, new Integer(getBackgroundImageStyle())));
        props.add(new TSProperty(IMAGE_MINIMUM_TILE_STEP, new Integer(getBackgroundImageMinimumTileStep())));
        props.add(new TSProperty(IMAGE_X, new Double(getBackgroundImageX())));
        props.add(new TSProperty(IMAGE_Y, new Double(getBackgroundImageY())));
        props.add(new TSProperty(DRAW_NODES_BEFORE_EDGES, new Boolean(isDrawNodesBeforeEdges())));
        return props;
    }

    /**
     * Gets a list of all properties of this object that are different from the default.
     *
     * @return A list of all properties of this object that are different from the default.
     */
    public List getChangedProperties() {
        List props = super.getChangedProperties();
        // Colors are compared by reference, so a separate TSEColor instance equal to the default
        // is still listed. The doubles below are compared exactly.
        if (getBackgroundColor() != getDefaultBackgroundColor()) {
            props.add(new TSProperty(BACKGROUND_COLOR, getBackgroundColor()));
        }
        // A resource image is written under IMAGE through TSEImage.checkPath and a URL image under
        // IMAGE_URL; setProperty reads both keys back. An image with neither a resource nor a URL
        // is left out.
        if (getBackgroundImage() != null && getBackgroundImage() != getDefaultBackgroundImage()) {
            if (getBackgroundImage().getResource() != null) {
                props.add(new TSProperty(IMAGE,
                                         TSEImage.checkPath(getBackgroundImage().getResource())));
            } else if (getBackgroundImage().getURL() != null) {
                props.add(new TSProperty(IMAGE_URL, getBackgroundImage().getURL()));
            }
        }
        if (isBackgroundImageTiledByDefault() != isBackgroundImageTiled()) {
            props.add(new TSProperty(IMAGE_TILED, new Boolean(isBackgroundImageTiled())));
        }
        if (getDefaultBackgroundImageStyle() != getBackgroundImageStyle()) {
            props.add(new TSProperty(IMAGE_STYLE, new Integer(getBackgroundImageStyle())));
        }
        if (getDefaultBackgroundImageMinimumTileStep() != getBackgroundImageMinimumTileStep()) {
            props.add(new TSProperty(IMAGE_MINIMUM_TILE_STEP, new Integer(getBackgroundImageMinimumTileStep())));
        }
        if (getDefaultBackgroundImageX() != getBackgroundImageX()) {
            props.add(new TSProperty(IMAGE_X, new Double(getBackgroundImageX())));
        }
        if (getDefaultBackgroundImageY() != getBackgroundImageY()) {
            props.add(new TSProperty(IMAGE_Y, new Double(getBackgroundImageY())));
        }
        if (isDrawNodesBeforeEdgesByDefault() != isDrawNodesBeforeEdges()) {
            props.add(new TSProperty(DRAW_NODES_BEFORE_EDGES, new Boolean(isDrawNodesBeforeEdges())));
        }
        return props;
    }

    /**
     * Sets the value of the specified property.
     *
     * @param property Property to set.
     */
    public void setProperty(TSProperty property) {
        // Values that are not already the native type are parsed from toString(), so both strings
        // and boxed values load. A null value throws NullPointerException for every key except
        // IMAGE, where null clears the image. Names not listed here go to the superclass.
        if (BACKGROUND_COLOR.equals(property.getName())) {
            if (property.getValue() instanceof TSEColor) {
                setBackgroundColor((TSEColor)property.getValue());
            } else {
                setBackgroundColor(new TSEColor(property.getValue().toString()));
            }
        } else if (IMAGE.equals(property.getName())) {
            if (property.getValue() == null || property.getValue() instanceof TSEImage) {
                setBackgroundImage((TSEImage)property.getValue());
            } else {
                setBackgroundImage(new TSEImage(property.getValue().toString()));
            }
        } else if (IMAGE_URL.equals(property.getName())) {
            // A malformed URL is printed and otherwise ignored, leaving the current image as it
            // was.
            try {
                setBackgroundImage(new TSEImage(new URL(property.getValue().toString())));
            } catch (MalformedURLException exception) {
                exception.printStackTrace();
            }
        } else if (IMAGE_X.equals(property.getName())) {
            // Double.valueOf throws NumberFormatException on text that is not a number; the
            // Integer keys below behave the same way.
            setBackgroundImageX(Double.valueOf(property.getValue().toString()));
        } else if (IMAGE_Y.equals(property.getName())) {
            setBackgroundImageY(Double.valueOf(property.getValue().toString()));
        } else if (IMAGE_TILED.equals(property.getName())) {
            // Boolean.valueOf yields false for any text other than "true" (ignoring case), so
            // unexpected text switches the flag off rather than failing.
            setBackgroundImageTiled(Boolean.valueOf(property.getValue().toString()));
        } else if (IMAGE_STYLE.equals(property.getName())) {
            setBackgroundImageStyle(Integer.valueOf(property.getValue().toString()));
        } else if (IMAGE_MINIMUM_TILE_STEP.equals(property.getName())) {
            setBackgroundImageMinimumTileStep(Integer.valueOf(property.getValue().toString()));
        } else if (DRAW_NODES_BEFORE_EDGES.equals(property.getName())) {
            setDrawNodesBeforeEdges(Boolean.valueOf(property.getValue().toString()));
        } else {
            super.setProperty(property);
        }
    }

    /**
     * Fire property changed event if old and new property values are different.
     *
     * @param propertyName Property Name.
     * @param oldPropertyValue Property old value.
     * @param newPropertyValue Property new value.
     */
    public void firePropertyChangedEvent(String propertyName, Object oldPropertyValue, Object newPropertyValue) {
        // No event fires when the value is unchanged under TSSystem.equals, or when there is no
        // owner graph yet, so setters called before setOwner change state silently.
        if (!TSSystem.equals(oldPropertyValue, newPropertyValue) && getOwnerGraph() != null) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(1L,
                                      new TSEPropertyChangeEventData(this,
                                              new TSProperty(propertyName, oldPropertyValue),
                                              new TSProperty(propertyName, newPropertyValue))));
        }
    }


    /**
     * Adds the IDs of the inspectable properties of this object to the given list.
     *
     * @param toFill The list to fill.
     */
    public void getInspectorPropertyIDs(List toFill) {
        toFill.add(COLOR_ID);
        toFill.add(PICTURE_ID);
        toFill.add(PICTURE_FILENAME_ID);
        toFill.add(PICTURE_STYLE_ID);
        toFill.add(PICTURE_TILED_ID);
        toFill.add(PICTURE_X_WORLD_OFFSET_ID);
        toFill.add(PICTURE_Y_WORLD_OFFSET_ID);
    }


    /**
     * Returns the inspector property for the given ID.
     *
     * @param pid The ID of the inspectable property.
     * @return The inspector property, or null if the ID is not handled here.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID pid) {
        TSEInspectorProperty property = null;
        if (pid.equals(COLOR_ID)) {
            property = new TSEInspectorProperty(getBackgroundColor());
        } else if (pid.equals(PICTURE_ID)) {
            property = new TSEInspectorProperty(new Boolean(this.backgroundImage != null));
        } else if (pid.equals(PICTURE_FILENAME_ID)) {
            // A missing name becomes the empty string so startsWith can be called on it. Names
            // starting with "http" pass false as the second argument.
            String tmpName = backgroundImageName;
            if (tmpName == null)
                tmpName = new String();
            TSEFilenameInspectorProperty tmp = new TSEFilenameInspectorProperty(tmpName, !tmpName.startsWith("http"));
            tmp.addFilter(new TSFileFilter("gif", GIF_FILTER_STRING));
            tmp.addFilter(new TSFileFilter("jpg", JPEG_FILTER_STRING));
            property = tmp;
        } else if (pid.equals(PICTURE_STYLE_ID)) {
            TSEKeyValueInspectorProperty style = new TSEKeyValueInspectorProperty(new Integer(getBackgroundImageStyle()));
            style.put(WORLD_OFFSET_STRING, new Integer(WORLD_OFFSET));
            style.put(DEVICE_OFFSET_STRING, new Integer(DEVICE_OFFSET));
            // DEVICE_FIT is offered only for the main display graph. This call needs an owner
            // graph, or it throws NullPointerException.
            if (getOwnerGraph().isMainDisplayGraph())
                style.put(DEVICE_FIT_STRING, new Integer(DEVICE_FIT));
            property = style;
        } else if (pid.equals(PICTURE_X_WORLD_OFFSET_ID)) {
            // Offsets and tiling get false as the second argument under DEVICE_FIT, the style in
            // which drawBackground ignores both.
            property = new TSEInspectorProperty(new Double(getBackgroundImageX()), getBackgroundImageStyle() != TSEGraphUI.DEVICE_FIT);
        } else if (pid.equals(PICTURE_Y_WORLD_OFFSET_ID)) {
            property = new TSEInspectorProperty(new Double(getBackgroundImageY()), getBackgroundImageStyle() != TSEGraphUI.DEVICE_FIT);
        } else if (pid.equals(PICTURE_TILED_ID)) {
            property = new TSEInspectorProperty(new Boolean(isBackgroundImageTiled()), getBackgroundImageStyle() != TSEGraphUI.DEVICE_FIT);
        }
        return property;
    }


    /**
     * Applies the value of the given inspector property.
     *
     * @param pid The ID of the inspectable property.
     * @param property The property holding the new value.
     * @return An update code; 0 if the ID is not handled here.
     */
    public int setInspectorProperty(TSEInspectorPropertyID pid, TSEInspectorProperty property) {
        // Each value is cast to the type its ID was declared with, so a value of any other type
        // throws ClassCastException. An ID not handled here returns 0.
        int result = 0;
        if (pid.equals(COLOR_ID)) {
            setBackgroundColor((TSEColor)property.getValue());
            result = 1;
        } else if (pid.equals(PICTURE_ID)) {
            // Turning the picture on rebuilds it from the remembered name; with no name remembered
            // nothing changes. Turning it off clears the image but keeps the name.
            boolean setUse = ((Boolean)property.getValue()).booleanValue();
            if (setUse && backgroundImageName != null) {
                setBackgroundImage(new TSEImage(backgroundImageName));
            } else if (!setUse) {
                setBackgroundImage(null);
            }
            result = 2;
        } else if (pid.equals(PICTURE_FILENAME_ID)) {
            // The name is always stored, but the image is rebuilt only while a picture is in use.
            // A name chosen while the picture is off takes effect when the picture is turned on.
            backgroundImageName = (String)property.getValue();
            if (getBackgroundImage() != null) {
                setBackgroundImage(new TSEImage(backgroundImageName));
            }
            result = 1;
        } else if (pid.equals(PICTURE_X_WORLD_OFFSET_ID)) {
            setBackgroundImageX(((Double)property.getValue()).doubleValue());
            result = 1;
        } else if (pid.equals(PICTURE_Y_WORLD_OFFSET_ID)) {
            setBackgroundImageY(((Double)property.getValue()).doubleValue());
            result = 1;
        } else if (pid.equals(PICTURE_STYLE_ID)) {
            setBackgroundImageStyle(((Integer)property.getValue()).intValue());
            result = 2;
        } else if (pid.equals(PICTURE_TILED_ID)) {
            setBackgroundImageTiled(((Boolean)property.getValue()).booleanValue());
            result = 1;
        }
        return result;
    }

    /**
     * Called from static initializers, which cannot throw checked exceptions, so
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the same message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
