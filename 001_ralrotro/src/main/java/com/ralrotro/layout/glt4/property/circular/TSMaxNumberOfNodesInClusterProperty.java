package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: max number of nodes in cluster of the circular layout.
 */
public class TSMaxNumberOfNodesInClusterProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.maxNumberOfNodesInCluster";

    public TSMaxNumberOfNodesInClusterProperty() {
        // Default 20 sits above the minimum's default of 3, but their order is not enforced here.
        super(NAME_KEY, 20);
    }
}
