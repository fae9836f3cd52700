package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: vertical edge spacing of the orthogonal layout.
 */
public class TSVerticalEdgeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "orthogonal.verticalEdgeSpacing";

    /**
     * Defaults to 10, half of the default vertical node spacing.
     */
    public TSVerticalEdgeSpacingProperty() {
        super(NAME_KEY, 10);
    }
}
