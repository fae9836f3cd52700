package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * Manages information relating to changes in the properties of graph
 * components.
 */
public class TSEPropertyChangeEvent extends TSEvent {

    /**
     * Specifies that the property of a component has changed that should be
     * reflected by one or more views of that component.
     */
    public static final long UI_PROPERTY_CHANGED = 1;

    /**
     * Specifies that the resizability of a component has changed.
     */
    public static final long RESIZABILITY_CHANGED = 2;

    /**
     * Specifies that the URL information associated with a component has
     * changed.
     */
    public static final long URL_CHANGED = 4;

    /**
     * Constructor.
     */
    public TSEPropertyChangeEvent(long type, TSEPropertyChangeEventData data) {
        // The type is one of the constants above. They are distinct powers of two, so each uses
        // its own bit, and a new type should take the next free bit, 8.
        super(type, data);
    }

}
