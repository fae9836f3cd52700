package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: incremental disconnected nodes layout of the orthogonal layout.
 */
public class TSIncrementalDisconnectedNodesLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * Key for this setting; the orthogonal prefix separates it from the same-named symmetric and
     * tree settings.
     */
    public static final String NAME_KEY = "orthogonal.incrementalDisconnectedNodesLayout";

    public TSIncrementalDisconnectedNodesLayoutProperty() {
        super(NAME_KEY, false);
    }
}
