package com.ralrotro.editor.event;

import com.ralrotro.event.TSVetoableChangeListener;

/**
 * <code>
 * TSEVetoableSelectionChangeListener</code> unifies various vetoable listeners
 * for the selection change event. An instance of this interface can be added to
 * a vetoable event for any part of a graph, preventing the selection of that
 * part until this listener accepts the event.
 */
public interface TSEVetoableSelectionChangeListener extends
    TSVetoableChangeListener {

    /**
     * Checks if the change can occur. 
     * 
     * @return True if the change can occur, false otherwise. 
     */
    public boolean selectionChanging(TSESelectionChangeEvent event);

}
