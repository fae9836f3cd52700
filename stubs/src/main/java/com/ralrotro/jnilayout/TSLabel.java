package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a label of the layout graph, with a center and a size.
 */
public abstract class TSLabel {

    final String text;

    double x, y, width, height;

    boolean repositioned;

    TSLabel(String text) {
        this.text = text;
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

    /**
     * @return true if the layout placed the label.
     */
    public boolean repositioned() {
        return repositioned;
    }

    void place(double x, double y) {
        this.x = x;
        this.y = y;
        repositioned = true;
    }
}
