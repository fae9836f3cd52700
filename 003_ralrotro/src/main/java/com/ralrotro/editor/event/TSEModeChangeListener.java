package com.ralrotro.editor.event;

import java.util.EventListener;

/**
 * This interface provides a method that is called when a mode is changed in
 * the event source.
 */
public interface TSEModeChangeListener extends EventListener
{

    /**
     * Event notifications will be dispatched to this method once a mode has
     * changed in the event source.
     */
    public void modeChanged(TSEModeChangeEvent e);

}
