package com.ralrotro.layout.data;

/**
 * The topology data of an edge.
 */
public class TSEdgeData extends TSStreamableData implements TSEdgeTopology {

    /**
     * All IDs are 0 until they are set.
     */
    long sourceNodeID, targetNodeID, sourceConnectorID, targetConnectorID;

    /**
     * The arrays start empty rather than null, so both counts are 0 before any entry is set.
     */
    TSPNodeTopology[] pathNodes = new TSPNodeTopology[0];

    TSLabelTopology[] labels = new TSLabelTopology[0];

    public long getSourceNodeID() {
        return sourceNodeID;
    }

    public void setSourceNodeID(long id) {
        sourceNodeID = id;
    }

    public long getTargetNodeID() {
        return targetNodeID;
    }

    public void setTargetNodeID(long id) {
        targetNodeID = id;
    }

    public long getSourceConnectorID() {
        return sourceConnectorID;
    }

    public void setSourceConnectorID(long id) {
        sourceConnectorID = id;
    }

    public long getTargetConnectorID() {
        return targetConnectorID;
    }

    public void setTargetConnectorID(long id) {
        targetConnectorID = id;
    }

    public int getPathNodeCount() {
        return pathNodes.length;
    }

    public void setPathNodeCount(int count) {
        // Replaces the array and drops all earlier path nodes; every slot is null until
        // setPathNodeData fills it. Set the count first, then the entries.
        pathNodes = new TSPNodeTopology[count];
    }

    public TSPNodeTopology getPathNodeData(int index) {
        return pathNodes[index];
    }

    public void setPathNodeData(int index, TSPNodeTopology data) {
        // The index must be below the count set last, or ArrayIndexOutOfBoundsException is thrown.
        pathNodes[index] = data;
    }

    public TSPNodeTopology newPathNodeData() {
        // The new object is not stored here; the caller hands it to setPathNodeData.
        return new TSPNodeData();
    }

    public int getLabelCount() {
        return labels.length;
    }

    public void setLabelCount(int count) {
        // Replaces the array, so earlier labels are lost and every slot is null until it is set.
        labels = new TSLabelTopology[count];
    }

    public TSLabelTopology getLabelData(int index) {
        return labels[index];
    }

    public void setLabelData(int index, TSLabelTopology data) {
        labels[index] = data;
    }

    public TSLabelTopology newLabelData() {
        return new TSLabelData();
    }
}
