package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: upward drawing of the orthogonal layout.
 */
public class TSUpwardDrawingProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "orthogonal.upwardDrawing";

    /**
     * Defaults to false, so upward drawing stays off unless this is set.
     */
    public TSUpwardDrawingProperty() {
        super(NAME_KEY, false);
    }
}
