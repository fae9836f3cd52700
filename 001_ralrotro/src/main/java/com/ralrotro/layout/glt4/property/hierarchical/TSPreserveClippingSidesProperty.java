package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: preserve clipping sides of the hierarchical layout.
 */
public class TSPreserveClippingSidesProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "hierarchical.preserveClippingSides";

    public TSPreserveClippingSidesProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
