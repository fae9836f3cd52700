package com.ralrotro.drawing.geometry;

/**
 * This class extends {@link TSConstRect} to provide change methods.
 */
public class TSRect extends TSConstRect
{
    // C'tors.-----------------------------------------------------------------

    /**
     * Constructor of a TSRect object.
     */
    public TSRect()
    {
        // Starts as the empty rectangle at the origin, so merging points keeps the origin inside;
        // merging (3,4) gives 0,0,3,4.
        super(0.0, 0.0, 0.0, 0.0);
    }


    /**
     * Constructor of a TSRect object.
     * @param left the x coordinate of the left side of the TSRect object to be created.
     * @param bottom the y coordinate of the bottom side of the TSRect object to be created.
     * @param right the x coordinate of the right side of the TSRect object to be created.
     * @param top the y coordinate of the top side of the TSRect object to be created.
     */
    public TSRect(double left, double bottom, double right, double top)
    {
        super(left, bottom, right, top);
    }


    /**
     * Constructor of a TSRect object.
     * @param bottomLeft the bottom left coordinates of this TSRect.
     * @param topRight the top right coordinates of this TSRect.
     */
    public TSRect(TSConstPoint bottomLeft, TSConstPoint topRight)
    {
        super(bottomLeft, topRight);
    }


    /**
     * Copy constructor.
     * @param  rect the rectangle to copy.
     */
    public TSRect(TSConstRect rect)
    {
        super(rect);
    }


    // Methods.----------------------------------------------------------------

    /**
     * Merges the rectangle with the point.  The location arguments reflect the
     * point location.
     * @param  x the x coordinate of the point to merge.
     * @param  y the y coordinate of the point to merge.
     * 
     * @return <code>true</code> if any merging was done and
     *         <code>false</code> otherwise.
     */
    public boolean merge(double x, double y)
    {
        // p is set only when a side moves; a point inside the rectangle or exactly on its border
        // leaves it false.
        boolean p = false;

        // The else-if relies on left <= right; on an inverted rectangle a point could need both
        // sides moved and only left would change.
        if (x < left)
        {
            left = x;
            p = true;
        }
        else if (x > right)
        {
            right = x;
            p = true;
        }

        // As with x, this assumes bottom <= top; e.g. merging (5,-2) into 0,0,2,2 gives 0,-2,5,2
        // and returns true.
        if (y < bottom)
        {
            bottom = y;
            p = true;
        }
        else if (y > top)
        {
            top = y;
            p = true;
        }

        return p;
    }


    /**
     * Merges the rectangle with the two points that correspond to the arguments.
     * The location arguments reflect the point locations.
     * @param  x1 the x coordinate of the first point to merge.
     * @param  y1 the y coordinate of the first point to merge.
     * @param  x2 the x coordinate of the second point to merge.
     * @param  y2 the y coordinate of the second point to merge.
     * 
     * @return <code>true</code> if any merging was done and
     *         <code>false</code> otherwise.
     */
    public boolean merge(double x1, double y1, double x2, double y2)
    {
        // The non-short-circuit | makes both points always merge; || would skip the second
        // whenever the first changed the bounds.
        return merge(x1, y1) | merge(x2, y2);
    }


    /**
     * Merges the rectangle with the point.
     * @param  point the point to merge.
     * 
     * @return <code>true</code> if any merging was done and
     *         <code>false</code> otherwise.
     */
    public boolean merge(TSConstPoint point)
    {
        // point must not be null, since its coordinates are read directly.
        return merge(point.getX(), point.getY());
    }


    /**
     * Merges the rectangle with the rect that corresponds to the arguments.
     * @param  rect the rectangle to merge.
     * 
     * @return <code>true</code> if any merging was done and
     *         <code>false</code> otherwise.
     */
    public boolean merge(TSConstRect rect)
    {
        // rect must not be null. Its sides are read one by one, so an inverted rect is merged side
        // by side as it stands.
        boolean p = false;

        // The four sides are checked separately, so a rect fully inside this one changes nothing
        // and returns false.
        if (rect.left < left)
        {
            left = rect.left;
            p = true;
        }

        if (rect.bottom < bottom)
        {
            bottom = rect.bottom;
            p = true;
        }

        if (rect.right > right)
        {
            right = rect.right;
            p = true;
        }

        if (rect.top > top)
        {
            top = rect.top;
            p = true;
        }

        return p;
    }


    /**
     * Moves this TSRect by dx horizontally and by dy vertically.
     * @param  dx how much the x coordinate of this TSRect is changed.
     * @param  dy how much the y coordinate of this TSRect is changed.
     */
    public void moveBy(double dx, double dy)
    {
        // Width and height are kept; moving 0,0,2,2 by (3,-1) gives 3,-1,5,1.
        left    += dx;
        right   += dx;
        bottom  += dy;
        top     += dy;
    }


