package com.ralrotro.util;

import java.util.Hashtable;

/**
 * This class wraps a <code>Hashtable</code> and captures the order
 * of key objects as (key,value) pairs are added to the table.
 */
public class TSOrderedHashtable
{
    // Members.----------------------------------------------------------------

    /**
     * A hashtable.
     */
    Hashtable  table;


    /**
     * The list of keys.
     */
    TSList     keyOrder;


    // C'tors.-----------------------------------------------------------------

    /**
     * Constructs a <code>TSOrderedHashtable</code>.
     */
    public TSOrderedHashtable()
    {
        table    = new Hashtable();
        keyOrder = new TSDList();
    }


    /**
     * Copy c'tor.
     * @param copy the table to copy.
     */
    public TSOrderedHashtable(TSOrderedHashtable copy)
    {
        // Copies the key order first, then rebuilds the table from it, so both copies list keys in
        // the same order while sharing the key and value objects.
        keyOrder = new TSDList(copy.keyOrder);
        table = new Hashtable();

        for (TSIterator iter = keyOrder.iterator(); iter.hasNext(); )
        {
            Object key = iter.next();
            // A key present in keyOrder but missing from the source table would make Hashtable.put
            // throw on a null value; the two structures must stay in step.
            table.put(key, copy.table.get(key));
        }
    }


    // Methods.----------------------------------------------------------------

    /**
     * Clear the table.
     */
    public void clear()
    {
        table.clear();
        keyOrder.clear();
    }


    /**
     * Check if the table contains the given key.
     * @param  key to look for.
     * @return <code>true</code> if it does, <code>false</code> otherwise.
     */
    public boolean containsKey(Object key)
    {
        return table.containsKey(key);
    }


    /**
     * Check if the table contains the given value.
     * @param  value to look for.
     * @return <code>true</code> if it does, <code>false</code> otherwise.
     */
    public boolean containsValue(Object value)
    {
        // Hashtable.contains tests values, not keys, and throws on a null argument.
        return table.contains(value);
    }


    /**
     * Get the value associated with the given key.
     * @param  key the key to look for.
     * @return the associated value, or <code>null</code> if no value found.
     */
    public Object get(Object key)
    {
        return table.get(key);
    }


    /**
     * Iterates over the keys in the order in which they were inserted.
     * @return iterator of keys of this table.
     */
    public TSIterator keyIterator()
    {
        return new TSOrderedHashtableKeyIterator(this);
    }


    /**
     * Insert a new key-value pair into the hashtable.
     * @param  key the key to insert.
     * @param  value the value associated with the key.
     */
    public void put(Object key, Object value)
    {
        // Only a new key is appended, so re-putting an existing key replaces its value but keeps
        // its original position.
        if (!table.containsKey(key))
        {
            keyOrder.add(key);
        }

        // Hashtable rejects null keys and values, so this throws NullPointerException for either,
        // after a new key was already appended to keyOrder.
        table.put(key, value);
    }


    /**
     *  Remove the given key from the table and return its associated
     *  value.
     *  @param  key the key to remove.
     *  @return the associated value, or <code>null</code> if no value associated
     *    with this key.
     */
    public Object remove(Object key)
    {
        // Missing keys leave keyOrder untouched and return null; removing from the list first
        // keeps both structures in step.
        if (table.containsKey(key))
        {
            keyOrder.remove(key);
            return table.remove(key);
        }

        return null;
    }


    /**
     *  Get the number of key-value pairs in this table.
     *  @return the size of this hashtable.
     */
    public int size()
    {
        return table.size();
    }
}
