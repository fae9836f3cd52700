package com.ralrotro.editor.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.List;

/**
 * An adapter class for receiving property change events relating to
 * the graph.
 */
public class TSEPropertyChangeAdapter implements TSEPropertyChangeListener {

    /**
     * Processes an event when it occurs.
     */
    public void propertyChanged(TSEPropertyChangeEvent event) {
        // A group event carries a list of per-component data. Each entry goes to the data overload
        // in list order, so subclasses override only that overload.
        if ( event.isGroupEvent() ) {
            TSGroupEventData groupEventData = (TSGroupEventData) event
                .getData();

            // Unchecked cast: an entry of another type fails here with ClassCastException. An
            // empty list makes no calls.
            for ( TSEPropertyChangeEventData propertyChangeEventData : (List<TSEPropertyChangeEventData>) groupEventData
                .getDataList() ) {

                propertyChanged(propertyChangeEventData);
            }
        } else {
            propertyChanged((TSEPropertyChangeEventData) event.getData());
        }
    }

    /**
     * Processes an event when it occurs.
     */
    public void propertyChanged(TSEPropertyChangeEventData eventData) {
    }

}
