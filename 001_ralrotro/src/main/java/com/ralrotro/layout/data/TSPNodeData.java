package com.ralrotro.layout.data;

/**
 * The topology data of a path node.
 */
public class TSPNodeData extends TSStreamableData implements TSPNodeTopology {

    /**
     * The center is (0, 0) until it is set.
     */
    double centerX, centerY;

    public double getCenterX() {
        return centerX;
    }

    public void setCenterX(double x) {
        centerX = x;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenterY(double y) {
        centerY = y;
    }
}
