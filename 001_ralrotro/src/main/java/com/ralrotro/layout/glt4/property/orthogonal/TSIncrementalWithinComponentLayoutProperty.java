package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental within component layout of the orthogonal layout.
 */
public class TSIncrementalWithinComponentLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the orthogonal prefix separates it from the same-named symmetric
     * setting.
     */
    public static final String NAME_KEY = "orthogonal.incrementalWithinComponentLayout";

    public TSIncrementalWithinComponentLayoutProperty() {
        super(NAME_KEY, false);
    }
}
