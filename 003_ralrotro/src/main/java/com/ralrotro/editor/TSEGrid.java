package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.graphics.TSEGraphics;

/**
 * An abstract grid class for the purpose of grid drawing for graph window,
 * and provide utility to facilitate the grid/ruler controls.
 *
 */
public abstract class TSEGrid {
    /**
     * Default value for x spacing.
     *
     */
    static final double SPACING_X = 10;

    /**
     * Default value for y spacing.
     *
     */
    static final double SPACING_Y = 10;

    /**
     * The x spacing
     *
     */
    protected double xSpacing;

    /**
     * The y spacing
     *
     */
    protected double ySpacing;

    /**
     * The default constructor
     *
     */
    public TSEGrid() {
        // These getters can be overridden. An override runs before the subclass constructor body,
        // so it must not depend on subclass fields.
        setXSpacing(getDefaultXSpacing());
        setYSpacing(getDefaultYSpacing());
    }

    /**
     * Given a point, return a nearest gridlines point based on the x spacing
     * and y spacing of grids.
     *
     */
    public TSConstPoint getNearestGridPoint(TSConstPoint pt) {
        return new TSPoint(getNearestGridX(pt.getX()), getNearestGridY(pt.getY()));
    }

    /**
     * Given a x value, return a nearest gridlines x value.
     *
     */
    public double getNearestGridX(double x) {
        // Rounds to the closest line. With a spacing of 10, 23 becomes 20 and 25 becomes 30.
        return Math.round(x / xSpacing) * xSpacing;
    }

    /**
     * Given a y value, return a nearest gridlines y value.
     *
     */
    public double getNearestGridY(double y) {
        return Math.round(y / ySpacing) * ySpacing;
    }

    /**
     * Get the left nearest vertical grid line based on the given x spacing.
     *
     */
    public double getLeftNearestGridX(double x) {
        // Floor always moves toward negative infinity. With a spacing of 10, 23 becomes 20 and -23
        // becomes -30.
        return Math.floor(x / xSpacing) * xSpacing;
    }

    /**
     * Get the right nearest vertical grid line based on the given x spacing.
     *
     */
    public double getRightNearestGridX(double x) {
        // With a spacing of 10, 23 becomes 30. A value already on a line is returned unchanged.
        return Math.ceil(x / xSpacing) * xSpacing;
    }

    /**
     * Get the above nearest horizontal grid line based on the given y spacing.
     *
     */
    public double getUpperNearestGridY(double y) {
        // This uses ceil, so "upper" means the larger y. With a spacing of 10, 23 becomes 30.
        return Math.ceil(y / ySpacing) * ySpacing;
    }

    /**
     * Get the below nearest horizontal grid line based on the given y spacing.
     *
     */
    public double getLowerNearestGridY(double y) {
        // This uses floor, so "lower" means the smaller y. With a spacing of 10, 23 becomes 20.
        return Math.floor(y / ySpacing) * ySpacing;
    }

    /**
     * Draws the <tt>TSEGraphics</tt> in the given context within the given
     * <tt>TSConstRect</tt> bound.
     *
     */
    public abstract void draw(TSEGraphics grap, TSConstRect bound);

    /**
     * Sets the new value for the x spacing.
     *
     */
    public void setXSpacing(double xSpacing) {
        // Zero, negative and NaN values are ignored, so the spacing always stays positive and the
        // divisions above never divide by zero.
        if (xSpacing > 0) {
            this.xSpacing = xSpacing;
        }
    }

    /**
     * Gets the current value for the x spacing.
     *
     */
    public double getXSpacing() {
        return xSpacing;
    }

    /**
     * Gets the default value for x spacing.
     *
     */
    public double getDefaultXSpacing() {
        return SPACING_X;
    }

    /**
     * Sets the new value for the y spacing.
     *
     */
    public void setYSpacing(double ySpacing) {
        // Zero, negative and NaN values are ignored, so the spacing always stays positive and the
        // divisions above never divide by zero.
        if (ySpacing > 0) {
            this.ySpacing = ySpacing;
        }
    }

    /**
     * Gets the current value for the y spacing.
     *
     */
    public double getYSpacing() {
        return ySpacing;
    }

    /**
     * Gets the default value for y spacing.
     *
     */
    public double getDefaultYSpacing() {
        return SPACING_Y;
    }
} // End TSEGrid.
