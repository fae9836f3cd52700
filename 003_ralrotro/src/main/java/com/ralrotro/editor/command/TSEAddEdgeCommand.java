package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddEdgeCommand;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Editor edge add command: routes the new edge through the given points, optionally adds a label,
 * attaches UIs, selects the results and keeps meta edges in step on do, undo and redo.
 */
public class TSEAddEdgeCommand extends TSAddEdgeCommand {
	/**
	 * Template UI; the edge receives a clone of it in doAction.
	 */
	TSEEdgeUI ui;
	/**
	 * Null until doAction runs with withLabel set.
	 */
	TSEEdgeLabel label;
	/**
	 * Stores the point list used by the edge during creation.
	 */
	List pointList;
	/**
	 * Controls whether the edge should have a label.
	 */
	boolean withLabel;
	/**
	 * Reference to the graph manager.
	 */
	TSEGraphManager graphManager;
	/**
	 * Controls updating of meta edges.
	 */
	boolean updateMetaEdges;
	/**
	 * Stores list of inserted meta edges during execution.
	 */
	List insertedMetaEdges;
	/**
	 * Stores list of removed meta edges during execution.
	 */
	List removedMetaEdges;
	
	/**
	 * Creates and initializes a new instance of this class
	 * with a list of points to traverse for routing the edge.
	 * 
	 * @param graph_edge_belongs_to the graph to which the edge should belong
	 * @param source_node source node of the newly created edge
	 * @param target_node target node of the newly created edge
	 * @param pointList the list of points used to route the edge
	 * @param edgeUI the edge UI to be used for then newly created edge
	 * @param withLabel determines whether the edge should have a label or not
	 */
	public TSEAddEdgeCommand(TSEGraph graph_edge_belongs_to, TSENode source_node, TSENode target_node, List pointList, TSEEdgeUI edgeUI, boolean withLabel) {
		super(graph_edge_belongs_to, source_node, target_node);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.withLabel = withLabel;
		ui = edgeUI;
		// The caller's list is copied, so later changes to it do not alter the route; null becomes
		// an empty list.
		this.pointList = pointList != null ? new Vector(pointList) : new Vector();
		updateMetaEdges = true;
		insertedMetaEdges = null;
		removedMetaEdges = null;
		// The graph manager is taken from the owner graph once, at construction, and used later
		// for the label UI and meta edges.
		graphManager = (TSEGraphManager) getGraph().getOwnerGraphManager();
	}
	
	/**
	 * Creates any initializes a new instance of this class, which represents the
	 * command required to introduce a new edge into the graph.
	 * 
	 * @param edge_index The index to be used for the newly created edge.
	 * @param graph_edge_belongs_to the graph to which the edge should belong
	 * @param source_node source node of the newly created edge
	 * @param target_node target node of the newly created edge
	 * @param pointList the list of points used to route the edge
	 * @param edgeUI the edge UI to be used for then newly created edge
	 * @param withLabel determines whether the edge should have a label or not
	 */
	public TSEAddEdgeCommand(int edge_index, TSEGraph graph_edge_belongs_to, TSENode source_node, TSENode target_node, List pointList, TSEEdgeUI edgeUI, boolean withLabel) {
		super(edge_index, graph_edge_belongs_to, source_node, target_node);
		
		this.withLabel = withLabel;
		ui = edgeUI;
		this.pointList = pointList != null ? new Vector(pointList) : new Vector();
		updateMetaEdges = true;
		insertedMetaEdges = null;
		removedMetaEdges = null;
		graphManager = (TSEGraphManager) getGraph().getOwnerGraphManager();
	}
	
	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param graph_edge_belongs_to the graph to which the edge should belong
	 * @param source_node source node of the newly created edge
	 * @param target_node target node of the newly created edge
	 * @param edgeUI the edge UI to be used for then newly created edge
	 * @param withLabel determines whether the edge should have a label or not
	 */
	public TSEAddEdgeCommand(TSEGraph graph_edge_belongs_to, TSENode source_node, TSENode target_node, TSEEdgeUI edgeUI, boolean withLabel) {
		// Passes a null point list, which the main constructor turns into an empty route.
		this(graph_edge_belongs_to, source_node, target_node, null, edgeUI, withLabel);
	}
	
	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param edge_index The index to be used for the newly created edge.
	 * @param graph_edge_belongs_to the graph to which the edge should belong
	 * @param source_node source node of the newly created edge
	 * @param target_node target node of the newly created edge
	 * @param edgeUI the edge UI to be used for then newly created edge
	 * @param withLabel determines whether the edge should have a label or not
	 */
	public TSEAddEdgeCommand(int edge_index, TSEGraph graph_edge_belongs_to, TSENode source_node, TSENode target_node, TSEEdgeUI edgeUI, boolean withLabel) {
		this(edge_index, graph_edge_belongs_to, source_node, target_node, (List) null, edgeUI, withLabel);
	}
	
