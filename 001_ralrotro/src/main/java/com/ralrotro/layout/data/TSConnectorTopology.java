package com.ralrotro.layout.data;

/**
 * The topology of a connector: its offsets from the center of its node.
 */
public interface TSConnectorTopology extends TSStreamable {

    double getConstantXOffset();

    void setConstantXOffset(double offset);

    double getConstantYOffset();

    void setConstantYOffset(double offset);

    double getMagnifiedXOffset();

    void setMagnifiedXOffset(double offset);

    double getMagnifiedYOffset();

    void setMagnifiedYOffset(double offset);

    /**
     * This flag is kept apart from the offsets, and setting an offset does not change it.
     */
    boolean isSpecified();

    void setSpecified(boolean specified);
}
