package com.ralrotro.editor.command;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.command.TSCommand;

/**
 * This is a command to go up to the parent graph of the child graph viewed
 * in a graph window.
 */
public class TSEViewParentGraphCommand extends TSCommand {
    /** 
     * The child graph.
     */
    TSEGraph childGraph;

    /** 
     * The parent graph, which will be the viewed one after this command
     * executes.
     */
    TSEGraph parentGraph;

    /** 
     * The window on which this command will act.
     */
    TSEGraphWindow window;

    /**
     * The original visible bounds of the origin graph. 
     * If null then original visible bounds for the origin graph was not set. 
     */
    TSRect oldOriginalVisibleBounds;

    /** 
     * Constructs a command to go up to the parent graph of the child graph
     * viewed in a graph window.
     */
    public TSEViewParentGraphCommand(TSEGraphWindow graphWindow, 
                                     TSEGraph child) {
		// The graph window must have an owner.
		// The child graph must have a parent graph.
		// The owner must be the same owner as the graph window.
		if (graphWindow == null || 
			child == null || 
			!child.isChildGraph() || 
			child.getOwner() != graphWindow.getGraphManager()) 
		{
			// The command rejects null arguments, a graph that is not a child graph, and a graph
			// owned by a different graph manager than the window's.
			throw new IllegalArgumentException();
		}

		this.childGraph = child;
		// Go through metaedges if needed.
		if (((TSEGraph) child.getParent().getOwner()).isIntergraph()) {
			// When the parent's owner is an intergraph, the child graph's parent is an edge. The
			// graph to view is then that edge's transform graph, not the intergraph.
			this.parentGraph = (TSEGraph) ((TSEEdge) this.childGraph.getParent()).getTransformGraph();
		} else {
			this.parentGraph = (TSEGraph) child.getParent().getOwner();
		}

		this.window = graphWindow;
		this.oldOriginalVisibleBounds = null;
    } 

    /**
     * This method does the undoable computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
		// Cache the compressMetaEdges flag of the graph manager so that it
		// is kept across the change of the viewed graph.
		boolean compressMetaEdges = window.getGraphManager().getCompressMetaEdges();

		// Update the original visible bounds
		if (this.window.getGraph().getOriginalVisibleBounds() != null) {
			// The bounds are copied so the saved value does not follow later changes to the
			// graph's rect. When the graph has none, this stays null.
			this.oldOriginalVisibleBounds = new TSRect(this.window.getGraph().getOriginalVisibleBounds());
		}

		// The child's current view is stored before switching, so going back down can show the
		// same area.
		this.window.getGraph().setOriginalVisibleBounds(this.window.getTransform().getWorldBounds());
		this.window.setGraph(this.parentGraph, false);

		// A parent graph that has saved bounds is shown at that area. Otherwise the whole parent
		// graph is fitted.
		if (this.getParentGraph().getOriginalVisibleBounds() != null) {
			this.window.fitRectInWindow(this.getParentGraph().getOriginalVisibleBounds(), false);
		} else {
			this.window.fitInWindow(false);
		}

		// Restore the cached compressMetaEdges flag.
		this.window.getGraphManager().setCompressMetaEdges(compressMetaEdges);
    } 

    /**
     * This method undoes the computation that was performed in the
     * <code>doAction</code> method.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void undoAction() throws Throwable {
		// Cache the compressMetaEdges flag so that it is kept across
		// the change of the viewed graph.
		boolean compressMetaEdges = window.getGraphManager().getCompressMetaEdges();

		// The parent's current view is saved before returning to the child, so a redo can show it
		// again.
		this.window.getGraph().setOriginalVisibleBounds(this.window.getTransform().getWorldBounds());
		this.window.setGraph(this.childGraph, false);

		if (this.getChildGraph().getOriginalVisibleBounds() != null) {
			this.window.fitRectInWindow(this.getChildGraph().getOriginalVisibleBounds(), false);
		}

		// After the fit, the child's bounds are reset to their value from before doAction, which
		// may be null.
		this.window.getGraph().setOriginalVisibleBounds(this.oldOriginalVisibleBounds);

		// Restore the cached compressMetaEdges flag.
		this.window.getGraphManager().setCompressMetaEdges(compressMetaEdges);
    } 

    /** 
     * Returns the child graph.
     */
    public TSEGraph getChildGraph() {
		return this.childGraph;
    } 

    /**
     * Returns the parent graph.
     */
    public TSEGraph getParentGraph() {
		return this.parentGraph;
    } 

    /**
     * Returns the graph window for this command.
     */
    public TSEGraphWindow getGraphWindow() {
		return this.window;
    } 
}
