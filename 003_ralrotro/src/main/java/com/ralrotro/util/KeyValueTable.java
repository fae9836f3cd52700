package com.ralrotro.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A table of values by key. Keys are iterated in the order in which they
 * were first put.
 */
public class KeyValueTable extends LinkedHashMap
{
    /**
     * Returns an iterator over the keys, in the order they were first put.
     */
    public Iterator keys()
    {
        // Removing through this iterator removes the key and its value from the table.
        return keySet().iterator();
    }


    public Iterator keyIterator()
    {
        return keys();
    }
}
