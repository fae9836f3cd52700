package com.ralrotro.layout.data;

/**
 * The topology data of a node.
 */
public class TSNodeData extends TSStreamableData implements TSNodeTopology {

    /**
     * The original size is kept apart from width and height, and no setter changes the other pair.
     */
    double centerX, centerY, width, height, originalWidth, originalHeight;

    /**
     * Starts empty rather than null, so a new node has no connectors and no labels.
     */
    TSConnectorTopology[] connectors = new TSConnectorTopology[0];

    TSLabelTopology[] labels = new TSLabelTopology[0];

    public double getCenterX() {
        return centerX;
    }

    public void setCenterX(double x) {
        centerX = x;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenterY(double y) {
        centerY = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(double width) {
        originalWidth = width;
    }

    public double getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(double height) {
        originalHeight = height;
    }

    public int getConnectorCount() {
        return connectors.length;
    }

    public void setConnectorCount(int count) {
        // Replaces the array and drops the connectors set earlier; every slot is null until
        // setConnectorData fills it.
        connectors = new TSConnectorTopology[count];
    }

    public TSConnectorTopology getConnectorData(int index) {
        return connectors[index];
    }

    public void setConnectorData(int index, TSConnectorTopology data) {
        // The index must be below the count set last.
        connectors[index] = data;
    }

    public TSConnectorTopology newConnectorData() {
        // The connector is not added here; the caller stores it with setConnectorData.
        return new TSConnectorData();
    }

    public int getLabelCount() {
        return labels.length;
    }

    public void setLabelCount(int count) {
        // Replaces the array and drops the labels set earlier; every slot is null until it is set.
        labels = new TSLabelTopology[count];
    }

    public TSLabelTopology getLabelData(int index) {
        return labels[index];
    }

    public void setLabelData(int index, TSLabelTopology data) {
        labels[index] = data;
    }

    public TSLabelTopology newLabelData() {
        // The label is not added here; the caller stores it with setLabelData.
        return new TSLabelData();
    }
}
