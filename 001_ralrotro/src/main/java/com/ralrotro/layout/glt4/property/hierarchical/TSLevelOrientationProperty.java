package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: level orientation of the hierarchical layout: 0 left to right, 1 bottom to
 * top, 2 right to left, 3 top to bottom (the default).
 */
public class TSLevelOrientationProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.levelOrientation";

    public TSLevelOrientationProperty() {
        // Default 3 is top to bottom. setCurrentValue accepts ints outside 0 to 3 unchecked.
        super(NAME_KEY, 3);
    }
}
