package com.ralrotro.layout.glt4.property.symmetric;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: route edges of the symmetric layout.
 */
public class TSRouteEdgesProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "symmetric.routeEdges";

    /**
     * Defaults to false, so edges are not routed unless this is set.
     */
    public TSRouteEdgesProperty() {
        super(NAME_KEY, false);
    }
}
