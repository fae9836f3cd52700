package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the deletion of a node.
 */
public class TSDeleteNodeCommand extends TSCommand
{
    /**
     * The graph is captured from the node's owner before removal, so undo reinserts the node into
     * the same graph.
     */
    TSDGraph graph;
    TSDNode   node;
    
    /**
     * This constructor accepts the node to delete; the graph is
     * taken from the owner of the node.
     * @param node the node to delete.
     */
    public TSDeleteNodeCommand(TSDNode node)
    {
        //check for not null parameter
        if(node == null || !node.isOwned())
        {
            //throw IAE
            throw new IllegalArgumentException();
        }
        
        //store node
        this.node = node;
        
        //store graph
        this.graph = (TSDGraph)node.getOwner();
    }
    
    /**
     * Removes the node from the graph.
     */
    protected void doAction() throws Throwable
    {
        //remove node
        graph.remove(node);
    }
    
    /**
     * Disposes the node after the command is destroyed.
     */
    protected void doCleanup()
    {
        // The node stays intact until cleanup, so undo can still reinsert the very same object.
        node.dispose();
    }
    
    /**
     * Gets the node to be deleted.
     * @return the node to be deleted
     */
    protected TSDNode getNode()
    {
        return(node);
    }
    
    /**
     * Inserts the node back into the graph.
     */
    protected void undoAction() throws Throwable
    {
        //reinsert node
        graph.insert(node);
    }
}
