package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a label of the layout graph.
 */
public abstract class TSLabel extends TSGNode {

    final String text;

    boolean repositioned;

    TSLabel(String text) {
        this.text = text;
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
