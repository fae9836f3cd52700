package com.ralrotro.layout.data;

/**
 * The topology of a node: its geometry, connectors and labels.
 */
public interface TSNodeTopology extends TSStreamable {

    double getCenterX();

    void setCenterX(double x);

    double getCenterY();

    void setCenterY(double y);

    double getWidth();

    void setWidth(double width);

    double getHeight();

    void setHeight(double height);

    double getOriginalWidth();

    /**
     * Set apart from setWidth; neither one changes the other.
     */
    void setOriginalWidth(double width);

    double getOriginalHeight();

    void setOriginalHeight(double height);

    int getConnectorCount();

    /**
     * Set the count before the connectors; a new count drops those set earlier.
     */
    void setConnectorCount(int count);

    TSConnectorTopology getConnectorData(int index);

    void setConnectorData(int index, TSConnectorTopology data);

    TSConnectorTopology newConnectorData();

    int getLabelCount();

    /**
     * Set the count before the labels; a new count drops those set earlier.
     */
    void setLabelCount(int count);

    TSLabelTopology getLabelData(int index);

    void setLabelData(int index, TSLabelTopology data);

    TSLabelTopology newLabelData();
}
