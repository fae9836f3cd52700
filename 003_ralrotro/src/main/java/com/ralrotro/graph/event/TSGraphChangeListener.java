package com.ralrotro.graph.event;

import java.util.EventListener;

/**
 * A default listener interface for receiving graph and graph object events. The class that is interested in graph and graph object events implements this
 * interface and the object created with that class is registered through the manager. When a graph or graph object event is fired, the relevant method of
 * the listener object is invoked.
 */
public interface TSGraphChangeListener extends EventListener
{

    /**
     * Notification that a graph has changed.
     * @param evt the graph change event.
     */
    public void graphChanged(TSGraphChangeEvent evt);

}
