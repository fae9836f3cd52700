package com.ralrotro.editor.command;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.Clipping;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.ui.TSEConnectorUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Swaps the UI of a collapsed node or of a connector and records the incident edges' clippings, so
 * undo can restore both the UI and the clippings.
 */
public class TSEChangeUICommand extends TSCommand {
	/**
	 * Controls the node for which the UIs should be changed.
	 */
	private TSENode node;
	/**
	 * Controls the connector for which the UIs should be changed.
	 */
	private TSEConnector connector;
	/**
	 * Controls the new UI to be applied to the node and connector in the command.
	 */
	private TSERectangularUI newUI;
	/**
	 * Controls the old UI that may be restored by the command.
	 */
	private TSERectangularUI oldUI;
	/**
	 * Used for storing old clipping values corresponding to the
	 * UI being stored.
	 */
	private List oldClippingList;
	
	/**
	 * Creates a new instance of the command having a node (expanded or
	 * collapsed), new rectangular UI and an old rectangular
	 * UI that can be restored.
	 * 
	 * @param node node for which for which the UI should be changed.
	 * @param newUI the new UI to set for the node.
	 */
	public TSEChangeUICommand(TSENode node, TSENodeUI newUI) {
		oldClippingList = new LinkedList();
		
		// ensure that a valid node and UI are provided
		if ((node == null) || (newUI == null)) {
			// A null node, connector or UI is rejected; afterwards exactly one of node and
			// connector is set, which the do and undo branches rely on.
			throw new IllegalArgumentException();
		}
		
		this.node = node;
		
		this.newUI = newUI;
	}
	
	/**
	 * Creates a new instance of the command having a connector,
	 * new rectangular UI and an old rectangular
	 * UI that can be restored.
	 * 
	 * @param connector connector for which for which the UI should be changed.
	 * @param newUI the new UI to set for the connector.
	 */
	public TSEChangeUICommand(TSEConnector connector, TSEConnectorUI newUI) {
		oldClippingList = new LinkedList();
		
		// ensure that a valid connector and UI are provided
		if ((connector == null) || (newUI == null)) {
			throw new IllegalArgumentException();
		}
		
		this.connector = connector;
		this.newUI = newUI;
	}
	
	/**
	 * Does the actual UI change on a collapsed node or on the connector
	 * by getting the current UI and
	 * setting it to this new UI.
	 * 
	 * @throws Throwable	If any error occurs.
	 */
	protected void doAction() throws Throwable {
		// An expanded node is left alone: neither branch runs, so oldUI stays null and undo also
		// does nothing for it.
		if (node != null && !node.isExpanded()) {
			// store clippings for edges incident to the given node
			storeOldClippings();
			// Clippings are stored before the UI swap because adjustIncidentClippings rewrites
			// them for the new size.
			oldUI = node.getNodeUI();
			node.setUI(newUI);
			node.adjustIncidentClippings();
		}
		else if (connector != null) {
			// store clippings for edges incident to the given connector
			storeOldClippings();
			oldUI = connector.getConnectorUI();
			connector.setUI(newUI);
			connector.adjustIncidentClippings();
		}
	}
	
	/**
	 * Undoes the effect of doing the command by restoring the
	 * old UI for the given node or connector.
	 * 
	 * @throws Throwable	If any error occurs.
	 */
	protected void undoAction() throws Throwable {
		if (node != null && !node.isExpanded()) {
			// The old UI goes back first and the stored clippings are written last, so they are
			// what the edges end up with.
			node.setUI(oldUI);
			restoreOldClippings();
		}
		else if (connector != null) {
			connector.setUI(oldUI);
			restoreOldClippings();
		}
	}
	
	/**
	 * Returns a list of objects affected by this command.
	 * 
	 * @return	A list of objects affected by this command.
	 */
	public List getAffectedObjects() {
		List affectedObjects = new Vector();
		List incidentEdges = new Vector();
		
		if (node != null) {
			affectedObjects.add(node);
			// The labels of the incident edges are added before the edges themselves in the
			// returned list.
			incidentEdges = node.buildInOutEdges(16);
		}
		else if (connector != null) {
			affectedObjects.add(connector);
			incidentEdges = connector.buildIncidentEdges(16);
		}
		
		for (Iterator i = incidentEdges.iterator(); i.hasNext();) {
			TSEEdge edge = (TSEEdge) i.next();
			affectedObjects.addAll(edge.labels());
		}
		
		affectedObjects.addAll(incidentEdges);
		
		return affectedObjects;
	}
	
	/**
	 * Store all the target and source clips for the node. Since we are changing sizes of the UI, we may need
	 * to scale or adjust the clipping to reflect the new UI for the node and hence the change in size of the
	 * node.
	 * 
	 */
	private void storeOldClippings() {
		List edges = new Vector();
		
		if (node != null) {
			edges.addAll(node.inEdges());
			edges.addAll(node.outEdges());
			edges.addAll(node.disconnectedEdges());
		}
		else if (connector != null) {
			edges.addAll(connector.incidentEdges());
			edges.addAll(connector.disconnectedEdges());
		}
		
		for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
			TSEEdge edge = (TSEEdge) iterator.next();
			
			// A self-loop matches the source test first, so only its source clipping is recorded.
			if ((node != null && edge.getSourceNode() == node) || (connector != null && edge.getSourceConnector() == connector)) {
				// Each entry is a three-item list: the edge, a new Clipping built from the current
				// one, and true for a source or false for a target clipping.
				List oldClipping = new LinkedList();
				
				oldClipping.add(edge);
				oldClipping.add(new Clipping(edge.getSourceClipping()));
				// Add true to indicate this is a source clipping
				oldClipping.add(new Boolean(true));
				
				oldClippingList.add(oldClipping);
			}
			else if ((node != null && edge.getTargetNode() == node) || (connector != null && edge.getTargetConnector() == connector)) {
				List oldClipping = new LinkedList();
				
				oldClipping.add(edge);
				oldClipping.add(new Clipping(edge.getTargetClipping()));
				// Add false to indicate this is a target clip
				oldClipping.add(new Boolean(false));
				
				oldClippingList.add(oldClipping);
			}
		}
	}
	
	/**
	 * Restore the old clips when undoing.
	 * 
	 */
	private void restoreOldClippings() {
		// Entries are read by position in the order storeOldClippings writes them: 0 the edge, 1
		// the clipping, 2 the source flag.
		for (Iterator iterator = oldClippingList.iterator(); iterator.hasNext();) {
			List aList = (List) iterator.next();
			TSDEdge edge = (TSEEdge) aList.get(0);
			Clipping clipping = (Clipping) aList.get(1);
			
			if (((Boolean) aList.get(2)).booleanValue()) {
				edge.setSourceClipping(clipping);
			}
			else {
				edge.setTargetClipping(clipping);
			}
		}
	}
	
	/**
	 * Returns the node for which the UI was changed.
	 * 
	 * @return The node for which the UI was changed.
	 */
	public TSENode getNode() {
		return node;
	}
	
	/**
	 * Returns the connector for which the UI was changed.
	 * 
	 * @return The connector for which the UI was changed.
	 */
	public TSEConnector getConnector() {
		return connector;
	}
	
	/**
	 * Returns the new UI for the node or connector.
	 * 
	 * @return The new UI for the node or connector.
	 */
	public TSERectangularUI getNewUI() {
		return newUI;
	}
}
