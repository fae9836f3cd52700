package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddEdgeLabelCommand;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.util.LicenseManager;

public class TSEAddEdgeLabelCommand extends TSAddEdgeLabelCommand {
	/**
	 * Controls the UI for the label being added.
	 */
	TSELabelUI labelUI;
	
	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param edge  the edge to which the label should be added.
	 * @param x_offset the x offset of the center of the label.
	 * @param y_offset the y offset of the center of the label.
	 * @param name the name of the label.
	 * @param labelUI UI for the label.
	 */
	public TSEAddEdgeLabelCommand(TSEEdge edge, double x_offset, double y_offset, String name, TSELabelUI labelUI) {
		super(edge, x_offset, y_offset, name);
		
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
		super.doAction();
		
		((TSEEdgeLabel)getEdgeLabel()).setUI((TSELabelUI)labelUI.clone());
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
		super.redoAction();
		
		((TSEEdgeLabel)getEdgeLabel()).setSelected(true);
	}
	
	/**
	 * Returns the UI for the label that is being added.
	 * 
	 * @return The UI for the label that is being added.
	 */
	public TSELabelUI getUI() {
		return labelUI;
	}
}
