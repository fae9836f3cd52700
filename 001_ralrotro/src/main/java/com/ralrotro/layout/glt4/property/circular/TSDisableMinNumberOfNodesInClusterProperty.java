package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: disable min number of nodes in cluster of the circular layout.
 */
public class TSDisableMinNumberOfNodesInClusterProperty extends TSBooleanLayoutProperty {

    /**
     * Pairs by name with circular.minNumberOfNodesInCluster, whose default is 3. This flag
     * defaults to off.
     */
    public static final String NAME_KEY = "circular.disableMinNumberOfNodesInCluster";

    public TSDisableMinNumberOfNodesInClusterProperty() {
        super(NAME_KEY, false);
    }
}
