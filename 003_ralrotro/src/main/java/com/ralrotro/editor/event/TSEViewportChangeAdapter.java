package com.ralrotro.editor.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.List;

/**
 * An adapter class for receiving viewport change events relating to
 * the graph.
 */
public class TSEViewportChangeAdapter implements TSEViewportChangeListener {

    /**
     * Processes an event when it occurs.
     */
    public void viewportChanged(TSEViewportChangeEvent event) {
        // A group event carries a list of per-component data. Each entry goes to the data overload
        // in list order, so subclasses override only that overload.
        if ( event.isGroupEvent() ) {
            TSGroupEventData groupEventData = (TSGroupEventData) event
                .getData();

            // Unchecked cast: an entry of another type fails here with ClassCastException. An
            // empty list makes no calls.
            for ( TSEViewportChangeEventData viewportChangeEventData : (List<TSEViewportChangeEventData>) groupEventData
                .getDataList() ) {

                viewportChanged(viewportChangeEventData);
            }
        } else {
            viewportChanged((TSEViewportChangeEventData) event.getData());
        }
    }

    /**
     * Processes an event when it occurs.
     */
    public void viewportChanged(TSEViewportChangeEventData eventData) {
    }

}
