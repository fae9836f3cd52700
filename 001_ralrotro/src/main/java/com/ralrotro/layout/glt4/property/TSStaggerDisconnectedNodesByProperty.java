package com.ralrotro.layout.glt4.property;

/**
 * Layout property: stagger disconnected nodes by.
 */
public class TSStaggerDisconnectedNodesByProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "staggerDisconnectedNodesBy";

    public TSStaggerDisconnectedNodesByProperty() {
        // Holds only the int amount. The on/off switch is the staggerDisconnectedNodes flag.
        super(NAME_KEY, 0);
    }
}
