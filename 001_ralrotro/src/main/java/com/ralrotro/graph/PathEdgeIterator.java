/*
 * Walks every path edge of a TSDEdge, from its source path edge to its target path edge. It moves
 * from each path edge to its target node, then to that node's out edge. reset rebinds it to
 * another edge, and removal is refused.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSIterator;

import java.util.NoSuchElementException;

class PathEdgeIterator implements TSIterator {
    TSDEdge edge;
    TSPEdge currentEdge;


    public PathEdgeIterator() {
        this(null);
    }


    public PathEdgeIterator(TSDEdge aDEdge) {
        reset(aDEdge);
    }

    
    public boolean hasNext() {
        return (currentEdge != null);
    }

    
    public void reset(TSDEdge aDEdge) {
        if (aDEdge == null)
            currentEdge = null;
        else
            currentEdge = aDEdge.getSourceEdge();

        edge = aDEdge;
    }

    
    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException();

        TSPEdge nextEdge = currentEdge;

        // An edge with a single path edge has it as both source and target, so that edge is
        // returned once.
        if (currentEdge == edge.getTargetEdge())//the end
            currentEdge = null;
        else
            currentEdge = ((TSPNode) currentEdge.getTargetNode()).getOutEdge();

        return nextEdge;
    }

    
    public void remove() {
        throw (new RuntimeException("Operation not supported"));
    }
}
