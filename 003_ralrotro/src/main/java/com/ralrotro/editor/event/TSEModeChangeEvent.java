package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * This class encapsulates a mode change event. The data of a mode change event
 * is represented by <tt>TSEModeChangeEventData</tt>.
 */
public class TSEModeChangeEvent extends TSEvent
{

    /**
     * Identifies a change of the run mode.
     */
    public static final long RUN_MODE_CHANGED = 1;

    /**
     * Identifies a change of the grid.
     */
    public static final long GRID_CHANGED = 2;

    /**
     * Creates a mode change event with the given event id and data.
     */
    public TSEModeChangeEvent(long id, TSEModeChangeEventData data)
    {
        // id is expected to be RUN_MODE_CHANGED or GRID_CHANGED, but any long is accepted.
        super(id, data);
    }

}
