package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: min slope per mil of the hierarchical layout.
 */
public class TSMinSlopePerMilProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.minSlopePerMil";

    public TSMinSlopePerMilProperty() {
        // In thousandths, per mil: 500 stands for one half, and the default is 0.
        super(NAME_KEY, 0);
    }
}
