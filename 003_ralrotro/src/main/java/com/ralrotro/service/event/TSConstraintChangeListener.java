package com.ralrotro.service.event;

import java.util.EventListener;

/**
 * The listener interface for receiving constraint change events.
 */
public interface TSConstraintChangeListener extends EventListener
{
    /**
     * Notification that a constraint was inserted, removed or changed.
     * @param event the constraint change event.
     */
    public void constraintChanged(TSConstraintChangeEvent event);
}
