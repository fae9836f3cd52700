package com.ralrotro.drawing;

/**
 * The state of an end of an edge with respect to its node.
 */
public interface EdgeClippingState {

    /**
     * Returns whether the end of the edge is clipped at a point of its node.
     */
    boolean isClipping();
}
