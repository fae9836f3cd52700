package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a node or label of the layout graph, with a center and a size.
 */
public abstract class TSGNode {

    double x, y, width, height;

    public void getCenter(TSPoint center, boolean world) {
        center.x = x;
        center.y = y;
    }

    public void getBoundingRect(TSRect rect, boolean world) {
        rect.setBounds(x - width / 2.0, y - height / 2.0, x + width / 2.0, y + height / 2.0);
    }

    public void moveTo(int x, int y, boolean world) {
        this.x = x;
        this.y = y;
    }

    public void resize(int width, int height, boolean world) {
        this.width = width;
        this.height = height;
    }
}
