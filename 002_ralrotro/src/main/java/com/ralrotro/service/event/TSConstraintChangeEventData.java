/*
 * Carries one constraint change: the source object plus its old and new values, all held by the
 * base class.
 */
package com.ralrotro.service.event;

import com.ralrotro.event.TSSingleEventData;

/**
 *  The constraint change event data.
 */
public class TSConstraintChangeEventData extends TSSingleEventData {
    public TSConstraintChangeEventData(Object source, Object oldValue, Object newValue) {
        super(source, oldValue, newValue);
    }
}
