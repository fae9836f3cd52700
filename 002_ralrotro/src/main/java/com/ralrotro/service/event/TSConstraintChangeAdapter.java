/*
 * Provides a do-nothing listener for constraint change events that also unpacks grouped events. A
 * group event's data list is walked and each entry is passed to the per-change method; a single
 * event's data is passed on directly. Subclasses override only the data-level method and receive
 * one call per change.
 */
package com.ralrotro.service.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.Iterator;
import java.util.List;

/**
 *  The adapter (utility class) for the {@link com.ralrotro.service.event.TSConstraintChangeListener} listener interface.
 */
public class TSConstraintChangeAdapter implements TSConstraintChangeListener {
    public void constraintChanged(TSConstraintChangeEvent constraintChangeEvent) {
        if (constraintChangeEvent.isGroupEvent()) {
            // Group data must be TSGroupEventData whose entries are TSConstraintChangeEventData;
            // any other type fails the casts.
            List dataList = ((TSGroupEventData)constraintChangeEvent.getData()).getDataList();
            for (Iterator i = dataList.iterator(); i.hasNext();) {
                TSConstraintChangeEventData ev = (TSConstraintChangeEventData)i.next();
                constraintChanged(ev);
            }
        } else {
            constraintChanged((TSConstraintChangeEventData)constraintChangeEvent.getData());
        }
    }

    /**
     * Empty by default, so events are ignored unless a subclass overrides it.
     */
    public void constraintChanged(TSConstraintChangeEventData taskRunEventData) {
    }
}
