package com.ralrotro.service.layout;

import com.ralrotro.graph.TSEdge;

/**
 * Defines the interface for constraints containing references to edges.
 */
public interface TSHasEdgesConstraint {

    /**
     * Removes the given edge from this object's edge list.
     *
     * @param edge The removed edge.
     */
    void removeEdge(TSEdge edge);

    /**
     * Called if an edge in this object's edge list has been removed from the corresponding graph.
     *
     * @param edge The removed edge.
     */
    void onEdgeRemoved(TSEdge edge);

    /**
     * Called if an edge in this object's edge list has been inserted into the corresponding graph.
     *
     * @param edge The inserted edge.
     */
    void onEdgeInserted(TSEdge edge);

    /**
     * Called if an edge in this object's edge list has been discarded from the corresponding graph.
     *
     * @param edge The discarded edge.
     */
    void onEdgeDiscarded(TSEdge edge);
}
