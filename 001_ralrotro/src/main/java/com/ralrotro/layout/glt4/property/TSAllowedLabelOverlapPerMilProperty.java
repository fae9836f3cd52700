package com.ralrotro.layout.glt4.property;

/**
 * Layout property: allowed label overlap per mil.
 */
public class TSAllowedLabelOverlapPerMilProperty extends TSIntLayoutProperty {

    public static final String NAME_KEY = "allowedLabelOverlapPerMil";

    public TSAllowedLabelOverlapPerMilProperty() {
        // Per mil: 100 means one tenth, so the default 0 allows no overlap.
        super(NAME_KEY, 0);
    }
}
