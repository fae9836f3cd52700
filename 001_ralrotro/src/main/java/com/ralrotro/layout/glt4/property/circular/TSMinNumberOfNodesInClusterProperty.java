package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: min number of nodes in cluster of the circular layout.
 */
public class TSMinNumberOfNodesInClusterProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.minNumberOfNodesInCluster";

    public TSMinNumberOfNodesInClusterProperty() {
        // Default 3 sits below the maximum's default of 20, but nothing here keeps min below max.
        super(NAME_KEY, 3);
    }
}
