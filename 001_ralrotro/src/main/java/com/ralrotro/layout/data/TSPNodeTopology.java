package com.ralrotro.layout.data;

/**
 * The topology of a path node: its center.
 */
public interface TSPNodeTopology extends TSStreamable {

    /**
     * A path node holds only its center and has no size.
     */
    double getCenterX();

    void setCenterX(double x);

    double getCenterY();

    void setCenterY(double y);
}
