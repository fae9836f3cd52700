package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental within component layout of the hierarchical layout.
 */
public class TSIncrementalWithinComponentLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * The hierarchical prefix separates this key from circular.incrementalWithinComponentLayout,
     * which has the same class name.
     */
    public static final String NAME_KEY = "hierarchical.incrementalWithinComponentLayout";

    public TSIncrementalWithinComponentLayoutProperty() {
        super(NAME_KEY, false);
    }
}
