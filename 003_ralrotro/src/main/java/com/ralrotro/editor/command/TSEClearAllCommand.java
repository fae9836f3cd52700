/*
 * Empties a graph manager down to its main display graph as one undoable command. doAction first
 * walks every graph to build group commands and a list of the graphs to drop. The group commands
 * unhide each graph and detach each child graph from its parent. It then builds delete commands
 * for the main display graph's edges and nodes, runs the groups in a fixed order and removes the
 * listed graphs. undoAction replays these pieces in reverse and redoAction in forward order, so
 * they rely on the fields doAction fills.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.command.TSECollapseCommand;
import com.ralrotro.editor.complexity.command.TSEUnhideCommand;
import com.ralrotro.util.command.TSGroupCommand;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEClearAllCommand extends com.ralrotro.util.command.TSCommand
{


	/**
     * This class represents a command to clear all graphs from the graph manager.
     * The net effect of this command is as if we created a new graph manager and
     * assigned it to the view.
     */
    TSEGraphManager graphManager;
    /**
     * Looked up in doAction and reused by redoAction, which does not look it up again.
     */
    TSEGraph        mainDisplayGraph; 
    
    
    /**
     * Each group field is filled in doAction and replayed by undoAction and redoAction; it stays
     * null until doAction runs.
     */
    TSGroupCommand unhideGroupCommand=null;
    TSECollapseCommand collapseCommand=null;
    
    TSGroupCommand disassociateChildGraphGroupCommand=null;		
        
    TSGroupCommand deleteNodeGroupCommand=null;
    TSGroupCommand deleteEdgeGroupCommand=null;
    
    /**
     * Every graph of the manager except the main display graph; these are removed on do and redo,
     * reinserted on undo, and discarded in doCleanup.
     */
    List graphsToRemove=null;
    
    /**
     * Constructor for a clear all command
     * @param graphWindow The graph window in which to clear the graph
     */
    public TSEClearAllCommand(TSEGraphWindow graphWindow)
    {
        super();

        LicenseManager.checkFeature(LicenseManager.editDeleteFeature);
        
        graphManager = (TSEGraphManager)graphWindow.getGraphManager();
        // doAction, undoAction and redoAction hand this coalesced flag to the event manager for
        // their duration and then restore its previous value.
        setCoalesced(true);
    }


    /**
     * Overrides TSCommand.doAction()
     */    
    protected void doAction() throws Throwable
    {    	
    	mainDisplayGraph=(TSEGraph)graphManager.getMainDisplayGraph();
    	

        com.ralrotro.editor.event.TSEEventManager em = 
               (com.ralrotro.editor.event.TSEEventManager)graphManager.getEventManager();
        
        
        // Saved so the event manager's own coalesce setting can be put back at the end of
        // doAction.
        boolean coalesce=em.isCoalesce();
        
        em.setCoalesce(isCoalesced());
        
        
        
        // do some precomputations before doing anything to actually
        // delete everything
        
        unhideGroupCommand=new TSGroupCommand();
        disassociateChildGraphGroupCommand=new TSGroupCommand();
        graphsToRemove=new Vector();
        
        
        // All commands are built before anything is deleted, so they see the full structure;
        // graphs are only collected here, so the manager's graph collection is not changed while
        // it is being iterated.
        for (Iterator it = graphManager.graphs().iterator(); it.hasNext();)
        {

        	TSEGraph graph = (TSEGraph) it.next();
        	
        	// prcompute a bunch of things:
        	
        	// Create unhide command
        	
        	TSEUnhideCommand unhideCommand=new TSEUnhideCommand(graph, false);
        	unhideGroupCommand.add(unhideCommand);
        
        	// Create disassociate child graph command for each parent
        		        	
        	if (graph.isChildGraph())
        	{
            	// Create a temporary command to disassociate a parent
            	// from its child graph
            	TSEDisassociateChildCommand disassociateChildCommand = 
               new TSEDisassociateChildCommand(this, graph.getParent());
               
               
              // The command detaches the parent of this child graph, collapsing it first if it is
              // an expanded node.
              disassociateChildGraphGroupCommand.add(disassociateChildCommand);
        	}
        	               	
        	
        	
        	        	
        	// The main display graph is kept; it is only emptied by the edge and node deletions
        	// below.
        	if(graph!=mainDisplayGraph)
        	{
        		graphsToRemove.add(graph);
        	}
        }
     
        boolean fireEvents=em.isFiringEvents();
        
        // Unhiding runs with event firing off, and the earlier firing state is restored afterwards
        // rather than forced on.
        em.setFireEvents(false);

        unhideGroupCommand.execute();

        em.setFireEvents(fireEvents);
        
        
        
       
        // Only the main display graph's edges and nodes get delete commands; the other graphs go
        // away whole through graphsToRemove.
        deleteEdgeGroupCommand=new TSGroupCommand();

        for (Iterator it = mainDisplayGraph.edges().iterator(); it.hasNext(); )
        {
            TSEEdge edge = (TSEEdge) it.next();

            deleteEdgeGroupCommand.add(new TSEDeleteEdgeCommand(edge));
        }
 
        deleteNodeGroupCommand=new TSGroupCommand();

        for (Iterator it = mainDisplayGraph.nodes().iterator(); it.hasNext(); )
        {
            TSENode node = (TSENode) it.next();

            deleteNodeGroupCommand.add(new TSEDeleteNodeCommand(node));
        }
        
        // Child graphs are detached from their parents before edges and then nodes are deleted.
        disassociateChildGraphGroupCommand.execute();
        
        deleteEdgeGroupCommand.execute();
        deleteNodeGroupCommand.execute();

    	// Now, remove all the leftover graphs and make the graph
        // primitively viewable
        
        
        for (Iterator it = graphsToRemove.iterator(); it.hasNext();)
        {

       	 TSEGraph graph = (TSEGraph) it.next();

       	 // Removed here but only discarded in doCleanup, so undoAction can reinsert the same graph
       	 // objects.
       	 graphManager.remove(graph);

        }

    	// Leaves the emptied main display graph viewable and selected.
    	mainDisplayGraph.setViewability(true);
    	mainDisplayGraph.setSelected(true);
        
        
        em.setCoalesce(coalesce);

    }


    /**
     * Overrides TSCommand.undoAction()
     */    
    protected void undoAction() throws Throwable
    {
    	

        com.ralrotro.editor.event.TSEEventManager em = 
               (com.ralrotro.editor.event.TSEEventManager)graphManager.getEventManager();
        
       
        boolean coalesce=em.isCoalesce();
        
        em.setCoalesce(isCoalesced());
        
    	// Undo runs doAction's steps in reverse. The removed graphs are reinserted first, then
    	// nodes, edges and child links are restored, and the unhide group is undone last with
    	// events off.
    	for (Iterator it = graphsToRemove.iterator(); it.hasNext();)
    	{

   		 TSEGraph graph = (TSEGraph) it.next();

   		 graphManager.insert(graph);
    	}
  	                
        deleteNodeGroupCommand.undo();        
        deleteEdgeGroupCommand.undo();
        disassociateChildGraphGroupCommand.undo();

        boolean fireEvents=em.isFiringEvents();
        
        em.setFireEvents(false);
        unhideGroupCommand.undo();
        em.setFireEvents(fireEvents);

        
        em.setCoalesce(coalesce);
        

    }

    protected void redoAction() throws Throwable
    {


        com.ralrotro.editor.event.TSEEventManager em = 
               (com.ralrotro.editor.event.TSEEventManager)graphManager.getEventManager();
        
        
        boolean coalesce=em.isCoalesce();
        
        em.setCoalesce(isCoalesced());
        
        boolean fireEvents=em.isFiringEvents();
        
        em.setFireEvents(false);
        // Redo repeats doAction's order: unhide, detach child graphs, delete edges then nodes,
        // then remove the other graphs.
        unhideGroupCommand.redo();        
        em.setFireEvents(fireEvents);
        
        
        disassociateChildGraphGroupCommand.redo();
        deleteEdgeGroupCommand.redo(); 
        deleteNodeGroupCommand.redo();
        

        for (Iterator it = graphsToRemove.iterator(); it.hasNext();)
        {

       	 TSEGraph graph = (TSEGraph) it.next();

       	 graphManager.remove(graph);

        }

    	mainDisplayGraph.setViewability(true);
    	
    	
        em.setCoalesce(coalesce);
        
    }
    
    protected void doCleanup()
    {
        // The graphs are discarded here, after they were only removed from the manager in doAction
        // and redoAction.
        for (Iterator it = graphsToRemove.iterator(); it.hasNext();)
        {

       	 TSEGraph graph = (TSEGraph) it.next();

        	 graphManager.discard(graph);

        }
        
        // The null checks cover group commands that were never built because doAction did not run.
        if (unhideGroupCommand!=null)unhideGroupCommand.doCleanup();        
        if (disassociateChildGraphGroupCommand!=null)disassociateChildGraphGroupCommand.doCleanup();
        if (deleteNodeGroupCommand!=null)deleteNodeGroupCommand.doCleanup();        
        if (deleteEdgeGroupCommand!=null)deleteEdgeGroupCommand.doCleanup();
        

    }


}
