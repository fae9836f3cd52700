package com.ralrotro.event;

import com.ralrotro.util.TSSystem;

/**
 * Represents an event. Defines the properties shared by all events: a type identifier, optional event data
 * and the context the event occurred in. The type is used by the event manager to direct events only to the
 * listeners registered for that type.
 *
 *<p>Event data, if available, is contained in classes derived from TSEventData.
 *
 * @see TSEventData
 */
public abstract class TSEvent implements Cloneable {
    /**
     * Event type codeword for listeners interested in any change. This codeword is used in cases where a
     * listener is interested in receiving all messages relating to an object.
     */
    public static final long ANY_CHANGE = -1;

    /**
     * A one-bit type identifier.
     */
    private long type;

    /**
     * The event data, contained in an object derived from TSEventData.
     *
     * @see TSEventData
     */
    private TSEventData data;

    /**
     * The context the event occurred in.
     */
    private int context;

    /**
     * The default constructor. Intentionally package visible for derived classes.
     */
    TSEvent() {
        super();
    }

    /**
     * Construction with type identifier and event data.
     *
     * @param type The type of this event.
     * @param data The event data.
     * @see TSEvent
     */
    public TSEvent(long type, TSEventData data) {
        super();
        this.type = type;
        // setData also sets the event as the data's owner, so TSEventData.getType and getContext
        // work on that data.
        setData(data);
    }

    /**
     * Returns the one-bit type identifier associated with the event.
     *
     * @return Type associated with this event.
     */
    public long getType() {
        return type;
    }

    /**
     * Sets a one-bit type identifier associated with the event.
     *
     * @param type the type to set.
     */
    private void setType(long type) {
        this.type = type;
    }

    /**
     * Returns the event data, which is contained in an object derived from TSEventData.
     *
     * @return Data associated with this event.
     * @see TSEventData
     */
    public TSEventData getData() {
        return data;
    }

    /**
     * Sets the event data, which is contained in an object derived from TSEventData.
     *
     * @param value the value to set.
     */
    void setData(TSEventData value) {
        data = value;
        if(data != null) {
            data.setEvent(this);
        }
    }

    /**
     * Returns true if the event is a group event.
     *
     * @return True if the event is a group event.
     */
    public boolean isGroupEvent() {
        return getData() instanceof TSGroupEventData;
    }

    /**
     * Returns the object to which an event is associated.
     *
     * @return The object to which the event is associated, or null if a group event.
     */
    public Object getSource() {
        Object source = null;
        if(!isGroupEvent()) {
            // A non-group event whose data is null, or not single event data, throws here.
            source = ((TSSingleEventData)data).getSource();
        }
        return source;
    }

    /**
     * Sets the context the event has occurred in.
     *
     * @param value the value to set.
     */
    void setContext(int value) {
        context = value;
    }

    /**
     * Returns the context the event has occurred in.
     *
     * @return Context in which the event occurred.
     */
    public int getContext() {
        return context;
    }

    /**
     * Returns a textual representation of the object.
     *
     * @return the textual representation of this object.
     */
    public String toString() {
        return super.toString()
            + TSSystem.eol
            + "\tcontext = "
            + getContext()
            + TSSystem.eol
            + "\tdata = "
            + getData()
            + TSSystem.eol;
    }

    /**
     * Creates and returns a copy of the object. Calls super.clone() and then returns the result, in order to
     * get the bit copy of the object. Also, ensures that event data is copied through it's clone() method
     * rather than referenced directly.
     *
     * @return A clone of the object.
     */
    public Object clone() {
        TSEvent newEvent = null;
        try {
            newEvent = (TSEvent)super.clone();
            // A null data throws NullPointerException here, which is not caught. The copied data
            // is then owned by the new event, not the original.
            newEvent.setData((TSEventData)getData().clone());
            newEvent.setContext(getContext());
            // super.clone already copied context and type. These calls set the same values again.
            newEvent.setType(getType());
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The result is null only if the CloneNotSupportedException branch runs. TSEvent
        // implements Cloneable, so this is not expected.
        return newEvent;
    }
}
