package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.command.TSAddNodeCommand;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSList;

/**
 * Represents the addition of a node to a graph.
 */
public class TSEAddNodeCommand extends TSAddNodeCommand {
    /**
     * Template UI. Each doAction assigns a clone, so this must be non-null when the command runs.
     */
    TSENodeUI nodeUI;
    TSENodeLabel nodeLabel = null;

    boolean labelRequested;
    /**
     * World center that was visible when undoAction last ran with a window. Null until then.
     */
    TSConstPoint centerPoint;

    /**
     * Constructs a command to add a node at a given position in a TSEGraph.
     *
     * @param index the index to which the new node should be inserted into the node set.
     * @param cpGraph the graph to which this node must be added.
     * @param anX the x-value of the initial position of the new node.
     * @param anY the y-value of the initial position of the new node.
     * @param nodeUI the user interface component used to represent this node.
     * @param aLabelRequested a flag indicating whether or not a label should be added to
     * this new node.
     */
    public TSEAddNodeCommand(
                          int index,
                          TSEGraph cpGraph,
                          double anX,
                          double anY,
                          TSENodeUI nodeUI,
                          boolean aLabelRequested
                        ) {
        super( index,
               cpGraph,
               anX,
               anY
             );
        labelRequested = aLabelRequested;
        this.nodeUI = nodeUI;
    }

    /**
     * Constructs a command to add a node at a given position in a TSEGraph.
     *
     * @param cpGraph the graph to which this node must be added.
     * @param anX the x-value of the initial position of the new node.
     * @param anY the y-value of the initial position of the new node.
     * @param nodeUI the user interface component used to represent this node.
     * @param aLabelRequested a flag indicating whether or not a label should be added to
     * this new node.
     */
    public TSEAddNodeCommand(
                          TSEGraph cpGraph,
                          double anX,
                          double anY,
                          TSENodeUI nodeUI,
                          boolean aLabelRequested
                        ) {
        super( cpGraph,
               anX,
               anY
             );
        labelRequested = aLabelRequested;
        this.nodeUI = nodeUI;
    }

    /**
     * Assigns user interface components to this node and generates a label for this node
     * if requested.
     *
     * @throws Throwable If method is not executable.
     */
    protected void doAction()  throws Throwable {
        // The base action creates the node first. getNode is read only after it.
        super.doAction();
        TSENode node = (TSENode) getNode();
        TSEGraphWindow window = ((TSEGraph) getGraph()).getGraphWindow();

        if ( withLabel() ) {
            // The label is kept so that getAffectedObjects reports it.
            nodeLabel = (TSENodeLabel) node.addLabel();
            nodeLabel.setDefaultOffset();
        }

        // The node gets its own clone rather than the template held here.
        node.setUI( (TSEObjectUI) nodeUI.clone() );
        node.setSelected( true );

        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }

    /**
     * Identifies all affected objects in this command.
     *
     * @return the list of affected objects affected by this command.
     */
    public TSList getAffectedObjects() {
        TSList list = super.getAffectedObjects();

        if ( nodeLabel != null ) {
            list.add( nodeLabel );
        }

        return list;
    }

    /**
     * Returns the node label created for this command.
     *
     * @return the <tt>TSENodeLabel</tt> object associated with this <tt>TSEAddNodeCommand</tt>.
     */
    public TSENodeLabel getLabel() {
        return nodeLabel;
    }

    /**
     * Returns the user interface component for this new node.
     *
     * @return the user interface component of the <tt>TSENode</tt> object for this <tt>TSEAddNodeCommand</tt> instance.
     */
    public TSENodeUI getUI() {
        return nodeUI;
    }

    /**
     * Adds back the node. If it is the only node of the graph, the window is
     * centered on the point that was visible before the undo.
     *
     * @throws Throwable If the method is not executable.
     */
    protected void redoAction()  throws Throwable {
        super.redoAction();
        TSEGraphWindow window = ((TSEGraph) getGraph()).getGraphWindow();

        // Recenters only when the restored node is the graph's only node. This reverses undo's
        // move to the origin when the graph became empty.
        if ( window != null && getGraph().numberOfNodes() == 1 ) {
            // Uses the point saved by the preceding undoAction.
            window.centerPointInWindow( centerPoint, true );
        }

    }

    /**
     * Removes the node, remembering the visible center point. If the graph becomes
     * empty, the window is centered on the origin.
     *
     * @throws Throwable If the method is not executable.
     */
    protected void undoAction()  throws Throwable {
        TSEGraphWindow window = ((TSEGraph) getGraph()).getGraphWindow();
        if ( window != null ) {
            // Captured before the node is removed, so it reflects the view with the node still
            // present.
            centerPoint = window.getTransform().getWorldBounds().getCenter();
        }

        super.undoAction();

        // Fires only if the removed node is still marked selected.
        if ( window != null && ( (TSENode) getNode() ).isSelected() ) {
            window.fireGraphChangeEvent( 3, false );
        }

        // Once the graph is empty, the view is moved to the world origin.
        if ( window != null && getGraph().numberOfNodes() == 0 ) {
            window.centerPointInWindow( new TSConstPoint( 0.0, 0.0 ), true );
        }

    }

    /**
     * Identifies whether or not a label must be added to the new node.
     *
     * @return <code>true</code> if a node label must be added, <code>false</code> otherwise.
     */
    public boolean withLabel() {
        return labelRequested;
    }
}
