package com.ralrotro.editor.command;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

import java.util.LinkedList;
import java.util.List;

/**
 * This command performs the autorouting on a graph or the selected edges
 * of a graph.
 */
public class TSERoutingCommand extends TSELayoutOperationCommand {
    /**
     * This is the <code>TSConstRect</code> instance used to store the old view
     * bounds of the <code>TSEGraphWindow</code>'s transform.
     */
    TSConstRect viewBounds;

    /**
     * Instantiate a undoable command from the data in the graph
     * window.
     * @param graphWindow the graph window that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     */
    public TSERoutingCommand(TSEGraphWindow graphWindow, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData) 

    {
		// Passing false makes computeEdgeList collect edges with buildEdges, not from the
		// selection.
		this(graphWindow, server, inputData, false);
    } 

    /**
     * Instantiate a undoable command from the data in the graph
     * window.
     * @param graphWindow the graph window that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     */
    public TSERoutingCommand(TSEGraphWindow graphWindow, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData, 
        boolean selectedEdgesOnly) {
		// Routing is driven by the window's graph manager, not only by the graph the window shows.
		this(graphWindow.getGraphManager(), server, inputData, selectedEdgesOnly);
		this.graphWindow = graphWindow;
    } 

    /**
     * Instantiate a undoable command from the data in the graph
     * window.
     * @param graphWindow the graph window that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     * @param edgeList - the list of edges to route
     */
    public TSERoutingCommand(TSEGraphWindow graphWindow, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData, 
        List edgeList) {

		// edgeList is assigned after the delegated constructor has run; a non-null list takes
		// precedence over selectedEdgesOnly, which stays false here.
		this(graphWindow.getGraphManager(), server, inputData);
		this.edgeList = edgeList;
    } 

    /**
     * Instantiate a undoable command from the data in the graph
     * manager to auto route the entire graph.
     * @param graphManager the graph manager that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     */
    public TSERoutingCommand(TSEGraphManager graphManager, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData) {

		this(graphManager, server, inputData, false);
    } 

    /**
     * Instantiate a undoable command from the data in the graph
     * manager.
     * @param graphManager the graph manager that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     */
    public TSERoutingCommand(TSEGraphManager graphManager, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData, 
        boolean selectedEdgesOnly) {

		super(graphManager, server, inputData);
		this.selectedEdgesOnly = selectedEdgesOnly;
    } 

    /**
     * Instantiate a undoable command from the data in the graph
     * manager to autoroute only the input list of edges.
     * @param graphManager the graph manager that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     * @param edgeList the list of edges to laid out
     */
    public TSERoutingCommand(TSEGraphManager graphManager, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData, 
        List edgeList) {
		// A non-null edgeList takes precedence in computeEdgeList; selectedEdgesOnly keeps its
		// default of false.
		super(graphManager, server, inputData);
		this.edgeList = edgeList;
    } 

    /**
     * Instantiate a undoable command from the data in the graph.
     * @param graph the graph that is to be laid out.
     * @param server the layout server.
     * @param inputData the input data to the layout server.
     */
    public TSERoutingCommand(TSEGraph graph, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData) {
		this(graph, server, inputData, false);
    } 

    public TSERoutingCommand(TSEGraph graph, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData, 
        boolean selectedEdgesOnly) {

		super(graph, server, inputData);
		this.selectedEdgesOnly = selectedEdgesOnly;
    } 

    public TSERoutingCommand(TSEGraph graph, TSServiceProxy server, 
        TSEAllOptionsServiceInputData inputData, 
        List edgeList) {

		super(graph, server, inputData);
		this.edgeList = edgeList;
    } 

    /**
     * This specifies the edges to be auto-routed.
     */
    List edgeList;

    /**
     * Flag that indicates whether only selected edges must be routed
     */
    boolean selectedEdgesOnly;

    /**
     * Return the final edge list.
     */
    protected List computeEdgeList() {
		// Precedence is: the explicit edgeList, then the current selection if selectedEdgesOnly is
		// set, then buildEdges on the graph or graph manager.
		List edges;

		if (this.edgeList != null) {
			// The caller's list is returned as it is, so changes the caller makes to it later are
			// seen by redo.
			edges = this.edgeList;
		} else {
			edges = new LinkedList();

			if (selectedEdgesOnly) {
				if (singleGraph) {
					edges.addAll(graph.selectedEdges());
				} else {
					edges.addAll(graphManager.selectedEdges(true));
				}
			} else {
				// Flags passed to buildEdges to choose which edges are collected
				int deep = 83;
				if (singleGraph) {
					edges = graph.buildEdges(deep);
				} else {
					edges = graphManager.buildEdges(deep);
				}
			}
		}
		return edges;
	}

    /** 
     * This method is invoked after the layout server has successfully run.
     */
    protected void postLayout() {
		// This fits the whole drawing after routing. The view that undo returns to is saved
		// separately in viewBounds.
		if (graphWindow != null) {
			graphWindow.fitInWindow(true);
		}
    } 

    /**
     * This method does the undoable computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
		// Store the view bounds for undo/redo.
		if (graphWindow != null) {
			// A new rect is built from the world bounds so the saved view is kept apart from the
			// window's transform.
			this.viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());

		} 

		// Store edge set(s) in properties table specifically.
		inputData.setOption(graphManager, 
			"routing:all:graphManager:edgeList", 
			computeEdgeList());
		// The edge list option has to be set before the base action runs the layout. It is removed
		// only when the base action returns normally; if the base action throws, the option stays
		// set.
		super.doAction();
		inputData.remove(graphManager, 
			"routing:all:graphManager:edgeList");
    } 

    /**
     * This method undoes the computation that was performed in the 
	 * <code>doAction</code> method.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void undoAction() throws Throwable {
		// oldViewBounds holds the view from before the last do or redo. The current view is saved
		// in its place, so undo and redo swap the two views each time.
		TSConstRect oldViewBounds = this.viewBounds;
		
		// Store the view bounds for undo/redo.
		if (graphWindow != null) {
			this.viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
		}
		
		super.undoAction();
		
		if (graphWindow != null) {
			// The earlier view is fitted only after the base undo has put the previous routes
			// back.
			graphWindow.fitRectInWindow(oldViewBounds, false);
		}
    } 

    /** 
     * This method redoes the computation that was performed in the 
	 * <code>doAction</code> method.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void redoAction() throws Throwable {
		TSConstRect oldViewBounds = this.viewBounds;
		
		// Store the view bounds for undo/redo.
		if (graphWindow != null) {
			this.viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
		}

		// Store edge set(s) in properties table specifically.
		inputData.setOption(graphManager, 
			"routing:all:graphManager:edgeList", 
			computeEdgeList());
		// The edge list is computed again here. With selectedEdgesOnly set, redo routes the edges
		// selected at redo time, not those selected at the first run.
		super.redoAction();
		inputData.remove(graphManager, 
			"routing:all:graphManager:edgeList");
		
		if (graphWindow != null) {
			graphWindow.fitRectInWindow(oldViewBounds, false);
		}
    } 

    /**
     * This method returns the operation constant that specifies this command.
     * @return this method always returns <code>1001</code>.
     */
    public int getOperation() {
		return 1001;
    } 
}
