package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental components layout of the circular layout.
 */
public class TSIncrementalComponentsLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * The circular prefix separates this key from hierarchical.incrementalComponentsLayout, which
     * has the same class name.
     */
    public static final String NAME_KEY = "circular.incrementalComponentsLayout";

    public TSIncrementalComponentsLayoutProperty() {
        super(NAME_KEY, false);
    }
}
