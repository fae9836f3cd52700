package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * Manages information relating to changes in the viewport settings of a graph
 * component.
 */
public class TSEViewportChangeEvent extends TSEvent {

    /**
     * Specifies that a zoom has occurred.
     */
    public static final long ZOOM = 1;

    /**
     * Specifies that a pan has occurred.
     */
    public static final long PAN = 2;

    /**
     * Constructor.
     */
    public TSEViewportChangeEvent(long type, TSEViewportChangeEventData data) {
        // ZOOM and PAN use separate bits. The data getters compare the type with == to one
        // constant, so a combined value matches neither.
        super(type, data);
    }

}
