package com.ralrotro.drawing;

import com.ralrotro.graph.TSGraphObjectTable;

/**
 * The table of the identifiers of the drawing objects read from a graph file.
 */
public class TSDGraphObjectTable extends TSGraphObjectTable {

    /**
     * Adds no state of its own; all table behavior comes from the base class.
     */
    public TSDGraphObjectTable() {
    }
}
