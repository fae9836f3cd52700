package com.ralrotro.event;

/**
 * Represents an event source that has a parent event source. Listeners registered on the parent are also
 * notified of the events fired by this event source, while the source of the event stays this object.
 */
public interface TSChildEventSource
{

    /**
     *  Returns the parent object.
     * 
     * @return Parent object.
     */
    Object getParentEventSource();

}
