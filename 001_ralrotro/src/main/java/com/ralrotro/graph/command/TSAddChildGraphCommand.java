package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

// This command is used to add a child graph to an owned graph object
public class TSAddChildGraphCommand extends TSCommand {

    //The graph object.
    TSGraphObject graphObject;

    //The child graph to be added to <TT>graphObject</TT>
    TSDGraph childGraph = null;

    //The child graph (if any) <TT>graphObject</TT> had before the command ran
    TSGraph oldChildGraph;


    //------------- constructors -------------
    public TSAddChildGraphCommand(TSGraphObject graphObject) {

        // Only owned objects qualify, because doAction builds the child graph from the owner's
        // class.
        if (graphObject == null || !graphObject.isOwned())
            throw new IllegalArgumentException();

        this.graphObject = graphObject;
    }


    //------------- public instance methods -------------
    protected void doAction() throws Throwable {
        // The child is a new instance of the owner's runtime class, so that class needs an
        // accessible no-argument constructor. Redo reattaches this same instance.
        childGraph = (TSDGraph) graphObject.getOwner().getClass().newInstance();
        oldChildGraph = graphObject.getChildGraph();
        graphObject.setChildGraph(childGraph);
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();
        affected.add(graphObject);

        return affected;
    }


    public TSDGraph getChildGraph() {
        return childGraph;
    }


    public TSGraphObject getGraphObject() {
        return graphObject;
    }


    protected void redoAction() throws Throwable {
        graphObject.setChildGraph(childGraph);
    }


    protected void undoAction() throws Throwable {
        // the earlier child graph (if any) is put back
        graphObject.setChildGraph(oldChildGraph);
    }


    protected void undoCleanup() {
        childGraph.dispose();
    }
}
