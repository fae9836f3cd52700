package com.ralrotro.graph;

import com.ralrotro.util.ListCell;

import java.util.ArrayList;

/**
 * A list of objects whose elements can also be walked cell by cell, from
 * the first cell to the next ones.
 */
public class LinkedObjectList extends ArrayList
{
    /**
     * Returns the cell of the first element, or null if the list is empty.
     */
    public ListCell firstCell()
    {
        // An empty list has no cell, so callers must handle null before walking.
        return isEmpty() ? null : new ListCell(this, 0);
    }
}
