package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: port sharing maximization of the hierarchical layout.
 */
public class TSPortSharingMaximizationProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "hierarchical.portSharingMaximization";

    public TSPortSharingMaximizationProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
