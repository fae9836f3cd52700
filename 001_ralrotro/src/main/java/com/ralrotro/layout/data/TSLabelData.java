package com.ralrotro.layout.data;

/**
 * The topology data of a label. Setting any side of its bounds marks the label
 * as repositioned.
 */
public class TSLabelData extends TSStreamableData implements TSLabelTopology {

    /**
     * The bounds are 0 and the label is not repositioned until a side is set.
     */
    double left, right, top, bottom;

    boolean repositioned;

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
        // Any side setter marks the label, even with an unchanged value or 0, and no setter clears
        // the mark.
        repositioned = true;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
        repositioned = true;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
        repositioned = true;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
        repositioned = true;
    }

    public boolean isRepositioned() {
        return repositioned;
    }
}
