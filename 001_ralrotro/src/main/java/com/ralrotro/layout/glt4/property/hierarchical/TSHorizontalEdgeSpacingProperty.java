package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: horizontal edge spacing of the hierarchical layout.
 */
public class TSHorizontalEdgeSpacingProperty extends TSIntLayoutProperty {

    /**
     * The hierarchical prefix keeps this apart from orthogonal.horizontalEdgeSpacing, which has
     * the same class name and default 10.
     */
    public static final String NAME_KEY = "hierarchical.horizontalEdgeSpacing";

    public TSHorizontalEdgeSpacingProperty() {
        super(NAME_KEY, 10);
    }
}
