package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a node of the layout graph, with a center and a size.
 */
public abstract class TSGNode {

    double x, y, width, height;

    public void getCenter(TSPoint center, boolean world) {
        center.x = x;
        center.y = y;
    }
}
