package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.List;
import java.util.Vector;

/**
 * This class is used to add a child graph to an existing graph member.
 */
public class TSAddChildGraphCommand extends TSCommand {
	
    //-------------------------------------------------------------------------
    //	data members
    //-------------------------------------------------------------------------
	
    /**
     * Contains the <code>TSGraphMember</code> to which child graph should be added.
     */
	TSGraphMember graphMember;
	
    /**
     * Contains the child graph that is added.
     */
	TSGraph childGraph;
	
    /**
     * Contains the child graph (if any) the graph member had before the command ran.
     */
	TSGraph oldChildGraph;
	
    /**
     * Indicates whether the graph member was expanded when the command was undone.
     */
	boolean isExpanded;
	
    //-------------------------------------------------------------------------
    //	Constructor
    //-------------------------------------------------------------------------
	
	public TSAddChildGraphCommand(TSGraphMember graphMember) {
	    
        // check for invalid arguments
        if ((graphMember == null) || (!graphMember.isOwned()))
            throw new IllegalArgumentException();
        
		// set data members
		this.graphMember = graphMember;
		// childGraph stays null until doAction runs, so getChildGraph returns null before the
		// command is executed.
		childGraph = null;
		// isExpanded is only meaningful after the first undo, which records the member's expansion
		// state for redo.
		isExpanded = false;
	}
	
	//-------------------------------------------------------------------------
	//	TSCommand methods
	//-------------------------------------------------------------------------
	
	protected void doAction() throws Throwable {
	    
        // get the graph of the graph member
        TSGraph ownerGraph = (TSGraph) graphMember.getOwner();
        
        // suspend event handling while adding a child graph
        boolean wasFiringEvents = ownerGraph.isFiringEvents();
        // Events are off while the graph is created and taken back out of the manager, so
        // listeners see only the single child-added event fired below. The previous flag is
        // restored rather than forced on.
        ownerGraph.setFireEvents(false);
        
		// add a child graph to graph member
        childGraph = ownerGraph.getOwnerGraphManager().addGraph(ownerGraph.getType());
        
        // remove newly added graph from the graph manager
        childGraph.getOwnerGraphManager().remove(childGraph);
        
        // remember current child graph (if any) of the graph member
        oldChildGraph = graphMember.getChildGraph();
        
		// restore event handling
        ownerGraph.setFireEvents(wasFiringEvents);
        
        // fire the node or edge child added event
		long id;
		// Any member that is not a TSNode gets the second event id.
		if (graphMember instanceof TSNode)
			id = 8192L;
		else
			id = 16384L;
        // The event is fired while the new graph is detached. Only when no listener cancels it is
        // the graph reinserted and attached; otherwise it stays out of the manager and the command
        // is kept off the undo stack.
        if (ownerGraph.fireEvent(
                new TSGraphChangeEvent(id, 
                        new TSGraphChangeEventData(
                                graphMember, 
                                oldChildGraph, 
                                childGraph) ), true)) {	
            
            // insert newly created graph into the current graph manager
            childGraph.getOwnerGraphManager().insert(childGraph);
            
            // set a child graph of the specified graph member
        	graphMember.setChildGraph(childGraph);
            
        }
        else {
        	
        	// if insertion of a child graph operation was cancelled, don't add it to undo history
            setAddToUndoStack(false);
            
        }
        
	}
	
	/**
	 * Expansion state is recorded at undo time so redo can restore it. Collapse happens before the
	 * child graph is cleared, and the cast assumes an expanded member is a TSDNode.
	 */
	protected void undoAction() throws Throwable {
		
		// if graph member is expanded
		isExpanded = graphMember.isExpanded();
		if (isExpanded) {
			
			// collapse the child graph of the graph member
			TSNestingManager.collapse((TSDNode) graphMember);
			
		}
		
		// restore the previous child graph (if any); the new one is added back when user redoes command
		graphMember.setChildGraph(oldChildGraph);

	}
	
	/**
	 * Reattaches the same graph object created in doAction, then expands only if the member was
	 * expanded at the last undo.
	 */
	protected void redoAction() throws Throwable {
		
		// add a child graph back
		graphMember.setChildGraph(childGraph);
		
		// if graph member was expanded
		if (isExpanded)
			
			// expand the child graph of the graph member
			TSNestingManager.expand((TSDNode) graphMember);
		
	}
	
	public List getAffectedObjects() {
		
		// create a list of affected objects
		Vector objects = new Vector();
		
		// add affected graph members
		objects.add(graphMember);
		
		// return the list
		return objects;
		
	}
	
    /**
     * The graph is disposed only when getParent returns null, so a child graph that still has a
     * parent is left alone.
     */
    protected void undoCleanup() {
    	
        // dispose the child graph if it has no parent
        if (childGraph.getParent() == null) 
            childGraph.dispose();
        
    }
	
	//-------------------------------------------------------------------------
    //	Accessors
    //-------------------------------------------------------------------------
        
    public TSGraphMember getGraphMember() {
        return graphMember;
    }
    
    public TSGraph getChildGraph() {
        return childGraph;
    }
    
}
