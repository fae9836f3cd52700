package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components constant row spacing.
 */
public class TSComponentsConstantRowSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsConstantRowSpacing";

    public TSComponentsConstantRowSpacingProperty() {
        // Defaults to 20, while componentsProportionalRowSpacing defaults to 0.
        super(NAME_KEY, 20);
    }
}
