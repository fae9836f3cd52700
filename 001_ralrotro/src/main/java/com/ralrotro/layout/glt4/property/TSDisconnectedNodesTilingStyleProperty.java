package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes tiling style.
 */
public class TSDisconnectedNodesTilingStyleProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesTilingStyle";

    public TSDisconnectedNodesTilingStyleProperty() {
        // Tiling style is a plain int code and is stored without a range check.
        super(NAME_KEY, 0);
    }
}
