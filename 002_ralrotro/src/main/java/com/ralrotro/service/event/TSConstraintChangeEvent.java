package com.ralrotro.service.event;

import com.ralrotro.event.TSEvent;

/**
 *  Represents events representing the main facilities related to constraint management.
 */
public class TSConstraintChangeEvent extends TSEvent {

    /**
     * The constant for the event, representing the insertion of a new constraint.
     */
    public static final long CONSTRAINT_INSERTED = 0x1;
    /**
     * The constant for the event, representing the removal of an existing constraint.
     */
    public static final long CONSTRAINT_REMOVED = 0x2;
    /**
     * The constant for the event, representing a change in a constraint.
     */
    public static final long CONSTRAINT_CHANGED = 0x4;

    /**
     * The id is expected to be one of the flag values above. These are distinct bits, so they can
     * be combined with OR.
     */
    public TSConstraintChangeEvent(long id, TSConstraintChangeEventData data) {
        super(id, data);
    }
}
