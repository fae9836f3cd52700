package com.ralrotro.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The forest of the child graph relations of a graph manager: one edge for
 * each graph member that owns a child graph.
 */
public class TSChildGraphForest {

    public TSChildGraphForest() {
        edges = new ArrayList();
    }

    /**
     * Creates a new forest edge. Derived classes return their own class.
     */
    protected TSChildGraphForestEdge newEdge() {
        return new TSChildGraphForestEdge();
    }

    /**
     * A new edge is added on every call; an existing edge for the same member is not looked for.
     */
    TSChildGraphForestEdge addEdge(TSGraphMember member, TSGraph childGraph) {
        TSChildGraphForestEdge edge = newEdge();
        edge.init(this, member, childGraph);
        edges.add(edge);
        return edge;
    }

    /**
     * Removes the first equal edge; an edge not in the list is ignored.
     */
    void remove(TSChildGraphForestEdge edge) {
        edges.remove(edge);
    }

    /**
     * Returns the forest edges.
     */
    public List edges() {
        // Returns the forest's own list, not a copy.
        return edges;
    }

    public int numberOfEdges() {
        return edges.size();
    }

    /**
     * Forgets all child graph relations.
     */
    public void emptyTopology() {
        // Only the list is cleared; the edges keep their member and child graph.
        edges.clear();
    }

    private List edges;
}
