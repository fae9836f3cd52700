package com.ralrotro.util;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Contains information about the transformation of world coordinates to
 * device coordinates and vice versa.  It also computes which bounds
 * should be visible at any given time.
 * <p>
 * Refer to the class documentation of {@link TSBaseTransform} for details.
 *
 */

public class TSTransform extends TSBaseTransform
{
    // Members.----------------------------------------------------------------

    /**
     * The bounds (in device coordinates) of the device we're rendering to.
     */
    Rectangle deviceBounds;

    /**
     * The bounds (in world coordinates) of the world we're rendering.
     */
    TSRect    worldBounds;


    /**
     * This c'tor is used when using a canvas as a render-target.
     *
     * @param x the x offset for the left bound in device.
     * @param y the y offset for the top bound in device.
     * @param width the width to use as bounds in device.
     * @param height the height to use as bounds in device.
     */
    public TSTransform(int x, int y, int width, int height)
    {
        // init must run first: setDeviceBounds centers the world using the scale and offsets it
        // sets.
        init();
        setDeviceBounds(x, y, width, height);
    }


    /**
     * This c'tor is used when using a canvas as a render-target.
     *
     * @param size the size to use as bounds in device.
     */
    public TSTransform(Dimension size)
    {
        // The device origin is taken as 0,0.
        this(0,0,size.width, size.height);
    }


    /**
     * This c'tor is used when using a canvas as a render-target.
     *
     * @param bounds the bounds to use as the device bounds.
     */
    public TSTransform(Rectangle bounds)
    {
        this(bounds.x, bounds.y, bounds.width, bounds.height);
    }


    /**
     * Centers the world bounds inside the device bounds.  This method changes
     * offsets and will always keep the same scale values.  It is the caller's
     * responsibility to call this whenever the device and/or world bounds
     * change.
     * This method checks if the world size and device sizes are still the same
     * and if they have changed, it will change the world size to fit the
     * device size.
     * @see TSTransform#fitToDevice(TSConstRect)
     */
    public void centerWorldInDevice()
    {
        // Offset = device left - scale*world left + half the unused device width, which centers
        // the world; e.g. device 100 wide, world 80 device units wide gives a 10 margin.
        setOffsetX(deviceBounds.x - getScaleX() * worldBounds.getLeft()
            + (deviceBounds.width - widthToDevice(worldBounds.getWidth())) / 2.0);

        // Uses the world top because the y scale is negative, so the world top maps to the device
        // top.
        setOffsetY(deviceBounds.y - getScaleY() * worldBounds.getTop()
            + (deviceBounds.height - heightToDevice(worldBounds.getHeight())) / 2.0);

        // check if the world size and device size are still the same
        if (widthToDevice(worldBounds.getWidth()) != deviceBounds.width)
        {
            // Runs after the offsets are set, so the world is stretched to fill the device while
            // the offsets stay as computed.
            worldBounds.setWidth(widthToWorld(deviceBounds.width));
        }
        if (heightToDevice(worldBounds.getHeight()) != deviceBounds.height)
        {
            worldBounds.setHeight(heightToWorld(deviceBounds.height));
        }
    }


    /**
     * Sets the world bounds to world and centers them inside the device
     * bounds.  This method changes offsets and will always keep the same
     * scale values.
     * @param world the world to fit within the device bounds window.
     * @see TSTransform#fitToDevice(TSConstRect)
     */
    public void centerWorldInDevice(TSConstRect world)
    {
        // The argument's values are copied, so the caller's rect stays independent.
        worldBounds.setBounds( world );
        centerWorldInDevice();
    }


    /**
     * Returns a clone of this TSTransform object.
     * @return a clone of this TSTransform object.
     */
    public Object clone()
    {
        // Deep copies the bounds so the clone and this one do not share mutable rectangles.
        TSTransform copy = (TSTransform) super.clone();

        copy.deviceBounds = new Rectangle( this.deviceBounds );
        copy.worldBounds = new TSRect( this.worldBounds );

        return copy;
    }


