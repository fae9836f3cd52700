package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

//This command is used to add a node to a graph.
public class TSAddNodeCommand extends TSCommand {


    // The graph to which the node is to be added.
    TSDGraph graph;

    // The TSDNode object added by this command.
    TSDNode node;

    // The x coordinate of the node
    double x;

    // The y coordinate of the node
    double y;

    // The type of the node
    int type = -1;

    /**
     * Chooses the addNode overload. Without a type, type stays -1.
     */
    private boolean hasType;

    //------------- constructors -------------
    public TSAddNodeCommand(int type, TSDGraph graph, double x, double y) {

        this.hasType = true;
        this.type = type;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }

    public TSAddNodeCommand(TSDGraph graph, double x, double y) {

        this.hasType = false;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }


    //------------- public instance methods -------------
    protected void doAction() throws Throwable {
        if (hasType) {
            node = (TSDNode) graph.addNode(type);
        } else {
            node = (TSDNode) graph.addNode();
        }

        // Both creation paths place the node at the stored coordinates.
        node.setCenter(x, y);
    }


    public TSList getAffectedObjects() {
        TSList affected = new TSSList();

        // Empty until doAction has created the node.
        if (node != null)
            affected.add(node);

        return affected;
    }


    public TSDGraph getGraph() {
        return graph;
    }


    public TSDNode getNode() {
        return node;
    }


    public int getType() {
        return type;
    }


    public double getX() {
        return x;
    }


    public double getY() {
        return y;
    }


    /**
     * Redo reinserts the node from doAction instead of creating a new one.
     */
    protected void redoAction() throws Throwable {
        graph.insert(node);
    }


    protected void undoAction() throws Throwable {
        graph.remove(node);
    }


    protected void undoCleanup() {
        node.dispose();
    }
}
