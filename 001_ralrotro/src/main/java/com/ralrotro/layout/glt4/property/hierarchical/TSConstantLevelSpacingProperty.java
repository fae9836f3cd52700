package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant level spacing of the hierarchical layout.
 */
public class TSConstantLevelSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.constantLevelSpacing";

    public TSConstantLevelSpacingProperty() {
        // Default 40, twice the 20 of hierarchical.constantNodeSpacing.
        super(NAME_KEY, 40);
    }
}
