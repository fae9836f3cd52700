package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSEdgeLabel;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the deletion of an edge label. 
 */
public class TSDeleteEdgeLabelCommand extends TSCommand
{
    /**
     * The edge is captured from the label's owner at construction, while the label is still
     * attached, so undo can reinsert the label on that same edge.
     */
    TSDEdge      edge;
    TSEdgeLabel  edgeLabel;

    /**
     * Creates an TSDeleteEdgeLabelCommand instance.
     * @param edgeLabel the edge label to remove.
     */
    public TSDeleteEdgeLabelCommand(TSEdgeLabel edgeLabel)
    {   
        // check for input parameter not null
        if (edgeLabel == null || !edgeLabel.isOwned())
        {
            // A null or unowned label is rejected because there would be no edge to remove it from
            // or restore it to.
            throw new IllegalArgumentException();
        }
        
        // get the edge of the label
        this.edge = (TSDEdge)edgeLabel.getOwner();
        
        // get the label to be deleted
        this.edgeLabel = edgeLabel;
    }
    
    /**
     * Removes the edge label from the edge.
     */
    protected void doAction() throws Throwable
    {
        // remove the label from the edge
        edge.remove(edgeLabel);        
    }
    
    /**
     * Disposes the deleted label.
     */
    protected void doCleanup()
    {
        //dispose the edge label after the command is destroyed
        edgeLabel.dispose();
    }
    
    /**
     * Gets the deleted edge label.
     * @return the deleted edge label.
     */
    protected TSEdgeLabel getEdgeLabel()
    {
        return(edgeLabel);
    }
    
    /**
     * Inserts the label into the original edge.
     */
    protected void undoAction() throws Throwable
    {
        //reinsert the edge label back into the edge
        edge.insert(edgeLabel);
    }
}
