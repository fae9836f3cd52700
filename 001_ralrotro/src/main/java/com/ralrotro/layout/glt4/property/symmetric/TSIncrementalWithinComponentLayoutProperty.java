package com.ralrotro.layout.glt4.property.symmetric;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental within component layout of the symmetric layout.
 */
public class TSIncrementalWithinComponentLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the symmetric prefix separates it from the same-named orthogonal
     * setting.
     */
    public static final String NAME_KEY = "symmetric.incrementalWithinComponentLayout";

    public TSIncrementalWithinComponentLayoutProperty() {
        super(NAME_KEY, false);
    }
}
