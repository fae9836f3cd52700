package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeleteEdgeLabelCommand;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.util.LicenseManager;

/**
 * This class represents a command to delete an edge's label.
 * <p>
 * Undoing the deletion of the label also selects the restored label.
 */
public class TSEDeleteEdgeLabelCommand
    extends TSDeleteEdgeLabelCommand
{
    /**
     * Sets up a command for deleting an edge's label.
     * @param label The edge label to be deleted.
     */
    public TSEDeleteEdgeLabelCommand(TSEEdgeLabel label) {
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

        ((TSEEdgeLabel)getEdgeLabel()).setSelected(true);
    }
}
