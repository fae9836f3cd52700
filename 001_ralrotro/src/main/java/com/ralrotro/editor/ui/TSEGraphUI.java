package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.inspector.TSEFilenameInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.inspector.TSEKeyValueInspectorProperty;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSFileFilter;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Represents a generic graph user-interface object, which is user data on the
 * graph. The owner of this user interface is set through
 * {@linkplain TSEGraphUI#setOwner(com.ralrotro.editor.TSEGraph)}.
 * <p>
 * Classes capable of drawing a graph are sub-classed from
 * <code>TSEGraphUI</code>.
 */
public abstract class TSEGraphUI extends TSEObjectUI
{
    /**
     * The TSEInspectorPropertyID of the background color of this graph.
     */
    public static TSEInspectorPropertyID COLOR_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Background_Color"),
        TSEGraphUI.colorClass != null ? TSEGraphUI.colorClass : (TSEGraphUI.colorClass = loadClass(
            "com.ralrotro.editor.TSEColor")));

    /**
     * Loads a class using its string name.
     *
     * @param className   the name of class we are loading
     * @return Class loaded
     */
    static Class loadClass(String className) {
        // The checked lookup failure is turned into an Error, so the static field initializers can
        // call this without a try block.
        Class c = null;
        try {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }

    /**
     * The TSEInspectorPropertyID of the picture filename.
     */
    public static TSEInspectorPropertyID PICTURE_FILENAME_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Picture_Filename"),
        TSEGraphUI.stringClass != null ? TSEGraphUI.stringClass : (TSEGraphUI.stringClass = loadClass(
            "java.lang.String")));

    /**
     * The TSEInspectorPropertyID of the picture's world x offset.
     */
    public static TSEInspectorPropertyID PICTURE_X_WORLD_OFFSET_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Picture_X_Offset"),
        TSEGraphUI.doubleClass != null ? TSEGraphUI.doubleClass : (TSEGraphUI.doubleClass = loadClass(
            "java.lang.Double")));

    /**
     * The TSEInspectorPropertyID of the picture's world y offset.
     */
    public static TSEInspectorPropertyID PICTURE_Y_WORLD_OFFSET_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Picture_Y_Offset"),
        TSEGraphUI.doubleClass != null ? TSEGraphUI.doubleClass : (TSEGraphUI.doubleClass = loadClass(
            "java.lang.Double")));

    /**
     * The TSEInspectorPropertyID of the picture settings indicator.
     */
    public static TSEInspectorPropertyID PICTURE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Picture"),
        TSEGraphUI.booleanClass != null ? TSEGraphUI.booleanClass : (TSEGraphUI.booleanClass = loadClass(
            "java.lang.Boolean")));

    /**
     * The TSEInspectorPropertyID of the picture style.
     */
    public static TSEInspectorPropertyID PICTURE_STYLE_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Picture_Style"),
        TSEGraphUI.integerClass != null ? TSEGraphUI.integerClass : (TSEGraphUI.integerClass = loadClass(
            "java.lang.Integer")));

    /**
     * The TSEInspectorPropertyID of the tiled picture indicator.
     */
    public static TSEInspectorPropertyID PICTURE_TILED_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Tile_Picture"),
        TSEGraphUI.booleanClass != null ? TSEGraphUI.booleanClass : (TSEGraphUI.booleanClass = loadClass(
        "java.lang.Boolean")));

    /**
     * These labels are resolved once, when the class loads, so a later change of locale does not
     * update them.
     */
    public static String WORLD_OFFSET_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "World_Offset");
    public static String DEVICE_OFFSET_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Device_Offset");

    public static final String GIF_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "GIF_Image_(*.gif)");
    public static final String JPEG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "JPEG_Image_(*.jpg)");

    /**
     * Indicates the background picture is to contain the picture at a world
     * offset.
     */
    public static final int WORLD_OFFSET = 0;

    /**
     * Indicates the background picture is to contain the picture at a device
     * offset.
     */
    public static final int DEVICE_OFFSET = 2;

    /**
     * The property name of the background color.
     */
    public static final String BACKGROUND_COLOR = "backgroundColor";

    /**
     * The property name of the background image.
     */
    public static final String IMAGE = "image";

    /**
     * The property name of the background world center x value.
     */
    public static final String IMAGE_X = "imageX";
    /**
     * The property name of the background world center y value.
     */
    public static final String IMAGE_Y = "imageY";

    /**
     * The property name of the background tiled boolean.
     */
    public static final String IMAGE_TILED = "imageTiled";

    /**
     * The property name of the background image style.
     */
    public static final String IMAGE_STYLE = "imageStyle";

    /**
     * The property name of the background image minimum tile step.
     */
    public static final String IMAGE_MINIMUM_TILE_STEP = "imageMinTileStep";

    /**
     * Stores the background color.
     */
    TSEColor backgroundColor;

    /**
     * Stores the background image.
     */
    TSEImage backgroundImage;

    /**
     * Stores the filename of the background image. Does not reflect changes in
     * the image.
     */
    String backgroundImageFilename;

    /**
     * Stores the x value of the center offset of the background image.
     */
    double backgroundImageX;

    /**
     * Stores the y value of the center offset of the background image.
     */
    double backgroundImageY;

    /**
     * Stores the background image style.
     */
    int backgroundImageStyle;

    /**
     * Stores the background image minimum tile step.
     */
    int backgroundImageMinimumTileStep;

    /**
     * Indicates whether the background image is tiled.
     */
    boolean backgroundImageTiled;

    /**
     * Stores the app owner of the graph.
     */
    TSEGraph ownerGraph;

    /**
     * These cache the loaded classes, so each name is looked up once by the first field
     * initializer that needs it. The later initializers reuse the cached value.
     */
    static Class colorClass;
    static Class stringClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class integerClass;

    /**
     * The class copy method. Copies the settings of a passed in object into the
     * caller object. The caller and callee object types must match. This
     * function should only be used internally by the object to create clones.
     * Note: This function should be reimplemented in all derived classes to
     * ensure that new data objects within the derived classes are copied over
     * as well. The base implementation here should be called first.
     *
     * @param obj The object to copy settings from.
     */
    public void copy( final TSEObjectUI obj ) {
        // The superclass state is copied first, so the subclass fields copied below keep the
        // source's values.
        super.copy( obj );
        // This throws ClassCastException if obj is not a TSEGraphUI. The image and color objects
        // are shared with the source, not duplicated.
        final TSEGraphUI graphUI = ( TSEGraphUI )obj;
        setBackgroundImage( graphUI.getBackgroundImage() );
        setBackgroundImageX( graphUI.getBackgroundImageX() );
        setBackgroundImageY( graphUI.getBackgroundImageY() );
        setBackgroundColor( graphUI.getBackgroundColor() );
        setBackgroundImageStyle( graphUI.getBackgroundImageStyle() );
        setBackgroundImageTiled( graphUI.isBackgroundImageTiled() );
        setBackgroundImageMinimumTileStep( graphUI
            .getBackgroundImageMinimumTileStep() );
    }

    /**
     * Draws the graph with {@code drawAll} set to {@code true}.
     */
    public void draw( final TSEGraphWindow graphWindow,
        final Graphics graphics, final TSTransform transform ) {
        // This forwards with drawAll set to true, so subclasses only implement the abstract
        // overloads.
        draw( graphWindow, graphics, transform, true );
    }

    /**
     * Draws the graph.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param drawAll Determines whether or not to draw all objects.
     * @param transform Transform object between world-device coordinates.
     */
    public abstract void draw( TSEGraphWindow graphWindow, Graphics graphics,
        TSTransform transform, boolean drawAll );

    /**
     * Draws the graph.
     *
     * @param graphWindow A valid TSEGraphWindow to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param drawAll Determines whether or not to draw all objects.
     * @param transform Transform object between world-device coordinates.
     * @param clipRect The clipping rectangle to use while drawing.
     */
    public abstract void draw( TSEGraphWindow graphWindow, Graphics graphics,
        TSTransform transform, boolean drawAll, TSConstRect clipRect );

    /**
     * Draws the graph.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param drawAll Determines whether or not to draw all objects.
     * @param transform Transform object between world-device coordinates.
     * @param clipRect The clipping rectangle to use while drawing.
     * @param drawLabels Indicates whether labels should be drawn as well.
     */
    public abstract void draw( TSEGraphWindow graphWindow, Graphics graphics,
        TSTransform transform, boolean drawAll, boolean drawLabels,
        TSConstRect clipRect, boolean drawAlpha );

    /**
     * Draws the graph.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @param clipRect The clipping rectangle to use while drawing.
     */
    public abstract void drawAll( TSEGraphWindow graphWindow,
        Graphics graphics, TSTransform transform, TSConstRect clipRect );

    /**
     * Draws the graph.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @param clipRect The clipping rectangle to use while drawing.
     * @param includeLabels Indicates whether labels should be drawn.
     */
    public abstract void drawAll( TSEGraphWindow graphWindow,
        Graphics graphics, TSTransform transform, TSConstRect clipRect,
        boolean includeLabels );

    /**
     * Draws the graph's background.
     *
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @param clipRect The clipping rectangle to use while drawing.
     */
    public void drawBackground( Graphics graphics, TSTransform transform,
        TSConstRect clipRect ) {
        // This forwards with both the color fill and the image enabled.
        drawBackground( graphics, transform, clipRect, true, true );
    }

    /**
     * Draws the graph's background. Allows you to optionally fill in the
     * background color and/or draw the background picture.
     *
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @param clipRect The clipping rectangle to use while drawing.
     * @param fillColor Indicates whether the background rectangle should be
     *        filled.
     * @param drawImage Indicates whether the background image should be drawn.
     */
    public void drawBackground( Graphics graphics, TSTransform transform,
        TSConstRect clipRect, boolean fillColor, boolean drawImage ) {
        //
        // Get the clipping region to filling the background color of.
        //
        final TSConstRect worldClip = transform.getWorldBounds().product(
            clipRect );
        // A null product means the clip rectangle and the window's world bounds do not overlap, so
        // there is nothing to paint and the graphics clip is left untouched.
        if ( worldClip == null ) {
            return;
        }
        // Compute the bounds of the background and its image.
        int backgroundX = transform.xToDevice( worldClip.getLeft() );
        int backgroundY = transform.yToDevice( worldClip.getTop() );
        int width = transform.widthToDevice( worldClip.getWidth() );
        int height = transform.heightToDevice( worldClip.getHeight() );

        //
        // Fill in the color, if we should.
        //
        if ( fillColor == true ) {
            graphics.setColor( this.getBackgroundColor().getColor() );
        }
        else {
            // With fillColor false the area is still filled, but in white instead of the
            // background color.
            graphics.setColor( Color.white );
        }

        //
        // Add since fillRect and clipRect don't map one to one with how they
        // treat edge pixels!
        //
        graphics.clipRect( backgroundX, backgroundY, width + 1, height + 1 );
        graphics.fillRect( backgroundX, backgroundY, width, height );

        //------------------- Draw the image, if we should ----------------------
        if ( this.getBackgroundImage() == null
            || this.getBackgroundImage().getImage() == null
            || !drawImage ) {
            return;
        }

        // Get the image and its size.
        Image image = this.getBackgroundImage().getImage();
        // A null observer is passed, so an image that is not fully loaded can report -1 for its
        // size.
        int imageWidth = image.getWidth( null );
        int imageHeight = image.getHeight( null );

        // If we are in device coordinates, then we must work with the window's
        // device bounds.
        Rectangle bounds = transform.getDeviceBounds();
        int imageX;
        int imageY;

        // The result of this call is not stored; the image placement below uses the device bounds
        // read above.
        transform.boundsToDevice( worldClip );

        if ( this.getBackgroundImageStyle() == DEVICE_OFFSET ) {
            // Compute the offset in device coordinates.
            imageX = ( ( int )backgroundImageX + bounds.x )
                + ( bounds.width - imageWidth ) / 2;
            imageY = ( ( int )backgroundImageY + bounds.y )
                + ( bounds.height - imageHeight ) / 2;
        }
        else {

            // Compute the offset in world coordinate.
            imageX = transform.xToDevice( backgroundImageX - imageWidth / 2 );
            imageY = transform.yToDevice( backgroundImageY + imageHeight / 2 );

            // This must run after the corner is computed, because the corner math above needs the
            // unscaled world size.
            imageWidth = transform.widthToDevice( imageWidth );
            imageHeight = transform.heightToDevice( imageHeight );
        }

        //---------------------- Now check to see if we should tile the image -----------------------
        if ( this.isBackgroundImageTiled() ) {
            // The step between tiles is never smaller than the minimum tile step.
            int xSteps = imageWidth;
            if ( getBackgroundImageMinimumTileStep() > xSteps ) {
                xSteps = getBackgroundImageMinimumTileStep();
            }
            int ySteps = imageHeight;
            if ( getBackgroundImageMinimumTileStep() > ySteps ) {
                ySteps = getBackgroundImageMinimumTileStep();
            }

            // Move to the top left corner
            while ( imageX > backgroundX ) {
                imageX -= xSteps;
            }
            while ( imageY > backgroundY ) {
                imageY -= ySteps;
            }

            // Rows and columns run until they pass the far edge of the filled area, and the clip
            // set above trims any partial tiles.
            for ( int i = imageY; i < backgroundY + height; i += ySteps ) {
                for ( int j = imageX; j < backgroundX + width; j += xSteps ) {
                    graphics.drawImage( image, j, i, imageWidth, imageHeight,
                        null );
                }
            }
        }
        else {
            // We are not tiling the image just draw it where requested.
            graphics.drawImage( image, imageX, imageY, imageWidth, imageHeight,
                null );
        }
    }

    /**
     * Draws the atom in outline color. By default this method is not
     * implemented.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @exception RuntimeException Thrown if this method is not
     *            implemented.
     */
    public void drawOutline( TSEGraphWindow graphWindow, Graphics graphics,
        TSTransform transform ) {
        // Subclasses that support outline drawing must override this method, because the base
        // version always throws.
        throw new RuntimeException( "Not implemented" );
    }

    /**
     * Draws the atom in select color. By default this method is not
     * implemented.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @exception RuntimeException Thrown if this method is not
     *            implemented.
     */
    public void drawSelected( TSEGraphWindow graphWindow, Graphics graphics,
        TSTransform transform ) {
        throw new RuntimeException( "Not implemented" );
    }

    /**
     * Draws the atom's outline in select color.
     *
     * @param graphWindow A valid TSEGraphWindow object to draw the objects for.
     * @param graphics The object to use when drawing the objects.
     * @param transform Transform object between world-device coordinates.
     * @exception RuntimeException Thrown if this method is not
     *            implemented.
     */
    public void drawSelectedOutline( TSEGraphWindow graphWindow,
        Graphics graphics, TSTransform transform ) {
        throw new RuntimeException( "Not implemented" );
    }

    /**
     * Returns the background color of the object.
     *
     * @return The color of the object.
     */
    public TSEColor getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Returns the background picture of the graph.
     *
     * @return A valid image if one exists, null otherwise.
     */
    public TSEImage getBackgroundImage() {
        return this.backgroundImage;
    }

    /**
     * Returns the point made of the x and y values of the center of the
     * background picture.
     *
     * @return The point that serves as the center of the background
     *         picture.
     */
    public TSConstPoint getBackgroundImageCenter() {
        return new TSConstPoint( this.getBackgroundImageX(), this
            .getBackgroundImageY() );
    }

    /**
     * Returns the minimum step between tiles of the background image.
     *
     * @return The minimum tile step of the background image.
     */
    public int getBackgroundImageMinimumTileStep() {
        return backgroundImageMinimumTileStep;
    }

    /**
     * Returns the background's picture style (world or device centered).
     */
    public int getBackgroundImageStyle() {
        return backgroundImageStyle;
    }

    /**
     * Returns the x value of the center of the background picture.
     *
     * @return The world x value of the center of the background picture.
     */
    public double getBackgroundImageX() {
        return this.backgroundImageX;
    }

    /**
     * Returns the y value of the center of the background picture.
     *
     * @return The world y value of the center of the background picture.
     */
    public double getBackgroundImageY() {
        return this.backgroundImageY;
    }

    /**
     * Get the world bottom of the graph.
     *
     * @return The world y value of the bottom of the bounding rectangle of the
     *         graph.
     */
    public double getBottom() {
        // These bounds calls go through the owner graph and throw NullPointerException once the
        // owner has been nullified.
        return this.getOwnerGraph().getBottom();
    }

    /**
     * Returns a list of properties that differ from their defaults for this
     * object.
     *
     * @return A list of changed properties.
     */
    public TSList getChangedProperties() {
        TSList result = super.getChangedProperties();

        // This compares references, so any color object other than the instance returned by the
        // default getter is reported as changed, even if it holds the same color.
        if ( this.getBackgroundColor() != this.getDefaultBackgroundColor() ) {
            result
                .add( new TSProperty( BACKGROUND_COLOR, this
                    .getBackgroundColor() ) );
        }
        // This only runs when the image differs from the null default, so getResource is called on
        // a non-null image.
        if ( this.getBackgroundImage() != this.getDefaultBackgroundImage() ) {
            result.add( new TSProperty( IMAGE, this.getBackgroundImage()
                .getResource() ) );
        }
        if ( this.isBackgroundImageTiledByDefault() != this
            .isBackgroundImageTiled() ) {
            result
                .add( new TSProperty( IMAGE_TILED, new Boolean( this
                    .isBackgroundImageTiled() ) ) );
        }
        if ( this.getDefaultBackgroundImageStyle() != this
            .getBackgroundImageStyle() ) {
            result
                .add( new TSProperty( IMAGE_STYLE, new Integer( this
                    .getBackgroundImageStyle() ) ) );
        }
        if ( this.getDefaultBackgroundImageMinimumTileStep() != this
            .getBackgroundImageMinimumTileStep() ) {
            result
                .add( new TSProperty( IMAGE_MINIMUM_TILE_STEP, new Integer( this
                    .getBackgroundImageMinimumTileStep() ) ) );
        }
        // The doubles are compared exactly, with no tolerance.
        if ( this.getDefaultBackgroundImageX() != this.getBackgroundImageX() ) {
            result.add( new TSProperty( IMAGE_X, new Double( this
                .getBackgroundImageX() ) ) );
        }
        if ( this.getDefaultBackgroundImageY() != this.getBackgroundImageY() ) {
            result.add( new TSProperty( IMAGE_Y, new Double( this
                .getBackgroundImageY() ) ) );
        }
        return result;
    }

    /**
     * Returns default background color for this graph.
     */
    public TSEColor getDefaultBackgroundColor() {
        return TSEColor.white;
    }

    /**
     * Returns the default value of the graph's background image.
     *
     * @return The default value to use for the graph background image.
     */
    public TSEImage getDefaultBackgroundImage() {
        return null;
    }

    /**
     * Returns the default minimum tile step of the background image.
     */
    public int getDefaultBackgroundImageMinimumTileStep() {
        // This default of 25 is the smallest gap, in device pixels, between tile origins when
        // tiling is on.
        return 25;
    }

    /**
     * Returns the default background image style.
     */
    public int getDefaultBackgroundImageStyle() {
        // A default of 0 equals WORLD_OFFSET.
        return 0;
    }

    /**
     * Returns the default world x value of the graph's background image.
     *
     * @return The default value to use for the graph background image x value.
     */
    public double getDefaultBackgroundImageX() {
        return 0.0;
    }

    /**
     * Returns the default world y value of the graph's background image.
     *
     * @return The default value to use for the graph background image y value.
     */
    public double getDefaultBackgroundImageY() {
        return 0.0;
    }

    /**
     * Gets the inspector property value for the corresponding inspector
     * property identifier.
     *
     * @param id The identifier of the property whose value is to be returned.
     * @return The property having the passed in identifier or null if no such
     *         property exists.
     */
    public TSEInspectorProperty getInspectorProperty(
        TSEInspectorPropertyID id ) {
        TSEInspectorProperty property = null;
        if ( id.equals( COLOR_ID ) ) {
            property = new TSEInspectorProperty( this.getBackgroundColor() );
        }
        else if ( id.equals( PICTURE_ID ) ) {
            // This reports whether an image object is set, not whether it has loaded.
            property = new TSEInspectorProperty( new Boolean(
                backgroundImage != null ) );
        }
        else if ( id.equals( PICTURE_FILENAME_ID ) ) {
            // A missing filename is shown as an empty string, so the filename property never holds
            // null.
            String filename = this.backgroundImageFilename;
            if ( filename == null ) {
                filename = new String();
            }

            TSEFilenameInspectorProperty filteredProperty = new TSEFilenameInspectorProperty(
                filename );
            filteredProperty.addFilter( new TSFileFilter( "gif",
                GIF_FILTER_STRING ) );
            filteredProperty.addFilter( new TSFileFilter( "jpg",
                JPEG_FILTER_STRING ) );
            property = filteredProperty;
        }
        else if ( id.equals( PICTURE_STYLE_ID ) ) {
            // The style is offered as a choice between the two named constants, keyed by their
            // localized labels.
            TSEKeyValueInspectorProperty keyValueProperty = new TSEKeyValueInspectorProperty(
                new Integer( this.getBackgroundImageStyle() ) );
            keyValueProperty.put( WORLD_OFFSET_STRING,
                new Integer( WORLD_OFFSET ) );
            keyValueProperty.put( DEVICE_OFFSET_STRING,
                new Integer( DEVICE_OFFSET ) );
            property = keyValueProperty;
        }
        else if ( id.equals( PICTURE_X_WORLD_OFFSET_ID ) ) {
            property = new TSEInspectorProperty( new Double( this
                .getBackgroundImageX() ) );
        }
        else if ( id.equals( PICTURE_Y_WORLD_OFFSET_ID ) ) {
            property = new TSEInspectorProperty( new Double( this
                .getBackgroundImageY() ) );
        }
        else if ( id.equals( PICTURE_TILED_ID ) ) {
            property = new TSEInspectorProperty( new Boolean( this
                .isBackgroundImageTiled() ) );
        }
        return property;
    }

    /**
     * Adds the inspector property ID's of this object to the given list.
     *
     * @param ids The list to add the property ID's to.
     */
    public void getInspectorPropertyIDs( TSList ids ) {
        // This order is the order in which the inspector lists the properties.
        ids.add( COLOR_ID );
        ids.add( PICTURE_ID );
        ids.add( PICTURE_FILENAME_ID );
        ids.add( PICTURE_STYLE_ID );
        ids.add( PICTURE_TILED_ID );
        ids.add( PICTURE_X_WORLD_OFFSET_ID );
        ids.add( PICTURE_Y_WORLD_OFFSET_ID );
    }

    /**
     * Get the left of the graph.
     *
     * @return The world x value of the left edge of the bounding rectangle of
     *         the graph.
     */
    public double getLeft() {
        return this.getOwnerGraph().getLeft();
    }

    /**
     * Returns the app parent of this graph UI.
     *
     * @return The app parent of this data object.
     */
    public TSEObject getOwner() {
        return ownerGraph;
    }

    /**
     * Gets the owner of this object cast as a {@link TSEGraph}.
     *
     * @return The app owner graph of the object.
     */
    public TSEGraph getOwnerGraph() {
        return this.ownerGraph;
    }

    /**
     * Get all of the properties of the object.
     *
     * @return A list property.
     */
    public TSList getProperties() {
        // Every field is written here whether or not it matches its default, unlike
        // getChangedProperties.
        TSList properties = super.getProperties();
        properties
            .add( new TSProperty( BACKGROUND_COLOR, this
                .getBackgroundColor() ) );
        // Without an image, an empty string is written so the IMAGE property is always present in
        // the full list.
        if ( this.getBackgroundImage() != null ) {
            properties.add( new TSProperty( IMAGE, this.getBackgroundImage()
                .getResource() ) );
        }
        else {
            properties.add( new TSProperty( IMAGE, "" ) );
        }
        properties.add( new TSProperty( IMAGE_TILED, new Boolean( this
            .isBackgroundImageTiled() ) ) );
        properties
            .add( new TSProperty( IMAGE_STYLE, new Integer( this
                .getBackgroundImageStyle() ) ) );
        properties.add( new TSProperty( IMAGE_MINIMUM_TILE_STEP, new Integer(
            this.getBackgroundImageMinimumTileStep() ) ) );
        properties.add( new TSProperty( IMAGE_X, new Double( this
            .getBackgroundImageX() ) ) );
        properties.add( new TSProperty( IMAGE_Y, new Double( this
            .getBackgroundImageY() ) ) );

        return properties;
    }

    /**
     * Get the right of the graph.
     *
     * @return The world x value of the right edge of the bounding rectangle of
     *         the graph.
     */
    public double getRight() {
        return this.getOwnerGraph().getRight();
    }

    /**
     * Get the top of the graph.
     *
     * @return The world y value of the top edge of the bounding rectangle of
     *         the graph.
     */
    public double getTop() {
        return this.getOwnerGraph().getTop();
    }

    /**
     * Returns whether the owner graph intersects the given world
     * rectangle.
     *
     * @param left The world x value of the left edge of the bounding rectangle
     *        to test for intersection.
     * @param top The world y value of the top edge of the bounding rectangle to
     *        test for intersection.
     * @param right The world x value of the right edge of the bounding
     *        rectangle to test for intersection.
     * @param bottom The world y value of the bottom edge of the bounding
     *        rectangle to test for intersection.
     * @return True if the graph's bounding rectangle intersects the given world
     *         rectangle, false otherwise.
     */
    public boolean intersects( double left, double top, double right,
        double bottom ) {
        // Intersection is answered by the owner graph, so the same owner requirement applies.
        return this.getOwnerGraph().intersects( left, top, right, bottom );
    }

    /**
     * Returns whether the background image should be tiled or not.
     */
    public boolean isBackgroundImageTiled() {
        return backgroundImageTiled;
    }

    /**
     * By default, tiling is disabled.
     */
    public boolean isBackgroundImageTiledByDefault() {
        return false;
    }

    /**
     * Sets the owner of the object to null. Should only be used
     * when the user data object is already un-owned or is just about to be
     * removed via its associated remove function.
     */
    protected void nullifyOwner() {
        // After this call every method that reads the owner graph fails until setOwner is called
        // again.
        this.ownerGraph = null;
    }

    /**
     * Resets the object's draw properties to their defaults as specified by
     * calling this class's getDefault(Property name)() functions.
     */
    public void reset() {
        // Each setter takes the value from an overridable default getter, so subclasses change the
        // defaults by overriding those getters, not by editing this method.
        super.reset();
        this.setBackgroundColor( getDefaultBackgroundColor() );
        this.setBackgroundImage( getDefaultBackgroundImage() );
        this.setBackgroundImageX( getDefaultBackgroundImageX() );
        this.setBackgroundImageY( getDefaultBackgroundImageY() );
        this.setBackgroundImageStyle( getDefaultBackgroundImageStyle() );
        this.setBackgroundImageTiled( isBackgroundImageTiledByDefault() );
        this.setBackgroundImageMinimumTileStep( getDefaultBackgroundImageMinimumTileStep() );
    }

    /**
     * Sets the background color of the object.
     *
     * @param value The color to use for the object.
     */
    public void setBackgroundColor( TSEColor value ) {
        backgroundColor = value;
    }

    /**
     * Sets the background picture for this graph.
     *
     * @param image The image to use for the background picture.
     * @see TSEImage
     */
    public void setBackgroundImage( TSEImage image ) {
        // Clearing the image keeps the last filename, so turning the picture back on through the
        // inspector can reload the same file.
        backgroundImage = image;

        // Save the filename in case anything changes in the image.
        if ( image != null ) {
            this.backgroundImageFilename = image.getResource();
        }
    }

    /**
     * Sets the <i>x</i> and <i>y</i> values of the center of the background
     * picture, in world coordinates.
     *
     * @param x The world <i>x</i> value of the center of the background
     *        picture.
     * @param y The world <i>y</i> value of the center of the background
     *        picture.
     */
    public void setBackgroundImageCenter( double x, double y ) {
        this.setBackgroundImageX( x );
        this.setBackgroundImageY( y );
    }

    /**
     * Sets the background picture minimum tile step, the smallest distance
     * between two tiles of the image.
     *
     * @param step The minimum tile step.
     */
    public void setBackgroundImageMinimumTileStep( int step ) {
        backgroundImageMinimumTileStep = step;
    }

    /**
     * Sets the style of the background picture for this graph. Values are:
     * {@link #WORLD_OFFSET} and {@link #DEVICE_OFFSET}.
     *
     * @param style The picture style to use.
     */
    public void setBackgroundImageStyle( int style ) {
        backgroundImageStyle = style;
    }

    /**
     * Sets the world <i>x</i> value of the center of the background picture.
     *
     * @param x The world <i>x</i> value of the center of the background
     *        picture.
     */
    public void setBackgroundImageX( double x ) {
        this.backgroundImageX = x;
    }

    /**
     * Sets the world <i>y</i> value of the center of the background picture.
     *
     * @param y The world <i>y</i> value of the center of the background
     *        picture.
     */
    public void setBackgroundImageY( double y ) {
        this.backgroundImageY = y;
    }

    /**
     * Sets whether the background picture should be tiled.
     *
     * @param flag Whether the background picture should be tiled or not.
     */
    public void setBackgroundImageTiled( boolean flag ) {
        backgroundImageTiled = flag;
    }

    /**
     * Sets the value of the corresponding inspector property.
     *
     * @param id The identifier of the property to set.
     * @param prop The value of the property.
     * @return 1 if the property having the passed in identifier was found, 0
     *         otherwise.
     */
    public int setInspectorProperty( TSEInspectorPropertyID id,
        TSEInspectorProperty prop ) {
        boolean found = true;
        // Each branch casts the property value to a fixed type, so a value of another type throws
        // ClassCastException.
        if ( id.equals( COLOR_ID ) ) {
            this.setBackgroundColor( ( TSEColor )prop.getValue() );
        }
        else if ( id.equals( PICTURE_ID ) ) {
            // Turning the picture on does nothing while no filename is known. Turning it off drops
            // the image but keeps the filename.
            boolean set = ( ( Boolean )prop.getValue() ).booleanValue();
            if ( ( set == true ) && ( backgroundImageFilename != null ) ) {
                setBackgroundImage( new TSEImage( TSEImageNodeUI
                    .getLoaderClass(), backgroundImageFilename ) );
            }
            else if ( set == false ) {
                setBackgroundImage( null );
            }
        }
        else if ( id.equals( PICTURE_FILENAME_ID ) ) {
            // This stores the new name even when no image exists. The image is reloaded from it
            // only if a picture is currently shown.
            backgroundImageFilename = ( String )prop.getValue();

            //Apply the new filename to the image if it already exists. (i.e.
            // if they set the picture before specifying a filename).
            if ( getBackgroundImage() != null ) {
                setBackgroundImage( new TSEImage( TSEImageNodeUI
                    .getLoaderClass(), backgroundImageFilename ) );
            }
        }
        else if ( id.equals( PICTURE_X_WORLD_OFFSET_ID ) ) {
            this.setBackgroundImageX( ( ( Double )prop.getValue() )
                .doubleValue() );
        }
        else if ( id.equals( PICTURE_Y_WORLD_OFFSET_ID ) ) {
            this.setBackgroundImageY( ( ( Double )prop.getValue() )
                .doubleValue() );
        }
        else if ( id.equals( PICTURE_STYLE_ID ) ) {
            this.setBackgroundImageStyle( ( ( Integer )prop.getValue() )
                .intValue() );
        }
        else if ( id.equals( PICTURE_TILED_ID ) ) {
            this.setBackgroundImageTiled( ( ( Boolean )prop.getValue() )
                .booleanValue() );
        }
        else {
            found = false;
        }
        // This returns 1 when the id belongs to this class and 0 otherwise. Unknown ids are not
        // passed to the superclass.
        return found ? 1 : 0;
    }

    /**
     * Set the owner of this graph UI.
     *
     * @param owner The app object to set as the graph's owner.
     */
    public void setOwner( TSEGraph owner ) {
        this.ownerGraph = owner;
    }

    /**
     * Overrides the implementation of this method to set the TSProperty's.
     *
     * @param prop The property to set.
     */
    public void setProperty( TSProperty prop ) {
        if ( BACKGROUND_COLOR.equals( prop.getName() ) ) {
            // Values are read through toString, so either the boxed type or its text form is
            // accepted. Text that does not parse throws NumberFormatException in the numeric
            // branches.
            setBackgroundColor( new TSEColor( prop.getValue().toString() ) );
        }
        else if ( IMAGE.equals( prop.getName() ) ) {
            // An empty IMAGE value clears the image. Any other value builds a new image.
            String resource = prop.getValue().toString();
            setBackgroundImage( resource.length() == 0 ? null : new TSEImage(
                TSEImageNodeUI.getLoaderClass(), resource ) );
        }
        else if ( IMAGE_X.equals( prop.getName() ) ) {
            setBackgroundImageX( Double.valueOf( prop.getValue().toString() )
                .doubleValue() );
        }
        else if ( IMAGE_Y.equals( prop.getName() ) ) {
            setBackgroundImageY( Double.valueOf( prop.getValue().toString() )
                .doubleValue() );
        }
        else if ( IMAGE_TILED.equals( prop.getName() ) ) {
            setBackgroundImageTiled( Boolean
                .valueOf( prop.getValue().toString() ).booleanValue() );
        }
        else if ( IMAGE_STYLE.equals( prop.getName() ) ) {
            setBackgroundImageStyle( Integer.valueOf( prop.getValue()
                .toString() ).intValue() );
        }
        else if ( IMAGE_MINIMUM_TILE_STEP.equals( prop.getName() ) ) {
            setBackgroundImageMinimumTileStep( Integer.valueOf( prop.getValue()
                .toString() ).intValue() );
        }
        else {
            // Names not handled here are passed to the superclass.
            super.setProperty( prop );
        }
    }

}
