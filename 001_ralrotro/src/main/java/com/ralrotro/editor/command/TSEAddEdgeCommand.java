package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.command.TSAddEdgeCommand;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;

/**
 * Represents the addition of an edge to a graph.
 */
public class TSEAddEdgeCommand extends TSAddEdgeCommand {
    /**
     * Left null when a null UI is passed. doAction clones it, so it must be set before the command
     * runs.
     */
    TSEEdgeUI edgeUI;
    /**
     * Set only by doAction when a label was requested. It stays null until then and for commands
     * without a label.
     */
    TSEEdgeLabel edgeLabel = null;
    TSList pointList;

    boolean labelRequested;

    /**
     * Constructs a command to add an edge between two nodes in a TSEGraph, at a given index.
     *
     * @param index the index of the preferred position of the new edge.
     * @param cpGraph the graph containing the source and target nodes,
     * and to which this new edge must be added.
     * @param source the source node of the new edge.
     * @param target the target node of the new edge.
     * @param edgeUI the user interface component to associate with this edge.
     * @param aLabelRequested a flag indicating whether or not a label should be added to
     * this new edge.
     */
    public TSEAddEdgeCommand(
                          int index,
                          TSEGraph cpGraph,
                          TSENode source,
                          TSENode target,
                          TSEEdgeUI edgeUI,
                          boolean aLabelRequested
                          ) {
        // Delegates with a null point list.
        this( index,
              cpGraph,
              source,
              target,
              null,
              edgeUI,
              aLabelRequested
             );
    }

    /**
     * Constructs a command to add an edge between two nodes in a TSEGraph, at a given index.
     *
     * @param index the index of the preferred position of the new edge.
     * @param cpGraph the graph containing the source and target nodes,
     * and to which this new edge must be added.
     * @param source the source node of the new edge.
     * @param target the target node of the new edge.
     * @param pointList a list of points to use for the path of the new edge.
     * @param edgeUI the user interface component to associate with this edge.
     * @param aLabelRequested a flag indicating whether or not a label should be added to
     * this new edge.
     */
    public TSEAddEdgeCommand(
                          int index,
                          TSEGraph cpGraph,
                          TSENode source,
                          TSENode target,
                          TSList pointList,
                          TSEEdgeUI edgeUI,
                          boolean aLabelRequested
                        ) {
        super( index, cpGraph, source, target );

        labelRequested = aLabelRequested;

        if ( edgeUI != null ) {
            this.edgeUI = edgeUI;
        }

        // Always a new TSSList built from the argument. The shorter constructors pass null here.
        this.pointList = new TSSList( pointList );
    }

    /**
     * Constructs a command to add an edge between two nodes in a TSEGraph.
     *
     * @param cpGraph the graph containing the source and target nodes,
     * and to which this new edge must be added.
     * @param source the source node of the new edge.
     * @param target the target node of the new edge.
     * @param edgeUI the user interface component to associate with this edge.
     * @param aLabelRequested a flag indicating whether or not a label should be added to
     * this new edge.
     */
    public TSEAddEdgeCommand(
                          TSEGraph cpGraph,
                          TSENode source,
                          TSENode target,
                          TSEEdgeUI edgeUI,
                          boolean aLabelRequested
                        ) {
        // Delegates with a null point list.
        this( cpGraph,
              source,
              target,
              null,
              edgeUI,
              aLabelRequested
             );
    }

    /**
     * Constructs a command to add an edge between two nodes in a TSEGraph.
     *
     * @param cpGraph the graph containing the source and target nodes,
     * and to which this new edge must be added.
     * @param source the source node of the new edge.
     * @param target the target node of the new edge.
     * @param pointList a list of points to use for the path of the new edge.
     * @param edgeUI the user interface component to associate with this edge.
     * @param aLabelRequested a flag indicating whether or not a label should be added to
     * this new edge.
     */
    public TSEAddEdgeCommand(
                          TSEGraph cpGraph,
                          TSENode source,
                          TSENode target,
                          TSList pointList,
                          TSEEdgeUI edgeUI,
                          boolean aLabelRequested
                        ) {
        super( cpGraph, source, target );

        labelRequested = aLabelRequested;

        if ( edgeUI != null ) {
            this.edgeUI = edgeUI;
        }

        this.pointList = new TSSList( pointList );
    }

    /**
     * Reroutes the new edge, assigns its user interface component and generates an edge label
     * if one is required for this edge.
     * @throws Throwable If the method is not executable.
     */
    protected void doAction()  throws Throwable {
        // The base action creates the edge first. getEdge is read only after it.
        super.doAction();

        TSEEdge edge = (TSEEdge) getEdge();
        TSEGraphWindow window = ((TSEGraph) getGraph()).getGraphWindow();

        // The new edge's path follows the stored point list.
        edge.reroute( getPointList() );

        // A label is created on each doAction that has the label flag set. It is kept so that
        // getAffectedObjects and redo can reach it.
        if ( withLabel() ) {
            edgeLabel = (TSEEdgeLabel) edge.addLabel();
            edgeLabel.setDistanceFromSource( .5 );
        }

        // Each execution gets its own clone, so edges never share the UI instance held by this
        // command.
        edge.setUI( (TSEObjectUI) getUI().clone() );
        edge.setSelected( true );

        // Without a window no event is fired, but the edge is still added and selected.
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
        // The label is reported only after doAction has created one.
        TSList list = super.getAffectedObjects();

        if ( edgeLabel != null ) {
            list.add( getLabel() );
        }

        return list;
    }

    /**
     * Returns the edge label created for this command.
     *
     * @return the <tt>TSEEdgeLabel</tt> object for this <tt>TSEAddEdgeCommand</tt> instance.
     */
    public TSEEdgeLabel getLabel() {
        return edgeLabel;
    }

    /**
     * Returns the path points used for the edge.
     *
     * @return a <tt>TSList</tt> containing points used
     * as part of the edge path.
     */
    public TSList getPointList() {
        return pointList;
    }

    /**
     * Returns the user interface component for the new edge.
     *
     * @return the user interface for an edge.
     */
    public TSEEdgeUI getUI() {
        return edgeUI;
    }

    /**
     * Adds back the edge, selects it and its label if one was requested,
     * and fires a graph change event.
     *
     * @throws Throwable If the method is not executable.
     */
    public void redoAction()  throws Throwable {
        // Unlike doAction, redo creates no label and assigns no UI. It only reselects what the
        // base redo restores.
        super.redoAction();

        TSEGraphWindow window = ((TSEGraph) getGraph()).getGraphWindow();
        ((TSEEdge) getEdge()).setSelected( true );

        // A true label flag means doAction has already created the label, so getLabel is non-null
        // here.
        if ( withLabel() ) {
            ( (TSEEdgeLabel) getLabel() ).setSelected( true );
        }

        if ( window != null ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }

    /**
     * Removes the edge and fires a graph change event if the edge was selected.
     *
     * @throws Throwable If the method is not executable.
     */
    protected void undoAction()  throws Throwable {
        super.undoAction();

        TSEGraphWindow window = ((TSEGraph) getGraph()).getGraphWindow();

        // Fires only if the removed edge is still marked selected.
        if ( window != null && ( (TSEEdge) getEdge() ).isSelected() ) {
            window.fireGraphChangeEvent( 3, false );
        }
    }

    /**
     * Identifies whether or not this command adds a label to the new edge.
     *
     * @return <code>true</code> if an edge label must be added, <code>false</code> otherwise.
     */
    public boolean withLabel() {
        return labelRequested;
    }
}
