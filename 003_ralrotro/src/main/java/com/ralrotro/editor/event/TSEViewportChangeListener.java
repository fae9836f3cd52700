package com.ralrotro.editor.event;

import java.util.EventListener;

/**
 * Notifies listeners of changes in viewport settings such as zoom or pan.
 */
public interface TSEViewportChangeListener extends EventListener {
    /**
     * Notifies a listener of changes in viewport settings such as zoom or pan.
     */
    public void viewportChanged(TSEViewportChangeEvent event);

}
