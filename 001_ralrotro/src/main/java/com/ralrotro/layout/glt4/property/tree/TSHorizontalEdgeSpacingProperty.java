package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: horizontal edge spacing of the tree layout.
 */
public class TSHorizontalEdgeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "tree.horizontalEdgeSpacing";

    /**
     * Defaults to 10, half of the default constant sibling spacing.
     */
    public TSHorizontalEdgeSpacingProperty() {
        super(NAME_KEY, 10);
    }
}
