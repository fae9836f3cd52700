package com.ralrotro.graph;

/**
 * A node of the child graph forest: it stands for one graph.
 */
public class TSChildGraphForestNode {

    /**
     * Created on demand by TSGraph, at most one per graph.
     */
    TSChildGraphForestNode(TSGraph graph) {
        this.graph = graph;
    }

    public TSGraph getGraph() {
        return graph;
    }

    private TSGraph graph;
}
