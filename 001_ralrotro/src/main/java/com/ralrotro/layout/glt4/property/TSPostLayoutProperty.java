package com.ralrotro.layout.glt4.property;

/**
 * The base of the properties that a layout sets on graph objects after it ran.
 * They are neither written to graph files nor sent to the layout engine.
 */
public abstract class TSPostLayoutProperty extends TSLayoutProperty {

    protected TSPostLayoutProperty(String name, Object defaultValue) {
        // Takes a name and a boxed default like any other layout property.
        super(name, defaultValue);
    }
}
