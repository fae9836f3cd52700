package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the deletion of an edge.
 */
public class TSDeleteEdgeCommand extends TSCommand
{
    /**
     * The graph is taken from the edge's owner at construction, so undo reinserts the edge into
     * the same graph after it was removed. The owner must be a TSDGraph or the cast fails.
     */
    TSDGraph graph;
    TSDEdge  edge;
    
    /**
     * This constructor accepts the edge to be deleted; the graph
     * is taken from the owner of the edge.
     * @param edge the edge to be deleted.
     */
    public TSDeleteEdgeCommand(TSDEdge edge)
    {
        //get graph
        graph = (TSDGraph)edge.getOwner();
        //get edge
        this.edge  = edge;
    }
    
    /**
     * Removes the edge from the graph.
     */
    protected void doAction() throws Throwable
    {
        //remove the edge
        graph.remove(edge);
    }
    
    /**
     * Disposes the edge after the command is destroyed.
     */
    protected void doCleanup()
    {
        //dispose the deleted edge
        edge.dispose();
    }
    
    /**
     * Gets the deleted edge.
     * @return the deleted edge.
     */
    protected TSDEdge getEdge()
    {
        return(edge);
    }
    
    /**
     * Inserts the edge back into the graph.
     */
    protected void undoAction()
        throws Throwable
    {
        //insert the edge back into the graph
        graph.insert(edge);
    }
}
