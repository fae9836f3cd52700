package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//This command is used to add an edge to a graph.
public class TSAddEdgeCommand extends TSCommand {

    //The source node
    TSDNode sourceNode;

    //The target node
    TSDNode targetNode;

    // The type of the edge
    int type = -1;

    /**
     * Chooses which addEdge overload doAction calls. Without a type, type stays -1.
     */
    private boolean hasType;

    //The graph to which the edge is to be added.
    TSDGraph graph;

    //The TSDEdge object added by this command
    TSDEdge edge = null;


    //------------- constructors -------------

    public TSAddEdgeCommand(int type, TSDGraph graph, TSDNode sourceNode, TSDNode targetNode) {

        this.hasType = true;
        this.type = type;
        this.graph = graph;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
    }

    public TSAddEdgeCommand(TSDGraph graph, TSDNode sourceNode, TSDNode targetNode) {

        this.hasType = false;
        this.graph = graph;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
    }


    //------------- public instance methods -------------

    protected void doAction() throws Throwable {
        if (hasType) {
            edge = (TSDEdge) graph.addEdge(type, sourceNode, targetNode);
        } else {
            edge = (TSDEdge) graph.addEdge(sourceNode, targetNode);
        }
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();

        // The list stays empty until doAction has created the edge.
        if (edge != null)
            affected.add(edge);

        return affected;
    }


    public TSDEdge getEdge() {
        return edge;
    }


    public TSDGraph getGraph() {
        return graph;
    }


    public TSDNode getSourceNode() {
        return sourceNode;
    }


    public TSDNode getTargetNode() {
        return targetNode;
    }


    public int getType() {
        return type;
    }


    /**
     * Redo reinserts the edge created by doAction rather than adding another, so callers holding
     * getEdge() see the same object.
     */
    public void redoAction() throws Throwable {
        graph.insert(edge);
    }


    protected void undoAction() throws Throwable {
        graph.remove(edge);
    }


    protected void undoCleanup() {
        edge.dispose();
    }

}
