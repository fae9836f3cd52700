package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components constant column spacing.
 */
public class TSComponentsConstantColumnSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsConstantColumnSpacing";

    public TSComponentsConstantColumnSpacingProperty() {
        // Defaults to 20, while componentsProportionalColumnSpacing defaults to 0.
        super(NAME_KEY, 20);
    }
}
