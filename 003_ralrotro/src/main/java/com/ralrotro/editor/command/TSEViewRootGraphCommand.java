package com.ralrotro.editor.command;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.command.TSCommand;

/**
 * This is a command to go to the root graph from the child graph viewed in the
 * graph window.
 */
public class TSEViewRootGraphCommand extends TSCommand {
    /** 
     * This is the child graph.
     */
    TSEGraph childGraph;

    /** 
     * This is the root graph.
     */
    TSEGraph rootGraph;

    /** 
     * The window on which this command will act.
     */
    TSEGraphWindow window;

    /** 
     * Original visible bounds of the origin graph. 
     * If null then original visible bounds for the origin graph was not set. 
     */
    TSRect oldOriginalVisibleBounds;

    /** 
     * Constructs a command to go to the root graph from the child graph viewed
     * in the graph window.
     */
    public TSEViewRootGraphCommand(TSEGraphWindow graphWindow, 
                                   TSEGraph child) {
		// The graph window must have an owner.
		// The child graph must have the same owner as graph window.
		if (graphWindow == null || 
			child == null || 
			child.getOwner() != graphWindow.getGraphManager()) 
		{
			// Unlike the parent command, a graph that is not a child graph is accepted; only null
			// arguments and a different owner are rejected.
			throw new IllegalArgumentException();
		}

		this.childGraph = child;
		this.rootGraph = (TSEGraph) child.getGreatestAncestor();
		this.window = graphWindow;
		this.oldOriginalVisibleBounds = null;
    } 

    /**
     * This method does the undoable computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
		// Update the original visible bounds.
		if (this.window.getGraph().getOriginalVisibleBounds() != null) {
			// The bounds are copied so the saved value does not follow later changes to the
			// graph's rect. When the graph has none, this stays null.
			this.oldOriginalVisibleBounds = new TSRect(this.window.getGraph().getOriginalVisibleBounds());
		}

		// The current view is stored on the graph being left, so undo can return to the same area.
		this.window.getGraph().setOriginalVisibleBounds(this.window.getTransform().getWorldBounds());
		this.window.setGraph(this.rootGraph, false);
		if (this.rootGraph.getOriginalVisibleBounds() != null) {
			this.window.fitRectInWindow(this.rootGraph.getOriginalVisibleBounds(), false);			
		} else {
			this.window.fitInWindow(false);			
		}
    } 

    /**
     * This method undoes the computation that was performed in the
     * <code>doAction</code> method.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void undoAction() throws Throwable {
		// Undo does not save the root's current view, so the root keeps the bounds set during
		// doAction.
		this.window.setGraph(this.childGraph, false);
		if (this.childGraph.getOriginalVisibleBounds() != null) {
			this.window.fitRectInWindow(this.childGraph.getOriginalVisibleBounds(), false);
		}
		// This runs after the fit, so the child's bounds are reset to their value from before
		// doAction, which may be null.
		this.window.getGraph().setOriginalVisibleBounds(this.oldOriginalVisibleBounds);
    }
        
    /**
     * Returns the child graph.
     */
    public TSEGraph getChildGraph() {
		return this.childGraph;
    } 

    /**
     * Returns the root graph.
     */
    public TSEGraph getRootGraph() {
		return this.rootGraph;
    } 

    /**
     * Returns the graph window for this command.
     */
    public TSEGraphWindow getGraphWindow() {
		return this.window;
    } 
}
