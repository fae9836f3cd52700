package com.ralrotro.layout.data;

/**
 * The topology of a graph: its nodes and edges.
 */
public interface TSGraphTopology extends TSStreamable {

    int getNodeCount();

    /**
     * Set the count before the nodes; a new count drops the nodes set earlier.
     */
    void setNodeCount(int count);

    TSNodeTopology getNodeData(int index);

    void setNodeData(int index, TSNodeTopology data);

    TSNodeTopology newNodeData();

    int getEdgeCount();

    /**
     * Set the count before the edges, as with the nodes.
     */
    void setEdgeCount(int count);

    TSEdgeTopology getEdgeData(int index);

    void setEdgeData(int index, TSEdgeTopology data);

    TSEdgeTopology newEdgeData();
}
