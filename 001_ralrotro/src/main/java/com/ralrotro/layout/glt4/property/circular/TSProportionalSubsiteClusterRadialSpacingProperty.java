package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional subsite cluster radial spacing of the circular layout.
 */
public class TSProportionalSubsiteClusterRadialSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.proportionalSubsiteClusterRadialSpacing";

    public TSProportionalSubsiteClusterRadialSpacingProperty() {
        // Defaults to 0, while circular.constantSubsiteClusterRadialSpacing defaults to 20. The
        // two are set separately.
        super(NAME_KEY, 0);
    }
}
