package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeleteEdgeCommand;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a command to delete an edge.
 * <p>
 * The command deletes the edge from its owner graph in graph manager.
 * Undoing the deletion of the edge restores the graph to its previous
 * condition.
 */
public class TSEDeleteEdgeCommand
    extends TSDeleteEdgeCommand
{
    boolean updateMetaEdges = true;
    List removedMetaEdges=null;
    List insertedMetaEdges=null;
    TSEGraphManager graphManager;
    
    /**
     * Sets up the command for the specified edge. The command
     * deletes the edge from its owner graph.
     * @param edge The edge to be deleted.
     */
    public TSEDeleteEdgeCommand(TSEEdge edge)
    {
        super(edge);
        graphManager=(TSEGraphManager)edge.getOwnerGraphManager();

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

            // The edge is already gone at this point, so the check reflects the graph after the
            // deletion.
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
    	
        // Meta edges added by doAction are removed and removed ones reinserted before the base
        // undo brings the edge back.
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
        
        // The restored edge and all its labels are selected.
        super.undoAction();

        ((TSEEdge)getEdge()).setSelected(true);

        for (Iterator it = getEdge().labels().iterator();
             it.hasNext();)
        {
            ((TSEEdgeLabel)it.next()).setSelected(true);
        }
    }

    
    
    
    /**
     * Overrides TSCommand.redoAction().
     */
    protected void redoAction()
        throws Throwable
    {
        super.redoAction();

        // The edge is deleted again before the recorded meta edge changes are replayed.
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
