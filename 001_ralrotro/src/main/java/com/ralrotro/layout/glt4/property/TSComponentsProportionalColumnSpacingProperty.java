package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components proportional column spacing.
 */
public class TSComponentsProportionalColumnSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsProportionalColumnSpacing";

    public TSComponentsProportionalColumnSpacingProperty() {
        // Defaults to 0, while componentsConstantColumnSpacing defaults to 20.
        super(NAME_KEY, 0);
    }
}
