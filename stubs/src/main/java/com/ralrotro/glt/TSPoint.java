package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: a point of a route.
 */
public class TSPoint {

    int x, y;

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
