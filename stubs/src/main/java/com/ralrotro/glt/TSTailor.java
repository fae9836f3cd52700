package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: the layout settings of a digraph.
 */
public class TSTailor {

    boolean incremental;

    boolean recalculate;

    /**
     * @return true if the layout keeps the former positions; the stand-in always starts anew.
     */
    public boolean incrementalLayout() {
        return incremental;
    }

    public void forceRecalculation(boolean recalculate) {
        this.recalculate = recalculate;
    }
}
