package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional branch spacing of the tree layout.
 */
public class TSProportionalBranchSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.proportionalBranchSpacing";

    /**
     * Defaults to 0, so by default only the constant branch spacing applies.
     */
    public TSProportionalBranchSpacingProperty() {
        super(NAME_KEY, 0);
    }
}