    /**
     * Sets the bottom side coordinate to the value of the argument. It is not
     * checked if the resulting TSRect object is valid.
     * @param bottom The bottom to set.
     */
    public void setBottom(double bottom)
    {
        this.bottom = bottom;
    }


    /**
     * Sets the bounds of the rectangle.
     * @param left the x coordinate of the left side of the rectangle to be set.
     * @param bottom the y coordinate of the bottom side of the rectangle to be set.
     * @param right the x coordinate of the right side of the rectangle to be set.
     * @param top the y coordinate of the top side of the rectangle to be set.
     */
    public void setBounds(double left, double bottom, double right, double top)
    {
        // Swaps reversed arguments so left <= right and bottom <= top always hold after this call,
        // e.g. (5,0,1,2) becomes 1,0,5,2.
        if (left < right)
        {
            this.left  = left;
            this.right = right;
        }
        else
        {
            // This branch is also taken when left equals right; storing the swapped pair then
            // gives the same zero width.
            this.left  = right;
            this.right = left;
        }

        if (bottom < top)
        {
            this.bottom = bottom;
            this.top    = top;
        }
        else
        {
            this.bottom = top;
            this.top    = bottom;
        }
    }


    /**
     * Set the bounds to agree with argument bounds.
     * @param  bounds the rectangle with the update bounds.
     */
    public void setBounds(TSConstRect bounds)
    {
        // Unlike the other setBounds, the values are copied as given and never reordered.
        this.left   = bounds.left;
        // bounds must not be null.
        this.right  = bounds.right;
        this.top    = bounds.top;
        this.bottom = bounds.bottom;
    }


    /**
     * Set the x coordinate of the center of the rectangle.
     * @param x the x coordinate of the center to be set.
     */
    public void setCenterX(double x)
    {
        // r is minus half the width, so left becomes x - w/2 and right x + w/2, e.g. 0..4 centered
        // at 10 gives 8..12.
        double r = (left - right) / 2.0;

        // On an inverted rectangle r is positive and the inversion is kept; 4..0 centered at 10
        // gives 12..8.
        left   = x + r;
        right  = x - r;
    }


    /**
     * Sets the y coordinate of the center of the rectangle.
     * @param y the y-coordinate of the center to be set.
     */
    public void setCenterY(double y)
    {
        // Same as setCenterX with bottom/top; the height is kept and only the position changes.
        double r = (bottom - top) / 2.0;

        bottom  = y + r;
        top     = y - r;
    }


    /**
     * Sets the height of this TSRect with its vertical center remaining the
     * same.
     * @param height the height to set.
     */
    public void setHeight(double height)
    {
        // (top + bottom) / 2 is the center, so the new bottom is center - height / 2, e.g. 0..4
        // with height 2 gives 1..3.
        bottom = (top + bottom - height) / 2.0;
        // This must follow the bottom update, because top is built from the new bottom. A negative
        // height leaves top below bottom.
        top = bottom + height;
    }


    /**
     * Sets the left side coordinate. It is not checked if the resulting TSRect
     * object is valid.
     * @param left the left coordinate of this rectangle.
     */
    public void setLeft(double left)
    {
        // Nothing else moves, so setting left past right leaves an inverted rectangle, which
        // merge(double, double) does not expect.
        this.left = left;
    }


    /**
     * Sets the right side coordinate to the value of the argument. It is not
     * checked if the resulting TSRect object is valid.
     * @param right the right coordinate of this rectangle.
     */
    public void setRight(double right)
    {
        this.right = right;
    }


    /**
     * Sets the size of the rectangle to the size corresponding to the arguments.
     * @param  width the width of the rectangle to be set.
     * @param  height the height of the rectangle to be set.
     */
    public void setSize(double width, double height)
    {
        // Each axis is resized about its own center, so the center stays put.
        setWidth(width);
        setHeight(height);
    }


    /**
     * Sets the top coordinate. It is not checked if the resulting TSRect object
     * is valid.
     * @param top the top to set.
     */
    public void setTop(double top)
    {
        this.top = top;
    }


    /**
     * Sets the width of this TSRect with its horizontal center remaining the
     * same.
     * @param width the width to set.
     */
    public void setWidth(double width)
    {
        // Keeps the horizontal center; e.g. 0..4 with width 2 gives 1..3. A negative width leaves
        // right < left.
        left = (right + left - width) / 2.0;
        // This must follow the left update, because right is built from the new left rather than
        // the old one.
        right = left + width;
    }
}
