package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a segment of the route of an edge, between its end nodes and bends.
 */
public class TSPEdge extends TSGEdge {

    TSPEdge(TSNode from, TSNode to) {
        this.from = from;
        this.to = to;
        from.outEdges.objects.add(this);
    }
}
