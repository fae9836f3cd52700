package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;
import com.ralrotro.util.command.TSCommand;

/**
 * The Class TSELayoutOperationCommand.
 */
public abstract class TSELayoutOperationCommand extends TSCommand {

    /**
     * The graph.
     */
    TSEGraph                        graph;

    /**
     * The graph manager.
     */
    TSEGraphManager                 graphManager;

    /**
     * The graph window.
     */
    TSEGraphWindow                  graphWindow;

    /**
     * The proxy.
     */
    TSServiceProxy                  proxy;

    /**
     * The input data.
     */
    TSEAllOptionsServiceInputData   inputData;

    /**
     * The output data.
     */
    TSServiceOutputData             outputData;

    /**
     * The current output data.
     */
    TSServiceOutputData             currentOutputData;

    /**
     * The single graph.
     */
    boolean                         singleGraph;

    /**
     * Constructor for a layout operation command.
     * 
     * @param graphWindow the graph window
     * @param serviceProxy the service proxy
     * @param inputData the input data
     */
    public TSELayoutOperationCommand(
                                     TSEGraphWindow graphWindow,
                                     TSServiceProxy serviceProxy,
                                     TSEAllOptionsServiceInputData inputData) {
        // The graph window must be non-null; its manager selects whole-manager mode.
        this(graphWindow.getGraphManager(), serviceProxy, inputData);
    }


    /**
     * Constructor for a layout operation command.
     * 
     * @param graphManager the graph manager
     * @param serviceProxy the service proxy
     * @param inputData the input data
     */
    public TSELayoutOperationCommand(
                                     TSEGraphManager graphManager,
                                     TSServiceProxy serviceProxy,
                                     TSEAllOptionsServiceInputData inputData) {
        super();
        this.graphManager = graphManager;
        this.proxy = serviceProxy;
        this.inputData = inputData;
        // May be null when the manager has no window. The subclasses null-check this field in most
        // places.
        graphWindow = graphManager.getGraphWindow();
        // In manager mode, layout is anchored at the main display graph and singleGraph is false.
        // The graph-based constructor sets singleGraph to true.
        graph = (TSEGraph) graphManager.getMainDisplayGraph();
        singleGraph = false;
    }


    /**
     * Constructor for a layout operation command.
     * 
     * @param graph the graph to lay out
     * @param serviceProxy the service proxy
     * @param inputData the input data
     */
    public TSELayoutOperationCommand(
                                     TSEGraph graph,
                                     TSServiceProxy serviceProxy,
                                     TSEAllOptionsServiceInputData inputData) {
        super();
        this.graph = graph;
        this.proxy = serviceProxy;
        this.inputData = inputData;
        graphWindow = graph.getGraphWindow();
        // In this mode the graph manager is the one that owns the graph. doAction stores it as
        // the graphManager option.
        this.graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
        singleGraph = true;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#doAction()
     */
    @Override
    protected void doAction() throws Throwable {
        ((TSServiceInputData) this.inputData).setOption(
                                    null,
                                    "all:all:none:operation",
                                    getOperation());
        // Both options are written to the shared inputData before filtering, so they persist
        // across repeated executions of this command.
        this.inputData.setOption(
                                    null,
                                    "all:all:none:graphManager",
                                    graphManager);
        TSLayoutInputFilter filter = new TSLayoutInputFilter();
        TSServiceInputData newInputData = new TSServiceInputData();
        // The service runs on a filtered copy rather than on inputData itself.
        filter.execute(inputData, newInputData);
        outputData = new TSServiceOutputData();
        proxy.run(newInputData, outputData);
        TSApplyLayoutResults applyLayoutResults = new TSApplyLayoutResults();
        if (singleGraph) {
            // Snapshots the current geometry before the results are applied. This snapshot is the
            // state that undo restores. It must be taken before apply, or undo would restore the
            // new layout.
            currentOutputData = applyLayoutResults.generateOutputData(graph);
        } else {
            currentOutputData = applyLayoutResults.generateOutputData(graphManager, inputData);
        }
        // Applies with the filtered input that the service actually received. Undo and redo apply
        // with the unfiltered inputData.
        applyLayoutResults.apply(newInputData, outputData);
        postLayout();
    }


    /**
     * This method is called after the call to the layout engine, but before any undo/re-do
     * action. Subclasses may override this method to do any graph window adjustments...but
     * this might need to be done after an undo or re-do action instead.
     */
    protected void postLayout() {
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#undoAction()
     */
    @Override
    protected void undoAction() throws Throwable {
        // Reverts to the snapshot taken in doAction, before the results were applied.
        new TSApplyLayoutResults().apply(inputData, currentOutputData);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.util.command.TSCommand#redoAction()
     */
    @Override
    protected void redoAction() throws Throwable {
        // Reapplies the service's output without calling the service again, so redo gives the same
        // layout as the first run.
        new TSApplyLayoutResults().apply(inputData, outputData);
    }


    /**
     * Returns the operation constant that tells the underlying service what kind of
     * layout is done. Subclasses must implement this method.
     * 
     * @return the operation
     */
    public abstract int getOperation();


    /**
     * Gets the service proxy being used.
     * 
     * @return the service proxy
     */
    public TSServiceProxy getServiceProxy() {
        return proxy;
    }
}
