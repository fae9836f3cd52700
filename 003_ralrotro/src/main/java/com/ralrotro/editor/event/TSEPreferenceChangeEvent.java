package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * This class encapsulates a preference change event. The data of a preference
 * change event is represented by <tt>TSEPreferenceChangeEventData</tt>.
 */
public class TSEPreferenceChangeEvent extends TSEvent
{

    /**
     * Identifies a preference changed event.
     */
    public static final long PREFERENCE_CHANGED = 1;

    /**
     * Creates a preference event with the given event id and data.
     */
    public TSEPreferenceChangeEvent(long id, TSEPreferenceChangeEventData data)
    {
        // Any id is accepted; PREFERENCE_CHANGED is the only one defined here.
        super(id, data);
    }

    /**
     * Creates a preference event for the given event data. This constructor
     * will use <tt>PREFERENCE_CHANGED</tt> value as the ID.
     */
    public TSEPreferenceChangeEvent(TSEPreferenceChangeEventData data)
    {
        // Convenience constructor for the single preference event kind, so callers need not pass
        // PREFERENCE_CHANGED.
        this(PREFERENCE_CHANGED, data);
    }
}
