package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.util.TSList;

import java.util.List;

/**
 * The base of the managers that change the complexity of a drawing (hiding
 * and folding). Each belongs to one graph manager; the nodes and edges an
 * operation affected are kept in its result lists.
 */
public abstract class TSComplexityManager {

    protected TSComplexityManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
        resultNodeList = new TSList();
        resultEdgeList = new TSList();
        // reset() runs inside this constructor, so an override in a derived class runs before that
        // class's own constructor body and field initializers. The result lists are created first
        // so that clearResultLists has lists to clear.
        reset();
    }

    /**
     * Brings the manager to its initial state; derived classes set up what
     * they depend on.
     */
    protected void reset() {
        clearResultLists();
    }

    public TSDGraphManager getGraphManager() {
        return graphManager;
    }

    public void clearResultLists() {
        resultNodeList.clear();
        resultEdgeList.clear();
    }

    /**
     * Returns the nodes affected by the last operation.
     */
    public List getResultNodeList() {
        // Returns the list the manager itself keeps, so the caller sees later additions and each
        // clearResultLists.
        return resultNodeList;
    }

    /**
     * Returns the edges affected by the last operation.
     */
    public List getResultEdgeList() {
        return resultEdgeList;
    }

    protected TSDGraphManager graphManager;
    protected List resultNodeList;
    protected List resultEdgeList;
}
