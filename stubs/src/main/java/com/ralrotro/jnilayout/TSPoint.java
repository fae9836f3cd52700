package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a point of the layout graph.
 */
public class TSPoint {

    double x, y;

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    /**
     * Releases the point; the stand-in holds no native memory.
     */
    public void discard() {
    }
}
