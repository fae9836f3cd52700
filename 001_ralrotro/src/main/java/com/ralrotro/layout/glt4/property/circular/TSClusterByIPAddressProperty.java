package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: cluster by ip address of the circular layout.
 */
public class TSClusterByIPAddressProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "circular.clusterByIPAddress";

    public TSClusterByIPAddressProperty() {
        // This is one of several circular cluster flags, all off by default. None are checked
        // against each other here.
        super(NAME_KEY, false);
    }
}
