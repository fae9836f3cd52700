package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant subsite cluster radial spacing of the circular layout.
 */
public class TSConstantSubsiteClusterRadialSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.constantSubsiteClusterRadialSpacing";

    public TSConstantSubsiteClusterRadialSpacingProperty() {
        // Defaults to 20, while circular.proportionalSubsiteClusterRadialSpacing defaults to 0.
        // The two are set separately.
        super(NAME_KEY, 20);
    }
}
