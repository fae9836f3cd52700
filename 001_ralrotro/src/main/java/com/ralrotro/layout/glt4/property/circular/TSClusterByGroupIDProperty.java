package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: cluster by group id of the circular layout.
 */
public class TSClusterByGroupIDProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "circular.clusterByGroupID";

    public TSClusterByGroupIDProperty() {
        // This is one of several circular cluster flags, all off by default. None are checked
        // against each other.
        super(NAME_KEY, false);
    }
}
