/*
 * Provides a do-nothing listener for service input changes that splits grouped events. For a group
 * event, each entry in the data list goes to the per-change method, while a single event's data
 * goes there directly. Overriding only that method gives one call per option change.
 */
package com.ralrotro.service.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.Iterator;
import java.util.List;

public class TSServiceInputChangeAdapter implements TSServiceInputChangeListener {
    public void serviceInputChanged(TSServiceInputChangeEvent serviceInputChangeEvent) {
        if (serviceInputChangeEvent.isGroupEvent()) {
            // Entries must be TSServiceInputChangeEventData, otherwise the cast throws while the
            // list is walked.
            List dataList = ((TSGroupEventData)serviceInputChangeEvent.getData()).getDataList();
            for (Iterator i = dataList.iterator(); i.hasNext();) {
                TSServiceInputChangeEventData ev = (TSServiceInputChangeEventData)i.next();
                serviceInputChanged(ev);
            }
        } else {
            serviceInputChanged((TSServiceInputChangeEventData)serviceInputChangeEvent.getData());
        }
    }

    /**
     * Empty by default, so changes are ignored unless a subclass overrides it.
     */
    public void serviceInputChanged(TSServiceInputChangeEventData taskRunEventData) {
    }
}
