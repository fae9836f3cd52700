package com.ralrotro.layout.glt4.property;

/**
 * Layout property: undirected layout.
 */
public class TSUndirectedLayoutProperty extends TSBooleanLayoutProperty {

    public static final String NAME_KEY = "undirectedLayout";

    public TSUndirectedLayoutProperty() {
        // Off by default. From text, only "true" in any case turns it on.
        super(NAME_KEY, false);
    }
}
