package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: vertical node spacing of the orthogonal layout.
 */
public class TSVerticalNodeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "orthogonal.verticalNodeSpacing";

    /**
     * Defaults to 20, twice the default vertical edge spacing.
     */
    public TSVerticalNodeSpacingProperty() {
        super(NAME_KEY, 20);
    }
}
