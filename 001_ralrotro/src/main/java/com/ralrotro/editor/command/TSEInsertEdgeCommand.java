/*
 * Inserts an edge through the base insert command and adds editor feedback: after doAction and
 * redoAction the edge is selected, and the graph window, when there is one, fires a change event.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.command.TSInsertEdgeCommand;

/** A command to insert the edge into the graph.
 *
 *  @see TSInsertEdgeCommand
 */

public class TSEInsertEdgeCommand extends TSInsertEdgeCommand {
    /** Constructor taking the graph and edge to insert.
     */
    public TSEInsertEdgeCommand( TSEGraph graph, TSEEdge edge ){
        super( graph, edge );
    }

    protected void doAction() throws Throwable {
        super.doAction();

        TSEEdge edge = (TSEEdge)getEdge();
        TSEGraph graph = (TSEGraph)getGraph();
        TSEGraphWindow graphWindow = graph.getGraphWindow();

        edge.setSelected(true);
        if (graphWindow != null)
            graphWindow.fireGraphChangeEvent(3, false);
    }

	public void redoAction() throws Throwable {
		super.redoAction();
		
		TSEGraph graph = (TSEGraph)getGraph();
		TSEGraphWindow graphWindow = graph.getGraphWindow();
		
		((TSEEdge)getEdge()).setSelected(true);
		
		if(graphWindow!=null)
			graphWindow.fireGraphChangeEvent(3, false);
	}

    protected void undoAction() throws Throwable {
        super.undoAction();

        TSEGraph graph = (TSEGraph)getGraph();
        TSEGraphWindow graphWindow = graph.getGraphWindow();

        // On undo the event fires only when the removed edge was still selected, so the window
        // hears of it only when the selection changed.
        if (graphWindow != null && ((TSEEdge)getEdge()).isSelected())
            graphWindow.fireGraphChangeEvent(3, false);
    }
}
