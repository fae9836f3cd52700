package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: disable min slope per mil of the hierarchical layout.
 */
public class TSDisableMinSlopePerMilProperty extends TSBooleanLayoutProperty {

    /**
     * Pairs by name with hierarchical.minSlopePerMil, and this flag defaults to off.
     */
    public static final String NAME_KEY = "hierarchical.disableMinSlopePerMil";

    public TSDisableMinSlopePerMilProperty() {
        super(NAME_KEY, false);
    }
}
