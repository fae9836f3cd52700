package com.ralrotro.layout.glt4.property;

/**
 * Layout property: incremental all styles components layout.
 */
public class TSIncrementalAllStylesComponentsLayoutProperty extends TSBooleanLayoutProperty {

    /**
     * This key has no layout prefix, unlike the circular and hierarchical incremental keys.
     */
    public static final String NAME_KEY = "incrementalAllStylesComponentsLayout";

    public TSIncrementalAllStylesComponentsLayoutProperty() {
        super(NAME_KEY, false);
    }
}
