package com.ralrotro.graph;

import com.ralrotro.util.TSSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a graph. The edges attached to a node are either connected
 * (they and the node are inserted in the same graph: the in and out edges) or
 * disconnected (all the other attached edges, for instance intergraph edges,
 * hidden edges or edges of a removed node).
 */
public class TSNode extends TSGraphMember {

    /**
     * The type of a plain node.
     */
    public static final int TYPE = 0;

    protected TSNode() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        inEdges = new ArrayList();
        outEdges = new ArrayList();
        disconnectedEdges = new ArrayList();
        visited = false;
    }

    /**
     * Returns the connected edges ending at this node.
     */
    public List inEdges() {
        return inEdges;
    }

    /**
     * Returns the connected edges starting at this node.
     */
    public List outEdges() {
        return outEdges;
    }

    /**
     * Returns the attached edges that are not connected.
     */
    public List disconnectedEdges() {
        return disconnectedEdges;
    }

    /**
     * Returns the number of connected edges of this node.
     */
    public int degree() {
        return inEdges.size() + outEdges.size();
    }

    public int getType() {
        return TYPE;
    }

    /**
     * Returns whether this node is a path node (a bend) of an edge.
     */
    public boolean isPathNode() {
        return false;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * Removes this node from its graph and discards it.
     */
    public void dispose() {
        // An owned node is discarded through its graph. Otherwise it is only marked discarded,
        // once.
        if (isOwned() && getOwner() instanceof TSGraph) {
            ((TSGraph) getOwner()).discard(this);
        } else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Inserting a node connects the disconnected edges that can now be
     * connected.
     */
    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        // A copy is iterated because connecting an edge removes it from disconnectedEdges.
        for (Object edge : new ArrayList(disconnectedEdges)) {
            ((TSEdge) edge).connect();
        }
    }

    /**
     * Removing a node disconnects its connected edges; they stay in their
     * graph as disconnected edges.
     */
    public void onRemove(TSGraphObject owner) {
        // Copies are iterated because disconnecting moves each edge between lists. Edges are
        // disconnected while the node is still flagged owned.
        for (Object edge : new ArrayList(inEdges)) {
            ((TSEdge) edge).disconnect();
        }
        for (Object edge : new ArrayList(outEdges)) {
            ((TSEdge) edge).disconnect();
        }
        super.onRemove(owner);
    }

    /**
     * Discarding a node detaches the edges still attached to it.
     */
    public void onDiscard(TSGraphObject owner) {
        // Only disconnected edges are detached. A self loop has both ends cleared.
        for (Object edge : new ArrayList(disconnectedEdges)) {
            TSEdge e = (TSEdge) edge;
            if (e.getSourceNode() == this) {
                e.setSourceNode(null);
            }
            if (e.getTargetNode() == this) {
                e.setTargetNode(null);
            }
        }
        super.onDiscard(owner);
    }

    void onEdgeAttached(TSEdge edge) {
        // Keeps the list free of duplicates, such as a self loop attached at both ends.
        if (!disconnectedEdges.contains(edge)) {
            disconnectedEdges.add(edge);
        }
    }

    void onEdgeDetached(TSEdge edge) {
        // The edge may be in any one of the lists, so all three are cleared.
        inEdges.remove(edge);
        outEdges.remove(edge);
        disconnectedEdges.remove(edge);
    }

    void onEdgeConnected(TSEdge edge) {
        disconnectedEdges.remove(edge);
        // A self loop goes into both lists and counts twice in degree().
        if (edge.getSourceNode() == this) {
            outEdges.add(edge);
        }
        if (edge.getTargetNode() == this) {
            inEdges.add(edge);
        }
    }

    void onEdgeDisconnected(TSEdge edge) {
        inEdges.remove(edge);
        outEdges.remove(edge);
        if (!disconnectedEdges.contains(edge)) {
            disconnectedEdges.add(edge);
        }
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tdegree = " + degree();
    }

    private List inEdges;
    private List outEdges;
    private List disconnectedEdges;
    private boolean visited;
}
