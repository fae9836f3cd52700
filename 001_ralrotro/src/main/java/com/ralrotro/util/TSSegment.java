package com.ralrotro.util;

/**
 * This class extends {@link TSConstSegment} to provide means to change the
 * values of its segment properties.
 */
public class TSSegment extends TSConstSegment
{
    // C'tors.-----------------------------------------------------------------
    
    /**
     * Constructs a TSSegment from 0,0 to 0,0.
     */
    public TSSegment()
    {
        // A zero-length segment; both ends sit at the origin.
        super(0.0, 0.0, 0.0, 0.0);
    }


    /**
     * Constructs a TSSegment that represents x1,y1 to x2,y2.
     * @param x1 the x coordinate of the start of the segment.
     * @param y1 the y coordinate of the start of the segment.
     * @param x2 the x coordinate of the end of the segment.
     * @param y2 the y coordinate of the end of the segment.
     */
    public TSSegment(double x1, double y1, double x2, double y2)
    {
        super(x1, y1, x2, y2);
    }


    /**
     * Constructs a TSSegment from point1 to point2.
     * @param point1 the first point.
     * @param point2 the second point.
     */
    public TSSegment(TSConstPoint point1, TSConstPoint point2)
    {
        super(point1, point2);
    }


    // Methods.----------------------------------------------------------------
    
    /**
     * Sets the line point coordinates of this object to point coordinates
     * corresponding to the arguments.
     * @param  startX the x coordinate of the start of the segment.
     * @param  startY the y coordinate of the start of the segment.
     * @param  endX the x coordinate of the end of the segment.
     * @param  endY the y coordinate of the end of the segment.
     */
    public void setLine(double startX, double startY, double endX, double endY)
    {
        // The four fields are set one by one with no check, so a start equal to the end gives a
        // zero-length segment.
        this.p1x  = startX;
        this.p1y  = startY;
        this.p2x = endX;
        this.p2y = endY;
    }


    /**
     * Sets the line point coordinates of this object to point coordinates
     * corresponding to the arguments.
     * @param  p1 the start point of the segment.
     * @param  p2 the end point of the segment.
     */
    public void setLine(TSPoint p1, TSPoint p2)
    {
        // Only the coordinates are copied; later changes to p1 or p2 do not move this segment.
        setLine(p1.getX(), p1.getY(), p2.getX(), p2.getY() );
    }
}
