package com.ralrotro.drawing.geometry;

/**
 * This class extends {@link TSConstPoint} to provide methods for changing a 2D
 * point location.
 */
public class TSPoint extends TSConstPoint
{
    // C'tors.-----------------------------------------------------------------

    /**
     * Constructor of a TSPoint object whose coordinates are set to 0,0, which
     * is the origin.
     */
    public TSPoint()
    {
        // Starts at the origin (0,0).
        super(0.0, 0.0);
    }


    /**
     * Constructor of a TSPoint object with x,y coordinates.
     * @param  x the x coordinate of this point.
     * @param  y the y coordinate of this point.
     */
    public TSPoint(double x, double y)
    {
        super(x, y);
    }


    /**
     * Copy constructor.
     * @param  point the point to copy.
     */
    public TSPoint(TSConstPoint point)
    {
        // Throws NullPointerException if point is null.
        super(point);
    }


    // Methods.----------------------------------------------------------------

    /**
     * Moves this point by dx horizontally and by dy vertically.
     * @param  dx the horizontal displacement of this point, "to the right"
     *         is positive and "to the left" is negative.
     * @param  dy the vertical displacement of this point, "upwards" is
     *         positive and "downwards" is negative.
     */
    public void moveBy(double dx, double dy)
    {
        // Adds directly to the inherited fields; no check or notification is done.
        x += dx;
        y += dy;
    }


    /**
     * Moves by <code>size</code>. This changes the point location by applying
     * the width and height of <code>size</code> to it.
     * @param  size the size to translate this point by.
     */
    public void moveBy(TSConstSize size)
    {
        // The width is used as the x delta and the height as the y delta, e.g. size 3x4 moves
        // (1,1) to (4,5).
        moveBy(size.getWidth(), size.getHeight());
    }


    /**
     * Sets this point's coordinates to argument x,y.
     * 
     * @param  x the new x coordinate.
     * @param  y the new y coordinate.
     */
    public void setLocation(double x, double y)
    {
        // hashCode and equals depend on x and y, so a point must not be moved while it is a key in
        // a hash-based collection.
        this.x = x;
        this.y = y;
    }


    /**
     * Sets this point's coordinates to those of the given point.
     * @param  point the point to copy.
     */
    public void setLocation(TSConstPoint point)
    {
        // Copies the coordinates, not the reference, so later changes to point do not affect this
        // one.
        setLocation(point.getX(), point.getY());
    }


    /**
     * Sets the x coordinate of this point.
     * @param x the x coordinate of the point.
     */
    public void setX(double x)
    {
        // Changes the hash code like setLocation does; no check or notification is done.
        this.x = x;
    }


    /**
     * Sets the y coordinate of this point.
     * @param y the y coordinate of the point.
     */
    public void setY(double y)
    {
        // Changes the hash code like setLocation does; no check or notification is done.
        this.y = y;
    }
}
