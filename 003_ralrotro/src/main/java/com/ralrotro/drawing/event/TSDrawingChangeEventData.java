package com.ralrotro.drawing.event;

import com.ralrotro.event.TSSingleEventData;

/**
 * The data of a drawing change event: the object changed, and its old and
 * new values (owners, points, bounds, margins or graphs).
 */
public class TSDrawingChangeEventData extends TSSingleEventData {

    /**
     * Old and new values are plain Objects, so a listener must cast them by event type.
     */
    public TSDrawingChangeEventData(Object source, Object oldValue, Object newValue) {
        super(source, oldValue, newValue);
    }
}
