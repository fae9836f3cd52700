package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional level spacing of the hierarchical layout.
 */
public class TSProportionalLevelSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.proportionalLevelSpacing";

    public TSProportionalLevelSpacingProperty() {
        // Defaults to 0, while hierarchical.constantLevelSpacing defaults to 40.
        super(NAME_KEY, 0);
    }
}
