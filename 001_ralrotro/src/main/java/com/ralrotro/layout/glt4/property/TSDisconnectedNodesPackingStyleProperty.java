package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes packing style.
 */
public class TSDisconnectedNodesPackingStyleProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesPackingStyle";

    public TSDisconnectedNodesPackingStyleProperty() {
        // Packing style is a plain int code and is stored without a range check.
        super(NAME_KEY, 0);
    }
}
