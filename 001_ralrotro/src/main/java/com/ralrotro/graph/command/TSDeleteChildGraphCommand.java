/*
 * Command that detaches a graph object's child graph but keeps it, so undo can attach the same
 * graph again; doCleanup disposes the kept graph.
 */
package com.ralrotro.graph.command;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//Delete  the child graph of a specified graph object.
public class TSDeleteChildGraphCommand extends TSCommand {
    //-------------- Instance Variables -------------
    TSGraphObject graphObject;
    TSGraph childGraph;

    //-------------- constructors -------------
    public TSDeleteChildGraphCommand(TSGraphObject aGraphObject) {
        // A command can only be built for an object that has a child graph at that moment;
        // otherwise construction throws IllegalArgumentException.
        if (aGraphObject == null || aGraphObject.getChildGraph() == null)
            throw new IllegalArgumentException();

        graphObject = aGraphObject;
    }


    //-------------- public instance methods -------------
    protected void doAction() throws Throwable {
        // The graph is read here rather than in the constructor, so the one removed is whichever
        // graph is attached when the command runs.
        childGraph = graphObject.getChildGraph();
        graphObject.setChildGraph(null);
    }


    protected void doCleanup() {
        childGraph.dispose();
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();
        affected.add(graphObject);

        return affected;
    }


    protected TSGraphObject getGraphObject() {
        return graphObject;
    }


    protected void undoAction() throws Throwable {
        graphObject.setChildGraph(childGraph);
    }
}
