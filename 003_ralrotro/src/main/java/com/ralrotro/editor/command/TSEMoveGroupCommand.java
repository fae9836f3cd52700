package com.ralrotro.editor.command;

import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.LicenseManager;

import java.util.List;

/**
 * An undo/redoable command for moving a group of objects from one location to another.
 */
public class TSEMoveGroupCommand extends TSMoveGroupCommand {

    /**
     * Creates a command for moving a group of objects within a graph.
     * 
     * @param nodes the nodes to move
     * @param edges the edges to move
     * @param nodeLabels the node labels to move
     * @param edgeLabels the edge labels to move
     * @param connectorLabels the connector labels to move
     * @param adjustedLabels the labels value
     * @param mouseStart the mouse start
     * @param mouseEnd the mouse end
     */
    public TSEMoveGroupCommand(List nodes, List edges, List nodeLabels,
                               List edgeLabels, List connectorLabels, List adjustedLabels,
                               TSConstPoint mouseStart, TSConstPoint mouseEnd) {
        // The move itself is done entirely by TSMoveGroupCommand. This class adds only the feature
        // check.
        super(nodes, edges, nodeLabels, edgeLabels, connectorLabels,
                     adjustedLabels, mouseStart, mouseEnd);

        // check if the feature is enabled
        LicenseManager.checkFeature(LicenseManager.editMoveFeature);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.diagramming.command.TSMoveGroupCommand#doAction()
     */
    @Override
    protected void doAction() throws Throwable {
        // These overrides only delegate to the superclass.
        super.doAction();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.diagramming.command.TSMoveGroupCommand#undoAction()
     */
    @Override
    protected void undoAction() throws Throwable {
        super.undoAction();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.diagramming.command.TSMoveGroupCommand#redoAction()
     */
    @Override
    protected void redoAction() throws Throwable {
        super.redoAction();
    }
}
