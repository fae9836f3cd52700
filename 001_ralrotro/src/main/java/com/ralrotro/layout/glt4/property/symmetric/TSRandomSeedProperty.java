package com.ralrotro.layout.glt4.property.symmetric;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: random seed of the symmetric layout.
 */
public class TSRandomSeedProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "symmetric.randomSeed";

    /**
     * Defaults to 0; a fixed seed gives the same value on every run.
     */
    public TSRandomSeedProperty() {
        super(NAME_KEY, 0);
    }
}
