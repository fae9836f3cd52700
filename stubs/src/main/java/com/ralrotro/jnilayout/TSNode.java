package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a node of the layout graph with its outgoing edges.
 */
public abstract class TSNode extends TSGNode {

    final TSSList outEdges = new TSSList();

    public TSSList outEdgeList() {
        return outEdges;
    }
}
