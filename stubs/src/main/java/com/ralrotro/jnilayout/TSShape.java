package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: the shape of a node, an oval (type 1) or a polygon given by its points. The stand-in
 * places nodes by their bounding boxes and keeps the shape only as given.
 */
public class TSShape {

    int shapeType;

    TSPointDList pointList;

    public void setShapeType(int type) {
        shapeType = type;
    }

    public void pointList(TSPointDList points) {
        pointList = points;
        shapeType = 2;
    }

    /**
     * Releases the shape; the stand-in holds no native memory.
     */
    public void discard() {
    }
}
