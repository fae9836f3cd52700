package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental within component layout of the circular layout.
 */
public class TSIncrementalWithinComponentLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * The circular prefix separates this key from hierarchical.incrementalWithinComponentLayout,
     * which has the same class name.
     */
    public static final String NAME_KEY = "circular.incrementalWithinComponentLayout";

    public TSIncrementalWithinComponentLayoutProperty() {
        super(NAME_KEY, false);
    }
}
