package com.ralrotro.drawing.event;

import com.ralrotro.event.TSEvent;

/**
 * An event about a change of the geometry or appearance of a drawing: a
 * label, connector or path node added or removed, an object moved, a tag,
 * the margins, the bounds or the main display graph changed. The type is a
 * bit that tells which change it is.
 */
public class TSDrawingChangeEvent extends TSEvent {

    /**
     * Only drawing change data can be attached, since the data parameter is
     * TSDrawingChangeEventData.
     */
    public TSDrawingChangeEvent(long type, TSDrawingChangeEventData data) {
        super(type, data);
    }
}
