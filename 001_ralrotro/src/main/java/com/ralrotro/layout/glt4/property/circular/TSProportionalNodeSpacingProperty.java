package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional node spacing of the circular layout.
 */
public class TSProportionalNodeSpacingProperty extends TSIntLayoutProperty {

    /**
     * The circular prefix keeps this key apart from hierarchical.proportionalNodeSpacing, which
     * has the same class name.
     */
    public static final String NAME_KEY = "circular.proportionalNodeSpacing";

    public TSProportionalNodeSpacingProperty() {
        super(NAME_KEY, 0);
    }
}
