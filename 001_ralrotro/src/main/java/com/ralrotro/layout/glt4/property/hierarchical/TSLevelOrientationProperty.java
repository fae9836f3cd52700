package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: level orientation of the hierarchical layout.
 */
public class TSLevelOrientationProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.levelOrientation";

    public TSLevelOrientationProperty() {
        super(NAME_KEY, 0);
    }
}
