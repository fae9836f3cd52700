package com.ralrotro.layout.glt4.property.orthogonal;

import com.ralrotro.layout.glt4.property.TSIntLayoutProperty;

/**
 * Layout property: number of compactions of the orthogonal layout.
 */
public class TSNumberOfCompactionsProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "orthogonal.numberOfCompactions";

    /**
     * Defaults to 0; any other count has to be set on the property.
     */
    public TSNumberOfCompactionsProperty() {
        super(NAME_KEY, 0);
    }
}
