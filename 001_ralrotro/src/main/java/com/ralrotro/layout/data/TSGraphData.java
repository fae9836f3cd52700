package com.ralrotro.layout.data;

/**
 * The topology data of a graph.
 */
public class TSGraphData extends TSStreamableData implements TSGraphTopology {

    /**
     * The arrays start empty rather than null, so a new graph reports no nodes and no edges.
     */
    TSNodeTopology[] nodes = new TSNodeTopology[0];

    TSEdgeTopology[] edges = new TSEdgeTopology[0];

    public int getNodeCount() {
        return nodes.length;
    }

    public void setNodeCount(int count) {
        // Replaces the array and drops the nodes set earlier; every slot is null until setNodeData
        // fills it.
        nodes = new TSNodeTopology[count];
    }

    public TSNodeTopology getNodeData(int index) {
        return nodes[index];
    }

    public void setNodeData(int index, TSNodeTopology data) {
        nodes[index] = data;
    }

    public TSNodeTopology newNodeData() {
        // The node is not added here; the caller stores it with setNodeData.
        return new TSNodeData();
    }

    public int getEdgeCount() {
        return edges.length;
    }

    public void setEdgeCount(int count) {
        // Replaces the array and drops the edges set earlier; every slot is null until it is set.
        edges = new TSEdgeTopology[count];
    }

    public TSEdgeTopology getEdgeData(int index) {
        return edges[index];
    }

    public void setEdgeData(int index, TSEdgeTopology data) {
        edges[index] = data;
    }

    public TSEdgeTopology newEdgeData() {
        return new TSEdgeData();
    }
}
