package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components layout style.
 */
public class TSComponentsLayoutStyleProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsLayoutStyle";

    public TSComponentsLayoutStyleProperty() {
        // Style codes are plain ints, and setCurrentValue stores any int unchecked.
        super(NAME_KEY, 0);
    }
}
