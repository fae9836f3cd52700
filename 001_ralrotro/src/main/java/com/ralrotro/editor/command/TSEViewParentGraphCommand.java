package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.command.TSCommand;

/**
 * This command opens up the parent graph associated with the given child graph.
 */
public class TSEViewParentGraphCommand extends TSCommand {

    /**
     * The child graph whose parent graph is being viewed.
     */
    TSEGraph childGraph;

    /**
     * The parent graph being viewed.
     */
    TSEGraph parentGraph;

    /**
     * The graph window where the graph is being viewed.
     */
    TSEGraphWindow graphWindow;

    /**
     * Constructs a new command instance.
     * @param window The graph window to use while viewing the graph.
     * @param childGraph The owned graph whose parent graph will be viewed.
     */
    public TSEViewParentGraphCommand(
        TSEGraphWindow window,
        TSEGraph childGraph){

        // Only owned graphs are accepted, since the parent is found through the owner chain.
        if(window == null || childGraph == null ||
           childGraph.isOwned() == false)
            throw new IllegalArgumentException();
        this.childGraph = childGraph;
        // The parent is the owner of the child graph's owner. It is fixed here, so ownership
        // changes after construction are not followed.
        parentGraph = (TSEGraph)childGraph.getOwner().getOwner();
        this.graphWindow = window;
    }

    /**
     * The current view is saved on the graph being left, so coming back restores the same area.
     */
    protected void doAction() throws Throwable {
        // Set the viewing box of the graph before we change it.

        graphWindow.getGraph().setOriginalVisibleBounds(
            graphWindow.getTransform().getWorldBounds());

        // Replace the current graph with its parent graph.
        graphWindow.setGraph(parentGraph, false);
        
        // Fit contents of graph window to visible box.
        TSEGraph g = parentGraph;
        // A parent never viewed before is fitted whole; otherwise its saved bounds are shown.
        if(g.getOriginalVisibleBounds() == null)
             graphWindow.fitInWindow(false);
        else graphWindow.fitRectInWindow(g.getOriginalVisibleBounds(), false);
        
    }

    /**
     * Retrieves the child graph whose parent graph is being viewed.
     * @return The child graph.
     */
    public TSEGraph getChildGraph(){
        return childGraph;
    }

    /**
     * Retrieves the graph window where the graph is being viewed.
     * @return The graph window.
     */
    public TSEGraphWindow getGraphWindow(){
        return graphWindow;
    }

    /**
     * Retrieves the parent graph being viewed.
     */
    public TSEGraph getParentGraph(){
        return parentGraph;
    }

    /**
     * Undo always shows the child graph given to the constructor, even if the window showed
     * another graph before doAction.
     */
    protected void undoAction() throws Throwable {
        // Set the viewing box of the graph before we change it.

        graphWindow.getGraph().setOriginalVisibleBounds(
            graphWindow.getTransform().getWorldBounds());

        // Replace the current graph with the child graph.
        graphWindow.setGraph(childGraph, false);
        
        // Fit contents of graph window to visible box.
        TSEGraph g = childGraph;
        // Same fitting rule as in doAction, applied to the child graph.
        if(g.getOriginalVisibleBounds() == null)
            graphWindow.fitInWindow(false);
        else
            graphWindow.fitRectInWindow(g.getOriginalVisibleBounds(), false);
        
    }
}
