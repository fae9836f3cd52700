package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental components layout of the hierarchical layout.
 */
public class TSIncrementalComponentsLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * The hierarchical prefix separates this key from circular.incrementalComponentsLayout, which
     * has the same class name.
     */
    public static final String NAME_KEY = "hierarchical.incrementalComponentsLayout";

    public TSIncrementalComponentsLayoutProperty() {
        super(NAME_KEY, false);
    }
}
