package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class used to create an edge between two nodes. The nodes can either belong to
 * the same graph, or to two separate graphs.
 */
public class TSAddEdgeCommand extends TSCommand {

    /**
     * -1 marks "no type given" for getType, but typeSpecified alone decides which addEdge overload
     * is used.
     */
    int edgeType = -1;
    TSDNode source;
    TSDNode target;
    TSDGraph graph;
    TSDEdge edge = null;
    /**
     * Set only by the typed constructor, so an explicit edgeType of -1 is still passed to addEdge.
     */
    private boolean typeSpecified = false;
    
    // required for maintaining the edge across undo and redo actions
    TSConnector sourceConnector;
    /**
     * These are filled at undo time and reapplied on redo only for intergraph edges.
     */
    TSConnector targetConnector;
    
    // for storing and restoring margins
    List graphs; 
    /**
     * graphs and margins are parallel lists, one four-value array per nested graph. Both stay null
     * when the graph has no manager.
     */
    List margins;
    
	/**
	 * Constructs a command for creating an edge between two nodes. This constructor is used when the
	 * type of edge to be created is not particularly specified.
	 * 
	 * @param graph Graph to which the edge is to be added.
	 * @param source Node from which the edge starts, or in other words, the source node of the edge to be created.
	 * @param target Node at which the edge ends, or in other words, the target node of the edge to be created.
	 */
	public TSAddEdgeCommand(TSDGraph graph, TSDNode source, TSDNode target) {
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	/**
	 * Constructs a command for creating an edge between two nodes. This constructor is used when the
	 * type of edge to be created is specified to this command.
	 * 
	 * @param edgeType Type of edge to be created.
	 * @param graph Graph to which the edge is to be added.
	 * @param source Node from which the edge starts, or in other words, the source node of the edge to be created.
	 * @param target Node at which the edge ends, or in other words, the target node of the edge to be created.
	 */
	public TSAddEdgeCommand(int edgeType, TSDGraph graph, TSDNode source, TSDNode target) {
        // Any int passed here, including -1, is forwarded to addEdge.
        typeSpecified = true;
		this.edgeType = edgeType;
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	//-------------------------------------------------------------------------
	//	command methods
	//-------------------------------------------------------------------------
	
	protected void doAction() throws Throwable {
		
		// save original margins (if any) of nested graphs
		storeOldMargins();
        
        // suspend event handling
        boolean wasFiringEvents = graph.isFiringEvents();
        // Events are off while the edge is created and removed again, so listeners see only the
        // edge-added event fired below. Margins were already captured before the edge existed.
        graph.setFireEvents(false);
        
		// add edge to graph
        if (typeSpecified) {
            // Intergraph edges are created through the graph manager; all others are created
            // through this graph.
            if (graph.isIntergraph())
                edge = (TSDEdge) graph.getOwnerGraphManager().addEdge(edgeType, source, target);
            else
                edge = (TSDEdge) graph.addEdge(edgeType, source, target);
        }
        else {
            // Same split as above, using the untyped overloads.
            if (graph.isIntergraph())
                edge = (TSDEdge) graph.getOwnerGraphManager().addEdge(source, target);
            else
                edge = (TSDEdge) graph.addEdge(source, target);
        }
        
        // remove newly added edge from its graph
        edge.getOwnerGraph().remove(edge);
		
        // restore event handling
        graph.setFireEvents(wasFiringEvents);
        
		// fire edge added event if event isn't cancelled
        TSGraphChangeEvent e = new TSGraphChangeEvent(
                4L,
                new TSGraphChangeEventData(edge, null, graph));
        
		// Removal and reinsertion go through the edge's own owner graph, which may be a different
		// graph from this.graph. Undo and redo use this.graph instead.
		if (graph.fireEvent(e, true))
            
            // insert newly created edge into its graph
            edge.getOwnerGraph().insert(edge);
        
		else
			
			// if drawing of new edge was cancelled, don't add it to undo history
			setAddToUndoStack(false);
		
	}
	
	/**
	 * Connectors must be read before the edge is removed, so redo can restore them.
	 */
	protected void undoAction() throws Throwable {
        
		// save connectors so they can be restored on redo
		sourceConnector = edge.getSourceConnector();
		// Both ends are saved even though redo reapplies them only for intergraph edges.
		targetConnector = edge.getTargetConnector();
		
		// remove edge from graph
		graph.remove(edge);
		
		// restores the old margins from this command
		restoreMargins();
		
	}
	
	/**
	 * The edge is reinserted first; connectors are then reapplied only when it is an intergraph
	 * edge.
	 */
	public void redoAction() throws Throwable {
		
		// insert edge back to the graph
		graph.insert(edge);
		
		// set the source and target connectors of resurrected edge
		if (edge.isIntergraphEdge()) {	
			edge.setSourceConnector(sourceConnector);
			edge.setTargetConnector(targetConnector);
		}
		
	}
		
	/**
	 * Returns an empty list before doAction has created an edge.
	 */
	public List getAffectedObjects() {

		// create a list of affected objects
		List objects = new Vector();
		
		// add edge
		if (edge != null)
			objects.add(edge);
		
		// return the list
		return objects;

	}
	
	/**
	 * Disposing only unowned edges keeps an edge that redo has put back into a graph.
	 */
	protected void undoCleanup() {
		
		// dispose the edge if it isn't owned
		if (!edge.isOwned())
			edge.dispose();
		
	}
	
	//-------------------------------------------------------------------------
	//	accessor methods
	//-------------------------------------------------------------------------
	
	/**
	 * Returns the type of the edge added to the graph. It is -1 in case
	 * no type was specified as an input to this class.
	 * 
	 * @return The type of the edge added to the graph
	 */
	public int getType() {
		return edgeType;
	}
	
	/**
	 * Returns the source node for the newly added edge.
	 * 
	 * @return The source node for the newly added edge
	 */
	public TSDNode getSourceNode() {
		return source;
	}
	
	/**
	 * Returns the target node for the newly added edge.
	 * 
	 * @return The target node for the newly added edge.
	 */
	public TSDNode getTargetNode() {
		return target;
	}

	/**
	 * Returns the graph to which the edge was added.
	 * 
	 * @return The graph to which the edge was added
	 */
	public TSDGraph getGraph() {
		return graph;
	}
    
    /**
     * Returns the newly added edge. Note that this method
     * can return <code>null</code> in case the edge wasn't added
     * at the time when method was called.
     * 
     * @return The newly added edge if one was added, <code>null</code>
     * otherwise.
     */
    public TSDEdge getEdge() {
        return edge;
    }
    
    /**
     * Stores the margins of all nested graphs of the main display graph,
     * so that they can be restored when the command is undone.
     */
    private void storeOldMargins() {
        
        // get the graph manager of the graph
        // if we don't get a graph manager, we don't want to store the margins either
        TSDGraphManager graphManager = null;
        
        // Margins are stored whenever this graph has a manager; the nested graph list always
        // starts from the manager's main display graph.
        if ((graphManager = (TSDGraphManager) graph.getOwnerGraphManager()) == null)
            return;
        
        // create the collection instances
        graphs = new Vector();
        margins = new Vector();
        
        // create a list of nested graphs from the main display graph
        TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
        
        // for each of the graphs in the list, store the margins and put the margins 
        // in a collection
        if (graphs != null) {
            // Arrays are added in the order buildNestedGraphList returned the graphs, and
            // restoreMargins relies on that order.
            Iterator iter = graphs.iterator();
            while (iter.hasNext()) {
            
                // create an array of four values (for the margins) for each graph
                double []values = new double[4];
                TSDGraph graph = (TSDGraph) iter.next();
                TSGraphTailor tailor = graph.getTailor();
                
                // read the margins values from the tailor and put them in
                // the values collection
                values[0] = tailor.getLeftConstantMargin();
                // The index order (0 left, 1 right, 2 bottom, 3 top) must match restoreMargins.
                values[1] = tailor.getRightConstantMargin();
                values[2] = tailor.getBottomConstantMargin();
                values[3] = tailor.getTopConstantMargin();
                
                // add this array to the collection of margins
                margins.add(values);
                
            }
        }
            
    }
    
    /**
     * Restore the original margins if it has stored any.
     */
    private void restoreMargins() {
       
        // if there are no margins stored, then don't bother about restoring
        if (graphs != null) {
    
            // Both iterators advance together, because margins holds one array per graph.
            Iterator graphIter = graphs.iterator();
            Iterator marginIter = margins.iterator();
            
            // for each graph(and its corresponding margin list), restore the
            // margins
            while (graphIter.hasNext()) {
    
                TSDGraph graph = (TSDGraph) graphIter.next();
                TSGraphTailor tailor = graph.getTailor();
                double []oldValues = (double []) marginIter.next();
            
                // The original margins are saved before the constant margins are set and written
                // back after, so only the constant margins change.
                double tl = tailor.getOriginalLeftConstantMargin();
                double tr = tailor.getOriginalRightConstantMargin();
                double tb = tailor.getOriginalBottomConstantMargin();
                double tt = tailor.getOriginalTopConstantMargin();

                tailor.setLeftConstantMargin(oldValues[0]);
                tailor.setRightConstantMargin(oldValues[1]);
                tailor.setBottomConstantMargin(oldValues[2]);
                tailor.setTopConstantMargin(oldValues[3]);
                
                tailor.setOriginalLeftConstantMargin(tl);
                tailor.setOriginalRightConstantMargin (tr);
                tailor.setOriginalBottomConstantMargin(tb);
                tailor.setOriginalTopConstantMargin(tt);
    
                // update the bounds to the new margins
                graph.updateBounds();
                
            }
        }
    }
    
}
