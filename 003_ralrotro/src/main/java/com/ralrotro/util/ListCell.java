package com.ralrotro.util;

import java.util.List;

/**
 * A cell of a list: the position of one element, from which the cell of
 * the next element can be reached.
 */
public class ListCell
{
    private final List list;
    private final int index;


    /**
     * Creates the cell of the element at the given index of the list.
     */
    public ListCell(List list, int index)
    {
        this.list = list;
        this.index = index;
    }


    public Object getObject()
    {
        // Reads the list on every call, so later changes show. An index past the end throws.
        return list.get(index);
    }


    /**
     * Returns the cell of the next element, or null at the end of the list.
     */
    public ListCell next()
    {
        // Each call makes a new cell. The last element gives null.
        return (index + 1 < list.size()) ? new ListCell(list, index + 1) : null;
    }
}
