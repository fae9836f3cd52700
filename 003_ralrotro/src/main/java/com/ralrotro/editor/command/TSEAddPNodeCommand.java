package com.ralrotro.editor.command;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.command.TSAddPNodeCommand;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.util.LicenseManager;

/**
 * Path-node add command that also keeps the editor graph given at construction and selects the new
 * path node on do and redo.
 */
public class TSEAddPNodeCommand extends TSAddPNodeCommand {
	/**
	 * Kept here because the base constructor takes no graph; getGraph returns it as passed, even
	 * if null.
	 */
	TSEGraph graph;
	
	/**
	 * Creates and initializes a new instance of this class.
	 * 
	 * @param graph The graph returned by this command.
	 * @param graph_node_horizontal_position The horizontal position
	 *        of the new path node.
	 * @param graph_node_vertical_position The vertical position
	 *        of the node.
	 * @param parent_path_edge The parent path-edge of the node.
	 */
	public TSEAddPNodeCommand(TSEGraph graph, double graph_node_horizontal_position, double graph_node_vertical_position, TSPEdge parent_path_edge) {
		super(graph_node_horizontal_position, graph_node_vertical_position, parent_path_edge);

		LicenseManager.checkFeature(LicenseManager.editAddFeature);
		
		this.graph = graph;
	}
	
	/**
	 * Actually performs the creating of the path node.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#doAction()
	 */
	protected void doAction()  throws Throwable {
		// The path node exists only after the base action, so selection has to follow it.
		super.doAction();
		
		((TSEPNode)getPathNode()).setSelected(true);
	}
	
	/**
	 * Redoes the creating of the path node.
	 * 
	 * @throws Throwable if there's a problem while 
	 *         executing the command.
	 *  
	 * @see com.ralrotro.util.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {
		super.redoAction();
		
		((TSEPNode)getPathNode()).setSelected(true);
	}
	
	/**
	 * Returns the graph to which this command belongs.
	 * 
	 * @return The graph to which this command belongs.
	 */
	public TSEGraph getGraph() {
		return graph;
	}
}
