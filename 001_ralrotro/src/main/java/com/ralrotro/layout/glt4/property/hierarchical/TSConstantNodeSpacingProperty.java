package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant node spacing of the hierarchical layout.
 */
public class TSConstantNodeSpacingProperty extends TSIntLayoutProperty {

    /**
     * The hierarchical prefix keeps this key apart from circular.constantNodeSpacing, which has
     * the same class name.
     */
    public static final String NAME_KEY = "hierarchical.constantNodeSpacing";

    public TSConstantNodeSpacingProperty() {
        super(NAME_KEY, 20);
    }
}
