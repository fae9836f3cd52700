package com.ralrotro.layout.data;

/**
 * The topology data of a connector.
 */
public class TSConnectorData extends TSStreamableData implements TSConnectorTopology {

    /**
     * All offsets are 0 until they are set.
     */
    double constantXOffset, constantYOffset, magnifiedXOffset, magnifiedYOffset;

    boolean specified;

    public double getConstantXOffset() {
        return constantXOffset;
    }

    public void setConstantXOffset(double offset) {
        constantXOffset = offset;
    }

    public double getConstantYOffset() {
        return constantYOffset;
    }

    public void setConstantYOffset(double offset) {
        constantYOffset = offset;
    }

    public double getMagnifiedXOffset() {
        return magnifiedXOffset;
    }

    public void setMagnifiedXOffset(double offset) {
        magnifiedXOffset = offset;
    }

    public double getMagnifiedYOffset() {
        return magnifiedYOffset;
    }

    public void setMagnifiedYOffset(double offset) {
        magnifiedYOffset = offset;
    }

    public boolean isSpecified() {
        return specified;
    }

    /**
     * The flag is set only here; setting an offset leaves it unchanged, unlike the label bounds,
     * which mark themselves.
     */
    public void setSpecified(boolean specified) {
        this.specified = specified;
    }
}
