package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: a node of a digraph, with an integer center and size.
 */
public class TSNode {

    int x, y, width, height;

    String name;

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void name(String name) {
        this.name = name;
    }

    public int left() {
        return x - width / 2;
    }

    public int right() {
        return left() + width;
    }

    public int bottom() {
        return y - height / 2;
    }

    public int top() {
        return bottom() + height;
    }
}
