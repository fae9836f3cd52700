package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant sibling spacing of the tree layout.
 */
public class TSConstantSiblingSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.constantSiblingSpacing";

    /**
     * Defaults to 20, the same as the default constant branch spacing.
     */
    public TSConstantSiblingSpacingProperty() {
        super(NAME_KEY, 20);
    }
}
