package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: automate group IDs of the circular layout.
 */
public class TSAutomateGroupIDsProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "circular.automateGroupIDs";

    public TSAutomateGroupIDsProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
