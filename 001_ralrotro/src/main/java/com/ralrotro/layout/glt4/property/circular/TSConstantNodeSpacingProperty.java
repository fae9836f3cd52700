package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant node spacing of the circular layout.
 */
public class TSConstantNodeSpacingProperty extends TSIntLayoutProperty {

    /**
     * The circular prefix keeps this key apart from hierarchical.constantNodeSpacing, which has
     * the same class name.
     */
    public static final String NAME_KEY = "circular.constantNodeSpacing";

    public TSConstantNodeSpacingProperty() {
        super(NAME_KEY, 20);
    }
}
