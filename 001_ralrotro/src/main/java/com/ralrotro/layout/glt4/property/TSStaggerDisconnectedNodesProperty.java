package com.ralrotro.layout.glt4.property;

/**
 * Layout property: stagger disconnected nodes.
 */
public class TSStaggerDisconnectedNodesProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "staggerDisconnectedNodes";

    public TSStaggerDisconnectedNodesProperty() {
        // Off by default, and it pairs with the staggerDisconnectedNodesBy amount.
        super(NAME_KEY, false);
    }
}
