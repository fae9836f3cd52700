package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.command.TSDeleteNodeCommand;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;

/**
 * This is a command class to delete the node.
 *
 * @see TSDeleteNodeCommand
 */


public class TSEDeleteNodeCommand extends TSDeleteNodeCommand {
    /**
     * The previous center of the window.
     */
    public TSConstPoint oldCenter;

    /**
     * Constructor taking the node as the parameter.
     */
    public TSEDeleteNodeCommand(TSENode node) {
        // Only records the node; the deletion itself happens in doAction.
        super(node);
    }

    /**
     * Deletes this node from the graph and recenters the window if the graph became empty.
     */
    protected void doAction() throws Throwable {
        // The owning graph and its window are read before the delete, while the node is still in
        // the graph.
        TSEGraph graph = (TSEGraph) ((TSENode) getNode()).getOwner();
        TSEGraphWindow graphWindow = graph.getGraphWindow();

        // The view center is kept only when a window exists, so oldCenter stays null for a graph
        // without one.
        if (graphWindow != null)
            oldCenter = graphWindow.getTransform().getWorldBounds().getCenter();

        super.doAction();

        // Once the last node is gone, the view is recentered on the origin.
        if (((TSGraph) getNode().getOwner()).numberOfNodes() == 0 && graphWindow != null) {
            graphWindow.centerPointInWindow(new TSConstPoint(0.0, 0.0), true);
        }
    }

    /**
     * To perform the undo action.
     */
    protected void undoAction() throws Throwable {
        super.undoAction();

        TSEGraph graph = (TSEGraph) getNode().getOwner();
        TSEGraphWindow graphWindow = graph.getGraphWindow();
        if (graphWindow != null) {
            // A node count of one means the restored node is the only one, so the graph was empty
            // after the delete. The view then returns to the center recorded in doAction.
            if (graph.numberOfNodes() == 1)
                graphWindow.centerPointInWindow(oldCenter, true);
            ((TSENode) getNode()).setSelected(true);

            // The node's labels are selected along with the node, so the whole restored node shows
            // as selected.
            TSIterator sArray = getNode().labels().iterator();
            while (sArray.hasNext()) {
                TSENodeLabel label = (TSENodeLabel) sArray.next();
                label.setSelected(true);
            }

            graphWindow.fireGraphChangeEvent(3, false);
        }
    }
}
