package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSDeletePNodeCommand;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.util.LicenseManager;

/**
 * This class represents a command to delete a path node from a path.
 * <p>
 * Undoing the deletion also selects the restored path node.
 */
public class TSEDeletePNodeCommand
    extends TSDeletePNodeCommand
{
    /**
     * Creates the command to delete a path node.
     * @param node The path node to be deleted.
     */
    public TSEDeletePNodeCommand(TSEPNode node)
    {
        super(node);

        // Throws if the delete feature is not licensed.
        LicenseManager.checkFeature(LicenseManager.editDeleteFeature);
    }

    /**
     * Overrides TSCommand.undoAction().
     */
    protected void undoAction()
        throws Throwable
    {
        // The path node is selected after the base undo reinserts it.
        super.undoAction();

        ((TSEPNode)getPathNode()).setSelected(true);
    }
}
