package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.graph.command.TSDeleteNodeLabelCommand;

/**
 * This is a command class to delete the node label.
 */


public class TSEDeleteNodeLabelCommand extends TSDeleteNodeLabelCommand {
    /**
     * Constructor taking the node label as the parameter.
     *
     * @param label The node label to be deleted.
     */
    public TSEDeleteNodeLabelCommand(TSENodeLabel label) {
        // Only records the label; removing it is left to the base command.
        super(label);
    }


    /**
     * Delete this node label from the graph.
     */
    protected void doAction() throws Throwable {
        super.doAction();
    }

    /**
     * Undoes the delete node label command operation.
     */
    protected void undoAction() throws Throwable {
        super.undoAction();

        // Two owners up from the label is the graph, which gives access to the window.
        TSEGraph graph = (TSEGraph) ((TSENodeLabel) getNodeLabel()).getOwner().getOwner();
        TSEGraphWindow graphWindow = graph.getGraphWindow();
        ((TSENodeLabel) getNodeLabel()).setSelected(true);

        // The label is selected even without a window; only the change event needs one.
        if (graphWindow != null) {
            graphWindow.fireGraphChangeEvent(3, false);
        }
    }
}
