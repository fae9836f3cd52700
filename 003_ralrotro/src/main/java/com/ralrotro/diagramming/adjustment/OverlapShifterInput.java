package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;

/**
 * Input to <code>OverlapShifter</code> algorithm.
 */
class OverlapShifterInput extends OverlapRemovalInput {

    /** The node to shift. */
    private TSGNode node = null;


    /**
     * Sets the node whose overlaps are to be removed.
     */
    void setNode(TSGNode node) {
        // The node is stored as given; no null check is made here.
        this.node = node;
    }


    /**
     * Returns the node whose overlaps are to be removed.
     */
    TSGNode getNode() {
        return node;
    }
}
