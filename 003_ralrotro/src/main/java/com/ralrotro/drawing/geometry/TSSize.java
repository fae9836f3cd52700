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
        // Starts as 0 by 0.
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
     * Sets the size to width by height.
     * @param width the width to set.
     * @param height the height to set.
     */
    public void setSize(double width, double height)
    {
        // Neither value is checked, so a negative or NaN size is stored as given.
        this.width = width;
        this.height = height;
    }


}
