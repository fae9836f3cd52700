package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.command.TSDeleteEdgeLabelCommand;

/**
 * Represents the deletion of a label associated with an edge.
 */
public class TSEDeleteEdgeLabelCommand extends TSDeleteEdgeLabelCommand {
    /**
     * Constructs a command to delete a label associated with an edge.
     *
     * @param label the <tt>TSEEdgeLabel</tt> to delete.
     */
    public TSEDeleteEdgeLabelCommand( TSEEdgeLabel label ) {
        super( label );
    }

    /**
     * Pure delegation. Selection and the event happen only on undo.
     */
    protected void doAction()  throws Throwable {
        super.doAction();
    }

    protected void undoAction()  throws Throwable {
        super.undoAction();

        // The label's owner is the edge, and the edge's owner is the graph that holds the window.
        TSEGraphWindow window = ((TSEGraph) getEdgeLabel().getOwner().getOwner()).getGraphWindow();
        ( (TSEEdgeLabel) getEdgeLabel() ).setSelected( true );

        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }
}
