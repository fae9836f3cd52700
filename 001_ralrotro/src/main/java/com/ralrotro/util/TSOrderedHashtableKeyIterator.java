package com.ralrotro.util;

import java.util.Hashtable;

/**
 * An ordered TSIterator of keys for the <code>TSOrderedHashtable</code>
 * class.  This iterator captures the order in which the object keys
 * were inserted into the hashtable.
 */
public class TSOrderedHashtableKeyIterator implements TSIterator
{
    // Members.----------------------------------------------------------------

    /**
     * The table we are iterating over.
     */
    private Hashtable     table;

    /**
     * The internal iterator over the list of keys.
     */
    private TSListIterator listIterator;

    /**
     * The last key handed out by the most recent call to 'next'.
     */
    private Object        lastKey;


    // C'tors.-----------------------------------------------------------------

    /**
     * Constructs an iterator over a given <code>TSOrderedHashtable</code>.
     * @param  container the container iterated over.
     */
    public TSOrderedHashtableKeyIterator(TSOrderedHashtable container)
    {
        // Shares the live key list and table, not copies; changing the container through other
        // calls while iterating can break this iterator.
        listIterator = container.keyOrder.listIterator();
        table        = container.table;
    }


    // Methods.----------------------------------------------------------------

    /**
     * Check if the iterator has another key to return.
     * @return <code>true</code> if there is another key, and <code>false</code> otherwise.
     * @see    #remove()
     * @see    #next()
     */
    public boolean hasNext()
    {
        return listIterator.hasNext();
    }


    /**
     * Get the next key in this iterator, in the order they were inserted.
     * @return the next key in the order they were inserted.
     * @see    #remove()
     * @see    #hasNext()
     */
    public Object next()
    {
        // Remembered so remove() can delete the same key from the table as well as from the
        // ordered list.
        lastKey = listIterator.next();
        return lastKey;
    }


    /**
     * Removes the key returned by the last call to {@link #next next} from the
     * table.
     * @see   #hasNext()
     * @see   #next()
     */
    public void remove()
    {
        // Removes from the table and the list together so the two stay in step; calling it before
        // next() passes a null key to Hashtable.remove, which throws.
        table.remove(lastKey);
        listIterator.remove();
    }
}
