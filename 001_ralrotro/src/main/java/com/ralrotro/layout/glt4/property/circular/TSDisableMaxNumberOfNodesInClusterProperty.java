package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: disable max number of nodes in cluster of the circular layout.
 */
public class TSDisableMaxNumberOfNodesInClusterProperty extends TSBooleanLayoutProperty {

    /**
     * Pairs by name with circular.maxNumberOfNodesInCluster, whose default is 20. This flag
     * defaults to off.
     */
    public static final String NAME_KEY = "circular.disableMaxNumberOfNodesInCluster";

    public TSDisableMaxNumberOfNodesInClusterProperty() {
        super(NAME_KEY, false);
    }
}
