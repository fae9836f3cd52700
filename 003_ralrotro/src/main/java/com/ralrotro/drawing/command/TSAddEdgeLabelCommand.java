package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class used to add an edge label to an edge. 
 */
public class TSAddEdgeLabelCommand extends TSCommand {

	double x;
	double y;
	String text;
	TSDEdge edge;
	/**
	 * The label is created once in doAction; undo and redo only remove and reinsert this same
	 * object.
	 */
	TSEdgeLabel label;
	
    // for storing and restoring margins
    List graphs; 
    /**
     * graphs and margins are parallel lists, one four-value array per nested graph. Both stay null
     * when no graph manager is found.
     */
    List margins;
	
	/**
	 * Constructs a command for adding an edge label to an edge.
	 * 
	 * @param edge Edge to which a label is to be added
	 * @param x Horizontal location of the center of the edge label to be created
	 * @param y Vertical location of the center of the edge label to be created
	 * @param text Text of the edge label to be created
	 */
	public TSAddEdgeLabelCommand(TSDEdge edge, double x, double y, String text) {
		this.edge = edge;
		this.x = x;
		this.y = y;
		this.text = text;
	}
	
	//-------------------------------------------------------------------------
	//	command methods
	//-------------------------------------------------------------------------
	
	protected void doAction() throws Throwable {
		
		// get the graph to which label is to be added
		TSGraph graph = edge.getOwnerGraph();
		
		// suspend event handling while adding label
        boolean wasFiringEvents = graph.isFiringEvents();
		// Events are off while the label is created, positioned and removed again, so listeners
		// see only the label-added event. The label's initial local offset is saved before
		// setCenter and set back afterwards, so only the center comes from x and y.
		graph.setFireEvents(false);
		
		// save original margins (if any) of nested graphs
		storeOldMargins();
		
		// adds a label
		label = edge.addLabel();
		
		// remember the local offset of the newly added edge label
		TSConstSize localOffset = label.getLocalOffset();

		// sets the new text of the edge label
		label.setText(text);

		// sets the horizontal and vertical location of the label
		label.setCenter(x, y);

		// sets the previous local offset of the newly added edge label
		label.setLocalOffset(localOffset);
       
        // remove an edge label from the edge
        edge.remove(label);
		
		// reset event handling
		graph.setFireEvents(wasFiringEvents);
		
		// fire label added event. if event isn't cancelled
		if (graph.fireEvent(
                new TSDrawingChangeEvent(
                        2L,
                        new TSDrawingChangeEventData(label, null, edge)), 
                        true)) {
            
            // insert edge label to the edge
            edge.insert(label);
		}
			
		else {

			// if insertion of a label operation was cancelled, don't add it to undo history
			setAddToUndoStack(false);
			
		}
		
	}
	
	/**
	 * The label is removed before the margins are restored, so nested graphs end with the values
	 * captured in doAction.
	 */
	protected void undoAction() throws Throwable {
		
		// removes this edge label from the edge
		edge.remove(label);
		
		// restores the old margins from this command
		restoreMargins();
		
	}
	
	/**
	 * Margins are not captured again on redo, so every undo restores the values taken in the first
	 * doAction.
	 */
	protected void redoAction() throws Throwable {
		
		// insert newly added edge label into the edge
		edge.insert(label);
        
	}
	
	/**
	 * Returns an empty list before doAction has created a label.
	 */
	public List getAffectedObjects() {

		// create a list of affected objects
		List objects = new Vector();
		
		// add label
		if (label != null)
			objects.add(label);
		
		// returns the list
		return objects;
		
	}
	
	
	protected void undoCleanup() {
		// Disposes the label only when it is not owned, so a label that is back on an edge is
		// kept.
		if (!label.isOwned())
			label.dispose();
	}
	
	//-------------------------------------------------------------------------
	//	accessor methods
	//-------------------------------------------------------------------------

	/**
	 * Returns the horizontal location (in Model Coordinates) of the center of
	 * the edge label.
	 * 
	 * @return The horizontal location (in Model Coordinates) of the center of
	 * the edge label
	 */
	public double getX() {
		return x;
	}
	
	/**
	 * Returns the vertical location (in Model Coordinates) of the center of
	 * the edge label.
	 * 
	 * @return The vertical location (in Model Coordinates) of the center of
	 * the edge label
	 */
	public double getY() {
		return y;
	}
	
	/**
	 * Returns the text of the edge label.
	 * 
	 * @return The text of the edge label
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Returns the edge to which the label was added.
	 * 
	 * @return The edge to which the label was added
	 */
	public TSDEdge getEdge() {
		return edge;
	}
	
	/**
	 * Returns the newly added edge label. Note that this method
	 * can return <code>null</code> in case the label wasn't added
	 * at the time when method was called.
	 * 
	 * @return The newly added edge label if one was added, <code>null</code>
	 * otherwise.
	 */
	public TSEdgeLabel getEdgeLabel() {
		return label;
	}
	
    /**
     * Stores the margins of all nested graphs of the main display graph,
     * so that they can be restored when the command is undone.
     */
    private void storeOldMargins() {
        
        // get the graph manager of the graph containing the edge
        // if we don't get a graph manager, we don't want to store the margins either
        TSDGraphManager graphManager = null;
        // Margins are stored only when the edge has an owner with a non-null graph manager;
        // otherwise graphs and margins stay null.
        if (edge.getOwner() != null) {
            graphManager = (TSDGraphManager) edge.getOwner().getOwnerGraphManager();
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
            // Arrays are added in the order buildNestedGraphList returned the graphs, and
            // restoreMargins pairs them by that order.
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