    /**
     * Compares <code>object</code> with this TSTransform object.
     * @return <code>true</code> if and only if <code>object</code> is a
     *         TSTransform object and the device and world bounds agree with
     *         this TSTransform's bounds.
     */
    public boolean equals( Object object )
    {
        boolean equalTo = false;

        if (object instanceof TSTransform)
        {
            TSTransform tsTransform = (TSTransform) object;
            equalTo = deviceBounds.equals(tsTransform.getDeviceBounds())
                && worldBounds.equals(tsTransform.getWorldBounds());
        }

        return equalTo;
    }


    /**
     * Returns a hash code consistent with equals, based on the device and world bounds.
     */
    public int hashCode()
    {
        return 31 * deviceBounds.hashCode() + worldBounds.hashCode();
    }


    /**
     * Expands the world bounds by the width and height factors given.
     * @param xFactor the factor to expand the width by, must be greater than 0.0.
     * @param yFactor the factor to expand the height by, must be greater than 0.0.
     */
    public void expandWorldBy( double xFactor, double yFactor )
    {
        // Only positive factors are allowed, so the world cannot shrink to zero or flip.
        TSSystem.tsAssert( xFactor > 0.0 );
        TSSystem.tsAssert( yFactor > 0.0 );

        setWorldSize( worldBounds.getWidth() * xFactor, worldBounds.getHeight() * yFactor );
    }


    /**
     * Sets the world bounds and calls updateScaling() to make the world bounds
     * fit in the device.
     * @param world is the rectangle in world coordinate system.
     * @see TSTransform#centerWorldInDevice()
     */
    public void fitToDevice(TSConstRect world)
    {
        TSSystem.tsAssert(world != null);
        TSSystem.tsAssert(world.getWidth() > 0.0);
        TSSystem.tsAssert(world.getHeight() > 0.0);

        // The argument is copied before it is used, so passing worldBounds itself, as setWorldSize
        // does, works.
        worldBounds.setBounds(world);

        // get the new scaling values
        updateScaling();

        // Scaling must come first because the centering offsets depend on the scale.
        centerWorldInDevice();
    }


    /**
     * Returns the device bounds (in device coordinates) of this TSTransform
     * object.
     * @return the device bounds (in device coordinates) of this TSTransform
     *         object.
     * @see #deviceBounds
     */
    public Rectangle getDeviceBounds()
    {
        // The live Rectangle is returned, so changes the caller makes alter this transform.
        return deviceBounds;
    }


    /**
     * Returns the world bounds (in world coordinates) of this TSTransform
     * object.
     * @return the world bounds (in world coordinates) of this TSTransform
     *         object.
     * @see #worldBounds
     */
    public TSConstRect getWorldBounds()
    {
        return worldBounds;
    }


    /**
     * Initializes offsets and scale values.
     */
    public void init()
    {
        setOffsetX(0.0);
        setOffsetY(0.0);
        setScaleX(1.0);
        // Negative y scale flips the axis: world y grows upward while device y grows downward.
        setScaleY(-1.0);
    }


    /**
     * Moves the world bounds by the given displacements.
     * @param dx the horizontal displacement that this world moves "to the right"
     *         is positive and "to the left" is negative.
     * @param dy the vertical displacement that this world moves "upward"
     *         is positive and "downward" is negative.

     */
    public void moveWorldBy(double dx, double dy)
    {
        worldBounds.moveBy(dx, dy);
        centerWorldInDevice();
    }


