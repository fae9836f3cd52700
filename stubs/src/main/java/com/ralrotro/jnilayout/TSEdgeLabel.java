package com.ralrotro.jnilayout;

/**
 * Stand-in for the native layout engine that can't be had: a label of an edge; the layout puts it on the middle of the edge's route.
 */
public class TSEdgeLabel extends TSLabel {

    TSEdgeLabel(String text) {
        super(text);
    }
}
