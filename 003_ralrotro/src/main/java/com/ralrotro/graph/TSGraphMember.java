package com.ralrotro.graph;

import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;

/**
 * A member of a graph, a node or an edge. A member may own a child graph;
 * the relation is recorded as an edge of the child graph forest of the graph
 * manager.
 */
public abstract class TSGraphMember extends TSGraphObject {

    protected void initGraphObject() {
        super.initGraphObject();
        childGraph = null;
        childGraphForestEdge = null;
    }

    /**
     * Returns the child graph of this member, or <code>null</code>.
     */
    public TSGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Returns whether this member has a child graph.
     */
    public boolean hasChildGraph() {
        return childGraph != null;
    }

    /**
     * Makes the given graph the child graph of this member, replacing the
     * previous one. Passing <code>null</code> removes the child graph.
     */
    public void setChildGraph(TSGraph graph) {
        // Setting the same graph, including null over null, does nothing and fires no event.
        if (graph == childGraph) {
            return;
        }

        TSGraph oldGraph = childGraph;

        // The old relation is removed from the forest and the old graph's parent is cleared before
        // the new graph is set.
        if (childGraph != null) {
            if (childGraphForestEdge != null) {
                childGraphForestEdge.getForest().remove(childGraphForestEdge);
            }
            childGraphForestEdge = null;
            childGraph.setParent(null);
        }

        childGraph = graph;

        if (graph != null) {
            graph.setParent(this);
            // Falls back to the child graph's manager, so an unowned member still gets a forest
            // edge. With neither, no edge is made and isExpanded returns false.
            TSGraphManager manager = getOwnerGraphManager();
            if (manager == null) {
                manager = graph.getOwnerGraphManager();
            }
            if (manager != null) {
                childGraphForestEdge = manager.getChildGraphForest().addEdge(this, graph);
            }
        }

        // An event fires only when the member has an owner graph.
        TSGraph ownerGraph = getOwnerGraph();
        if (ownerGraph != null) {
            long type;
            if (this instanceof TSNode) {
                type = (graph != null) ? TSGraphChangeEvent.CHILD_GRAPH_ASSIGNED_TO_NODE : TSGraphChangeEvent.CHILD_GRAPH_UNASSIGNED_FROM_NODE;
            } else {
                type = (graph != null) ? TSGraphChangeEvent.CHILD_GRAPH_ASSIGNED_TO_EDGE : TSGraphChangeEvent.CHILD_GRAPH_UNASSIGNED_FROM_EDGE;
            }
            ownerGraph.fireEvent(new TSGraphChangeEvent(type, new TSGraphChangeEventData(this, oldGraph, graph)));
        }
    }

    /**
     * Returns the child graph forest edge that records the relation between
     * this member and its child graph, or <code>null</code>.
     */
    public TSChildGraphForestEdge getChildGraphForestEdge() {
        return childGraphForestEdge;
    }

    /**
     * Returns whether the child graph of this member is expanded, i.e.
     * drawn nested within this member.
     */
    public boolean isExpanded() {
        return (childGraphForestEdge != null) && childGraphForestEdge.isExpanded();
    }

    /**
     * Returns the graph whose coordinates this member uses; by default its
     * owner graph.
     */
    public TSGraph getTransformGraph() {
        return getOwnerGraph();
    }

    /**
     * Discarding a member also releases the relation to its child graph.
     */
    public void onDiscard(TSGraphObject owner) {
        // The child graph field and that graph's parent are left as they are; only the forest edge
        // goes.
        if (childGraphForestEdge != null) {
            childGraphForestEdge.getForest().remove(childGraphForestEdge);
            childGraphForestEdge = null;
        }
        super.onDiscard(owner);
    }

    private TSGraph childGraph;
    private TSChildGraphForestEdge childGraphForestEdge;
}
