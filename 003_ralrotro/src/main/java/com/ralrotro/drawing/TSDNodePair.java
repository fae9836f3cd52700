package com.ralrotro.drawing;

/**
 * A pair of nodes, with the connectors at which an edge between them
 * attaches; used to map intergraph edges onto meta-edges.
 */
public class TSDNodePair {

    public TSDNodePair() {
    }

    public TSDNode getFirstNode() {
        return firstNode;
    }

    public void setFirstNode(TSDNode node) {
        firstNode = node;
    }

    public TSDNode getSecondNode() {
        return secondNode;
    }

    public void setSecondNode(TSDNode node) {
        secondNode = node;
    }

    public TSConnector getFirstConnector() {
        return firstConnector;
    }

    public void setFirstConnector(TSConnector connector) {
        firstConnector = connector;
    }

    public TSConnector getSecondConnector() {
        return secondConnector;
    }

    public void setSecondConnector(TSConnector connector) {
        secondConnector = connector;
    }

    /**
     * Returns whether the given pair has the same nodes and connectors.
     */
    public boolean isEqual(TSDNodePair pair) {
        // Nodes and connectors are compared by identity, not equals(). A null argument gives
        // false, and unset fields match only unset fields.
        return (pair != null) && (pair.firstNode == firstNode) && (pair.secondNode == secondNode)
                && (pair.firstConnector == firstConnector) && (pair.secondConnector == secondConnector);
    }

    /**
     * All four fields start null and stay null until their setters are called.
     */
    private TSDNode firstNode;
    private TSDNode secondNode;
    private TSConnector firstConnector;
    private TSConnector secondConnector;
}
