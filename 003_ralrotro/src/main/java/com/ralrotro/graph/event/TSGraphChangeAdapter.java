package com.ralrotro.graph.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.Iterator;
import java.util.List;

/**
 * A basic implementation of the TSGraphChangeListener interface to handle any graph change events. Group events are split into their individual
 * graph change event data, each of which is passed to {@link #graphChanged(TSGraphChangeEventData)}.
 */
public class TSGraphChangeAdapter implements TSGraphChangeListener
{

    /**
     * The listener for any graph change.
     * @param e the graph change event.
     */

    public void graphChanged(TSGraphChangeEvent e)
    {
        // Group events carry a TSGroupEventData list; each entry is cast to
        // TSGraphChangeEventData, so a group holding any other data type throws
        // ClassCastException.
        if(e.isGroupEvent())
        {
            List dataList = ((TSGroupEventData)e.getData()).getDataList();

            for(Iterator iterator = dataList.iterator(); iterator.hasNext();)
            {
                // Entries are delivered in list order, one call each; an empty group produces no
                // calls.
                graphChanged((TSGraphChangeEventData)iterator.next());
            }
        }
        else
        {
            // Non-group events must carry TSGraphChangeEventData, or the cast fails.
            graphChanged((TSGraphChangeEventData)e.getData());
        }
    }

    /**
     * The listener for an individual graph change. The default implementation does nothing.
     * @param data the data of the graph change.
     */
    public void graphChanged(TSGraphChangeEventData data)
    {
    }

}