    /**
     * Sets the device bounds to the arguments and adjusts the world bounds to
     * the new device size. If the world bounds are null then the
     * world bounds are set to from 0,0 to deviceWidth, deviceHeight.
     * @param deviceX the horizontal offset for the left bound of the device
     *              dimensions.
     * @param deviceY the vertical offset for the top bound of the device dimensions.
     * @param deviceWidth the width bounds of the device in rendering device coordinates.
     * @param deviceHeight the height bounds of the device in rendering device coordinates.
     */
    public void setDeviceBounds(int deviceX, int deviceY, int deviceWidth, int deviceHeight)
    {
        // Zero or negative sizes throw before any field changes.
        TSSystem.tsAssert(deviceWidth > 0.0);
        TSSystem.tsAssert(deviceHeight > 0.0);

        if (deviceBounds == null)
        {
            deviceBounds = new Rectangle();
        }

        deviceBounds.setBounds(deviceX, deviceY, deviceWidth, deviceHeight);

        if (worldBounds == null)
        {
            // The first call sets a world equal to the device size at 1:1 scale.
            worldBounds = new TSRect(0.0, 0.0, deviceWidth, deviceHeight);

            centerWorldInDevice();
        }
        else
        {
            // change right (left + width)
            worldBounds.setRight(worldBounds.getLeft()
                + widthToWorld(deviceBounds.width));

            // change bottom (top - height)
            worldBounds.setBottom(worldBounds.getTop()
                - heightToWorld(deviceBounds.height));
        }
    }


    /**
     * Sets the device size as specified by the argument, keeping the device
     * location.
     * @param  width the device width to set.
     * @param  height the device height to set.
     */
    public void setDeviceSize(int width, int height)
    {
        TSSystem.tsAssert(width > 0);
        TSSystem.tsAssert(height > 0);

        if (deviceBounds == null)
        {
            setDeviceBounds(0, 0, width, height);
        }
        else
        {
            setDeviceBounds(deviceBounds.x, deviceBounds.y, width, height);
        }
    }


    /**
     * Sets the bottom left point of the world bounds to be (x,y).
     * @param  x the world bounds's x coordinate.
     * @param  y the world bounds's y coordinate.
     */
    public void setWorldBottomLeft(double x, double y)
    {
        moveWorldBy(x - worldBounds.getLeft(), y - worldBounds.getBottom());
    }


    /**
     * Sets the viewing window size, keeping the center of the world bounds,
     * and fits it to the device.
     * @param width  the width of the viewing window
     * @param height the height of the viewing window
     */
    public void setWorldSize(double width, double height)
    {
        TSSystem.tsAssert(width > 0.0);
        TSSystem.tsAssert(height > 0.0);

        worldBounds.setSize(width, height);
        // The new size is centered on the old world center, then the scale is recomputed to fit.
        fitToDevice(worldBounds);
    }


    /**
     * Sets the top left point of the world bounds to be (x,y).
     * @param  x the world bounds's x coordinate.
     * @param  y the world bounds's y coordinate.
     */
    public void setWorldTopLeft(double x, double y)
    {
        moveWorldBy(x - worldBounds.getLeft(), y - worldBounds.getTop());
    }


    /**
     * Sets the world size to the device size multiplied by
     * <code>zoomLevel</code>.
     * @param zoomLevel the factor of world units per device unit.
     */
    public void setZoomLevel(double zoomLevel)
    {
        TSSystem.tsAssert(zoomLevel > 0.0);
        // The argument gives world units per device pixel, e.g. 2.0 on a 100x50 device gives a
        // 200x100 world.
        setWorldSize(deviceBounds.width * zoomLevel, deviceBounds.height * zoomLevel);
    }


    /**
     * Returns a human readable string of this object.
     * @return human readable string of this object.
     */
    public String toString()
    {
        return new StringBuffer("deviceBounds = ").append(getDeviceBounds())
            .append(", worldBounds = ").append(getWorldBounds()).toString();
    }


    /**
     * Called by fitToDevice to compute the scaling values needed to
     * fit the world to the device.
     */
    void updateScaling()
    {
        // Both ratios are device pixels per world unit; the smaller one is used so the whole world
        // fits.
        double scaleY = deviceBounds.height / worldBounds.getHeight();
        double scaleX = deviceBounds.width / worldBounds.getWidth();

        // Uses one scale for both axes so the aspect ratio is kept; the y scale is negated to keep
        // the flip.
        if(scaleY < scaleX)
        {
            // world height must be equal to device height
            setScaleX( scaleY );
            setScaleY( -scaleY );
        }
        else
        {
            // world width must be equal to device width
            setScaleX( scaleX );
            setScaleY( -scaleX );
        }
    }
}
