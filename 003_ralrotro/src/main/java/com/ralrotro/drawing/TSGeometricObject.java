package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSGraph;

/**
 * An object of a drawing that has a geometry. Local coordinates are those of
 * the graph the object belongs to; world coordinates are those of the main
 * display graph.
 */
public interface TSGeometricObject extends TSAbstractGraphObject {

    TSConstRect getLocalBounds();

    double getWidth();

    double getHeight();

    /**
     * The graph whose local coordinates the object uses.
     */
    TSGraph getOwnerGraph();

    /**
     * Returns whether the object intersects the rectangle given in world
     * coordinates.
     */
    boolean intersects(TSConstRect rect);

    /**
     * Same test as the rectangle form, with the world rectangle given by its four sides.
     */
    boolean intersects(double left, double bottom, double right, double top);

    /**
     * Returns whether the object intersects the rectangle given in local
     * coordinates.
     */
    boolean locallyIntersects(TSConstRect rect);

    /**
     * Same test as the rectangle form, with the local rectangle given by its four sides.
     */
    boolean locallyIntersects(double left, double bottom, double right, double top);
}
