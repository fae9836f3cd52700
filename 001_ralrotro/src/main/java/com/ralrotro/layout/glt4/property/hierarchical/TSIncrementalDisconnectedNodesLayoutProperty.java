package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental disconnected nodes layout of the hierarchical layout.
 */
public class TSIncrementalDisconnectedNodesLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * The hierarchical prefix separates this key from circular.incrementalDisconnectedNodesLayout,
     * which has the same class name.
     */
    public static final String NAME_KEY = "hierarchical.incrementalDisconnectedNodesLayout";

    public TSIncrementalDisconnectedNodesLayoutProperty() {
        super(NAME_KEY, false);
    }
}
