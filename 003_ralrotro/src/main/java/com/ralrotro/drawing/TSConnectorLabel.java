package com.ralrotro.drawing;

/**
 * A label of a connector.
 */
public class TSConnectorLabel extends TSRectangularObjectLabel {

    protected TSConnectorLabel() {
    }

    /**
     * The owner must be a connector; any other owner makes the cast fail.
     */
    void removeFromOwner() {
        ((TSConnector) getOwner()).remove(this);
    }
}
