package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: keep node sizes of the orthogonal layout.
 */
public class TSKeepNodeSizesProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "orthogonal.keepNodeSizes";

    /**
     * Defaults to false, so node sizes are not kept unless this is set.
     */
    public TSKeepNodeSizesProperty() {
        super(NAME_KEY, false);
    }
}
