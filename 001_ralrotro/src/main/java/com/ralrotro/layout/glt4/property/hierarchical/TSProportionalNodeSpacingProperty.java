package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional node spacing of the hierarchical layout.
 */
public class TSProportionalNodeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.proportionalNodeSpacing";

    public TSProportionalNodeSpacingProperty() {
        // Defaults to 0, while hierarchical.constantNodeSpacing defaults to 20.
        super(NAME_KEY, 0);
    }
}
