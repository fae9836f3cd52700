package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.util.TSSystem;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Provides translation and scaling of two-dimensional coordinates
 * used in rendering and component sizing.
 * The transform associates a rectangle in world coordinates with an area
 * in device coordinates and provides conversions from one to the other.
 */
public class TSTransform extends TSBaseTransform
{
    /** Constructs a Transform with a device bounds of the specified size.
     * @param size The size of the device bounds.
     */
    public TSTransform(Dimension size)
    {
        this(0, 0, size.width, size.height);
    }


    /** Constructs a Transform with a device bounds of the specified size.
     *  @param  x The x location of the device bounds.
     *  @param  y The y location of the device bounds.
     *  @param  width The width of the device bounds.
     * @param height The height of the device bounds.
     */
    public TSTransform(int x, int y, int width, int height)
    {
        init();
        setDeviceBounds(x, y, width, height);
    }


    /** Constructs a Transform with a device bounds of the specified rectangle.
     *  @param  deviceBounds The bounds of the device.
     */
    public TSTransform(Rectangle deviceBounds)
    {
        this(deviceBounds.x, deviceBounds.y,
                        deviceBounds.width, deviceBounds.height);
    }


    /** Resets the offsets to zero and the scale to (1, -1). */
    public void init()
    {
        setOffsetX(0.0);
        setOffsetY(0.0);
        setScaleX(1.0);
        // The negative Y scale makes world Y increase upward while device Y increases downward.
        setScaleY(-1.0);
    }


    /** Sets the bounds in device coordinates that map to the closest
     * world coordinate bounds that are greater than or equal to
     * the given width and height.
     * Device bounds are not in screen coordinates, they are relative
     * to the device of the transform.
     */
    public void setDeviceBounds(int x, int y, int width, int height)
    {
        TSSystem.tsAssert(width > 0);
        TSSystem.tsAssert(height > 0);

        if (deviceBounds == null)
        {
            deviceBounds = new Rectangle();
        }

        deviceBounds.setBounds(x, y, width, height);

        // The first call sizes the world to the device at the current scale. Later calls keep the
        // top-left corner and rescale only the extent, so resizing never pans the view.
        if (worldBounds == null)
        {
            worldBounds = new TSRect(0.0, 0.0, width, height);
            centerWorldInDevice();
        }
        else
        {
            worldBounds.setRight(worldBounds.getLeft() +
                            widthToWorld(deviceBounds.width));
            // World Y points up, so the bottom lies below the top by the device height.
            worldBounds.setBottom(worldBounds.getTop() -
                            heightToWorld(deviceBounds.height));
        }
    }


    /**
     * Sets the size of the device that maps to the closest world
     * coordinate bounds that are greater than or equal to the given width
     * and height.
     * Device bounds are not in screen coordinates, they are relative
     * to the device of the <code>Transform</code>.
     * @param deviceWidth The width of the device.
     * @param deviceHeight The height of the device.
     */
    public void setDeviceSize(int deviceWidth, int deviceHeight)
    {
        TSSystem.tsAssert(deviceWidth > 0);
        TSSystem.tsAssert(deviceHeight > 0);

        if (deviceBounds == null)
        {
            setDeviceBounds(0, 0, deviceWidth, deviceHeight);
        }
        else
        {
            setDeviceBounds(deviceBounds.x, deviceBounds.y,
                            deviceWidth, deviceHeight);
        }
    }


    /**
     * Returns a reference to this Transform's world bounds.
     */
    public TSConstRect getWorldBounds()
    {
        return worldBounds;
    }


    /**
     * Returns a reference to this Transform's device bounds.
     * A reference to the bounds is allowed for efficiency only and should
     * not be modified.
     */
    public Rectangle getDeviceBounds()
    {
        return deviceBounds;
    }


    /**
     * Moves the world coordinates by the specified amount so it is still
     * centered in the device.
     *
     * @param right The amount of right to move.
     * @param down The amount of down to move.
     */
    public void moveWorldBy(double right, double down)
    {
        worldBounds.moveBy( (double) right, (double) down);
        centerWorldInDevice();
    }


    /** Moves the world so that its top left is at the given world point.
     */
    public void setWorldTopLeft(double left, double top)
    {
        moveWorldBy(left - worldBounds.getLeft(),
                        top - worldBounds.getTop());
    }


    /** Moves the world so that its bottom left is at the given world point.
     */
    public void setWorldBottomLeft(double left, double bottom)
    {
        moveWorldBy(left - worldBounds.getLeft(),
                        bottom - worldBounds.getBottom());
    }


    /**
     * Expands the world coordinates by the specified factors to zoom in
     * (or out).
     * If widthFactor = 2 and heightFactor = .5, then the world bounds will
     * double their width and shrink down half in height.
     */
    public void expandWorldBy(double widthFactor, double heightFactor)
    {
        TSSystem.tsAssert(0 < widthFactor);
        TSSystem.tsAssert(0 < heightFactor);

        setWorldSize(worldBounds.getWidth() * widthFactor,
                        worldBounds.getHeight() * heightFactor);
    }


