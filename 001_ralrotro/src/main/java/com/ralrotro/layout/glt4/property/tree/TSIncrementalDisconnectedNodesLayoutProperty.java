package com.ralrotro.layout.glt4.property.tree;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental disconnected nodes layout of the tree layout.
 */
public class TSIncrementalDisconnectedNodesLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the tree prefix separates it from the same-named orthogonal and
     * symmetric settings.
     */
    public static final String NAME_KEY = "tree.incrementalDisconnectedNodesLayout";

    public TSIncrementalDisconnectedNodesLayoutProperty() {
        super(NAME_KEY, false);
    }
}
