package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class used to add a connector to a node. In other words, it is used when
 * a new connector is required on an already existing node.
 */
public class TSAddConnectorCommand extends TSCommand {

    /**
     * The size and offset fields are applied once, in doAction; afterwards they serve only the
     * accessors.
     */
    double width;
    double height;
    double x;
    double y;
    double dx;
    double dy;
    TSDNode node;
    /**
     * Undo replaces this list with the edges disconnected from the connector, and redo reattaches
     * exactly those edges.
     */
    List detachedEdges;
    TSConnector connector;
    
    // for storing and restoring margins
    List graphs; 
    /**
     * graphs and margins are parallel lists. Entry i of margins holds the left, right, bottom and
     * top constant margins of graph i. Both stay null when no graph manager is found, which makes
     * restoreMargins do nothing.
     */
    List margins;
    
	/**
	 * Constructs a command for adding a connector to a node.
	 * 
	 * @param node Node to which a connector is to be added. This node must already
	 * exist, and is the parent of the connector to be created.
	 * @param width Width of the new connector
	 * @param height Height of the new connector
	 * @param x Local constant horizontal offset of the new connector
	 * @param y Local constant vertical offset of the new connector
	 * @param dx Proportional horizontal offset of the new connector
	 * @param dy Proportional vertical offset of the new connector
	 */
	public TSAddConnectorCommand(TSDNode node, double width, double height,
			double x, double y, double dx, double dy) {
		this.node = node;
		connector = null;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		// Starts empty, so a redo that follows no undo reconnects no edges.
		detachedEdges = new Vector();
	}
	
	//-------------------------------------------------------------------------
	//	command methods
	//-------------------------------------------------------------------------
	
	protected void doAction() throws Throwable {
		
		// get the graph of the node on which connector is to be added
		TSGraph graph = node.getOwnerGraph();
		
        // suspend event handling while adding connector
        boolean wasFiringEvents = graph.isFiringEvents();
		// Events are off while the connector is created, sized, offset and removed again, so
		// listeners get one connector-added event instead of each intermediate change. Margins are
		// captured before the connector is added, so they reflect the state before the command.
		graph.setFireEvents(false);
		
		// save original margins (if any) of nested graphs
		storeOldMargins();
		
		// adds a connector to the node
		connector = node.addConnector();
		
		// sets the properties of the newly added connector to the provided values
		connector.setLocalSize(width, height);
		connector.setLocalConstantXOffset(x);
		connector.setLocalConstantYOffset(y);
		connector.setProportionalXOffset(dx);
		connector.setProportionalYOffset(dy);
        
        // remove connector from the node
        node.remove(connector);
		
		// reset event handling
		graph.setFireEvents(wasFiringEvents);
        
		// fire connector added event. if event isn't cancelled
		if (graph.fireEvent(
                new TSDrawingChangeEvent(
                        8L,
                        new TSDrawingChangeEventData(connector, null, node)), 
                        true)) {
            
            // insert connector into the node
            node.insert(connector);
		}
			
		else {

			// if insertion of a connector operation was cancelled, don't add it to undo history
			setAddToUndoStack(false);
			
		}
		
	}
	
	/**
	 * Edges are collected before the connector leaves the node so redo can reattach them. Margins
	 * are restored after the removal, returning nested graphs to the values captured in doAction.
	 */
	protected void undoAction() throws Throwable {
		
		// detach and maintain edges associated with this connector
		detachedEdges = connector.disconnectedEdges();
		
		// removes this connector from the node
		node.remove(connector);
		
		// restores the old margins from this command
		restoreMargins();
		
	}
	
	/**
	 * Reinserts the same connector object rather than a new one, so the saved edges can be pointed
	 * back at it.
	 */
	protected void redoAction() throws Throwable {
		
		// insert newly added connector into the node
		node.insert(connector);
		
		// connect the edges that were attached to this connector earlier
		for (Iterator i = detachedEdges.iterator(); i.hasNext();) {
			
			TSDEdge edge = (TSDEdge)i.next();
			// An edge whose source node is not this node is treated as targeting it. An edge with
			// this node at both ends gets only the source connector set.
			if (edge.getSourceNode() == node)
				edge.setSourceConnector(connector);
			else
				edge.setTargetConnector(connector);
			
		}
        
	}
	
	/**
	 * Returns an empty list before doAction has created a connector.
	 */
	public List getAffectedObjects() {

		// create a list of affected objects
		List objects = new Vector();
		
		// add connector
		if (connector != null)
			objects.add(connector);
		
		// returns the list
		return objects;
		
	}
	
	
	protected void undoCleanup() {
		connector.dispose();
	}
	
