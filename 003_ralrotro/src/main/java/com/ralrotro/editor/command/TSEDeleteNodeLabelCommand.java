package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeleteNodeLabelCommand;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.util.LicenseManager;

/**
 * This class represents a command to delete a node's label.
 * <p>
 * Undoing the deletion of the label also selects the restored label.
 */
public class TSEDeleteNodeLabelCommand
    extends TSDeleteNodeLabelCommand
{
    /**
     * Sets up the command to delete the specified node label.
     * @param label The node label to be deleted.
     */
    public TSEDeleteNodeLabelCommand(TSENodeLabel label)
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
        // The label is selected after the base undo restores it.
        super.undoAction();

        ((TSENodeLabel)getNodeLabel()).setSelected(true);
    }
}
