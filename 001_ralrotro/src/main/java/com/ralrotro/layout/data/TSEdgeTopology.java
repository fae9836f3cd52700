package com.ralrotro.layout.data;

/**
 * The topology of an edge: its end nodes and connectors, path nodes and labels.
 */
public interface TSEdgeTopology extends TSStreamable {

    long getSourceNodeID();

    void setSourceNodeID(long id);

    long getTargetNodeID();

    void setTargetNodeID(long id);

    long getSourceConnectorID();

    void setSourceConnectorID(long id);

    long getTargetConnectorID();

    void setTargetConnectorID(long id);

    int getPathNodeCount();

    /**
     * Set the count before the entries; a new count drops the entries set earlier.
     */
    void setPathNodeCount(int count);

    TSPNodeTopology getPathNodeData(int index);

    void setPathNodeData(int index, TSPNodeTopology data);

    /**
     * Only creates the data; it is stored with setPathNodeData.
     */
    TSPNodeTopology newPathNodeData();

    int getLabelCount();

    void setLabelCount(int count);

    TSLabelTopology getLabelData(int index);

    void setLabelData(int index, TSLabelTopology data);

    /**
     * Only creates the data; it is stored with setLabelData.
     */
    TSLabelTopology newLabelData();
}
