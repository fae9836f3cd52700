/*
 * Thin wrapper that opens TSSList's singly linked cell operations to the package for graph
 * objects. Append variants insert after the current last cell, prepend variants pass null as that
 * position, and the object variants first wrap the object in a new TSSListCell.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSSListCell;

class GraphObjectList extends TSSList {
    protected TSSListCell appendCell(TSSListCell aCell) {
        return (super.insertCell(super.lastCell(), aCell));
    }


    protected TSSListCell appendObject(Object aGraphObject) {
        return (super.insertCell(super.lastCell(), new TSSListCell(aGraphObject)));
    }


    protected TSSListCell cellInPosition(int position) {
        return (super.cellInPosition(position));
    }


    protected TSSListCell firstCell() {
        return (super.firstCell());
    }


    protected TSSListCell lastCell() {
        return (super.lastCell());
    }


    protected TSSListCell prependCell(TSSListCell aCell) {
        return (super.insertCell(null, aCell));
    }


    protected TSSListCell prependObject(Object aGraphObject) {
        return (super.insertCell(null, new TSSListCell(aGraphObject)));
    }
}
