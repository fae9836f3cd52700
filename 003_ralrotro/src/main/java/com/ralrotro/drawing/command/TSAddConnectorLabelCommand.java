package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class used to add a connector label to a connector. 
 */
public class TSAddConnectorLabelCommand extends TSCommand {

	/**
	 * x and y are used only by the center constructor, and direction and distance only by the
	 * offset constructor. isSetByCenter decides which pair doAction applies.
	 */
	double x;
	double y;
	String direction;
	double distance;
	boolean isSetByCenter;
	String text;
	TSConnector connector;
	TSConnectorLabel label;
	
    // for storing and restoring margins
    List graphs; 
    /**
     * graphs and margins are parallel lists, one four-value array per nested graph. Both stay null
     * when no graph manager is found.
     */
    List margins;
	
	/**
	 * Constructs a command for adding a connector label to a connector
	 * by setting the center of the connector label.
	 * 
	 * @param connector Connector to which a label is to be added
	 * @param x Horizontal center of the connector label to be created
	 * @param y Vertical center of the connector label to be created
	 * @param text Text of the connector label to be created
	 */
	public TSAddConnectorLabelCommand(TSConnector connector, double x, double y, String text) {
		this.connector = connector;
		this.x = x;
		this.y = y;
		this.text = text;
		// With this constructor, direction stays null and distance stays 0.
		isSetByCenter = true;
	}
	
	/**
	 * Constructs a command for adding a connector label to a connector
	 * by setting the text of the connector label and its label direction.
	 * 
	 * @param connector Connector to which a label is to be added
	 * @param direction Offset direction of the label
	 * @param distance Offset distance of the label
	 * @param text Text of the connector label to be created
	 */
	public TSAddConnectorLabelCommand(TSConnector connector, String direction, double distance, String text) {
		this.connector = connector;
		this.direction = direction;
		this.distance = distance;
		this.text = text;
		// x and y stay 0 here, so getX and getY return 0 for commands built from a direction.
		isSetByCenter = false;
	}
	
	//-------------------------------------------------------------------------
	//	command methods
	//-------------------------------------------------------------------------
	
	protected void doAction() throws Throwable {
		
		// get the graph to which label is to be added
		TSGraph graph = connector.getOwnerGraph();
		
		// suspend event handling while adding label
        boolean wasFiringEvents = graph.isFiringEvents();
		// Events are off while the label is created, given its text and position, and removed
		// again, so listeners see only the label-added event. Margins are captured before the
		// label exists.
		graph.setFireEvents(false);
		
		// save original margins (if any) of nested graphs
		storeOldMargins();
		
		// adds a label
		label = connector.addLabel();
		
		// sets the new text of the connector label
		label.setText(text);
		
		// based on which constructor was used
		if (isSetByCenter) {
			
			// set the horizontal and vertical location of the label
			label.setCenter(x, y);
			
		}
		
		else {
			
			// set the offset direction and distance of the label
			label.setOffset(direction, distance);
			
		}
       
        // remove a connector label from the connector
        connector.remove(label);
        
		// reset event handling
		graph.setFireEvents(wasFiringEvents);
		
		// fire label added event. if event isn't cancelled
		if (graph.fireEvent(
                new TSDrawingChangeEvent(
                        2L,
                        new TSDrawingChangeEventData(label, null, connector)), 
                        true)) {
            
            // insert connector label to the connector
            connector.insert(label);
		}
			
		else {

			// if insertion of a label operation was cancelled, don't add it to undo history
			setAddToUndoStack(false);
			
		}
		
	}
	
	/**
	 * The label is removed before the margins are restored, so the nested graphs end with the
	 * values captured in doAction.
	 */
	protected void undoAction() throws Throwable {
		
		// removes this connector label from the connector
		connector.remove(label);
		
		// restores the old margins from this command
		restoreMargins();
		
	}
	
	/**
	 * Reinserts the same label object. Margins are not captured again, so every undo restores the
	 * values taken in the first doAction.
	 */
	protected void redoAction() throws Throwable {
		
		// insert newly added connector label into the connector
		connector.insert(label);
        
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
		// Disposes the label only when it is not owned, so a label that is back on a connector is
		// kept.
		if (!label.isOwned())
			label.dispose();
	}
	
	//-------------------------------------------------------------------------
	//	accessor methods
	//-------------------------------------------------------------------------

	/**
	 * Returns the horizontal location (in Model Coordinates) of the center of
	 * the connector label.
	 * 
	 * @return The horizontal location (in Model Coordinates) of the center of
	 * the connector label
	 */
	public double getX() {
		return x;
	}
	
	/**
	 * Returns the vertical location (in Model Coordinates) of the center of
	 * the connector label.
	 * 
	 * @return The vertical location (in Model Coordinates) of the center of
	 * the connector label
	 */
	public double getY() {
		return y;
	}
	
	/**
	 * Returns the text of the connector label.
	 * 
	 * @return The text of the connector label
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Returns the connector to which the label was added.
	 * 
	 * @return The connector to which the label was added
	 */
	public TSConnector getConnector() {
		return connector;
	}
	
	/**
	 * Returns the newly added connector label. Note that this method
	 * can return <code>null</code> in case the label wasn't added
	 * at the time when method was called.
	 * 
	 * @return The newly added connector label if one was added, <code>null</code>
	 * otherwise.
	 */
	public TSConnectorLabel getConnectorLabel() {
		return label;
	}
    
    /**
     * Stores the margins of all nested graphs of the main display graph,
     * so that they can be restored when the command is undone.
     */
    private void storeOldMargins() {
        
        // get the graph manager through the connector's owner chain
        // if we don't get a graph manager, we don't want to store the margins either
        TSDGraphManager graphManager = null;
        // The graph manager is looked up two owner steps above the connector. If either owner is
        // missing, or the manager is null, no margins are stored and graphs stays null.
        if (connector.getOwner() == null)
            return;
        if (connector.getOwner().getOwner() != null) {
            graphManager = (TSDGraphManager) connector.getOwner().getOwner().getOwnerGraphManager();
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
            // restoreMargins pairs them up by that order.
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
