package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddConnectorLabelCommand;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.util.LicenseManager;

/**
 * Adds a connector label and attaches a clone of labelUI to it; both constructors run the edit-add
 * feature check after the base constructor.
 */
public class TSEAddConnectorLabelCommand extends TSAddConnectorLabelCommand {
	/**
	 * Controls the UI for the label.
	 */
	TSELabelUI labelUI;

	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param n the connector to which the label should be added.
	 * @param x_offset the x offset of the center of the label.
	 * @param y_offset the y offset of the center of the label.
	 * @param name the name of the label.
	 * @param labelUI UI for the label.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector n, double x_offset, double y_offset, String name, TSELabelUI labelUI) {
		super(n, x_offset, y_offset, name);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.labelUI = labelUI;
	}
	
	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param n the connector to which the label should be added.
	 * @param local_x_point local x point.
	 * @param local_y_point local y point.
	 * @param name the name of the label.
	 * @param labelUI UI for the label.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector n, String local_x_point, double local_y_point, String name, TSELabelUI labelUI) {
		// Same as the offset constructor, except that the x position is passed to the base command
		// as a string.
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
		// The label must exist before its UI can be set, so the base action runs first.
		super.doAction();
		
		((TSEConnectorLabel)getConnectorLabel()).setUI((TSELabelUI)labelUI.clone());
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
		// Redo only reselects the label; the UI attached during doAction stays on it.
		super.redoAction();
		
		((TSEConnectorLabel)getConnectorLabel()).setSelected(true);
	}
	
	/**
	 * Returns the UI for the label that is being created.
	 * 
	 * @return The UI for the label that is being created.
	 */
	public TSELabelUI getUI() {
		return labelUI;
	}
}
