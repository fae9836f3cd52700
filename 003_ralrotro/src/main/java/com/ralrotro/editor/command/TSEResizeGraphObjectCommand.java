package com.ralrotro.editor.command;

import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.LicenseManager;

/**
 * An implementation of the {@link com.ralrotro.diagramming.command.TSResizeGraphObjectCommand
 * TSResizeGraphObjectCommand} for use in the Editor. The base command tells the
 * graph's listeners of the resize, so the graph window repaints from their events.
 */
public class TSEResizeGraphObjectCommand extends TSResizeGraphObjectCommand {

    /**
     * Creates the resize graph object that does a full resize.
     *
     * @param object    the resizing object
     * @param oldBounds old bounds before resize
     * @param newBounds new bounds after resize
     */
    public TSEResizeGraphObjectCommand(TSSolidGeometricObject object,
            TSConstRect oldBounds,
            TSConstRect newBounds) {
        // This subclass adds only the licence check, so the resize and its undo come from the base
        // command, which gets both bounds.
        super(object,
                oldBounds,
                newBounds);
        // The licence check runs after the base command has checked its arguments.
        LicenseManager.checkFeature(LicenseManager.editResizeFeature);
    }
}
