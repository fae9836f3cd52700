package com.ralrotro.graph.event;

import com.ralrotro.event.TSEvent;

/**
 * Represents a graph change event.
 */
public class TSGraphChangeEvent extends TSEvent
{

    /**
     * Event that occurs when a graph is inserted.
     */
    public static final long GRAPH_INSERTED = 0x01;

    /**
     * Event that occurs when a node is inserted.
     */
    public static final long NODE_INSERTED = GRAPH_INSERTED << 1;

    /**
     * Event that occurs when an edge is inserted.
     */
    public static final long EDGE_INSERTED = GRAPH_INSERTED << 2;

    /**
     * Event that occurs when a graph is removed.
     */
    public static final long GRAPH_REMOVED = GRAPH_INSERTED << 3;

    /**
     * Event that occurs when a node is removed from the graph.
     */
    public static final long NODE_REMOVED = GRAPH_INSERTED << 4;

    /**
     * Event that occurs when an edge is removed from the graph.
     */
    public static final long EDGE_REMOVED = GRAPH_INSERTED << 5;

    /**
     * Event that occurs when a graph is discarded.
     */
    public static final long GRAPH_DISCARDED = GRAPH_INSERTED << 6;

    /**
     * Event that occurs when a node is discarded.
     */
    public static final long NODE_DISCARDED = GRAPH_INSERTED << 7;

    /**
     * Event that occurs when an edge is discarded.
     */
    public static final long EDGE_DISCARDED = GRAPH_INSERTED << 8;

    /**
     * Event that occurs when a graph is renamed.
     */
    public static final long GRAPH_RENAMED = GRAPH_INSERTED << 9;

    /**
     * Event that occurs when a node is renamed.
     */
    public static final long NODE_RENAMED = GRAPH_INSERTED << 10;

    /**
     * Event that occurs when an edge is renamed.
     */
    public static final long EDGE_RENAMED = GRAPH_INSERTED << 11;

    /**
     * Event that occurs when an edge endnode is changed.
     */
    public static final long EDGE_ENDNODE_CHANGED = GRAPH_INSERTED << 12;

    /**
     * Event that occurs when a child graph is assigned to a node.
     */
    public static final long CHILD_GRAPH_ASSIGNED_TO_NODE = GRAPH_INSERTED << 13;

    /**
     * Event that occurs when a child graph is assigned to an edge.
     */
    public static final long CHILD_GRAPH_ASSIGNED_TO_EDGE = GRAPH_INSERTED << 14;

    /**
     * Event that occurs when a child graph is removed from a node.
     */
    public static final long CHILD_GRAPH_UNASSIGNED_FROM_NODE = GRAPH_INSERTED << 15;

    /**
     * Event that occurs when a child graph is removed from an edge.
     */
    public static final long CHILD_GRAPH_UNASSIGNED_FROM_EDGE = GRAPH_INSERTED << 16;

    /**
     * Any insertion event.
     */
    public static final long ANY_INSERTED = GRAPH_INSERTED | NODE_INSERTED | EDGE_INSERTED;

    /**
     * Any removal event.
     */
    public static final long ANY_REMOVED = GRAPH_REMOVED | NODE_REMOVED | EDGE_REMOVED;

    /**
     * Any discard event.
     */
    public static final long ANY_DISCARDED = GRAPH_DISCARDED | NODE_DISCARDED | EDGE_DISCARDED;

    /**
     * Any rename event.
     */
    public static final long ANY_RENAMED = GRAPH_RENAMED | NODE_RENAMED | EDGE_RENAMED;

    /**
     * Any assignment of a child graph.
     */
    public static final long ANY_CHILD_GRAPH_ASSIGNED = CHILD_GRAPH_ASSIGNED_TO_NODE | CHILD_GRAPH_ASSIGNED_TO_EDGE;

    /**
     * Any removal of a child graph.
     */
    public static final long ANY_CHILD_GRAPH_UNASSIGNED = CHILD_GRAPH_UNASSIGNED_FROM_NODE | CHILD_GRAPH_UNASSIGNED_FROM_EDGE;

    /**
     * Any event on a graph.
     */
    public static final long ANY_GRAPH = GRAPH_INSERTED | GRAPH_REMOVED | GRAPH_DISCARDED | GRAPH_RENAMED;

    /**
     * Any event on a node.
     */
    public static final long ANY_NODE = NODE_INSERTED | NODE_REMOVED | NODE_DISCARDED | NODE_RENAMED | CHILD_GRAPH_ASSIGNED_TO_NODE | CHILD_GRAPH_UNASSIGNED_FROM_NODE;

    /**
     * Any event on an edge.
     */
    public static final long ANY_EDGE = EDGE_INSERTED | EDGE_REMOVED | EDGE_DISCARDED | EDGE_RENAMED | CHILD_GRAPH_ASSIGNED_TO_EDGE | CHILD_GRAPH_UNASSIGNED_FROM_EDGE
        | EDGE_ENDNODE_CHANGED;

    /**
     * A constructor for the graph change event.
     * @param type The event type constant.
     * @param eventData The event data.
     */
    public TSGraphChangeEvent(long type, TSGraphChangeEventData eventData)
    {
        // Type values are single bits from 1 << 0 up to 1 << 16; the ANY_ masks are ORs of these,
        // for example ANY_INSERTED = 0x1 | 0x2 | 0x4 = 0x7. A new type must take an unused bit so
        // masks stay disjoint.
        super(type, eventData);
    }
}
