package com.ralrotro.editor.event;

import com.ralrotro.event.TSSingleEventData;

/**
 * Encapsulates data for a mode change event.
 */
public class TSEModeChangeEventData extends TSSingleEventData
{

    /**
     * Creates a new instance with the given source, old, and new objects.
     */
    public TSEModeChangeEventData(Object source, Object oldObject,
                                  Object newObject)
    {
        // Holds the source and the values before and after the mode change.
        super(source, oldObject, newObject);
    }
}
