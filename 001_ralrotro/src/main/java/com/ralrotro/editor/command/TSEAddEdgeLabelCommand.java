package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.graph.command.TSAddEdgeLabelCommand;

/**
 * Represents the addition of a label with a user interface component to an edge.
 */
public class TSEAddEdgeLabelCommand extends TSAddEdgeLabelCommand {
    /**
     * Template UI. doAction assigns a clone, never this instance, so it must be non-null when the
     * command runs.
     */
    TSELabelUI labelUI;

    /**
     * Constructs a command to add a label to an edge at a given position.
     *
     * @param edgeObject the edge for which a new label is added.
     * @param cpX the x-value of the position of the label.
     * @param cpY the y-value of the position of the label.
     * @param text the text associated with the new label.
     * @param labelUI the user interface component of the new label.
     */
    public TSEAddEdgeLabelCommand(
                               TSEEdge edgeObject,
                               double cpX,
                               double cpY,
                               String text,
                               TSELabelUI labelUI
                             ) {
        super( edgeObject,
               cpX,
               cpY,
               text
             );
        this.labelUI = labelUI;
    }

    /**
     * Assigns a copy of the user interface component to the new label.
     * @throws Throwable If the method is not executable.
     */
    protected void doAction()  throws Throwable {
        // The base action creates the label before getEdgeLabel is used below.
        super.doAction();
        ( (TSEEdgeLabel) getEdgeLabel() ).setUI( (TSELabelUI) labelUI.clone() );
    }

    /**
     * Returns the user interface component for the new edge label.
     *
     * @return the user interface component for this edge label.
     */
    public TSELabelUI getUI() {
        return labelUI;
    }

    /**
     * Adds back the label, selects it and fires a graph change event.
     *
     * @throws Throwable If the method is not executable.
     */
    public void redoAction()  throws Throwable {
        // Undo is left to the base class and fires no event. Only redo reselects the label and
        // notifies.
        super.redoAction();

        // The window is found through the graph that owns the edge. If there is none, the label is
        // still selected but no event is fired.
        TSEGraphWindow window = ((TSEGraph) getEdge().getOwner()).getGraphWindow();
        ( (TSEEdgeLabel) getEdgeLabel() ).setSelected( true );

        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }
}
