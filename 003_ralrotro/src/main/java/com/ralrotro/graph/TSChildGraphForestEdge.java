package com.ralrotro.graph;

/**
 * An edge of the child graph forest: it records that a graph member owns a
 * child graph. It is kept by the forest, in no graph.
 */
public class TSChildGraphForestEdge extends TSEdge {

    /**
     * Only the forest or derived classes create edges.
     */
    protected TSChildGraphForestEdge() {
    }

    /**
     * Set by the forest right after newEdge, which takes no arguments so derived classes need no
     * special constructor.
     */
    void init(TSChildGraphForest forest, TSGraphMember member, TSGraph childGraph) {
        this.forest = forest;
        this.graphMember = member;
        this.childGraph = childGraph;
    }

    /**
     * Returns the member that owns the child graph.
     */
    public TSGraphMember getGraphMember() {
        return graphMember;
    }

    /**
     * Returns the child graph.
     */
    public TSGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Returns whether the child graph is drawn nested within its member; a
     * plain forest edge is never expanded.
     */
    public boolean isExpanded() {
        return false;
    }

    TSChildGraphForest getForest() {
        return forest;
    }

    private TSChildGraphForest forest;
    private TSGraphMember graphMember;
    private TSGraph childGraph;
}