    /** Sets the world size and refit the world bounds to the device bounds. */
    public void setWorldSize(double width, double height)
    {
        TSSystem.tsAssert(width > 0);
        TSSystem.tsAssert(height > 0);

        worldBounds.setSize(width, height);
        fitToDevice(worldBounds);
    }


    public void setZoomLevel(double zoomLevel)
    {
        TSSystem.tsAssert(0 < zoomLevel);

        // The zoom level is in world units per device pixel. A 400-pixel-wide device at zoom 2
        // shows 800 world units.
        setWorldSize(deviceBounds.width * zoomLevel,
                        deviceBounds.height * zoomLevel);
    }


    /** Ensures the given world bounds are maximally shown within the view. */
    public void fitToDevice(TSConstRect bounds)
    {
        TSSystem.tsAssert(bounds != null);
        TSSystem.tsAssert(bounds.getWidth() > 0);
        TSSystem.tsAssert(bounds.getHeight() > 0);

        worldBounds.setBounds(bounds);
        updateScaling();
        centerWorldInDevice();
    }


    /**
     * The smaller of the two axis factors is used for both axes. This keeps the aspect ratio and
     * makes the whole world rectangle fit the device, with Y negated because device Y grows
     * downward. For a 200x100 device and a 100x100 world, the factors are x=2 and y=1, so the
     * scale is (1, -1).
     */
    void updateScaling()
    {
        double yScaleFactor = deviceBounds.height / worldBounds.getHeight();
        double xScaleFactor = deviceBounds.width / worldBounds.getWidth();
        if (yScaleFactor < xScaleFactor)
        {
            setScaleX(yScaleFactor);
            setScaleY(-yScaleFactor); // flip y
        }
        else
        {
            setScaleX(xScaleFactor);
            setScaleY(-xScaleFactor); // flip y
        }
    }


    /**
     * Sets the world bounds to the specified bounds and centers them
     * in the device bounds.
     */
    public void centerWorldInDevice(TSConstRect worldBounds)
    {
        this.worldBounds.setBounds(worldBounds);
        centerWorldInDevice();
    }


    /** Centers the world in the device without doing any scaling. */
    public void centerWorldInDevice()
    {
        // Offsets are chosen so the world centre maps to the device centre: device = scale * world
        // + offset.
        setOffsetX(deviceBounds.getCenterX() -
                        getScaleX() * worldBounds.getCenterX());
        setOffsetY(deviceBounds.getCenterY() -
                        getScaleY() * worldBounds.getCenterY());

        // make sure rounding errors do not make the width
        // and height of the world bound different from device bounds.
        if (widthToDevice(worldBounds.getWidth()) != deviceBounds.width)
        {
            worldBounds.setWidth(widthToWorld(deviceBounds.width));
        }
        if (heightToDevice(worldBounds.getHeight()) != deviceBounds.height)
        {
            worldBounds.setHeight(heightToWorld(deviceBounds.height));
        }
    }


    /**
     * Two transform objects are equal if they store equal device and world
     * bounds.
     *
     * @param o the object to be compared
     * @return true if the object equals this transform, false otherwise
     */
    public boolean equals(Object o)
    {
        boolean isEqual = false;
        if (o instanceof TSTransform)
        {
            TSTransform t = (TSTransform)o;
            isEqual =
                            deviceBounds.equals(t.getDeviceBounds()) &&
                            worldBounds.equals(t.getWorldBounds());
        }
        return isEqual;
    }


    public int hashCode()
    {
        // This matches equals, which compares only the two bounds; scale and offset are not
        // included.
        return deviceBounds.hashCode() ^ worldBounds.hashCode();
    }


    public String toString()
    {
        return new StringBuffer().
                        append("deviceBounds = ").append(getDeviceBounds()).
                        append(", worldBounds = ").append(getWorldBounds()).
                        toString();
    }


    public Object clone()
    {
        TSTransform t = (TSTransform)super.clone();
        // The bounds are copied so the clone and the original never share mutable rectangles.
        t.deviceBounds = new Rectangle(deviceBounds);
        t.worldBounds = new TSRect(worldBounds);
        return t;
    }


    public void copy(Object o)
    {
        super.copy(o);
        TSTransform t = (TSTransform)o;
        // The bounds are copied into this object's existing rectangles, so references handed out
        // earlier see the new values.
        deviceBounds.setBounds(t.deviceBounds);
        worldBounds.setBounds(t.worldBounds);
    }


    /** 
     * Builds a {@link TSTransform} based on a
     * {@link TSExpTransform}.
     */
    public static TSTransform compose(TSTransform t, TSExpTransform expT)
    {
        // A clone is taken, so t itself is never changed.
        TSTransform composedT = (TSTransform)t.clone();
        if (expT != null)
        {
            // The world size is divided by the expansion scale, so a scale of 2 halves the visible
            // area and doubles the magnification; the offsets are then applied in the opposite
            // direction.
            composedT.expandWorldBy(1.0 / expT.getScaleX(), 1.0 / expT.getScaleY());
            composedT.moveWorldBy(-expT.getOffsetX(), -expT.getOffsetY());
        }
        return composedT;
    }


    /** The bounds of the device for this transform. */
    Rectangle deviceBounds;
    /** The bounds of the world coordinates for this transform. */
    TSRect worldBounds;
}
