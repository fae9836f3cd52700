package com.ralrotro.util;

/**
 * An abstract base class for objects that can be cloned and copied.
 * 
 */
public abstract class TSObject implements Cloneable
{
    /**
     * Creates a shallow copy of this object using <code>Object#clone()</code>.
     * Subclasses should cast the <code>Object</code> type
     * to their own types.
     * 
     * @return a copy of this <code>TSObject</code> object.
     */
    public Object clone()
    {
        // The class implements Cloneable, so Object.clone should not throw here; the catch only
        // satisfies the checked exception.
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Rethrown as an Error so callers need no try/catch; the cause's stack trace is not
            // kept, only its message.
            throw new InternalError(e.getMessage());
        }
    }


    /**
     * Copies the state of the given object into this object.<p>
     * 
     * All subclasses of <code>TSObject</code> should implement this method.
     * This method should call the <code>super.copy</code> method
     * on the argument.<p>
     * 
     * @param theObject an object to copy.
     */
    public abstract void copy(Object theObject);


    // Non-public methods.---------------------------------------------------

    /**
     * Return a string containing the object's attributes.
     * <p>This method is called by the <code>toString</code> method.
     * <p>All subclasses of <code>TSObject</code> should implement this method,
     * except if they do not have any attributes.
     * <p>The suggested format for attributes is:
     * "attr1 = x, attr2 = y, ..."
     * @return String that identifies the attributes of this object as a
     * String.
     */
    protected abstract String getAttributeString();


    /**
     * Return a string that identifies this object, suitable for debugging.
     * @return a string that identifies this object, suitable for debugging.
     */
    public String toString()
    {
        // Output is the class name, then the attribute string on its own line between braces, e.g.
        // "a.B" eol "{" eol "x = 1" eol "}".
        return new StringBuffer(String.valueOf(getClass().getName()))
            .append(TSSystem.eol).append('{').append(TSSystem.eol)
            .append(getAttributeString()).append(TSSystem.eol).append('}')
            .toString();
    }
}
