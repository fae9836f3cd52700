package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: level alignment of the hierarchical layout.
 */
public class TSLevelAlignmentProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "hierarchical.levelAlignment";

    public TSLevelAlignmentProperty() {
        // Plain int code with default 0, stored without a range check.
        super(NAME_KEY, 0);
    }
}
