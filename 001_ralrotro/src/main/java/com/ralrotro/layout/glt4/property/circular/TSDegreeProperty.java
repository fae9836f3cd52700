package com.ralrotro.layout.glt4.property.circular;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: degree of the circular layout.
 */
public class TSDegreeProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "circular.degree";

    public TSDegreeProperty() {
        // Default 2, and any int is stored with no lower bound checked.
        super(NAME_KEY, 2);
    }
}
