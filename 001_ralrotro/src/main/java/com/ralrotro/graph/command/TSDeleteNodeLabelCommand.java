package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSNodeLabel;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the deletion of a node label. 
 */
public class TSDeleteNodeLabelCommand extends TSCommand
{
    /**
     * The node is captured from the label's owner at construction, while the label is still
     * attached, so undo can reinsert the label on that same node.
     */
    TSDNode      node;
    TSNodeLabel  nodeLabel;

    /**
     * Creates an TSDeleteNodeLabelCommand instance.
     * @param nodeLabel the node label to delete.
     */
    public TSDeleteNodeLabelCommand(TSNodeLabel nodeLabel)
    {
        // check for input parameter not null
        if (nodeLabel == null || !nodeLabel.isOwned())
        {
            // A null or unowned label is rejected because there would be no node to remove it from
            // or restore it to.
            throw new IllegalArgumentException();
        }
        
        // get the node of the label
        this.node = (TSDNode)nodeLabel.getOwner();
        
        // get the label to be deleted
        this.nodeLabel = nodeLabel;
    }
    
    /**
     * Removes the node label from the parent node.
     */
    protected void doAction() throws Throwable
    {
        // remove the label from the node
        node.remove(nodeLabel);
    }
    
    /**
     * Disposes the deleted label.
     */
    protected void doCleanup()
    {
        //dispose the node label after the command is destroyed
        nodeLabel.dispose();
    }
    
    /**
     * Gets the deleted node label.
     * @return the deleted node label.
     */
    protected TSNodeLabel getNodeLabel()
    {
        return(nodeLabel);
    }
    
    /**
     * Inserts the label into the original node.
     */
    protected void undoAction() throws Throwable    
    {
        //reinsert the node label back into the node
        node.insert(nodeLabel);
    }
}
