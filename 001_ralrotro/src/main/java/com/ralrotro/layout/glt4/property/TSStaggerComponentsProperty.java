package com.ralrotro.layout.glt4.property;

/**
 * Layout property: stagger components.
 */
public class TSStaggerComponentsProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "staggerComponents";

    public TSStaggerComponentsProperty() {
        // Off by default, and it pairs with the staggerComponentsBy amount.
        super(NAME_KEY, false);
    }
}
