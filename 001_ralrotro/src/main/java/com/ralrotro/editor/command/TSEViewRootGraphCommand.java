package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.command.TSCommand;

/**
 * This command opens up the root graph of the given graph.
 */
public class TSEViewRootGraphCommand extends TSCommand {

    /**
     * The child graph whose root graph is being viewed.
     */
    TSEGraph childGraph;

    /**
     * The root graph being viewed.
     */
    TSEGraph rootGraph;

    /**
     * The graph window where the graph is being viewed.
     */
    TSEGraphWindow graphWindow;

    /**
     * Constructs a new command instance.
     * @param window The graph window to use while viewing the graph.
     * @param childGraph The graph whose root graph is desired.
     */
    public TSEViewRootGraphCommand(TSEGraphWindow window,
                                   TSEGraph childGraph)
    {
        // Unlike the parent command, no ownership is required here; any graph is accepted.
        if(window == null || childGraph == null)
            throw new IllegalArgumentException();
        
        this.childGraph = childGraph;
        // The root is found once here, so changes to the hierarchy after construction are not
        // reflected.
        this.rootGraph = (TSEGraph)this.childGraph.getRootGraph();
        this.graphWindow = window;
     }

    /**
     * The current view is stored on the graph being left, so returning to it restores the same
     * area.
     */
    protected void doAction() throws Throwable {
        // Set the viewing box of the graph before we change it.

        graphWindow.getGraph().setOriginalVisibleBounds(
            graphWindow.getTransform().getWorldBounds());

        // Replace the current graph with its root graph.
        graphWindow.setGraph(rootGraph, false);
        
        // Fit contents of graph window to visible box.
        TSEGraph g = rootGraph;
        // A root never viewed before is fitted whole; otherwise its saved bounds are shown.
        if(g.getOriginalVisibleBounds() == null)
             graphWindow.fitInWindow(false);
        else graphWindow.fitRectInWindow(g.getOriginalVisibleBounds(), false);
        
    }

    /**
     * Retrieves the child graph whose root graph is being viewed.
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
     * Retrieves the root graph being viewed.
     */
    public TSEGraph getRootGraph(){
        return rootGraph;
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
        else graphWindow.fitRectInWindow(g.getOriginalVisibleBounds(), false);
        
    }
}
