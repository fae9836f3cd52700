package com.ralrotro.jnilayout;

import java.util.ArrayList;

/**
 * Stand-in for the native layout engine that can't be had: a list of points, such as the outline of a node shape.
 */
public class TSPointDList {

    final ArrayList<TSPoint> points = new ArrayList<>();

    public void appendPoint(TSPoint point) {
        points.add(point);
    }
}
