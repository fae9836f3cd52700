package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes layout style.
 */
public class TSDisconnectedNodesLayoutStyleProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesLayoutStyle";

    public TSDisconnectedNodesLayoutStyleProperty() {
        // Style codes are plain ints, and setCurrentValue stores any int unchecked.
        super(NAME_KEY, 0);
    }
}
