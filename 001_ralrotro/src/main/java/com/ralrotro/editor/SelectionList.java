package com.ralrotro.editor;

import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSDListCell;

/**
 * Doubly linked list that makes its first cell accessible.
 */
class SelectionList extends TSDList {
    /**
     * Returns the head cell through the inherited firstCell, so callers can walk the list from its
     * start.
     */
    public TSDListCell firstCell() {
        return super.firstCell();
    }
}
