package com.ralrotro.util;

/**
 * Defines generic operations on Tom Sawyer objects. The Tom Sawyer package uses this superclass as a generic means of including common object
 * functionality into a class.
 * <p>
 * Use <b>toString()</b> to get a string representation of the object.
 */
public abstract class TSObject implements Cloneable
{

    /**
     * Returns a shallow clone of the object.
     * @return Returns a shallow clone of the object.
     */
    public Object clone()
    {
        try
        {
            // Cannot fail, since this class implements Cloneable; the catch only satisfies the
            // checked exception.
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Logically duplicates the object, making a shallow copy.
     * @param obj The object involved in the copy.
     */
    public void copy(Object obj)
    {
        // Always shallow; subclasses that override the two-argument form decide what a copy means.
        copy(obj, false);
    }

    /**
     * Logically duplicates the object, making a copy that can be either deep or shallow. The default implementation does nothing.
     * @param obj The object involved in the copy.
     * @param deep If <b>true</b> it is a deep copy; by default <b>false</b> is used and <b>true</b> will have no effect.
     */
    public void copy(Object obj, boolean deep)
    {
    }

    /**
     * Returns string value for the object.
     * @return Description of the object.
     */
    public String toString()
    {
        // Subclasses supply the body through getAttributeString; the line separator comes from
        // TSSystem.eol.
        return (getClass().getName() + TSSystem.eol) + '{' + TSSystem.eol + getAttributeString() + TSSystem.eol + '}';
    }

    /**
     * Returns the string describing a particular object's attributes.
     * @return The string for the object's attributes.
     */
    protected abstract String getAttributeString();

}
