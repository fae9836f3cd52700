package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * Where an end of an edge meets its node: an offset from the center of the
 * node, in fractions of the node's width and height. A specified clipping
 * was given explicitly; a calculated one was computed from the path. Only an
 * enabled clipping is used for the edge.
 */
public class Clipping implements EdgeClippingState {

    public Clipping() {
    }

    /**
     * Copies the given clipping; anything else gives a default clipping.
     */
    public Clipping(Object clipping) {
        // Anything else, null included, leaves x and y at 0 with the clipping neither specified
        // nor enabled.
        if (clipping instanceof Clipping) {
            Clipping other = (Clipping) clipping;
            x = other.x;
            y = other.y;
            specified = other.specified;
            enabled = other.enabled;
        }
    }

    /**
     * @param x          the x offset, a fraction of the node width.
     * @param y          the y offset, a fraction of the node height.
     * @param calculated whether the clipping was computed rather than
     *                   specified.
     * @param upToDate   whether a calculated clipping is up to date (and so
     *                   usable); a specified clipping is always used.
     */
    public Clipping(double x, double y, boolean calculated, boolean upToDate) {
        this.x = x;
        this.y = y;
        this.specified = !calculated;
        // A specified clipping is always enabled. A calculated one is enabled only when up to
        // date, so calculated and not up to date is the only disabled case.
        this.enabled = !calculated || upToDate;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public boolean isSpecified() {
        return specified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Same as isEnabled.
     */
    public boolean isClipping() {
        return enabled;
    }

    /**
     * Returns the clipping point for a node with the given bounds.
     */
    public TSConstPoint clipPoint(TSConstRect bounds) {
        // With a center x of 50, a width of 40 and x = 0.5, the point's x is 70, on the right
        // side. Offsets of ±0.5 lie on the bounds.
        return new TSConstPoint(bounds.getCenterX() + x * bounds.getWidth(), bounds.getCenterY() + y * bounds.getHeight());
    }

    private double x;
    private double y;
    private boolean specified;
    private boolean enabled;
}
