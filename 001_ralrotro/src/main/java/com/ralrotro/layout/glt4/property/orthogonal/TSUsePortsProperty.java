package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: use ports of the orthogonal layout.
 */
public class TSUsePortsProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "orthogonal.usePorts";

    /**
     * Defaults to false, so ports are not used unless this is set.
     */
    public TSUsePortsProperty() {
        super(NAME_KEY, false);
    }
}
