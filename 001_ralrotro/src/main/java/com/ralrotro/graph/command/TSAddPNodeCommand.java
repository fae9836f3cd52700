/*
 * Command that splits one path edge of an edge with a new bend at a given point. doAction adds the
 * bend and remembers the path edge leaving it. Undo removes the bend's path segment and keeps the
 * edge that call returns, and redo hands that edge back to insertPathSegment together with the
 * bend.
 */
package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//The TSAddPNodeCommand class is responsible for adding a bend pnode to an edge.
public class TSAddPNodeCommand extends TSCommand {

    //-------------- Instance Variables --------------
    TSDEdge edge;

    TSPNode pathNode;

    TSConstPoint point;

    TSPEdge pathEdge;
    TSPEdge nextEdge;


    //-------------- Constructors --------------
    public TSAddPNodeCommand(double anXPos, double aYPos, TSPEdge bendEdge) {
        // The owning edge is taken from the path edge, which must belong to a TSDEdge or the cast
        // fails.
        edge = (TSDEdge) (bendEdge.getOwner());
        point = new TSConstPoint(anXPos, aYPos);
        pathEdge = bendEdge;
    }


    //------------- public instance methods -------------
    protected void doAction() throws Throwable {
        pathNode = edge.addPathNode(pathEdge, point);
        nextEdge = pathNode.getOutEdge();
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();

        // Once a bend exists, the edge's labels and all its bends are reported along with the edge
        // itself.
        if (pathNode != null) {
            affected.addAll(edge.labels());
            affected.addAll(edge.pathNodes());
            affected.add(edge);
        }

        return affected;
    }


    public TSPEdge getPathEdge() {
        return pathEdge;
    }


    public TSPNode getPathNode() {
        return pathNode;
    }


    public double getX() {
        return (point.getX());
    }


    public double getY() {
        return (point.getY());
    }


    protected void redoAction() throws Throwable {
        edge.insertPathSegment(pathNode, nextEdge);
    }


    protected void undoAction() throws Throwable {
        // Before removal, pathNode may be replaced by the edge's current bend that matches the
        // recorded bend's bounds. With no match, the recorded bend is removed as is, and
        // undoCleanup later disposes whichever node pathNode then holds.
        TSIterator iter = edge.pathNodes().iterator();

        while (iter.hasNext()) {
            TSPNode bend = (TSPNode) (iter.next());
            TSConstRect bounds = bend.getBounds();

            // use the edge's current bend lying within the added bend's bounds (shrunk by 1 on each side)
            if (pathNode.getBounds().contains(
                    bounds.getLeft() + 1, bounds.getBottom() + 1,
                    bounds.getRight() - 1, bounds.getTop() - 1))
            {
                pathNode = bend;
                break;
            }
        }

        nextEdge = edge.removePathSegment(pathNode);
    }


    protected void undoCleanup() {
        pathNode.dispose();
    }

}
