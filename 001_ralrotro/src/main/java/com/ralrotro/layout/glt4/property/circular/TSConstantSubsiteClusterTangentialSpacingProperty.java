package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: constant subsite cluster tangential spacing of the circular layout.
 */
public class TSConstantSubsiteClusterTangentialSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.constantSubsiteClusterTangentialSpacing";

    public TSConstantSubsiteClusterTangentialSpacingProperty() {
        // Defaults to 20, while circular.proportionalSubsiteClusterTangentialSpacing defaults to
        // 0. The two are set separately.
        super(NAME_KEY, 20);
    }
}
