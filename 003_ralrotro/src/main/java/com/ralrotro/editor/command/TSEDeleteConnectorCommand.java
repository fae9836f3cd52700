package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeleteConnectorCommand;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.util.LicenseManager;

/**
 * This class represents a command to delete a connector from a node.
 * <p>
 * Undoing the deletion of the connector also selects the restored connector.
 */
public class TSEDeleteConnectorCommand
    extends TSDeleteConnectorCommand
{
    /**
     * Sets up a connector for deletion.
     * @param connector The connector to be deleted.
     */
    public TSEDeleteConnectorCommand(TSEConnector connector) {
        // The license check runs after the base constructor, so a missing feature throws only once
        // the base command has been built.
        super(connector);

        LicenseManager.checkFeature(LicenseManager.editDeleteFeature);
    }

    /**
     * Overrides TSCommand.undoAction().
     */
    protected void undoAction()
        throws Throwable
    {
        // The connector is selected only after the base undo has restored it.
        super.undoAction();

        ((TSEConnector)getConnector()).setSelected(true);
    }
}
