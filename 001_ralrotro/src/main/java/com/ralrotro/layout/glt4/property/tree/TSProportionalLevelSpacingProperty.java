package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional level spacing of the tree layout.
 */
public class TSProportionalLevelSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.proportionalLevelSpacing";

    /**
     * Defaults to 0, so by default only the constant level spacing applies.
     */
    public TSProportionalLevelSpacingProperty() {
        super(NAME_KEY, 0);
    }
}
