package com.ralrotro.service.event;

import com.ralrotro.event.TSEvent;

/**
 *  Represents the event which occurred in the context of
 *  the {@link com.ralrotro.service.TSServiceInputData} object.
 *
 */
public class TSServiceInputChangeEvent extends TSEvent {

    /**
     * The constant for the event, representing an option being set.
     */
    public static final long OPTION_SET = 0x1;

    /**
     * The group argument is passed as the event id, for example OPTION_SET.
     */
    public TSServiceInputChangeEvent(long group, TSServiceInputChangeEventData data) {
        super(group, data);
    }
}
