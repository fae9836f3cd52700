package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddNodeCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.LicenseManager;

import java.util.List;

/**
 * Editor node add command: optionally adds a label, attaches a clone of the UI, selects the node,
 * and restores an expanded parent's center on undo.
 */
public class TSEAddNodeCommand extends TSAddNodeCommand {

	/**
	 * Template UI; a null argument is replaced by the graph window's current node UI at
	 * construction time.
	 */
	TSENodeUI ui;
	TSENodeLabel label;
	boolean withLabel;
	/**
	 * Stores the center point of the parent node, if there is one,
	 * before the addition of the node.
	 */
	TSConstPoint oldCenter;
	
	/**
	 * This constructor creates a add node command
	 * with a given x, y point position.  
	 * 
	 *  
	 * @param graph_node_belongs_to Graph the new node will 
	 *              belong to/
	 * @param x_offset x position of the node.
	 * @param y_offset y position of the node.
	 * @param withLabel Whether label should be also added.
	 * @param ui nodeUI to be set for the node.
	 */
	public TSEAddNodeCommand(TSEGraph graph_node_belongs_to, double x_offset, double y_offset, TSENodeUI ui, boolean withLabel) { 
		super(graph_node_belongs_to, x_offset, y_offset);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.label = null;
		this.withLabel = withLabel;
		this.oldCenter = null;
		
		this.ui = ui;
		
		// The default is read once here, so later changes to the window's current node UI do not
		// affect this command.
		if(this.ui == null) {
			this.ui = ((TSEGraph)getGraph()).getGraphWindow().getCurrentNodeUI(); // get default ui - new ui's will
			// always get the current window node ui as a starting point.
		}
		
	}
	
	/**
	 * This constructor creates a add node command
	 * with a given index, x, y point position.  
	 * 
	 *  
	 * @param index The index to be assigned to the node.
	 * @param graph_node_belongs_to Graph the new node will 
	 *              belong to/
	 * @param x_offset x position of the node.
	 * @param y_offset y position of the node.
	 * @param withLabel Whether label should be also added.
	 * @param ui nodeUI to be set for the node.
	 */
	public TSEAddNodeCommand(int index, TSEGraph graph_node_belongs_to, double x_offset, double y_offset, TSENodeUI ui, boolean withLabel) { 
		super(index, graph_node_belongs_to, x_offset, y_offset);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.label = null;
		this.withLabel = withLabel;
		this.oldCenter = null;
		
		this.ui = ui;
		
		if(this.ui == null) {
			this.ui = ((TSEGraph)getGraph()).getGraphWindow().getCurrentNodeUI(); // get default ui - new ui's will
			// always get the current window node ui as a starting point.
		}
		
	}
	
	/**
	 * Actually adds the node to the graph.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		// see if parent is an expanded node
		// and empty - if this is the case then we must record the previous
		// center so that we can restore it later (after we inserted the
		// new node into the parent)
		if (getGraph().getBounds().isEmpty() && 
			getGraph().getParent() != null && (getGraph().getParent() instanceof TSENode)) {
			// The center is recorded only when the child graph is still empty and its parent node
			// is expanded; otherwise oldCenter stays null and undo leaves the parent alone.
			TSENode parent = (TSENode)getGraph().getParent();
			if (parent.isExpanded()) {
				oldCenter = parent.getCenter();
			}
		}
		
		// The center must be read before the base action inserts the node, since the insertion can
		// move the parent.
		super.doAction();
		
		TSENode node = (TSENode) getNode();
		
		if(withLabel()){
			// The label is created only here; redo reuses it rather than adding another.
			label = (TSENodeLabel) node.addLabel();
			label.setDefaultOffset();
		}
		// attach the ui to the new node
		node.setUI((TSEObjectUI) ui.clone());
		node.setSelected(true);
	}
	
	/**
	 * Undoes the adding of the node.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		super.undoAction();
		
		// The parent is read again at undo time, so the instanceof test is repeated before the
		// cast.
		if (oldCenter != null && (getGraph().getParent() instanceof TSENode)) {
			// restore previous center
			((TSENode)getGraph().getParent()).setCenter(oldCenter);
		}
	}
	
	/**
	 * Redoes the adding of the node.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {
		// Redo only reselects the node; the label, UI and center handling from doAction are not
		// repeated.
		super.redoAction();
		
		((TSENode)getNode()).setSelected(true);
	}
	
	/**
	 * Returns a list of objects affected by this command.
	 * 
	 * @return A list of objects affected by this command.
	 */
	public List getAffectedObjects() {
		List objects = super.getAffectedObjects();
		
		if (label != null) {
			objects.add(label);
		}
		// An expanded parent is reported as affected because the new node sits inside its child
		// graph and its center may be reset on undo.
		if (getGraph().getParent() instanceof TSENode && getGraph().getParent().isExpanded()) {
			objects.add(getGraph().getParent());
		}
		
		return objects;
	}
	
	/**
	 * Returns the UI of the node being added.
	 * 
	 * @return The UI of the node being added.
	 */
	public TSENodeUI getUI() {
		return ui;
	}
	
	/**
	 * Returns true if the node should have a label,
	 * false otherwise.
	 * 
	 * @return True if the node should have a label,
	 *         false otherwise.
	 */
	public boolean withLabel() {
		return withLabel;
	}
	
	/**
	 * Returns the label created for the node if the
	 * withLabel flag was set to true during construction.
	 * This label is only created after the command is
	 * executed.
	 * 
	 * @return The label created for the node if the
	 *         withLabel flag was set to true during
	 *         construction.
	 */
	public TSENodeLabel getLabel() {
		return label;
	}
}
