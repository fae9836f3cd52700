package com.ralrotro.layout.glt4.property.hierarchical;

import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;

/**
 * Layout property: variable level spacing of the hierarchical layout.
 */
public class TSVariableLevelSpacingProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "hierarchical.variableLevelSpacing";

    public TSVariableLevelSpacingProperty() {
        // Off by default. hierarchical.constantLevelSpacing stays a separate property.
        super(NAME_KEY, false);
    }
}