	//-------------------------------------------------------------------------
	//	accessor methods
	//-------------------------------------------------------------------------

	/**
	 * Returns the width of the connector.
	 * 
	 * @return The width of the connector
	 */
	public double getWidth() {
		return width;
	}
	
	/**
	 * Returns the height of the connector.
	 * 
	 * @return The height of the connector
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * Returns the local constant horizontal offset of the connector.
	 * 
	 * @return The local constant horizontal offset of the connector
	 */
	public double getConstantXOffset() {
		return x;
	}
	
	/**
	 * Returns the local constant vertical offset of the connector.
	 * 
	 * @return The local constant vertical offset of the connector
	 */
	public double getConstantYOffset() {
		return y;
	}
	
	/**
	 * Returns the proportional horizontal offset of the connector.
	 * 
	 * @return The proportional horizontal offset of the connector
	 */
	public double getProportionalXOffset() {
		return dx;
	}
	
	/**
	 * Returns the proportional vertical offset of the connector.
	 * 
	 * @return The proportional vertical offset of the connector
	 */
	public double getProportionalYOffset() {
		return dy;
	}

	/**
	 * Returns the node to which the connector was added.
	 * 
	 * @return The node to which the connector was added
	 */
	public TSDNode getNode() {
		return node;
	}
	
	/**
	 * Returns the newly added connector. Note that this method
	 * can return <code>null</code> in case the connector wasn't added
	 * at the time when method was called.
	 * 
	 * @return The newly added connector if one was added, <code>null</code>
	 * otherwise.
	 */
	public TSConnector getConnector() {
		return connector;
	}
    
    /**
     * Stores the margins of all nested graphs of the main display graph,
     * so that they can be restored when the command is undone.
     */
    private void storeOldMargins() {
        
        // get the graph manager of the graph containing the node
        // if we don't get a graph manager, we don't want to store the margins either
        TSDGraphManager graphManager = null;
        // Margins are stored only when the node has an owner with a non-null graph manager;
        // otherwise graphs and margins stay null.
        if (node.getOwner() != null) {
            graphManager = (TSDGraphManager) node.getOwner().getOwnerGraphManager();
            if (graphManager == null)
                return;
        }
        else
            return;
        
        // create the collection instances
        graphs = new Vector();
        margins = new Vector();
        
        // create a list of nested graphs from the main display graph
        TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(), graphs, false);
        
        // for each of the graphs in the list, store the margins and put the margins 
        // in a collection
        if (graphs != null) {
            // Arrays are added in the order buildNestedGraphList returned the graphs.
            // restoreMargins depends on that same order to pair each array with its graph.
            Iterator iter = graphs.iterator();
            while (iter.hasNext()) {
            
                // create an array of four values (for the margins) for each graph
                double []values = new double[4];
                TSDGraph graph = (TSDGraph) iter.next();
                TSGraphTailor tailor = graph.getTailor();
                
                // read the margins values from the tailor and put them in
                // the values collection
                values[0] = tailor.getLeftConstantMargin();
                // The index order (0 left, 1 right, 2 bottom, 3 top) must match the reads in
                // restoreMargins.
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
    
            // Both iterators advance together, because margins holds exactly one array per graph.
            Iterator graphIter = graphs.iterator();
            Iterator marginIter = margins.iterator();
            
            // for each graph(and its corresponding margin list), restore the
            // margins
            while (graphIter.hasNext()) {
    
                TSDGraph graph = (TSDGraph) graphIter.next();
                TSGraphTailor tailor = graph.getTailor();
                double []oldValues = (double []) marginIter.next();
            
                // The original margins are read before the constant margins are set and then
                // written back afterwards. This way the restore changes only the constant margins,
                // whatever the setters do to the originals.
                double tl = tailor.getOriginalLeftConstantMargin();
                double tr = tailor.getOriginalRightConstantMargin();
                double tb = tailor.getOriginalBottomConstantMargin();
                double tt = tailor.getOriginalTopConstantMargin();

                tailor.setLeftConstantMargin(oldValues[0]);
                tailor.setRightConstantMargin(oldValues[1]);
                tailor.setBottomConstantMargin(oldValues[2]);
                tailor.setTopConstantMargin(oldValues[3]);
                
                tailor.setOriginalLeftConstantMargin(tl);
                tailor.setOriginalRightConstantMargin(tr);
                tailor.setOriginalBottomConstantMargin(tb);
                tailor.setOriginalTopConstantMargin(tt);
    
                // update the bounds to the new margins
                graph.updateBounds();
                
            }
        }
    }
    
}
