package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: orthogonal routing of the hierarchical layout.
 */
public class TSOrthogonalRoutingProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "hierarchical.orthogonalRouting";

    public TSOrthogonalRoutingProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
