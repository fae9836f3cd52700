package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: an edge of the layout graph.
 */
public abstract class TSGEdge {

    TSNode from, to;

    public TSGNode fromNode() {
        return from;
    }

    public TSGNode toNode() {
        return to;
    }
}
