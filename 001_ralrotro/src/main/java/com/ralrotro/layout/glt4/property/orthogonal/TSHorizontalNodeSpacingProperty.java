package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: horizontal node spacing of the orthogonal layout.
 */
public class TSHorizontalNodeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "orthogonal.horizontalNodeSpacing";

    public TSHorizontalNodeSpacingProperty() {
        // Default 20, twice the 10 of orthogonal.horizontalEdgeSpacing.
        super(NAME_KEY, 20);
    }
}
