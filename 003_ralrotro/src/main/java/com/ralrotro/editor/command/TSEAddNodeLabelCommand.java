package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddNodeLabelCommand;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.util.LicenseManager;

/**
 * Adds a node label and attaches a clone of labelUI; each constructor checks the edit-add feature
 * after the base constructor.
 */
public class TSEAddNodeLabelCommand extends TSAddNodeLabelCommand {
	/**
	 * Template UI; the created label receives a clone, so this object is not attached to any
	 * label.
	 */
	TSELabelUI labelUI;
	
	/**
	 * Creates a new instance of this class which creates a 
	 * node label at the given x and y position.
	 * 
	 * @param n the node to which the label should be added.
	 * @param global_x_point the global x point where the new label should be positioned.
	 * @param global_y_point the global y point where the new label should be positioned.
	 * @param name the name to be given to the newly created label.
	 * @param labelUI the UI used for the newly created label.
	 */
	public TSEAddNodeLabelCommand(TSENode n, double global_x_point, double global_y_point, String name, TSELabelUI labelUI) {
		super(n, global_x_point, global_y_point, name);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.labelUI = labelUI;
	}
	
	/**
	 * Creates a new instance of this class which creates a 
	 * node label with a local x point.
	 * 
	 * @param n the node to which the label should be added.
	 * @param local_x_point the local x point where the new label should be positioned.
	 * @param local_y_point the local y point where the new label should be positioned.
	 * @param name the name to be given to the newly created label.
	 * @param labelUI the UI used for the newly created label.
	 */
	public TSEAddNodeLabelCommand(TSENode n, String local_x_point, double local_y_point, String name, TSELabelUI labelUI) {
		// Same as the global-point constructor, but the point is local and the x position is given
		// to the base command as a string.
		super(n, local_x_point, local_y_point, name);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.labelUI = labelUI;
	}
	
	/**
	 * Actually performs the creating of the label.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		// The base action has to create the label before it can be given its UI.
		super.doAction();
		
		((TSENodeLabel)getNodeLabel()).setUI((TSELabelUI)labelUI.clone());
	}

	/**
	 * Redoes the creating of the label.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#redoAction()
	 */
	public void redoAction() throws Throwable {
		// Redo only reselects; the UI set in doAction stays on the label.
		super.redoAction();
		
		((TSENodeLabel)getNodeLabel()).setSelected(true);
	}
	
	/**
	 * Returns the UI for the label being created.
	 * 
	 * @return The UI for the label being created.
	 */
	public TSELabelUI getUI() {
		return labelUI;
	}
}
