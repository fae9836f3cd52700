package com.ralrotro.editor;

import java.util.EventListener;

/**
 * Listener for the graph change events a graph window fires.
 */
public interface TSEGraphChangeListener extends EventListener
{
    /**
     * Called when the graph or the view of the graph window has changed.
     */
    public void graphChanged(TSEGraphChangeEvent event);
}
