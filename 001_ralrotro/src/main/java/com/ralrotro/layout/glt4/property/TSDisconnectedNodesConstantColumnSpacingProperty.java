package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes constant column spacing.
 */
public class TSDisconnectedNodesConstantColumnSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesConstantColumnSpacing";

    public TSDisconnectedNodesConstantColumnSpacingProperty() {
        // Same default of 20 as componentsConstantColumnSpacing, but the two keys are set
        // separately.
        super(NAME_KEY, 20);
    }
}
