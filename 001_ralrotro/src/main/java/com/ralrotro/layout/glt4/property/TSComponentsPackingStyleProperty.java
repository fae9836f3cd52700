package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components packing style.
 */
public class TSComponentsPackingStyleProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsPackingStyle";

    public TSComponentsPackingStyleProperty() {
        // Packing style is a plain int code and is stored without a range check.
        super(NAME_KEY, 0);
    }
}
