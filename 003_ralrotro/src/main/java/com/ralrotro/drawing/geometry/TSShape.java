package com.ralrotro.drawing.geometry;

/**
 * An interface for shapes.
 *
 */
public interface TSShape
{
    /**
     * Creates a copy of this shape.
     * @return Clone of this TSShape object.
     */
    public Object clone();


    /**
     * Returns true only if this shape contains the point specified by the
     * arguments;
     * @param  x x coordinate of the query point.
     * @param  y y coordinate of the query point.
     * @return <code>true</code> if this shape contains the point specified by the
     *         arguments and <code>false</code> otherwise.
     */
    public boolean contains(double x, double y);


    /**
     * Returns true only if this shape contains the point specified by the
     * argument.
     * @param  point query point.
     * @return <code>true</code> if this shape contains the point specified by the
     *         argument and <code>false</code> otherwise.
     */
    public boolean contains(TSConstPoint point);


    /**
     * Returns the bounding box of this shape.
     * @return bounding box of this shape.
     */
    public TSConstRect getBounds();


    /**
     * Returns the intersection point of the segment from query segment's start
     * point to end point with this shape, or null if the segment does not
     * cross the outline of this shape.
     * @param  xStart x coordinate of the query segment's start point.
     * @param  yStart y coordinate of the query segment's start point.
     * @param  xEnd x coordinate of the query segment's end point.
     * @param  yEnd y coordinate of the query segment's end point.
     * @return the intersection point of the segment from query segment's start
     *         point to end point with this shape.
     */
    public TSConstPoint intersection(
        double xStart, double yStart,
        double xEnd, double yEnd);
}
