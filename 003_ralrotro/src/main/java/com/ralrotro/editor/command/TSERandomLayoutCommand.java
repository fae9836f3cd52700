package com.ralrotro.editor.command;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSRandomLayout;
import com.ralrotro.util.command.TSCommand;

/**
 * This command runs the <code>TSRandomLayout</code> component and applies it to a
 * graph. It can be undone and redone.
 */
public class TSERandomLayoutCommand extends TSCommand {

    /**
     * The graph manager.
     */
    TSEGraphManager   graphManager;

    /**
     * The graph window.
     */
    TSEGraphWindow    graphWindow;

    /**
     * The view bounds.
     */
    TSConstRect       viewBounds;

    /**
     * The input data.
     */
    TSServiceInputData   inputData;

    /**
     * The output data after layout.
     */
    TSServiceOutputData   outputDataAfterLayout;

    /**
     * The output data before layout.
     */
    TSServiceOutputData   outputDataBeforeLayout;

    /**
     * Constructor for a random layout command.
     * 
     * @param graphWindow the graph window
     */
    public TSERandomLayoutCommand(TSEGraphWindow graphWindow) {
        // The window must be non-null. Layout covers the whole graph manager.
        this(graphWindow.getGraphManager());
    }


    /**
     * Constructor for a random layout command.
     * 
     * @param graphManager the graph manager
     */
    public TSERandomLayoutCommand(TSEGraphManager graphManager) {
        super();
        this.graphManager = graphManager;
        graphWindow = graphManager.getGraphWindow();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#doAction()
     */
    @Override
    protected void doAction() {
        // A fresh input is built on each doAction. Undo and redo reuse the one made by the last
        // execution.
        inputData = new TSServiceInputData();
        inputData.setOption(
                               null, "all:all:none:operation",
                               1000);
        inputData.setOption(
                               null, "all:all:none:graphManager",
                               graphManager);

        TSApplyLayoutResults applyLayoutResults = new TSApplyLayoutResults();
        // Snapshots the geometry before layout for undo. This must be taken before layout runs.
        outputDataBeforeLayout = applyLayoutResults.generateOutputData(
                                                                     graphManager, inputData);

        if (graphWindow != null) {
            viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
        }

        TSRandomLayout rLayout = new TSRandomLayout();
        // Layout is computed locally and applied directly, with no service proxy. The
        // after-snapshot below is what redo reapplies, so redo does not randomise again.
        rLayout.layout(graphManager);
        outputDataAfterLayout = applyLayoutResults.generateOutputData(
                                                                    graphManager, inputData);

        // call the post layout operation
        postLayout();
    }


    /**
     * This method is called after the call to the layout engine, but before any undo/re-do
     * action. Subclasses may override this method to do any graph window
     * adjustments...but this might need to be done after an undo or re-do action instead.
     */
    protected void postLayout() {
        // As in the other methods here, a command built from a manager without a window skips this.
        if (graphWindow != null) {
            graphWindow.fitInWindow(true);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#undoAction()
     */
    @Override
    protected void undoAction() {
        // Here geometry is restored before the view swap. Redo applies the layout after the swap.
        // Both then zoom to the view saved by the previous step.
        new TSApplyLayoutResults().apply(inputData, outputDataBeforeLayout);

        TSConstRect tempRect = viewBounds;
        if (graphWindow != null) {
            viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
        }
        if (graphWindow != null) {
            graphWindow.fitRectInWindow(tempRect, false);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#redoAction()
     */
    @Override
    protected void redoAction() throws Throwable {
        TSConstRect tempRect = viewBounds;
        if (graphWindow != null) {
            viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
        }
        // Reapplies the stored random result, so redo reproduces exactly the layout that was first
        // shown.
        new TSApplyLayoutResults().apply(inputData, outputDataAfterLayout);
        if (graphWindow != null) {
            graphWindow.fitRectInWindow(tempRect, false);
        }
    }
}
