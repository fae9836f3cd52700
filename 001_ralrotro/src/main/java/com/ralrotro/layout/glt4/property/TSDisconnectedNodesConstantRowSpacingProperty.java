package com.ralrotro.layout.glt4.property;

/**
 * Layout property: disconnected nodes constant row spacing.
 */
public class TSDisconnectedNodesConstantRowSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "disconnectedNodesConstantRowSpacing";

    public TSDisconnectedNodesConstantRowSpacingProperty() {
        // Same default of 20 as componentsConstantRowSpacing, but set separately.
        super(NAME_KEY, 20);
    }
}
