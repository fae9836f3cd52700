package com.ralrotro.graph;

import com.ralrotro.util.TSConstRect;

/**
 * The interface that all graphical objects must implement in order to be
 * treated as graphical objects.
 */
public interface TSGeometricObject extends TSAbstractGraphObject {

    /**
     * Returns whether this geometric object intersects the rectangle specified
     * by the left, bottom, right, and top coordinates.
     * 
     * @param left The left coordinate of the rectangle.
     * @param bottom The bottom coordinate of the rectangle.
     * @param right The right coordinate of the rectangle.
     * @param top The top coordinate of the rectangle.
     * @return Whether this geometric object intersects the rectangle.
     */
    public boolean intersects(double left, double bottom, double right,
            double top);

    /**
     * Returns whether this geometric object intersects with the rectangle.
     * 
     * @param rectangle The rectangle.
     * @return Whether this geometric object intersects with the rectangle.
     */
    public boolean intersects(final TSConstRect rectangle);

    /**
     * Returns the width of this geometric object.
     * 
     * @return The width.
     */
    public double getWidth();

    /**
     * Returns the height of this geometric object.
     * 
     * @return The height.
     */
    public double getHeight();

    /**
     * The left coordinate of the bounds of this geometric object.
     * 
     * @return The left coordinate of the bounds.
     */
    public double getLeft();

    /**
     * The right coordinate of the bounds of this geometric object.
     * 
     * @return The right coordinate of the bounds.
     */
    public double getRight();

    /**
     * The top coordinate of the bounds of this geometric object.
     * 
     * @return The top coordinate of the bounds.
     */
    public double getTop();

    /**
     * The bottom coordinate of the bounds of this geometric object.
     * 
     * @return The bottom coordinate of the bounds.
     */
    public double getBottom();

    /**
     * Returns the bounding rectangle of this geometric object.
     * 
     * @return The bounding rectangle.
     */
    public TSConstRect getBounds();

}
