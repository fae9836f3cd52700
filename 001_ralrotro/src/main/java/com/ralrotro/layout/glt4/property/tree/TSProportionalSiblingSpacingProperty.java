package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional sibling spacing of the tree layout.
 */
public class TSProportionalSiblingSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.proportionalSiblingSpacing";

    /**
     * Defaults to 0, so by default only the constant sibling spacing applies.
     */
    public TSProportionalSiblingSpacingProperty() {
        super(NAME_KEY, 0);
    }
}
