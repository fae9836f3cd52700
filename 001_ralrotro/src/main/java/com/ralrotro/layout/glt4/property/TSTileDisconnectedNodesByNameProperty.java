package com.ralrotro.layout.glt4.property;

/**
 * Layout property: tile disconnected nodes by name.
 */
public class TSTileDisconnectedNodesByNameProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "tileDisconnectedNodesByName";

    public TSTileDisconnectedNodesByNameProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
