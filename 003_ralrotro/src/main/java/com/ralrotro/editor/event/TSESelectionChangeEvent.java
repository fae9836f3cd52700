package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * Manages information relating to changes in the selection status of graph
 * elements.
 */
public class TSESelectionChangeEvent extends TSEvent {

    /**
     * Specifies that a graph's selection status has changed.
     */
    public static final long GRAPH_SELECTION_CHANGED = 1;

    /**
     * Specifies that a node's selection status has changed.
     */
    public static final long NODE_SELECTION_CHANGED = 2;

    /**
     * Specifies that an edge's selection status has changed.
     */
    public static final long EDGE_SELECTION_CHANGED = 4;

    /**
     * Specifies that a label's selection status has changed.
     */
    public static final long LABEL_SELECTION_CHANGED = 8;

    /**
     * Specifies that a bend's selection status has changed.
     */
    public static final long BEND_SELECTION_CHANGED = 16;

    /**
     * Specifies that a connector's selection status has changed.
     */
    public static final long CONNECTOR_SELECTION_CHANGED = 32;

    /**
     * Constructor.
     */
    public TSESelectionChangeEvent(long type, TSESelectionChangeEventData data) {
        // Types are distinct powers of two from 1 to 32, one bit per element kind. A new kind
        // should take the next free bit, 64, so it cannot collide with an existing one.
        super(type, data);
    }
}
