package com.ralrotro.editor.command;

import com.ralrotro.diagramming.command.TSReconnectEdgeCommand;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.util.LicenseManager;

import java.util.List;

/**
 * This is the undoable command that allows a edge to be reconnected.
 */
public class TSEReconnectEdgeCommand extends TSReconnectEdgeCommand {

    /**
     * Constructs a command that allows a edge to be reconnected.
     * @param edge the edge that is to be reconnected.
     * @param connectionNode the node whose face will be assigned to 
	 *        <code>edge</code>.
     * @param connector the connector on which <code>edge</code> will be 
     *        reconnected. 
     */
    public TSEReconnectEdgeCommand(TSEGraph parent, 
                                   TSEEdge edge, 
                                   TSENode connectionNode, 
                                   TSConnector connector,
                                   boolean straightenEdge,
                                   List oldEdgeLabels,
                                   List newEdgeLabels) {
	    // A constructor must call super first, so the base command is built before the reconnect
	    // feature check runs.
	    super(parent, edge, connectionNode, connector, straightenEdge, oldEdgeLabels, newEdgeLabels);
        LicenseManager.checkFeature(LicenseManager.editReconnectFeature);
    }

    /**
     * This method does the undoable computation. The "selection" of the 
	 * <code>edge</code> is switched on after we compute the action.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
        // The edge is selected only after the base reconnect has finished, so it is selected at
        // its new connection.
        super.doAction();
        ((TSEEdge)getEdge()).setSelected(true);
    } 
    
    /**
     * This method undoes the computation that was performed in the 
	 * <code>doAction</code> method. We switch the selection of the edge 
	 * off before undoing and then switch it back on after undoing.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void undoAction() throws Throwable {
		// The edge is deselected while the base undo restores its old connection and selected
		// again afterwards, so it ends up selected after do, undo and redo alike.
		TSEEdge edge = (TSEEdge) getEdge();
		edge.setSelected(false);
		super.undoAction();
		edge.setSelected(true);
    } 

    /**
     * This method redoes the computation that was performed in the 
	 * <code>doAction</code> method. We switch the selection of the edge 
	 * on after redoing the computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void redoAction() throws Throwable {
		// As in doAction, the edge is selected after the base redo.
		super.redoAction();
		((TSEEdge) getEdge()).setSelected(true);
    } 
}
