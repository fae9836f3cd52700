package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes proportional row spacing.
 */
public class TSDisconnectedNodesProportionalRowSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesProportionalRowSpacing";

    public TSDisconnectedNodesProportionalRowSpacingProperty() {
        // Defaults to 0, while disconnectedNodesConstantRowSpacing defaults to 20. The two are
        // separate keys.
        super(NAME_KEY, 0);
    }
}
