package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes proportional column spacing.
 */
public class TSDisconnectedNodesProportionalColumnSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesProportionalColumnSpacing";

    public TSDisconnectedNodesProportionalColumnSpacingProperty() {
        // Defaults to 0, while disconnectedNodesConstantColumnSpacing defaults to 20. The two are
        // separate keys.
        super(NAME_KEY, 0);
    }
}
