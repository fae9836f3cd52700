package com.ralrotro.layout.glt4.property.symmetric;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental components layout of the symmetric layout.
 */
public class TSIncrementalComponentsLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the symmetric prefix separates it from the same-named orthogonal and
     * tree settings.
     */
    public static final String NAME_KEY = "symmetric.incrementalComponentsLayout";

    public TSIncrementalComponentsLayoutProperty() {
        super(NAME_KEY, false);
    }
}
