package com.ralrotro.event;

import com.ralrotro.util.TSSystem;

/**
 * Represents the data associated with a single event: its source and the values before and after the
 * change.
 *
 * @see TSEvent
 * @see TSEventData
 */
public abstract class TSSingleEventData extends TSEventData {
    /**
     * The source of the event.
     */
    private Object source;

    /**
     * Used for change and property change events to determine what the original value of the changed object
     * was.
     */
    protected Object oldObject;

    /**
     * Used for change and property change events to determine the new value of the changed object.
     */
    protected Object newObject;

    /**
     * Default constructor that populates the event's data.
     *
     * @param source The source of the event.
     * @param oldObject For event data that allows a change, this field represents the value before the
     *     change.
     * @param newObject For event data that allows a change, this field represents the value after the
     *     change.
     */
    public TSSingleEventData(Object source, Object oldObject, Object newObject) {
        super();

        this.source = source;
        this.oldObject = oldObject;
        this.newObject = newObject;
    }

    /**
     * Returns the source of the event.
     *
     * @return Source of the event.
     */
    public Object getSource() {
        return source;
    }

    /**
     * For event data that allows a change, this method gets the value before the change.
     *
     * @return Object representing the value before the change.
     */
    public Object getOldObject() {
        return oldObject;
    }

    /**
     * For event data that allows a change, this method gets the value after the change.
     *
     * @return Object representing the value after the change.
     */
    public Object getNewObject() {
        return newObject;
    }

    /**
     * Sets the source of the event.
     *
     * @param newSource Source of the event.
     */
    void setSource(Object newSource) {
        this.source = newSource;
    }

    /**
     * Sets the value for an event data before the change.
     *
     * @param oldObject Object to set as the value before the change.
     */
    void setOldObject(Object oldObject) {
        this.oldObject = oldObject;
    }

    /**
     * Sets the value for an event data after the change.
     *
     * @param newObject Object to set as the value after the change.
     */
    void setNewObject(Object newObject) {
        this.newObject = newObject;
    }

    /**
     * Returns a textual representation of the object.
     *
     * @return the textual representation of this object.
     */
    public String toString() {
        return super.toString() + TSSystem.eol + "\ttype = " +
            (TSBaseEventManager.getFullType(getOwnerEvent().getClass(), getType()))
            + TSSystem.eol
            + "\tsource = "
            + getSource()
            + TSSystem.eol
            + "\toldObject = "
            + getOldObject()
            + TSSystem.eol
            + "\tnewObject = "
            + getNewObject();
    }

    /**
     * Creates and returns a copy of the object. Calls super.clone() and then returns the result, in order to
     * get the bit copy of the object.
     *
     * @return A clone of the object.
     */
    public Object clone() {
        // super.clone already copies these fields, so the setter calls below keep the same values
        // and reference the same objects without copying them.
        TSSingleEventData newData = (TSSingleEventData)super.clone();
        newData.setSource(getSource());
        newData.setOldObject(getOldObject());
        newData.setNewObject(getNewObject());
        return newData;
    }
}
