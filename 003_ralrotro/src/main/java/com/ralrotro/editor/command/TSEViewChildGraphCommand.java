package com.ralrotro.editor.command;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.command.TSCommand;

/**
 * This is a command for going into the child graph of an agent.
 */
public class TSEViewChildGraphCommand extends TSCommand {
    /** 
     * The agent whose child graph will become the current graph.
     */
    TSGraphMember graphMember;

    /** 
     * The window on which this command will act.
     */
    TSEGraphWindow window;

    /** 
     * The old root graph.
     */
    TSEGraph oldRoot;

    /**
     * The original visible bounds of the origin graph. 
     * If null then original visible bounds for the origin graph was not set. 
     */
    TSRect oldOriginalVisibleBounds;

    /** 
     * Constructs a command for going into the child graph of an agent.
     * Checks the parameters for validity.
     */
    public TSEViewChildGraphCommand(TSEGraphWindow window, TSGraphMember member) {
		// The window must have an owner.
		// The object must have the same owner as this window.
		
		if (window != null && 
			member != null && 
			member.hasChildGraph() && 
			member.getOwner().getOwner() == window.getGraphManager()) {
			// A member is accepted only if it has a child graph and its owner's owner is the
			// window's graph manager.
			this.graphMember = member;
			this.window = window;
			this.oldRoot = window.getGraph();
			this.oldOriginalVisibleBounds = null;
		} else {
			// Any other combination, including a null window or member, is rejected before the
			// command can run.
			throw new IllegalArgumentException();
		}
    } 

    /**
     * This method does the undoable computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
		// Update original visible bounds.
		if (this.window.getGraph().getOriginalVisibleBounds() != null){
			// The bounds are copied so the saved value does not follow later changes to the
			// graph's rect. When the graph has none, this stays null, and undo writes null back.
			oldOriginalVisibleBounds = new TSRect(this.window.getGraph().getOriginalVisibleBounds());
		}
		// The current view is stored on the graph being left, so coming back to it can show the
		// same area.
		this.window.getGraph().setOriginalVisibleBounds(this.window.getTransform().getWorldBounds());

		TSEGraph newRoot = (TSEGraph) this.graphMember.getChildGraph();

		this.window.setGraph(newRoot, false);

		// A child graph that has saved bounds is shown at that area. Otherwise the whole child
		// graph is fitted.
		if (newRoot.getOriginalVisibleBounds() != null) {
			this.window.fitRectInWindow ( newRoot.getOriginalVisibleBounds(), false);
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
		//Update the original visible bounds
        this.window.getGraph().setOriginalVisibleBounds(this.window.getTransform().getWorldBounds());
        this.window.setGraph(this.oldRoot, false);
		
        // Undo has no fallback fit: when the old root has no saved bounds, the window keeps its
        // current transform.
        if (this.oldRoot.getOriginalVisibleBounds() != null){
			this.window.fitRectInWindow(this.oldRoot.getOriginalVisibleBounds(), false);
		}

		// This runs after the fit, so the bounds saved during doAction are used once and then
		// replaced by the value from before the command.
		this.oldRoot.setOriginalVisibleBounds(this.oldOriginalVisibleBounds);
    } 

    /**
     * Returns the object representing the group this child graph belongs
     * to.
     */
    public TSGraphMember getGraphMember() {
		return this.graphMember;
    }

    /** 
     * Returns the graph window for this command.
     */
    public TSEGraphWindow getGraphWindow() {
		return this.window;
    }
}
