package com.ralrotro.drawing;

/**
 * A label of a drawing node.
 */
public class TSNodeLabel extends TSRectangularObjectLabel {

    protected TSNodeLabel() {
    }

    /**
     * The owner must be a TSDNode; any other owner fails the cast.
     */
    void removeFromOwner() {
        ((TSDNode) getOwner()).remove(this);
    }
}
