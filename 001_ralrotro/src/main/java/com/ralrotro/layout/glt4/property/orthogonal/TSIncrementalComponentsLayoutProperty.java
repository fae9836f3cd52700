package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental components layout of the orthogonal layout.
 */
public class TSIncrementalComponentsLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the orthogonal prefix separates it from the same-named symmetric and
     * tree settings.
     */
    public static final String NAME_KEY = "orthogonal.incrementalComponentsLayout";

    public TSIncrementalComponentsLayoutProperty() {
        super(NAME_KEY, false);
    }
}
