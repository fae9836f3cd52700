package com.ralrotro.layout.glt4.property;

/**
 * Layout property: components proportional row spacing.
 */
public class TSComponentsProportionalRowSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "componentsProportionalRowSpacing";

    public TSComponentsProportionalRowSpacingProperty() {
        // Defaults to 0, while componentsConstantRowSpacing defaults to 20.
        super(NAME_KEY, 0);
    }
}
