package com.ralrotro.graph.event;

import com.ralrotro.event.TSVetoableChangeListener;

/**
 * An interface through which graph-change vetoable events can be received. This interface extends com.ralrotro.event.TSVetoableChangeListener and adds an
 * event class for handling graph-change events. Whenever a graph or graph object event is fired, the graphChanging() method of the registered listeners are
 * triggered.
 */
public interface TSVetoableGraphChangeListener extends TSVetoableChangeListener
{

    /**
     * Notification that a graph is changing.
     * @param evt the event data.
     * @return <code>true</code> if the change can proceed; <code>false</code> otherwise.
     */
    public boolean graphChanging(TSGraphChangeEvent evt);

}
