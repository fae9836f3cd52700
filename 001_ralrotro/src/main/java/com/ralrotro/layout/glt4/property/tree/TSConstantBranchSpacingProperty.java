package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant branch spacing of the tree layout.
 */
public class TSConstantBranchSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.constantBranchSpacing";

    /**
     * Defaults to 20, the same as the default constant sibling spacing.
     */
    public TSConstantBranchSpacingProperty() {
        super(NAME_KEY, 20);
    }
}
