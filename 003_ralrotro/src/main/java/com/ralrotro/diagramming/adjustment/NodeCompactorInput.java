package com.ralrotro.diagramming.adjustment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Input to node compactor algorithm.
 */
class NodeCompactorInput extends GraphAdjustmentInput {

    /** The list of nodes to process. */
    private List nodes = Collections.EMPTY_LIST;

    /** The map from nodes to their requested bounds. */
    private Map rectangles = null;

    /** The margin used for node separation. */
    private double margin = 20.0;


    /**
     * Sets the list of nodes is has to process.
     */
    void setNodes(List nodes) {
        // The list is stored as given, not copied. Later changes by the caller are visible to the
        // compactor.
        this.nodes = nodes;
    }


    /**
     * Returns the list of nodes is has to process.
     */
    List getNodes() {
        return nodes;
    }


    /**
     * Sets the map from nodes to requested rectangles.
     */
    void setRectangles(Map rectangles) {
        // Each node in the node list must have a TSConstRect value in this map. The compactor
        // casts the value without checking it.
        this.rectangles = rectangles;
    }


    /**
     * Returns the map from nodes to requested rectangles.
     */
    Map getRectangles() {
        return rectangles;
    }


    /**
     * Sets the margin used for node separation.
     */
    void setMargin(double margin) {
        // The compactor separates blocks by twice this value.
        this.margin = margin;
    }


    /**
     * Returns the margin used for node separation.
     */
    double getMargin() {
        return margin;
    }
}
