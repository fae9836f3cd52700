package com.ralrotro.editor.command;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.command.TSDeleteChildGraphCommand;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a command to delete a parent's child graph.
 */
public class TSEDeleteChildGraphCommand extends
		TSDeleteChildGraphCommand {
	/**
	 * When true, the meta edges added and removed by doAction are recorded and replayed on undo
	 * and redo.
	 */
	boolean updateMetaEdges = true;
    List removedMetaEdges=null;
    List insertedMetaEdges=null;
	TSEGraphManager graphManager;
    
    /**
     * Sets up a command for deleting the child graph of a parent graph member.
     * @param member The parent graph member.
     */
    public TSEDeleteChildGraphCommand(TSGraphMember member)
    {
        super( member);
        graphManager=(TSEGraphManager)member.getOwnerGraphManager();
        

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

            // Both lists are filled with the meta edges that the deletion makes necessary or
            // obsolete; both are recreated on each doAction.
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
    	    	
        // Undoes the meta edge changes before the base undo restores the child graph, reversing
        // the order used in doAction.
        if (this.updateMetaEdges)
        {
        	for (Iterator iw=insertedMetaEdges.iterator();iw.hasNext();)
        	{
        		TSEEdge edge=(TSEEdge)iw.next();
        		
        		graphManager.remove(edge);
        	}
        	
        	for (Iterator iw=removedMetaEdges.iterator();iw.hasNext();)
        	{
        		// Each edge goes back into its own owner graph, not into the manager.
        		TSEdge edge=(TSEEdge)iw.next();
        		
        		edge.getOwnerGraph().insert(edge);
        	}
        	
        }
        
        super.undoAction();
        
    }
    
    
    
    
    /**
     * Overrides TSCommand.redoAction().
     */
    protected void redoAction()
        throws Throwable
    {
        super.redoAction();

        // Redo replays the recorded lists instead of running checkMetaEdges again.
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
    
    
    /**
     * Sets whether meta edges are updated when the command is executed,
     * undone or redone.
     *
     * @param update true to update meta edges
     */
	public void setUpdateMetaEdges(boolean update)
	{
		// Must be set before execute; changing it later means undo and redo may see lists that
		// were never filled.
		this.updateMetaEdges=update;		
	}
	
    
    /**
     * Collapses the given member through the nesting manager.
     *
     * @param manager TSDGraphManager
     * @param member TSGraphMember
     */
    protected void collapse(TSDGraphManager manager, TSGraphMember member)
    {
        // Collapse and expand are delegated to the nesting manager tied to the given graph
        // manager.
        TSENestingManager nestingManager =
            (TSENestingManager)TSENestingManager.getManager(manager);

        nestingManager.collapse((TSENode)member);
    }


    /**
     * Expands the given member through the nesting manager.
     *
     * @param manager TSDGraphManager
     * @param member TSGraphMember
     */
    protected void expand(
        TSDGraphManager manager, TSGraphMember member)
    {
        TSENestingManager nestingManager =
            (TSENestingManager)TSENestingManager.getManager(manager);

        nestingManager.expand((TSENode)member);
    }
}
