package com.ralrotro.service.event;

import java.util.EventListener;

/**
 * The listener interface for receiving changes of service input data.
 */
public interface TSServiceInputChangeListener extends EventListener
{
    /**
     * Notification that an option of the input data was set.
     * @param event the service input change event.
     */
    public void serviceInputChanged(TSServiceInputChangeEvent event);
}
