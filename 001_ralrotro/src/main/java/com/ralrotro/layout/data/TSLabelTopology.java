package com.ralrotro.layout.data;

/**
 * The topology of a label: its bounds.
 */
public interface TSLabelTopology extends TSStreamable {

    /**
     * In the data class, setting any side marks the label as repositioned.
     */
    double getLeft();

    void setLeft(double left);

    double getRight();

    void setRight(double right);

    double getTop();

    void setTop(double top);

    double getBottom();

    void setBottom(double bottom);

    /**
     * @return true if bounds were given for the label, so that the label is
     *         placed on them rather than kept beside its owner.
     */
    boolean isRepositioned();
}
