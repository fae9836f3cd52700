package com.ralrotro.editor.event;

import java.util.EventListener;

/**
 * Notifies listeners of changes in the selection status of graph elements.
 */
public interface TSESelectionChangeListener extends EventListener {
    /**
     * Notifies a listener of changes in the selection status of graph elements.
     */
    public void selectionChanged(TSESelectionChangeEvent event);

}
