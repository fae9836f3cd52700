package com.ralrotro.event;

/**
 * A plug-in event manager: it handles the event classes of a plug-in and is
 * registered with a main event manager, which hands it the events of those
 * classes.
 */
public abstract class EventModule extends TSBaseEventManager {

    /**
     * Called when the module is registered with the given main event manager.
     */
    public void setEventManager(TSBaseEventManager eventManager) {
        // Stored as given: a later registration replaces the earlier manager, and null is kept
        // too.
        this.eventManager = eventManager;
    }

    /**
     * The main event manager this module is registered with.
     */
    protected TSBaseEventManager eventManager;
}
