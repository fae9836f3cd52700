package com.ralrotro.editor;

import java.util.Enumeration;

/**
 * Delivers a graph change event to each listener of an enumeration.
 */
class GraphChangeDispatcher implements Runnable {
    TSEGraphChangeEvent event;
    Enumeration listeners;

    public GraphChangeDispatcher( TSEGraphChangeEvent event, Enumeration listeners ) {
        this.event = event;
        this.listeners = listeners;
    }

    /**
     * Drains the enumeration, so a second run delivers nothing. A listener that throws ends
     * delivery to the listeners after it.
     */
    public void run() {
        while ( listeners.hasMoreElements() ) {
            ((TSEGraphChangeListener) listeners.nextElement()).graphChanged( event);

        }
    }
}
