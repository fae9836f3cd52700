package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: side offset per mil of the orthogonal layout.
 */
public class TSSideOffsetPerMilProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "orthogonal.sideOffsetPerMil";

    /**
     * Defaults to 0; the value is read as parts per thousand, going by the name.
     */
    public TSSideOffsetPerMilProperty() {
        super(NAME_KEY, 0);
    }
}
