package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental disconnected nodes layout of the circular layout.
 */
public class TSIncrementalDisconnectedNodesLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * The circular prefix separates this key from hierarchical.incrementalDisconnectedNodesLayout,
     * which has the same class name.
     */
    public static final String NAME_KEY = "circular.incrementalDisconnectedNodesLayout";

    public TSIncrementalDisconnectedNodesLayoutProperty() {
        super(NAME_KEY, false);
    }
}
