package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: a label of an edge; the stand-in puts it on the middle of the edge's route.
 */
public class TSLabel extends TSNode {

    boolean repositioned;

    TSLabel(String text) {
        name(text);
    }

    /**
     * @return true if the layout placed the label.
     */
    public boolean repositioned() {
        return repositioned;
    }
}
