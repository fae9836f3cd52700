package com.ralrotro.drawing.event;

import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeListener;
import com.ralrotro.complexity.event.TSVetoableComplexityChangeListener;
import com.ralrotro.event.TSEvent;
import com.ralrotro.event.TSVetoableChangeListener;
import com.ralrotro.graph.event.TSEventManager;

import java.util.EventListener;

/**
 * The event manager of a drawing graph manager: besides graph change events
 * it delivers drawing change and complexity change events.
 */
public class TSDEventManager extends TSEventManager {

    public TSDEventManager() {
    }

    /**
     * Calls super first so the graph event classes stay registered; the two classes added here are
     * the ones the listener methods below pass to addListener.
     */
    protected void registerDefaultEventClasses() {
        super.registerDefaultEventClasses();
        registerEventClass(TSDrawingChangeEvent.class);
        registerEventClass(TSComplexityChangeEvent.class);
    }

    /**
     * Registers listener for drawing change events of eventSource; the event class argument is
     * fixed, so this method cannot subscribe to other event kinds.
     */
    public void addDrawingChangeListener(Object eventSource, EventListener listener, long eventType) {
        addListener(eventSource, listener, eventType, TSDrawingChangeEvent.class);
    }

    public void addDrawingChangeListener(Object eventSource, EventListener listener) {
        // Passes -1, a long with every bit set, as the event type.
        addDrawingChangeListener(eventSource, listener, -1);
    }

    public void addComplexityChangeListener(Object eventSource, EventListener listener, long eventType) {
        addListener(eventSource, listener, eventType, TSComplexityChangeEvent.class);
    }

    public void addComplexityChangeListener(Object eventSource, EventListener listener) {
        // Passes -1, a long with every bit set, as the event type.
        addComplexityChangeListener(eventSource, listener, -1);
    }

    protected void fireNotification(EventListener listener, TSEvent event) {
        // Both the listener and the event must match; a listener implementing both listener
        // interfaces gets drawing events only through drawingChanged. Anything unmatched goes to
        // the graph manager's dispatch.
        if ((listener instanceof TSDrawingChangeListener) && (event instanceof TSDrawingChangeEvent)) {
            ((TSDrawingChangeListener) listener).drawingChanged((TSDrawingChangeEvent) event);
        } else if ((listener instanceof TSComplexityChangeListener) && (event instanceof TSComplexityChangeEvent)) {
            ((TSComplexityChangeListener) listener).complexityChanged((TSComplexityChangeEvent) event);
        } else {
            super.fireNotification(listener, event);
        }
    }

    protected boolean fireVeto(TSVetoableChangeListener listener, TSEvent event) {
        // Only complexity changes are vetoable here, and the listener's answer is returned
        // unchanged; other vetoable events go to super.
        if ((listener instanceof TSVetoableComplexityChangeListener) && (event instanceof TSComplexityChangeEvent)) {
            return ((TSVetoableComplexityChangeListener) listener).complexityChanging((TSComplexityChangeEvent) event);
        }
        return super.fireVeto(listener, event);
    }
}
