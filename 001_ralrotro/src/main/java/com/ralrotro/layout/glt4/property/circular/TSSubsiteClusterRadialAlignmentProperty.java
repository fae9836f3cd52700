package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: subsite cluster radial alignment of the circular layout.
 */
public class TSSubsiteClusterRadialAlignmentProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.subsiteClusterRadialAlignment";

    public TSSubsiteClusterRadialAlignmentProperty() {
        // Alignment is a plain int code with default 0, stored without a range check.
        super(NAME_KEY, 0);
    }
}
