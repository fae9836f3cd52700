package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.graph.command.TSDeletePNodeCommand;

/** A command to remove a point from the middle of an edge's bend point array.
 *
 *  @see TSDeletePNodeCommand
 */


public class TSEDeletePNodeCommand extends TSDeletePNodeCommand {
    /** Constructor taking the path node as the parameter.
     */
    public TSEDeletePNodeCommand(TSEPNode point) {
        // Only records the path node; the removal is left to the base command.
        super(point);
    }

    protected void doAction() throws Throwable {
        super.doAction();
    }


    /** To perform the undo action.
     */
    protected void undoAction() throws Throwable {
        super.undoAction();

        // Two owners up from the path node is the graph, which gives access to the window.
        TSEGraph graph = (TSEGraph) ((TSEPNode) getPathNode()).getOwner().getOwner();
        TSEGraphWindow graphWindow = graph.getGraphWindow();
        ((TSEPNode) getPathNode()).setSelected(true);

        // Selection is restored even without a window; the change event is fired only when one
        // exists.
        if (graphWindow != null) {
            graphWindow.fireGraphChangeEvent(3, false);
        }
    }
}
