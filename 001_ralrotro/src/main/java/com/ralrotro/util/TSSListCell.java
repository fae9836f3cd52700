package com.ralrotro.util;

import java.io.Serializable;

/**
 * A <code>TSSListCell</code> is a "stack cell" of a <code>TSSList</code>.
 */
public class TSSListCell implements Cloneable, Serializable
{
    /**
     * The object in this list cell.
     */
    Object      object;

    /**
     * The next cell in this list.
     */
    transient TSSListCell next;

    /**
     * The owner list of this list cell.
     */
    transient TSSList     owner;


    /**
     * This constructor creates a list cell with no object and no next list
     * cell.
     */
    public TSSListCell()
    {
        this(null, null);
    }


    /**
     * This constructor creates a list cell that is a copy of the given list cell.
     * @param  original the original list cell to be copied.
     */
    public TSSListCell(TSSListCell original)
    {
        // The copy is unlinked and has no owner, so it can be inserted into any list.
        this.next   = null;
        this.object = original.object;
    }


    /**
     * This constructor creates a list cell with no next list cell.
     * @param  object the object in this list cell.
     */
    public TSSListCell(Object object)
    {
        this(object, null);
    }


    /**
     * This constructor creates a list cell.
     * @param  object the object in this list cell.
     * @param  next the next list cell.
     */
    public TSSListCell(Object object, TSSListCell next)
    {
        this.object = object;
        this.next = next;
    }


    /**
     * Creates a copy of this list cell holding the same object.
     * @return a copy of this list cell.
     */
    public Object clone()
    {
        // Builds a new cell instead of using Object.clone so the copy carries no next link or
        // owner.
        TSSListCell relatedCopy = new TSSListCell();
        relatedCopy.object = this.object;
        return relatedCopy;
    }


    /**
     * Returns <code>true</code> if the object passed as argument is the same
     * object as this one, and <code>false</code> otherwise.
     * @param  object the object being compared to this list cell.
     * @return <code>true</code> if the object passed as argument is the same
     *         object as this one, and <code>false</code> otherwise.
     */
    public boolean equals(Object object)
    {
        // Identity only, so two cells holding equal objects are never equal; this lets a list find
        // one particular cell.
        return (this == object);
    }


    /**
     * This method returns the next list cell.
     * @return The next cell in the list, or null if there is none.
     */
    public TSSListCell getNext()
    {
        return this.next;
    }


    /**
     * This method returns the object in this list cell.
     * @return The object in this list cell.
     */
    public Object getObject()
    {
        return this.object;
    }


    /**
     * This method returns the list that owns the list cell.
     * @return The owner list that has this list cell on it.
     */
    public TSSList getOwnerList()
    {
        return this.owner;
    }


    /**
     * This method sets the next cell to this list cell.
     * @param  next The next list cell to set.
     * @return The next list cell that was just set.
     */
    public TSSListCell setNext(TSSListCell next)
    {
        // No owner or link checks are made; the caller must keep the list's links and owner
        // consistent.
        this.next = next;
        return next;
    }


    /**
     * This method sets the object in this list cell.
     * @param  object The object in the list cell.
     * @return The object set.
     */
    public Object setObject(Object object)
    {
        this.object = object;
        return object;
    }


    /**
     * This method sets the list that owns this list cell.
     * @param  owner The list that owns this list cell.
     * @return The new owner list just set.
     */
    public TSSList setOwnerList(TSSList owner)
    {
        this.owner = owner;
        return owner;
    }


    /**
     * This method returns a human readable string of this object.
     * @return human readable string of this object.
     */
    public String toString()
    {
        // Format is ClassName[object]; a null object prints as "null".
        return new StringBuffer(
            String.valueOf(getClass().getName())
            ).append("[").append(object).append("]")
             .toString();
    }
}
