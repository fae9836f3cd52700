package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant level spacing of the tree layout.
 */
public class TSConstantLevelSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.constantLevelSpacing";

    /**
     * Defaults to 40, twice the default constant branch and sibling spacing.
     */
    public TSConstantLevelSpacingProperty() {
        super(NAME_KEY, 40);
    }
}
