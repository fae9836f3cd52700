package com.ralrotro.layout.glt4.property.symmetric;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental disconnected nodes layout of the symmetric layout.
 */
public class TSIncrementalDisconnectedNodesLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the symmetric prefix separates it from the same-named orthogonal and
     * tree settings.
     */
    public static final String NAME_KEY = "symmetric.incrementalDisconnectedNodesLayout";

    public TSIncrementalDisconnectedNodesLayoutProperty() {
        super(NAME_KEY, false);
    }
}
