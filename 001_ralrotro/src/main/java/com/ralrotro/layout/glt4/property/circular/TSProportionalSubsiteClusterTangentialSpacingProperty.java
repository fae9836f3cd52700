package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: proportional subsite cluster tangential spacing of the circular layout.
 */
public class TSProportionalSubsiteClusterTangentialSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.proportionalSubsiteClusterTangentialSpacing";

    public TSProportionalSubsiteClusterTangentialSpacingProperty() {
        // Defaults to 0, while circular.constantSubsiteClusterTangentialSpacing defaults to 20.
        // The two are set separately.
        super(NAME_KEY, 0);
    }
}
