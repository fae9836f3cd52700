package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeleteConnectorLabelCommand;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.util.LicenseManager;

/**
 * This class represents a command to delete a connector's label.
 * <p>
 * Undoing the deletion of the label also selects the restored label.
 */
public class TSEDeleteConnectorLabelCommand
    extends TSDeleteConnectorLabelCommand
{
    /**
     * Sets up the command to delete the specified connector label.
     * @param label The connector label to be deleted.
     */
    public TSEDeleteConnectorLabelCommand(TSEConnectorLabel label)
    {
        super(label);

        // Throws if the delete feature is not licensed.
        LicenseManager.checkFeature(LicenseManager.editDeleteFeature);
    }

    /**
     * Overrides TSCommand.undoAction().
     */
    protected void undoAction()
        throws Throwable
    {
        // The label is selected after the base undo has put it back on its connector.
        super.undoAction();

        ((TSEConnectorLabel)getConnectorLabel()).setSelected(true);
    }
}
