package com.ralrotro.graph;

import com.ralrotro.util.TSSystem;

/**
 * An edge of a graph from a source node to a target node. An inserted edge
 * is connected when both end nodes are inserted in the graph that owns the
 * edge; otherwise it is kept among the disconnected edges of its graph.
 */
public class TSEdge extends TSGraphMember {

    /**
     * The type of a plain edge.
     */
    public static final int TYPE = 0;

    protected TSEdge() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        sourceNode = null;
        targetNode = null;
        connected = false;
        traversed = false;
    }

    public TSNode getSourceNode() {
        return sourceNode;
    }

    public TSNode getTargetNode() {
        return targetNode;
    }

    /**
     * Attaches this edge to the given source node.
     */
    public void setSourceNode(TSNode node) {
        // Setting the current node again changes nothing.
        if (node != sourceNode) {
            // The edge is disconnected before its end changes, so the graph and the old nodes drop
            // it from their connected lists.
            boolean wasConnected = connected;
            disconnect();
            // The old node is not detached while it is still the other end of the edge, as on a
            // loop.
            if (sourceNode != null && sourceNode != targetNode) {
                sourceNode.onEdgeDetached(this);
            }
            sourceNode = node;
            if (node != null) {
                node.onEdgeAttached(this);
            }
            // Reconnects when the edge was connected or is owned; connect itself checks that both
            // ends belong to the owning graph.
            if (wasConnected || isOwned()) {
                connect();
            }
        }
    }

    /**
     * Attaches this edge to the given target node.
     */
    public void setTargetNode(TSNode node) {
        if (node != targetNode) {
            boolean wasConnected = connected;
            disconnect();
            if (targetNode != null && targetNode != sourceNode) {
                targetNode.onEdgeDetached(this);
            }
            targetNode = node;
            if (node != null) {
                node.onEdgeAttached(this);
            }
            if (wasConnected || isOwned()) {
                connect();
            }
        }
    }

    public int getType() {
        return TYPE;
    }

    /**
     * Returns whether the edge is connected to its end nodes in its graph.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns whether the edge can be seen: it is owned and visible.
     */
    public boolean isViewable() {
        return isOwned() && isVisible();
    }

    public boolean isTraversed() {
        return traversed;
    }

    public void setTraversed(boolean traversed) {
        this.traversed = traversed;
    }

    /**
     * Removes this edge from its graph and discards it.
     */
    public void dispose() {
        // A graph owner removes and discards the edge; otherwise it is discarded directly, once.
        if (isOwned() && getOwner() instanceof TSGraph) {
            ((TSGraph) getOwner()).discard(this);
        } else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Connects this edge if it is owned by a graph that also owns both end
     * nodes.
     */
    void connect() {
        // Connected only when both ends exist and are owned by the same graph that owns the edge.
        if (!connected && isOwned() && sourceNode != null && targetNode != null
                && sourceNode.isOwned() && targetNode.isOwned()
                && sourceNode.getOwner() == getOwner() && targetNode.getOwner() == getOwner()
                && getOwner() instanceof TSGraph) {
            connected = true;
            ((TSGraph) getOwner()).onEdgeConnected(this);
            sourceNode.onEdgeConnected(this);
            // A loop is reported once to its single node.
            if (targetNode != sourceNode) {
                targetNode.onEdgeConnected(this);
            }
        }
    }

    /**
     * Disconnects this edge; it stays owned.
     */
    void disconnect() {
        // The flag is set only while the owner is a TSGraph, so the cast matches the connect step.
        if (connected) {
            connected = false;
            ((TSGraph) getOwner()).onEdgeDisconnected(this);
            sourceNode.onEdgeDisconnected(this);
            if (targetNode != sourceNode) {
                targetNode.onEdgeDisconnected(this);
            }
        }
    }

    /**
     * The owner is set by the superclass first, since connect compares it with the owners of the
     * end nodes.
     */
    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        connect();
    }

    /**
     * Disconnects while the owner is still known, because disconnect reports to that graph.
     */
    public void onRemove(TSGraphObject owner) {
        disconnect();
        super.onRemove(owner);
    }

    /**
     * Both ends are detached first, so the nodes no longer refer to a discarded edge.
     */
    public void onDiscard(TSGraphObject owner) {
        setSourceNode(null);
        setTargetNode(null);
        super.onDiscard(owner);
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tconnected = " + connected;
    }

    private TSNode sourceNode;
    private TSNode targetNode;
    private boolean connected;
    private boolean traversed;
}
