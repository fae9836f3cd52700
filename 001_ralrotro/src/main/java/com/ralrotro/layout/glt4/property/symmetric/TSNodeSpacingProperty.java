package com.ralrotro.layout.glt4.property.symmetric;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: node spacing of the symmetric layout.
 */
public class TSNodeSpacingProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "symmetric.nodeSpacing";

    /**
     * Defaults to 40, twice the orthogonal default vertical node spacing.
     */
    public TSNodeSpacingProperty() {
        super(NAME_KEY, 40);
    }
}
