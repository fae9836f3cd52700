package com.ralrotro.graph.event;

import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.event.TSEvent;
import com.ralrotro.event.TSVetoableChangeListener;

import java.util.EventListener;

/**
 * A manager class to manage all the event firing activities for graph event types such as TSGraphChangeEvent i.e. changing of the graph structure. This manager
 * extends from the base event manager and support all the listener registration/unregistration (see
 * {@link TSGraphChangeListener TSGraphChangeListener}).
 */
public class TSEventManager extends TSBaseEventManager
{

    /**
     * Listener that lets the manager discard the resources of an event source when a graph or graph object is discarded.
     */

    private TSGraphChangeAdapter discardListener = new TSGraphChangeAdapter()
    {

        /*
         * Invoke the base method to discard the resources for the specified event source.
         */
        public void graphChanged(TSGraphChangeEventData data)
        {
            // Fires only for ANY_DISCARDED events, since that is the only mask this listener is
            // registered with; the source of each data item, including each item of a group event,
            // has its resources released.
            eventSourceDiscarded(data.getSource());
        }

    };

    /**
     * Register all the default available event classes.
     */
    protected void registerDefaultEventClasses()
    {
        // Lazily caches the event class in the shared static field, so later lookups skip the
        // reflective load; concurrent first calls may both load it, and both store the same class.
        registerEventClass(graphChangeEventClass == null ? (graphChangeEventClass = classForName("com.ralrotro.graph.event.TSGraphChangeEvent"))
            : graphChangeEventClass);
    }

    /**
     * Enables receiving notification of graph for the specified event source. This will attach the default discard listener to the event source.
     * @param eventSource the event source.
     */
    public void registerDiscardableEventSource(Object eventSource)
    {
        // The same adapter instance is attached to every discardable source, so registering a
        // source twice goes through whatever duplicate handling addListener has.
        addGraphChangeListener(eventSource, discardListener, TSGraphChangeEvent.ANY_DISCARDED);
    }

    /**
     * Attaches the specified graph-change listener to receive the notifications of the specified events from the specified event source.
     * @param eventSource The source of the event to listen to.
     * @param l The listener to attach.
     * @param eventType Registers the component to listen to the specified event types; see {@link com.ralrotro.event.TSEvent TSEvent}.
     */
    public void addGraphChangeListener(Object eventSource, EventListener l, long eventType)
    {
        // All graph-change registrations are keyed by the TSGraphChangeEvent class, so
        // fireNotification only receives graph-change listeners for this manager.
        addListener(
            eventSource,
            l,
            eventType,
            graphChangeEventClass == null ? (graphChangeEventClass = classForName("com.ralrotro.graph.event.TSGraphChangeEvent")) : graphChangeEventClass);
    }

    /**
     * Attaches the specified graph-change listener to receive all the notifications from the specified event source. The listener will listen to all the
     * event types by default.
     * @param eventSource The source of the event to listen to.
     * @param l The listener to attach.
     */
    public void addGraphChangeListener(Object eventSource, EventListener l)
    {
        // A mask of -1 has every bit set, so the listener matches every event type, including bits
        // no constant defines.
        addGraphChangeListener(eventSource, l, -1);
    }

    /**
     * Removes the specified graph-change listener for the specified events from the specified source.
     * @param eventSource The source of the events.
     * @param l The listener to remove.
     * @param eventType The event types to stop listening to. See {@link com.ralrotro.event.TSEvent TSEvent}.
     */
    public void removeGraphChangeListener(Object eventSource, EventListener l, long eventType)
    {
        removeListener(
            eventSource,
            l,
            eventType,
            graphChangeEventClass == null ? (graphChangeEventClass = classForName("com.ralrotro.graph.event.TSGraphChangeEvent")) : graphChangeEventClass);
    }

    /**
     * Removes the specified graph-change listener for all events from the specified source.
     * @param eventSource The source of the events.
     * @param l The listener to remove.
     */
    public void removeGraphChangeListener(Object eventSource, EventListener l)
    {
        // The -1 mask clears the listener for every type bit, matching the two-argument add
        // method.
        removeGraphChangeListener(eventSource, l, -1);
    }

    /**
     * Removes all the graph-change listeners from the specified source.
     * @param eventSource The source of the events.
     */
    public void removeAllGraphChangeListeners(Object eventSource)
    {
        // The -1 mask removes listeners registered under any event type.
        removeAllGraphChangeListeners(eventSource, -1);
    }

    /**
     * Removes all the graph-change listeners for the specified events from the specified source.
     * @param eventSource The source of the events.
     * @param eventType The event types to stop listening to. See {@link com.ralrotro.event.TSEvent TSEvent}.
     */
    public void removeAllGraphChangeListeners(Object eventSource, long eventType)
    {
        removeAllListeners(
            eventSource,
            eventType,
            graphChangeEventClass == null ? (graphChangeEventClass = classForName("com.ralrotro.graph.event.TSGraphChangeEvent")) : graphChangeEventClass);
    }

    /**
     * Asks the listener to notify with the given event.
     * @param l The listener to be notified.
     * @param event The event to be fired on the given listener.
     */
    protected void fireNotification(EventListener l, TSEvent event)
    {
        // Both checks must pass; a listener registered here with a non-graph event, or a foreign
        // listener type, is rejected rather than skipped.
        if(l instanceof TSGraphChangeListener && event instanceof TSGraphChangeEvent)
        {
            ((TSGraphChangeListener)l).graphChanged((TSGraphChangeEvent)event);
        }
        else
        {
            // Registration only accepts graph-change listeners under this event class, so reaching
            // this branch means a mismatched listener or event was passed in.
            throw new IllegalArgumentException("Wrong event class");
        }
    }

    /**
     * Asks the listener to veto the graph-change for the specified event. See {@link TSVetoableGraphChangeListener TSVetoableGraphChangeListener}.
     * @param l Listener to be notified.
     * @param event Event to be fired on the given listener.
     * @return True if the change is allowed; <b>false</b> otherwise.
     */
    protected boolean fireVeto(TSVetoableChangeListener l, TSEvent event)
    {
        if(l instanceof TSVetoableGraphChangeListener && event instanceof TSGraphChangeEvent)
        {
            // The listener's answer is returned unchanged; false vetoes the change.
            return ((TSVetoableGraphChangeListener)l).graphChanging((TSGraphChangeEvent)event);
        }
        else
        {
            // A non-graph vetoable listener or event is an error here, not an automatic approval.
            throw new IllegalArgumentException("Wrong event class");
        }
    }

    // Loads the named class, turning a missing class into an error.
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Turns the checked exception into an Error, so a missing event class fails fast
            // instead of forcing callers to handle it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Cached class of the graph change event, loaded on first use.
    static Class graphChangeEventClass;
}
