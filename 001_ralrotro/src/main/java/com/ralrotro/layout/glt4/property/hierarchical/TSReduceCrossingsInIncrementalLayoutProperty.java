package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: reduce crossings in incremental layout of the hierarchical layout.
 */
public class TSReduceCrossingsInIncrementalLayoutProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "hierarchical.reduceCrossingsInIncrementalLayout";

    public TSReduceCrossingsInIncrementalLayoutProperty() {
        // Off by default. Text parses leniently: anything but "true" in any case gives false.
        super(NAME_KEY, false);
    }
}
