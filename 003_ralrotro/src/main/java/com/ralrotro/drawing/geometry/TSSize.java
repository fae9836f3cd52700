package com.ralrotro.drawing.geometry;

/**
 * This class extends {@link TSConstSize}.  It enables changes to be
 * made to {@link TSConstSize} objects.
 */
public class TSSize extends TSConstSize
{
    // C'tors.-----------------------------------------------------------------

    /**
     * A default constructor of the TSSize class.
     */
    public TSSize()
    {
        super(0.0, 0.0);
    }


    /**
     * Creates a Size object that is the size width, height.
     * @param width the width.
     * @param height the height.
     */
    public TSSize(double width, double height)
    {
        super(width, height);
    }


    /**
     * Creates a Size object that is the size of argument size.
     * @param  size the size from which the new TSSize is created.
     */
    public TSSize(TSConstSize size)
    {
        super(size);
    }


    // Methods.----------------------------------------------------------------

    /**
     * Increases the width of this size by dw and the height by dh.
     * @param dw the proposed width delta.
     * @param dh the proposed height delta.
     */
    public void expandBy(double dw, double dh)
    {
        // Negative deltas shrink the size, and nothing stops the width or height from going below
        // zero.
        this.width += dw;
        this.height += dh;
    }


    /**
     * Sets the height of this size to  <code>height</code>.
     * @param height the new height.
     */
    public void setHeight(double height)
    {
        // Any value is accepted, including a negative one.
        this.height = height;
    }


    /**
     * Sets the size to width by height.
     * @param width the width to set.
     * @param height the height to set.
     */
    public void setSize(double width, double height)
    {
        this.width = width;
        this.height = height;
    }


    /**
     * Sets the size to <code>size</code>.
     * @param  size the new size of this object.
     */
    public void setSize(TSConstSize size)
    {
        // Copies both values at once, so this size does not follow later changes to the argument.
        setSize(size.getWidth(), size.getHeight() );
    }


    /**
     * Sets the width of this size to <code>width</code>.
     * @param width the new width.
     */
    public void setWidth(double width)
    {
        this.width = width;
    }
}
