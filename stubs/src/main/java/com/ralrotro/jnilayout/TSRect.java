package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a rectangle filled by the layout graph.
 */
public class TSRect {

    double left, bottom, right, top;

    void setBounds(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public double left() {
        return left;
    }

    public double bottom() {
        return bottom;
    }

    public double right() {
        return right;
    }

    public double top() {
        return top;
    }

    public int width() {
        return (int) Math.round(right - left);
    }

    public int height() {
        return (int) Math.round(top - bottom);
    }
}
