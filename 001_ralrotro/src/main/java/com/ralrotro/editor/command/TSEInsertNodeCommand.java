/*
 * Inserts a node through the base insert command, selects it and fires a window change event, and
 * recenters the view when the graph becomes empty or stops being empty. undoAction saves the
 * window center in savedCenter before the node is removed, and redoAction returns to it.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.graph.command.TSInsertNodeCommand;
import com.ralrotro.util.TSConstPoint;

/** A command to insert the node into the graph.
 *
 *  @see TSInsertNodeCommand
 */


public class TSEInsertNodeCommand extends TSInsertNodeCommand {
    TSConstPoint savedCenter;

    /** Constructor taking the graph and node as the parameter.
     */
    public TSEInsertNodeCommand( TSEGraph graph, TSENode node ){
        super( graph, node );
    }

    protected void doAction() throws Throwable {
        super.doAction();

        TSENode node = (TSENode)getNode();
        TSEGraph graph = (TSEGraph)getGraph();
        TSEGraphWindow graphWindow = graph.getGraphWindow();

        node.setSelected(true);

        if (graphWindow != null)
            graphWindow.fireGraphChangeEvent(3, false);
    }

    /** Reexecutes the insert command after a prior undo.
     */
    protected void redoAction() throws Throwable {
        super.redoAction();
        TSEGraph graph = (TSEGraph)getGraph();
        TSEGraphWindow graphWindow = graph.getGraphWindow();
        // A count of 1 after redo means the graph was empty. Example: undo saved center (40, 25)
        // and then centered the empty graph on the origin, so redo moves the view back to (40,
        // 25).
        if (graphWindow != null && getGraph().numberOfNodes() == 1)
            graphWindow.centerPointInWindow(savedCenter, true);
    }

    /** To perform the undo action.
     */
    protected void undoAction() throws Throwable 
    {
        TSEGraph graph = (TSEGraph)getGraph();
        TSEGraphWindow graphWindow = graph.getGraphWindow();
        // Taken before super.undoAction removes the node, while the view still shows it.
        if (graphWindow != null)
            savedCenter  = graphWindow.getTransform().getWorldBounds().getCenter();

        super.undoAction();

        if (graphWindow != null && ((TSENode)getNode()).isSelected())
            graphWindow.fireGraphChangeEvent(3, false);

        // When the removal left no nodes, the view is centered on the origin.
        if (graphWindow != null && getGraph().numberOfNodes() == 0)
            graphWindow.centerPointInWindow(new TSConstPoint(0.0, 0.0), true);
    }

}
