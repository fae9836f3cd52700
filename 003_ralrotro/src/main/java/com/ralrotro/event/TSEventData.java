package com.ralrotro.event;

/**
 * Represents the data associated with an event. Also, contains some convenience methods such as passing on
 * the getType and getContext calls to the owning TSEvent.
 *
 * @see TSEvent
 */
public abstract class TSEventData implements Cloneable {
    /**
     * The event the data belongs to.
     */
    private TSEvent event;

    /**
     * Sets the event the data belongs to.
     *
     * @param event the value to set.
     */
    void setEvent(TSEvent event) {
        this.event = event;
    }

    /**
     * Returns the event the data belongs to.
     *
     * @return The event data belongs to.
     */
    public TSEvent getOwnerEvent() {
        return event;
    }

    /**
     * Returns a one-bit type identifier associated with the event the data belongs to.
     *
     * @return Type of the event the data belongs to.
     */
    public long getType() {
        // This throws NullPointerException until the data has been attached to an event through
        // setData or addData.
        return event.getType();
    }

    /**
     * Returns an integer identifying the context the event occurred in.
     *
     * @return Context in which the event occurred.
     */
    public int getContext() {
        return event.getContext();
    }

    /**
     * Creates and returns a copy of the object. Calls super.clone() and then returns the result, in order to
     * get the bit copy of the object.
     *
     * @return A clone of the object.
     */
    public Object clone() {
        try {
            // This is a shallow copy: the owner event is shared until the new owner calls setData.
            return (TSEventData)super.clone();
        } catch(CloneNotSupportedException e) {
            // this should never happen because Cloneable is implemented
            throw new InternalError(e.getMessage());
        }
    }
}
