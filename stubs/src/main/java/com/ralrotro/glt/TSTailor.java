package com.ralrotro.glt;

/**
 * Stand-in for the native layout engine that can't be had: the layout settings of a digraph.
 */
public class TSTailor {

    /**
     * @return true if the layout keeps the former positions; the stand-in always starts anew.
     */
    public boolean incrementalLayout() {
        return false;
    }

    /**
     * The stand-in keeps no former layout, so there is nothing to recalculate.
     */
    public void forceRecalculation(boolean recalculate) {
    }
}
