package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a label of a node; the layout puts it below its node.
 */
public class TSNodeLabel extends TSLabel {

    TSNodeLabel(String text) {
        super(text);
    }
}
