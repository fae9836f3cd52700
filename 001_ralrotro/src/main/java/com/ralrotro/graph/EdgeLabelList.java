/*
 * Thin wrapper that opens TSDList's cell operations to the package, for adding and removing edge
 * label pieces by cell or by object.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSDListCell;

// A doubly linked list that exposes cell-level insertion at either end.
class EdgeLabelList extends TSDList {
    /**
     * The append methods insert after the current last cell, while the prepend methods pass null
     * as that position. The object variants first wrap the piece in a new TSDListCell.
     */
    protected TSDListCell appendCell(TSDListCell aCell) {
        return (super.insertCell(super.lastCell(), aCell));
    }


    protected TSDListCell appendObject(Object edgeLabelPiece) {
        return (super.insertCell(super.lastCell(), new TSDListCell(edgeLabelPiece)));
    }


    protected TSDListCell cellInPosition(int position) {
        return (super.cellInPosition(position));
    }


    protected TSDListCell firstCell() {
        return (super.firstCell());
    }


    protected TSDListCell lastCell() {
        return (super.lastCell());
    }


    protected TSDListCell prependCell(TSDListCell aCell) {
        return (super.insertCell(null, aCell));
    }


    protected TSDListCell prependObject(Object edgeLabelPiece) {
        return (super.insertCell(null, new TSDListCell(edgeLabelPiece)));
    }


    protected TSDListCell removeCell(TSDListCell aCell) {
        return (super.removeCell(aCell));
    }
}
