package com.ralrotro.layout.glt4.property;

/**
 * Layout property: incremental all styles disconnected nodes layout.
 */
public class TSIncrementalAllStylesDisconnectedNodesLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * This key has no layout prefix, unlike the circular and hierarchical incremental keys.
     */
    public static final String NAME_KEY = "incrementalAllStylesDisconnectedNodesLayout";

    public TSIncrementalAllStylesDisconnectedNodesLayoutProperty() {
        super(NAME_KEY, false);
    }
}
