package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.ui.TSENodeLabelUI;
import com.ralrotro.graph.command.TSAddNodeLabelCommand;

/**
 * Represents the addition of a label with a user interface component to a node.
 */
public class TSEAddNodeLabelCommand extends TSAddNodeLabelCommand {
    /**
     * Template UI. doAction assigns a clone, never this instance, so it must be non-null when the
     * command runs.
     */
    TSENodeLabelUI labelUI;

    /**
     * Creates a command to add a label to a node at a given position.
     *
     * @param nodeObject the node to which a new label is added.
     * @param cpX the x-value of the position of the label.
     * @param cpY the y-value of the position of the label.
     * @param text the text that is displayed as part of the node label.
     * @param labelUI the user interface component associated with the new label.
     */
    public TSEAddNodeLabelCommand(
                               TSENode nodeObject,
                               double cpX,
                               double cpY,
                               String text,
                               TSENodeLabelUI labelUI
                             ) {
        super( nodeObject,
               cpX,
               cpY,
               text
             );
        // Kept only as a template. The label built by the base command receives a clone of it in
        // doAction.
        this.labelUI = labelUI;
    }

    /**
     * Creates a command to add a label to a node using an attribute path.
     *
     * @param nodeObject the node to which a new label is added.
     * @param anAttributePath the attribute path of the new label.
     * @param cpX a position value passed to the base command.
     * @param anAttributeString an attribute string passed to the base command.
     * @param labelUI the user interface component associated with the new label.
     */
    public TSEAddNodeLabelCommand(
                               TSENode nodeObject,
                               String anAttributePath,
                               double cpX,
                               String anAttributeString,
                               TSENodeLabelUI labelUI
                             ) {
        super( nodeObject,
               anAttributePath,
               cpX,
               anAttributeString
             );
        // The position and attribute arguments go to the base command unchanged. Only the UI is
        // kept here.
        this.labelUI = labelUI;
    }

    /**
     * Assigns a copy of the user interface component to the new label.
     * @throws Throwable if a problem occurred during the execution of
     * the parent class of this object.
     */
    protected void doAction()  throws Throwable {
        // The base action creates the label before getNodeLabel is used below.
        super.doAction();
        ( (TSENodeLabel) getNodeLabel() ).setUI( (TSENodeLabelUI) labelUI.clone() );
    }

    /**
     * Returns the user interface component for the new node label.
     *
     * @return the user interface component associated with this <tt>TSEAddNodeLabelCommand</tt>.
     */
    public TSENodeLabelUI getUI() {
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

        // The window is found through the graph that owns the node. If there is none, the label is
        // still selected but no event is fired.
        TSEGraphWindow window = ((TSEGraph) getNode().getOwner()).getGraphWindow();
        ( (TSENodeLabel) getNodeLabel() ).setSelected( true );

        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }
}
