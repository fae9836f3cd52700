package com.ralrotro.drawing.event;

import java.util.EventListener;

/**
 * Listens to drawing change events.
 */
public interface TSDrawingChangeListener extends EventListener {

    /**
     * TSDEventManager calls this only with TSDrawingChangeEvent instances.
     */
    void drawingChanged(TSDrawingChangeEvent event);
}
