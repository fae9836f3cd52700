package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeleteNodeCommand;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a command to delete a node.
 * <p>
 * The command deletes the node from its owner graph in graph manager.
 * <p>
 * Undoing the deletion of the node restores the graph to its previous condition.
 */
public class TSEDeleteNodeCommand
    extends TSDeleteNodeCommand
{
    boolean updateMetaEdges = true;
    List removedMetaEdges=null;
    List insertedMetaEdges=null;
    TSEGraphManager graphManager;
    
    /**
     * Sets up the command for the specified node. The command
     * deletes the node from its owner graph.
     * @param node The node to be deleted.
     */
    public TSEDeleteNodeCommand(TSENode node)
    {
        super( node);
        graphManager=(TSEGraphManager)node.getOwnerGraphManager();
        
        LicenseManager.checkFeature(LicenseManager.editDeleteFeature);
    }
    
    /**
     * Overrides TSCommand.doAction().
     */
    protected void doAction()
        throws Throwable
    {
        super.doAction();
        
        if (this.updateMetaEdges)
        {
            insertedMetaEdges=new Vector();
            removedMetaEdges=new Vector();        	

            // Runs after the node, and with it the node's edges, has been removed.
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);   
            
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
        }
        
    }

    /**
     * Overrides TSCommand.undoAction().
     */
    protected void undoAction()
        throws Throwable
    {
    	    	
        // Meta edge changes are reversed before the base undo restores the node, the opposite of
        // doAction's order.
        if (this.updateMetaEdges)
        {
        	for (Iterator iw=insertedMetaEdges.iterator();iw.hasNext();)
        	{
        		TSEEdge edge=(TSEEdge)iw.next();
        		
        		graphManager.remove(edge);
        	}
        	
        	for (Iterator iw=removedMetaEdges.iterator();iw.hasNext();)
        	{
        		TSEdge edge=(TSEEdge)iw.next();
        		
        		edge.getOwnerGraph().insert(edge);
        	}
        	
        }
        
        // The restored node, its labels, its connectors and the connectors' labels are all
        // selected.
        super.undoAction();

        ((TSENode)getNode()).setSelected(true);

        for (Iterator it = getNode().labels().iterator();
             it.hasNext();)
        {
            ((TSENodeLabel)it.next()).setSelected(true);
        }

        for (Iterator it = getNode().connectors().iterator();
             it.hasNext();)
        {
            TSEConnector connector = (TSEConnector)it.next();

            connector.setSelected(true);
            connector.setLabelsSelected(true);
        }

    }
    
    
    
    /**
     * Overrides TSCommand.redoAction().
     */
    protected void redoAction()
        throws Throwable
    {
        super.redoAction();

        // The node is deleted again before the recorded meta edge changes are replayed.
        if (this.updateMetaEdges)
        {
        	for (Iterator iw=insertedMetaEdges.iterator();iw.hasNext();)
        	{
        		TSEdge edge=(TSEEdge)iw.next();
        		
        		edge.getOwnerGraph().insert(edge);
        	}
        	
        	for (Iterator iw=removedMetaEdges.iterator();iw.hasNext();)
        	{
        		TSEEdge edge=(TSEEdge)iw.next();
        		
        		graphManager.remove(edge);
        	}
        	
        }
        
    }
    
	public void setUpdateMetaEdges(boolean update)
	{
		// Must be set before execute so that undo and redo find the lists populated.
		this.updateMetaEdges=update;		
	}
}
