/*
 * Walks the bend nodes of a TSDEdge in order from source to target. It follows each path node's
 * out edge and stops before the edge's target path edge. reset rebinds the iterator to another
 * edge, and removal is refused.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSIterator;

import java.util.NoSuchElementException;

// The BendIterator class allows the user to iterate through all the bends.
class BendIterator implements TSIterator {
    TSDEdge edge;
    TSPNode currentNode;


    public BendIterator() {
        this(null);
    }


    public BendIterator(TSDEdge aDEdge) {
        reset(aDEdge);
    }


    public boolean hasNext() {
        return (currentNode != null);
    }


    /**
     * An edge with at most one path edge has no bends, so the walk starts empty. Otherwise it
     * starts at the node the source path edge leads to; for example, three path edges give two
     * bends.
     */
    public void reset(TSDEdge aDEdge) {
        if (aDEdge == null || aDEdge.numberOfPathEdges() <= 1) {
            currentNode = null;
        } else {
            currentNode = (TSPNode) aDEdge.getSourceEdge().getTargetNode();
        }

        edge = aDEdge;
    }


    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException();

        TSPNode nextNode = currentNode;

        if (!currentNode.hasOutEdge())
            currentNode = null;
        else {
            TSEdge bendEdge = currentNode.getOutEdge();

            if (bendEdge != edge.getTargetEdge())
                currentNode = (TSPNode) bendEdge.getTargetNode();
            else
                currentNode = null;
        }

        return nextNode;
    }


    public void remove() {
        throw (new RuntimeException("Operation not supported"));
    }
}
