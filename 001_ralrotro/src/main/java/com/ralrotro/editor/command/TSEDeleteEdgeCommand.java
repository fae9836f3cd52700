package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.command.TSDeleteEdgeCommand;
import com.ralrotro.util.TSIterator;

/**
 * Represents the deletion of an edge of a {@link TSEGraph} object.
 */
public class TSEDeleteEdgeCommand extends TSDeleteEdgeCommand {
    /**
     * Constructs a command to delete an edge that exists in its graph.
     *
     * @param edge the <tt>TSEEdge</tt> to delete.
     */
    public TSEDeleteEdgeCommand( TSEEdge edge ) {
        super( edge );
    }

    /**
     * Pure delegation. Selection and the event happen only on undo.
     */
    protected void doAction()  throws Throwable {
        super.doAction();
    }

    protected void undoAction()  throws Throwable {
        super.undoAction();

        // After the base undo, the edge and every one of its labels are selected again.
        TSEGraphWindow window = ((TSEGraph) getEdge().getOwner()).getGraphWindow();
        ( (TSEEdge) getEdge() ).setSelected( true );

        TSIterator iter = getEdge().labels().iterator();

        while ( iter.hasNext() ) {
            ( (TSEEdgeLabel) iter.next() ).setSelected( true );
        }

        // Without a window, the restored objects are still selected but no event is fired.
        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }
}