	/**
	 * Actually performs the creating of the edge.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		super.doAction();
		
		TSGraph graph = (TSEGraph) getGraph();
		
		// turn off events for this graph while routing the edge
		// to avoid bounds changes from firing diagram extents change events
		boolean fireEvents = graph.isFiringEvents();
		// The previous firing state is saved so it can be restored afterwards rather than forced
		// on.
		graph.setFireEvents(false);
		
		TSEEdge edge = (TSEEdge) getEdge();
		
		// keep track of graph local bounds so an event can be manually
		// fired for the change
		TSConstRect oldBounds = getGraph().getLocalBounds();
		
		// reroute based on the provided point list
		edge.reroute(getPointList());
		
		// reset firing of events for that graph to whatever it was
		graph.setFireEvents(fireEvents);
		
		// if the bounds are different, fire the appropriate event
		if (!oldBounds.equals(getGraph().getLocalBounds())) {
			// One bounds-change event carrying the old and new local bounds stands in for the
			// events silenced during the reroute; none is sent when the bounds are unchanged.
			getGraph().fireEvent(new TSDrawingChangeEvent(8388608L,
				new TSDrawingChangeEventData(getGraph(),
				oldBounds, getGraph().getLocalBounds())));
		}
		
		if(withLabel()){
			// create and add a label if the 'withLabel' property for this
			// command is set to true
			label = (TSEEdgeLabel) edge.addLabel();
			// The distance from source is set before the label UI is attached; that UI comes from
			// the graph window's current label UI, not from a constructor argument.
			label.setDistanceFromSource(.5);

			// attach the label UI
			label.setUI((TSEObjectUI)graphManager.getGraphWindow().getCurrentLabelUI().clone());
			label.setSelected(true);
		}
		
		// attach the UI
		edge.setUI((TSEObjectUI) getUI().clone());
		edge.setSelected(true);
		
		// this code updates the meta edges for the edge that is placed into the
		// the graph
		if (updateMetaEdges) {
			// Fresh lists are made on each run; checkMetaEdges fills them, and undo and redo
			// replay exactly these entries.
			insertedMetaEdges = new Vector();
			removedMetaEdges = new Vector();
			
			graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
			graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
		}
	}
	
	/**
	 * Undoes the creating of the edge.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		// this code updates the meta edges for the edge that is removed from the
		// the graph
		if (updateMetaEdges) {
			// The lists exist only if doAction ran with updateMetaEdges on, so the flag must keep
			// that value through undo and redo. Meta edges are put back before the base undo
			// removes the edge itself.
			for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); ) {
				TSEEdge edge = (TSEEdge) i.next();
				graphManager.remove(edge);
			}
			
			for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); ) {
				TSEEdge edge = (TSEEdge) i.next();
				edge.getOwnerGraph().insert(edge);
			}
		}
		
		super.undoAction();
	}
	
	/**
	 * Redoes the creating of the edge.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#redoAction()
	 */
	public void redoAction() throws Throwable {
		// The base redo reinserts the edge before the meta edges are reapplied, the reverse of the
		// order used by undo.
		super.redoAction();
		
		((TSEEdge)getEdge()).setSelected(true);
		
		if(withLabel()){
			// Relies on the label created by doAction; redo does not create a new one.
			getLabel().setSelected(true);
		}
		
		// this code updates the meta edges for the edge that is placed into the
		// the graph
		if (updateMetaEdges) {
			// Inserted meta edges go back in and removed ones come out again, the reverse of undo.
			for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); ) {
				TSEEdge edge = (TSEEdge) i.next();
				edge.getOwnerGraph().insert(edge);
			}
			
			for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); ) {
				TSEEdge edge = (TSEEdge) i.next();
				graphManager.remove(edge);
			}
		}
	}
	
	/**
	 * Returns a list of objects affected by the command.
	 * 
	 * @return A list of objects affected by the command.
	 */
	public List getAffectedObjects() {
		List objects = super.getAffectedObjects();
		
		if (label != null) {
			// The label is appended to the list returned by the base command.
			objects.add(getLabel());
		}
		
		return objects;
	}
	
	/**
	 * Returns the UI to be used for the edge being created.
	 * 
	 * @return The UI to be used for the edge being created.
	 */
	public TSEEdgeUI getUI() {
		return ui;
	}
	
	/**
	 * Returns the point list that the edge will be using to
	 * route itself during execution of the command.
	 * 
	 * @return The point list that the edge will be using to
	 *         route itself during execution of the command.
	 */
	public List getPointList() {
		return pointList;
	}
	
	/**
	 * Returns trues if the edge has a label, false otherwise.
	 * 
	 * @return True if the edge has a label, false otherwise.
	 */
	public boolean withLabel() {
		return withLabel;
	}
	
	/**
	 * Gets the label created for the edge.
	 * 
	 * @return The label created for the edge.
	 */
	public TSEEdgeLabel getLabel() {
		return label;
	}
	
	/**
	 * Controls whether meta edges should be updated during execution of this command.
	 * 
	 * @param b true if the meta edges should be updated during execution of this command, false otherwise.
	 */
	public void setUpdateMetaEdges(boolean b) {
		// Set this before the command executes; the undo and redo branches read lists that only
		// doAction fills.
		updateMetaEdges = b;
	}
	
	/**
	 * Returns true; order is preserved when this command is coalesced.
	 * 
	 * @see com.ralrotro.util.command.TSCommand#isOrderPreservedInCoalescing()
	 */
	public boolean isOrderPreservedInCoalescing() {
		return true;
	}
	
	/**
	 * Returns true since this command supports coalescing.
	 * 
	 * @see com.ralrotro.util.command.TSCommand#isCoalesced()
	 */
	public boolean isCoalesced() {
		return true;
	}
	
}
