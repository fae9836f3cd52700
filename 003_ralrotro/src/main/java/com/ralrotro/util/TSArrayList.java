package com.ralrotro.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of objects.
 */
public class TSArrayList extends ArrayList
{
    /**
     * Starts empty, with the default ArrayList capacity.
     */
    public TSArrayList()
    {
    }


    /**
     * Creates a list holding the elements of the given collection, in its
     * iteration order.
     */
    public TSArrayList(Collection c)
    {
        super(c);
    }
}
