package com.ralrotro.editor.command;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEChildGraphUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.command.TSDeleteChildGraphCommand;

/**
 * Represents the deletion of the child graph of a graph object. For a node whose
 * user interface is a <tt>TSEChildGraphUI</tt>, its original user interface is restored.
 */
public class TSEDeleteChildGraphCommand extends TSDeleteChildGraphCommand {
    TSEObjectUI ui;
    TSEObjectUI originalUI;
    TSEObjectUI replacementUI;

    /**
     * Constructs a command to delete the child graph of a graph object.
     *
     * @param edge the <tt>TSGraphObject</tt> containing the child graph to delete.
     */
    public TSEDeleteChildGraphCommand( TSGraphObject edge ) {
        // UI state is captured here, not when the command runs. Undo restores these captured
        // values.
        super( edge );

        // For objects that are not nodes all three UI fields stay null, and only the base action
        // runs.
        if ( edge instanceof TSENode ) {
            TSENode node = (TSENode) edge;
            originalUI = node.getOriginalUI();
            ui = node.getUI();

            // With no original UI, one default UI is created here and reused on every execution.
            if ( originalUI == null ) {
                replacementUI = new TSEDefaultNodeUI();
            } else {
                replacementUI = originalUI;
            }
        }
    }

    /**
     * Removes the child graph from the graph object.
     * @throws Throwable If the method is not executable.
     */
    protected void doAction() throws Throwable{
        // The UI is swapped before the base action removes the child graph. undoAction reverses
        // this order.
        if ( getGraphObject() instanceof TSENode ) {
            TSENode node = (TSENode) getGraphObject();

            // Set the UI if we have a TSEChildGraphUI.
            if ( ui instanceof TSEChildGraphUI ) {
                // The flag is set only around setUI. It is cleared again only if it was clear
                // before, the same pattern as in parseUI.
                boolean reenableResizable = ( node.getResizability() & 0x1000000 ) == 0 ? false : true;
                node.setResizability( node.getResizability() | 0x1000000 );
                node.setUI( replacementUI );

                if ( !reenableResizable ) {
                    node.setResizability( node.getResizability() & ~0x1000000 );
                }
            }
            // The original UI is cleared for every node, even when its UI is not a
            // TSEChildGraphUI.
            node.setOriginalUI( null );
        }

        super.doAction();
    }

    /**
     * Adds back the child graph to the graph object.
     * @throws Throwable If the method is not executable.
     */
    protected void undoAction()  throws Throwable {
        // The UI is restored before the base undo adds the child graph back.
        if ( getGraphObject() instanceof TSENode ) {
            TSENode node = (TSENode) getGraphObject();

            // Set the UI if we have a TSEChildGraphUI.
            if ( ui instanceof TSEChildGraphUI ) {
                boolean reenableResizable = ( node.getResizability() & 0x1000000 ) == 0 ? false : true;
                node.setResizability( node.getResizability() | 0x1000000 );
                node.setUI( ui );

                if ( !reenableResizable ) {
                    node.setResizability( node.getResizability() & ~0x1000000 );
                }
            }
            // Restores the original UI captured at construction.
            node.setOriginalUI( originalUI );
        }

        super.undoAction();
    }
}
