package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: vertical edge spacing of the hierarchical layout.
 */
public class TSVerticalEdgeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.verticalEdgeSpacing";

    public TSVerticalEdgeSpacingProperty() {
        // Defaults to 10, the same as hierarchical.horizontalEdgeSpacing.
        super(NAME_KEY, 10);
    }
}
