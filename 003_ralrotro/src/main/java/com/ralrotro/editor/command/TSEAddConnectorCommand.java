package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddConnectorCommand;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.ui.TSEConnectorUI;
import com.ralrotro.util.LicenseManager;

import java.util.List;

/**
 * Editor connector add command: on do it optionally adds a label, gives the connector a clone of
 * the supplied UI and selects the new objects.
 */
public class TSEAddConnectorCommand extends TSAddConnectorCommand {
	/**
	 * Controls the label of the connector.
	 */
	TSEConnectorLabel label;
	/**
	 * Controls the UI for the connector.
	 */
	TSEConnectorUI connectorUI;
	/**
	 * Controls whether a label is attached to the connector.
	 */
	boolean withLabel;
	
	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param owner_node the node to which the connector should belong.
	 * @param constant_x_offset the first geometry value passed to the base connector command
	 * @param constant_y_offset the second geometry value passed to the base connector command
	 * @param proportional_x_offset the third geometry value passed to the base connector command
	 * @param proportional_y_offset the fourth geometry value passed to the base connector command
	 * @param width the fifth geometry value passed to the base connector command
	 * @param height the sixth geometry value passed to the base connector command
	 * @param connectorUI ui for the connector
	 * @param withLabel determines whether the connector should have a label
	 */
	public TSEAddConnectorCommand(TSENode owner_node, double constant_x_offset, double constant_y_offset, double proportional_x_offset, double proportional_y_offset, double width, double height, TSEConnectorUI connectorUI, boolean withLabel) {
		super(owner_node, constant_x_offset, constant_y_offset, proportional_x_offset, proportional_y_offset, width, height);
		
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		// The label only exists after doAction runs with withLabel set; until then, and when no
		// label is requested, it stays null.
		this.label = null;
		this.connectorUI = connectorUI;
		this.withLabel = withLabel;
	}
	
	/**
	 * Actually performs the creating of the connector.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		super.doAction();
		
		// The cast assumes the base command created an editor connector.
		TSEConnector connector = (TSEConnector) getConnector();
		
		if(withLabel()){
			label = (TSEConnectorLabel) connector.addLabel();
			label.setDefaultOffset();			
		}
		
		// attach the UI to the connector
		connector.setUI((TSEConnectorUI) connectorUI.clone());
		// The connector receives a clone, so the command's own connectorUI is not attached to it
		// and getUI still returns the object passed in.
		connector.setSelected(true);
		if (label != null) {
			label.setSelected(true);
		}
	}
	
	/**
	 * Undoes the creating of the connector.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		// Undo is left entirely to the base command; the label field keeps its value so redo can
		// reselect it.
		super.undoAction();
	}
	
	/**
	 * Redoes the creating of the connector.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {
		super.redoAction();
		
		((TSEConnector)getConnector()).setSelected(true);
		// Redo reuses the label made by doAction rather than adding a new one; it is null when no
		// label was requested.
		if (label != null) {
			label.setSelected(true);
		}
	}
	
	/**
	 * Returns a list of objects affected by this command,
	 * including the label created for the connector, if any.
	 * 
	 * @return A list containing affected objects.
	 */
	public List getAffectedObjects() {
		// The label is appended to the list returned by the base command, so callers see it
		// alongside the connector.
		List objects = super.getAffectedObjects();
		if (label != null) {
			objects.add(label);
		}
		return objects;
	}
	
	/**
	 * Returns the UI of the connector.
	 * 
	 * @return the UI of the connector.
	 */
	public TSEConnectorUI getUI() {
		return connectorUI;
	}
	
	/**
	 * Returns true if the connector has a label, false otherwise.
	 * 
	 * @return true if the connector has a label, false otherwise.
	 */
	public boolean withLabel() {
		return withLabel;
	}
	
	/**
	 * Get the label created for the connector.
	 * 
	 * @return The label created for the connector.
	 */
	public TSEConnectorLabel getLabel() {
		return label;
	}
}
