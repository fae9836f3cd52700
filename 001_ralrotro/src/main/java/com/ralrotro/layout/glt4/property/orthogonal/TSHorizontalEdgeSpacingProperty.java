package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: horizontal edge spacing of the orthogonal layout.
 */
public class TSHorizontalEdgeSpacingProperty extends TSIntLayoutProperty {

    /**
     * The orthogonal prefix keeps this apart from hierarchical.horizontalEdgeSpacing, which has
     * the same class name.
     */
    public static final String NAME_KEY = "orthogonal.horizontalEdgeSpacing";

    public TSHorizontalEdgeSpacingProperty() {
        super(NAME_KEY, 10);
    }
}
