package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

/**
 * This command opens up the child graph of the associated node or edge.
 */
public class TSEViewChildGraphCommand extends TSCommand {

    /**
     * The graph object, the child graph of which is currently being viewed.
     */
    TSGraphObject graphObject;

    /**
     * The graph window where the child graph is being viewed.
     */
    TSEGraphWindow graphWindow;

    /**
     * Constructs a new command instance.
     * @param window The graph window to use while viewing the child graph.
     * @param object The graph object, the child graph of which will be viewed.
     */
    public TSEViewChildGraphCommand(
        TSEGraphWindow window,
        TSGraphObject object
    ){
        // A child graph must exist now; doAction reads it again and casts it to TSEGraph.
        if(window == null || object == null || object.getChildGraph() == null)
            throw new IllegalArgumentException();
        this.graphObject = object;
        this.graphWindow = window;
    }

    protected void doAction() throws Throwable {
        // Set the viewing box of the graph before we change it.
        graphWindow.getGraph().setOriginalVisibleBounds(graphWindow.getTransform().getWorldBounds());
        graphWindow.setGraph((TSEGraph)graphObject.getChildGraph(), false);
        
        // Fit contents of graph window to visible box.
        TSEGraph g = (TSEGraph)graphObject.getChildGraph();
        // A graph never viewed before has no saved bounds and is fitted whole; otherwise its last
        // view is restored.
        if(g.getOriginalVisibleBounds() == null)
             graphWindow.fitInWindow(false);
        else
            graphWindow.fitRectInWindow(g.getOriginalVisibleBounds(), false);
        
    }

    /**
     * Retrieves the graph object, the child graph of which is being viewed.
     * @return The graph object.
     */
    public TSGraphObject getGraphObject(){
        return graphObject;
    }

    /**
     * Retrieves the graph window where the child graph is being viewed.
     * @return The graph window.
     */
    public TSEGraphWindow getGraphWindow(){
        return graphWindow;
    }

    protected void undoAction() throws Throwable {
        // Set the viewing box of the graph before we change it.
        graphWindow.getGraph().setOriginalVisibleBounds(graphWindow.getTransform().getWorldBounds());
        // Undo goes to the graph that owns the object, which need not be the graph shown before
        // doAction ran.
        graphWindow.setGraph((TSEGraph)graphObject.getOwner(), false);
        
        // Fit contents of graph window to visible box.
        TSEGraph g = graphWindow.getGraph();
        // Same fitting rule as in doAction, applied to the owner graph.
        if(g.getOriginalVisibleBounds() == null)
            graphWindow.fitInWindow(false);
        else
            graphWindow.fitRectInWindow(g.getOriginalVisibleBounds(), false);
        
    }
}
