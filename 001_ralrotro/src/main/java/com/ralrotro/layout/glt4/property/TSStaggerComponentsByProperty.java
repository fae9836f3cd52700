package com.ralrotro.layout.glt4.property;

/**
 * Layout property: stagger components by.
 */
public class TSStaggerComponentsByProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "staggerComponentsBy";

    public TSStaggerComponentsByProperty() {
        // Holds only the int amount. Whether staggering is on is the separate staggerComponents
        // flag.
        super(NAME_KEY, 0);
    }
}
