package com.ralrotro.editor.event;

import java.util.EventListener;

/**
 * Notifies listeners of changes in the properties of graph components such as
 * nodes and edges.
 */
public interface TSEPropertyChangeListener extends EventListener {
    /**
     * Notifies a listener of a change to a property of a component such as a
     * node or edge.
     */
    public void propertyChanged(TSEPropertyChangeEvent event);

}
