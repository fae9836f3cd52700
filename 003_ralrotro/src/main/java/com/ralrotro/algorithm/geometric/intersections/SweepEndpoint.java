package com.ralrotro.algorithm.geometric.intersections;

import com.ralrotro.algorithm.geometric.intervaltree.TSConstInterval;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
* Holds information about a single vertical side of a rectangle.
* A rectangle has two vertical sides: LEFT and RIGHT. Each side is
* the interval between the bottom and the top of the rectangle.
*/
class SweepEndpoint extends TSConstInterval implements Comparable {
    /**
    * Left side of a rectangle
    */
    public static final int LEFT = 0;
    /**
    * Right side of a rectangle
    */
    public static final int RIGHT = 1;
    
    /**
    * Rectangle to which this endpoint belongs.
    */
    private TSConstRect rect;
    /**
    * Side of the rectangle
    */
    private int side;
    /**
     * Horizontal coordinate of this side, used to order the sweep.
     */
    private double sweepValue;
    
    /**
     * Constructs the sweep endpoint.
     * 
     * @param rect Rectangle.
     * @param side Side of the rectangle.
     */
    public SweepEndpoint(TSConstRect rect, int side)
    {
        // The stored interval is the vertical extent from bottom to top, and the constructor
        // throws if bottom is greater than top.
        super(rect.getBottom(), rect.getTop());
        this.rect = rect;
        this.side = side;    
        // The side must be exactly LEFT or RIGHT, because compareTo and the sweep branch on it.
        if(this.side == LEFT)
        {
            this.sweepValue = this.rect.getLeft();
        }
        else if(this.side == RIGHT)
        {
            this.sweepValue = this.rect.getRight();        
        }
        else
        {
            // Any other value is rejected here, so the sweep never sees an endpoint that is
            // neither LEFT nor RIGHT.
            throw new IllegalArgumentException("Wrong side type specified");
        }
    }  
    
    /**
     * Compares this endpoint to another one by their sweepValue.
     * 
     * @param o Endpoint to compare to.
     * @return 0 if both endpoints have the same sweepValue and side, -1 if
     * this endpoint has the smaller sweepValue, 1 if another endpoint has
     * smaller sweepValue. Left endpoints have higher priority.
     */
    public int compareTo(Object o) 
    {
        // This throws ClassCastException if the other object is not a SweepEndpoint.
        SweepEndpoint endpoint = (SweepEndpoint)o;
        int result = 0;
        
        if(sweepValue < endpoint.sweepValue)
        {
            result = -1;
        }
        else if(sweepValue > endpoint.sweepValue)
        {
            result = 1;  
        }
        else //if sweep values of endpoints are equal than 
             //left endpoints have higher priority
        {
            // At the same x, a LEFT endpoint sorts before a RIGHT one. For example, with A
            // spanning x 0 to 5 and B spanning x 5 to 9, B's left edge at 5 is handled before A is
            // removed, so A and B are reported as touching.
            if(side == LEFT && endpoint.side == RIGHT)
            {
                result = -1;
            }
            else if(side == RIGHT && endpoint.side == LEFT)
            {
                result = 1;
            }
        }
        // Two endpoints with the same side and the same x compare as 0, so a stable sort keeps
        // their input order.
        return result;
    }
                
    /**
     * Returns rectangle to which this side belongs.
     * 
     * @return Rectangle to which this side belongs.
     */
    public TSConstRect getRect()
    {
        return rect;        
    }
    
    /**
     * Returns the side of the rectangle. 
     * 
     * @return Side of the rectangle.
     */
    public int getSide()
    {
        return side;
    } 
}
