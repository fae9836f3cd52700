package com.ralrotro.util;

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
     * Returns <code>true</code> only if this shape contains the rectangle
     * specified by the arguments.
     * @param  x x coordinate of the rectangle to query.
     * @param  y y coordinate of the rectangle to query.
     * @param  width the width of the rectangle to query.
     * @param  height the height of the rectangle to query.
     * @return <code>true</code> if this shape contains the rectangle specified by the
     *         arguments and <code>false</code> otherwise.
     */
    public boolean contains(double x, double y, double width, double height);


    /**
     * Returns true only if this shape contains the point specified by the
     * argument.
     * @param  point query point.
     * @return <code>true</code> if this shape contains the point specified by the
     *         argument and <code>false</code> otherwise.
     */
    public boolean contains(TSConstPoint point);


    /**
     * Returns true only if this shape contains the rectangle
     * specified by the argument.
     * @param  rectangle query rectangle.
     * @return <code>true</code> if this shape contains the rectangle specified by
     *         the argument and <code>false</code> otherwise.
     */
    public boolean contains(TSConstRect rectangle);


    /**
     * Returns the bottom edge of this shape.
     * @return bottom edge of this shape.
     */
    public double getBottom();


    /**
     * Returns the bounding box of this shape.
     * @return bounding box of this shape.
     */
    public TSConstRect getBounds();


    /**
     * Returns the height of this shape's bounding box.
     * @return height of this shape's bounding box.
     */
    public double getHeight();


    /**
     * Returns the left edge of this shape.
     * @return left edge of this shape.
     */
    public double getLeft();


    /**
     * Returns the right edge of this shape.
     * @return right edge of this shape.
     */
    public double getRight();


    /**
     * Returns the top edge of this shape.
     * @return top edge of this shape.
     */
    public double getTop();


    /**
     * Returns the width of this shape's bounding box.
     * @return width of this shape's bounding box.
     */
    public double getWidth();


    /**
     * Returns the intersection point of the segment from query segment's start
     * point to end point with this shape.  If the query segment does not intersect
     * this shape, the segment's end point is returned.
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


    /**
     * Returns the intersection point of line segment 'query' with this shape.
     * If the segment 'query' does not interesect this shape, the segment's
     * end point is returned.
     * @param  segment query segment.
     * @return the intersection point of line segment 'query' with this shape.
     */
    public TSConstPoint intersection(TSConstSegment segment);


    /**
     * Returns a true only if the given query rectangle interescts this shape.
     * The rectangle is specified by the argument values.
     * @param  x x coordinate of the query rectangle.
     * @param  y y coordinate of the query rectangle.
     * @param  width width of the query rectangle.
     * @param  height height of the query rectangle.
     * @return <code>true</code> if the query rectangles interesects this
     *         shape and <code>false</code> otherwise.
     */
    public boolean intersects(
        double x, double y,
        double width, double height);


    /**
     * Returns a true only if the given query rectangle interescts this shape.
     * @param  rect query rectangle.
     * @return <code>true</code> if the query rectangles interesects this
     *         shape and <code>false</code> otherwise.
     */
    public boolean intersects(TSConstRect rect);


    /**
     * Returns the x coordinate of the intersection of the segment from
     * (x1, y1) to (x2, y2) with this shape.  If the query segment does not
     * intersect this shape, x2 is returned.
     * @param  x1 x coordinate of the query segment's start point.
     * @param  y1 y coordinate of the query segment's start point.
     * @param  x2 x coordinate of the query segment's end point.
     * @param  y2 y coordinate of the query segment's end point.
     * @return the x coordinate of the intersection of the segment from
     *         (x1, y1) to (x2, y2) with this shape.
     */
    public double xIntersection(double x1, double y1, double x2, double y2);


    /**
     * Returns the y coordinate of the intersection of the segment from
     * (x1, y1) to (x2, y2) with this shape.  If the query segment does not
     * intersect this shape, y2 is returned.
     * @param  x1 x coordinate of the query segment's start point.
     * @param  y1 y coordinate of the query segment's start point.
     * @param  x2 x coordinate of the query segment's end point.
     * @param  y2 y coordinate of the query segment's end point.
     * @return the y coordinate of the intersection of the segment from
     *         (x1, y1) to (x2, y2) with this shape.
     */

    public double yIntersection(double x1, double y1, double x2, double y2);
}
