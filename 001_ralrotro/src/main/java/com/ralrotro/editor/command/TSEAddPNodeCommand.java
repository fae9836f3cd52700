package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.ui.TSEPNodeUI;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.command.TSAddPNodeCommand;

/**
 * Represents the addition of a path node to an edge.
 */
public class TSEAddPNodeCommand extends TSAddPNodeCommand {
    TSEPNodeUI pathNodeUI;
    /**
     * The base command receives no graph. getGraph returns this field, and all window lookups go
     * through it, so it must be non-null.
     */
    TSEGraph graph;

    /**
     * Constructs a command to add a path node to an edge at a specified position.
     *
     * @param cpGraph the graph to which the path node and its associated edge belong.
     * @param anX the x-value of the initial position of the new path node.
     * @param anY the y-value of the initial position of the new path node.
     * @param anEdge the edge to which the new path node must be added.
     * @param aPathNodeUI the user interface of the new path node.
     */
    public TSEAddPNodeCommand(
                           TSEGraph cpGraph,
                           double anX,
                           double anY,
                           TSPEdge anEdge,
                           TSEPNodeUI aPathNodeUI
                         ) {
        // Only the position and the edge go to the base command. The graph is kept separately
        // below.
        super( anX,
               anY,
               anEdge
             );
        graph = cpGraph;
        pathNodeUI = aPathNodeUI;
    }

    /**
     * Assigns the user interface component to this path node.
     * @throws Throwable if a problem occurred during the execution of
     * the parent class of this object.
     */
    protected void doAction()  throws Throwable {
        super.doAction();
        TSEPNode pathNode = (TSEPNode) getPathNode();
        // The path node gets its own clone rather than the UI held by this command.
        pathNode.setUI( (TSEObjectUI) pathNodeUI.clone() );
        pathNode.setSelected( true );

        if ( getGraph().getGraphWindow() != null ) {
            getGraph().getGraphWindow().fireGraphChangeEvent( 3, false );
        }
    }

    /**
     * Returns the graph given to this command.
     *
     * @return the <tt>TSEGraph</tt> object given when this command was constructed.
     */
    public TSEGraph getGraph() {
        return graph;
    }

    /**
     * Returns the user interface component for this new path node.
     *
     * @return the user interface component of the <tt>TSEPNode</tt> object for this <tt>TSEAddPNodeCommand</tt> instance.
     */
    public TSEPNodeUI getUI() {
        return pathNodeUI;
    }

    /**
     * Adds back the path node, selects it and fires a graph change event.
     *
     * @throws Throwable If the method is not executable.
     */
    protected void redoAction()  throws Throwable {
        super.redoAction();

        TSEGraphWindow window = getGraph().getGraphWindow();
        ( (TSEPNode) getPathNode() ).setSelected( true );

        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }

    /**
     * Removes the path node and fires a graph change event.
     *
     * @throws Throwable If the method is not executable.
     */
    protected void undoAction()  throws Throwable {
        // Unlike the node and edge commands, this fires whether or not the removed path node was
        // selected.
        super.undoAction();

        if ( getGraph().getGraphWindow() != null ) {
            getGraph().getGraphWindow().fireGraphChangeEvent( 3, false );
        }
    }
}
