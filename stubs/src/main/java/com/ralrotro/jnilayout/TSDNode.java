package com.ralrotro.jnilayout;

import java.util.ArrayList;

/**
 * Stand-in for the native layout engine that can't be had: a node of the layout graph with its labels and connectors.
 */
public class TSDNode extends TSNode {

    String name;

    TSShape shape;

    final ArrayList<TSNodeLabel> labels = new ArrayList<>();

    public TSConnector addConnector(int magnifiedX, int magnifiedY, int constantX, int constantY,
            boolean world, int type) {
        return new TSConnector(this, magnifiedX, magnifiedY, constantX, constantY);
    }

    public TSNodeLabel addLabel(String text, int type) {
        TSNodeLabel label = new TSNodeLabel(text);
        labels.add(label);
        return label;
    }

    public void nameString(String name) {
        this.name = name;
    }

    public void shape(TSShape shape) {
        this.shape = shape;
    }
}
