package com.ralrotro.editor.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.command.TSUnfoldCommand;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.diagramming.command.AdjustmentAfterActionCommand;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSEFoldingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSGroupCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Unfolds folder nodes in the given Tom Sawyer Editor graph manager.
 * 
 * 
 */
public class TSEUnfoldCommand extends TSUnfoldCommand {

	// the folder to unfold
	TSENode folder = null;
	// the list of result nodes when folding
	List nodeList = null;
	// the group unfold command when computing from a graph
	TSGroupCommand groupUnfoldCommand = null;
	// determines if meta edges are compressed
	boolean compressMetaEdges;
	// specifies if this command is a child command of another command
	boolean isChildCommand;
	// center location of folder
	TSPoint oldCenter = null;
	// determines if meta edges are updated
	boolean updateMetaEdges;
	// list of removed meta edges
	List removedMetaEdges;
	// list of inserted meta edges
	List insertedMetaEdges;
	// graph manager the folders belong to
	TSEGraphManager graphManager;
	// the external graph to start from when folders are in the
	// graph
	TSEGraph startGraph;
	// determines if the graph unfolding is recursive
	boolean deep;
	// determines if all folders are considered, even non-selected ones
	boolean allFolders;
	// command performing the geometric adjustment after unfolding
	AdjustmentAfterActionCommand adjustmentCommand;
	// determines if geometric adjustment is used
	boolean geometricAdjustment = false;

	/**
	 * Constructor considering only selected folders.
	 * 
	 * @param startGraph graph to unfold all or selected folders from
	 * @param deep if <code>true</code>, unfold nested folders recursively.
	 */
	public TSEUnfoldCommand(TSEGraph startGraph, boolean deep) {
		// Only selected folders are unfolded here, because allFolders is passed as false.
		this(startGraph, deep, false);
	}

	/**
	 * Constructor with search filter.
	 * 
	 * @param startGraph graph to unfold all or selected folders from
	 * @param deep if <code>true</code>, unfold nested folders recursively.
	 * @param allFolders if <code>true</code>, consider all folders;
	 *        otherwise only selected ones.
	 */
	public TSEUnfoldCommand(TSEGraph startGraph, boolean deep,
			boolean allFolders) {
		// The group command is created here, while folder stays null, so doAction, redoAction and
		// undoAction always take the group branch for this constructor.
		groupUnfoldCommand = new TSGroupCommand();
		setChildCommand(false);
		graphManager = ((TSEGraphManager) startGraph.getOwnerGraphManager());
		this.startGraph = startGraph;
		this.deep = deep;
		this.allFolders = allFolders;

		// determine if meta edges should be updated or not
		updateMetaEdges = true;
		insertedMetaEdges = null;
		removedMetaEdges = null;
	}

	/**
	 * Constructor that takes in the folder node to unfold.
	 * 
	 * @param folder folder node to unfold
	 */
	public TSEUnfoldCommand(TSENode folder) {
		setChildCommand(false);
		startGraph = null;
		deep = false;
		allFolders = true;

		// getting the folder to be unfolded
		if (folder != null && folder.isFolderNode()) {
			// folder is kept only if it is a folder node. Otherwise it stays null, and because
			// this constructor creates no group command, doAction unfolds nothing.
			this.folder = folder;
		}
		this.graphManager = ((TSEGraphManager) folder.getOwnerGraphManager());

		// determine if meta edges should be updated or not
		updateMetaEdges = true;
		insertedMetaEdges = null;
		removedMetaEdges = null;
	}

	/**
	 * Constructor that takes in a list of folder nodes to unfold.
	 * 
	 * @param list list of folder nodes to unfold
	 */
	public TSEUnfoldCommand(List list) {
		TSSystem.tsAssert(list != null && list.size() > 0);

		setChildCommand(false);
		startGraph = null;
		deep = false;
		allFolders = true;

		groupUnfoldCommand = new TSGroupCommand();

		Iterator nodes = list.iterator();
		TSENode node = null;
		while (nodes.hasNext()) {
			node = (TSENode) nodes.next();
			if (node.isFolderNode()) {
				TSEUnfoldCommand unfoldCommand = new TSEUnfoldCommand(node);
				unfoldCommand.setChildCommand(true);
				// Child commands skip the meta edge update, so the parent runs it once after all
				// children have executed.
				unfoldCommand.setUpdateMetaEdges(false);
				groupUnfoldCommand.add(unfoldCommand);
			}
		}

		// The graph manager comes from the last list element, whether or not it is a folder. The
		// assertion above guarantees that node is not null.
		this.graphManager = ((TSEGraphManager) node.getOwnerGraphManager());

		// determine if meta edges should be updated or not
		updateMetaEdges = true;
		insertedMetaEdges = null;
		removedMetaEdges = null;
	}

	/**
	 * Initialize this command.
	 */
	protected void init() {
		if (folder != null && folder.isFolderNode()) {
			compressMetaEdges = ((TSEGraphManager) folder.getOwner().getOwner())
					.getCompressMetaEdges();
			if (folder.getChildGraph() != null) {
				// This copy of the child nodes is taken before unfolding, so the adjustment
				// command created below starts with a node list.
				nodeList = new Vector(folder.getChildGraph().nodes());
			}
		} else if (startGraph != null) {
			List graphs = new Vector();
			TSEGraph currentGraph = startGraph;
			graphs.add(currentGraph);

			nodeList = new Vector();
			if (deep) {
				TSNestingManager.buildAllNestedGraphList(currentGraph, graphs,
						false);
			}

			while (!graphs.isEmpty()) {
				// graphs is used as a FIFO queue. Graphs appended during the scan are visited
				// later in this same loop.
				currentGraph = (TSEGraph) graphs.remove(0);
				Iterator iter = null;
				if (allFolders) {
					iter = currentGraph.nodes().iterator();
				} else {
					iter = currentGraph.selectedNodes().iterator();
				}
				while (iter.hasNext()) {
					TSENode node = (TSENode) iter.next();
					if (node.isFolderNode()) {
						// also visit folder child graphs that are not nested
						if (allFolders && node.getChildGraph() != null
								&& !TSNestingManager.isNested((TSEGraph) node
										.getChildGraph())) {
							// Reassigning currentGraph does not change iter, so the scan continues
							// over the graph that was dequeued.
							currentGraph = (TSEGraph) node.getChildGraph();
							graphs.add(currentGraph);
							TSNestingManager.buildAllNestedGraphList(
									currentGraph, graphs, false);
						}
						TSEUnfoldCommand unfoldCommand = new TSEUnfoldCommand(
								node);
						nodeList.add(node);
						unfoldCommand.setChildCommand(true);
						unfoldCommand.setUpdateMetaEdges(false);
						groupUnfoldCommand.add(unfoldCommand);
					}
				}
			}
		}

		// The folding manager's setting decides whether the adjustment command exists. doAction,
		// redoAction and undoAction only use it when this flag is true.
		geometricAdjustment = ((TSEFoldingManager)TSEFoldingManager.getManager( graphManager)).isUsingGeometricAdjustment();
		
		if( geometricAdjustment ){
			this.adjustmentCommand = new AdjustmentAfterActionCommand( graphManager, nodeList, 3 );
		}
		
	}

	/**
	 * Unfolds folder nodes.
	 */
	protected void doAction() throws Throwable {
		if (folder != null) {
			TSEGraph owner = (TSEGraph) folder.getOwnerGraph();
			TSEFoldingManager foldManager = (TSEFoldingManager) TSEFoldingManager
					.getManager(((TSEGraphManager) owner.getOwner()));
			// The center is saved before unfolding so that undoAction can put the refolded node
			// back in the same place.
			oldCenter = new TSPoint(folder.getLocalCenter());
			// A false result from fireEvent vetoes the unfold, and the command is then kept off
			// the undo stack.
			if (owner
					.fireEvent(new TSComplexityChangeEvent(
							16L,
							new TSComplexityChangeEventData(folder, null,
									null)), true)) {
				// unfold node, replace folder node with its contents
				foldManager.unfold(folder, true);

				// remove folder node
				owner.remove(folder);

				// move the graph selection to the main display graph
				if (((TSEGraph) folder.getChildGraph()).isSelected()) {
					((TSEGraph) graphManager.getMainDisplayGraph())
							.setSelected(true);
				}
				// The child graph is removed only after its selection has been passed to the main
				// display graph.
				graphManager.remove(folder.getChildGraph());

				if (!isChildCommand()) {
					TSEGraphWindow window = getGraphWindow();
					if (window != null) {
						window.deselectAll(false);
					}
				}

				// nodeList is replaced by the result nodes. undoAction passes these nodes to fold,
				// and the adjustment command uses them.
				nodeList = new LinkedList();
				nodeList.addAll(foldManager.getResultNodeList());
				Iterator edges = foldManager.getResultEdgeList().iterator();

				// select all result nodes and edges
				while (edges.hasNext()) {
					TSEEdge edge = (TSEEdge) edges.next();
					edge.setSelected(true);
					edge.setLabelsSelected(true);
				}
				Iterator nodes = nodeList.iterator();
				while (nodes.hasNext()) {
					TSENode node = (TSENode) nodes.next();
					node.setSelected(true);
					node.setLabelsSelected(true);
					node.setConnectorLabelsSelected(true);
				}
			} else {
				setAddToUndoStack(false);
			}
			// clean up result node and edges
			foldManager.clearResultLists();
		} else if (groupUnfoldCommand != null) {
			if (!isChildCommand()) {
				TSEGraphWindow window = getGraphWindow();
				if (window != null) {
					window.deselectAll(false);
				}
			}
			groupUnfoldCommand.execute();
		}

		// The lists are created only here. redoAction and undoAction rely on doAction having
		// filled them whenever updateMetaEdges is true.
		if (updateMetaEdges) {
			insertedMetaEdges = new Vector();
			removedMetaEdges = new Vector();
			graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
			graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges,
					insertedMetaEdges);
		}
		
		if( this.geometricAdjustment ){
			// The node list given to the adjustment command is refreshed after unfolding. For a
			// single folder it now holds the result nodes, not the folder's original children.
			this.adjustmentCommand.setNodeList( this.nodeList );
			this.adjustmentCommand.execute();
		}
	}
	
	/**
	 * Redoes the visible component of this command. It is intended to be
	 * overridden by the extending class.
	 * It is invoked by the redo() method, which provides additional
	 * functionality for guaranteeing thread-safe operations and containing
	 * the actual changes that the command makes, whereas this method makes them
	 * visible to the user.
	 *
	 * @see TSCommand#doAction()
	 * @see #redo()
	 */
	protected void redoAction() throws Throwable {
		if (folder != null) {
			TSEGraph owner = (TSEGraph) folder.getOwnerGraph();
			TSEFoldingManager foldManager = (TSEFoldingManager) TSEFoldingManager
					.getManager(((TSEGraphManager) owner.getOwner()));
			// unfold node, replace folder node with its contents
			foldManager.unfold(folder, true);

			// remove the child graph and the folder node
			this.graphManager.remove(folder.getChildGraph());
			owner.remove(folder);

			nodeList = new LinkedList();
			nodeList.addAll(foldManager.getResultNodeList());

			if (!isChildCommand()) {
				TSEGraphWindow window = getGraphWindow();
				if (window != null) {
					window.deselectAll(false);
				}
			}

			Iterator edges = foldManager.getResultEdgeList().iterator();

			// select all result nodes and edges
			while (edges.hasNext()) {
				TSEEdge edge = (TSEEdge) edges.next();
				edge.setSelected(true);
				edge.setLabelsSelected(true);
			}
			Iterator nodes = nodeList.iterator();
			while (nodes.hasNext()) {
				TSENode node = (TSENode) nodes.next();
				node.setSelected(true);
				node.setLabelsSelected(true);
				node.setConnectorLabelsSelected(true);
			}
			// clean up result node and edges
			foldManager.clearResultLists();
		} else if (groupUnfoldCommand != null) {
			if (!isChildCommand()) {
				TSEGraphWindow window = getGraphWindow();
				if (window != null) {
					window.deselectAll(false);
				}
			}
			groupUnfoldCommand.redo();
		}

		if (updateMetaEdges) {
			// Redo replays the meta edges recorded by doAction instead of recomputing them, so the
			// same edge objects are reinserted or removed.
			Iterator edges = insertedMetaEdges.iterator();
			while (edges.hasNext()) {
				TSEdge edge = (TSEEdge) edges.next();
				edge.getOwnerGraph().insert(edge);
			}
		}
		if (updateMetaEdges) {
			Iterator edges = removedMetaEdges.iterator();
			while (edges.hasNext()) {
				TSEEdge edge = (TSEEdge) edges.next();
				graphManager.remove(edge);
			}
		}
		if( this.geometricAdjustment ){
			this.adjustmentCommand.setNodeList( this.nodeList );
			this.adjustmentCommand.redo();
		}
	}

	/**
	 * Undoes the visible component of this command. It is intended to be
	 * overridden by the extending class.
	 * It is invoked by the undo() method, which provides additional
	 * functionality for guaranteeing thread-safe operations and containing
	 * the actual changes that the command makes, whereas this method makes them
	 * visible to the user.
	 *
	 * @see TSCommand#doAction()
	 * @see #undo()
	 */
	protected void undoAction() throws Throwable {
		
		// Undo runs in the reverse order of doAction: first the adjustment, then the meta edges,
		// and finally the folder.
		if( this.geometricAdjustment ){
			this.adjustmentCommand.undo();
		}
		
		// Inserted meta edges are removed and removed ones are reinserted, which reverses
		// checkMetaEdges and updateMetaEdges.
		if (updateMetaEdges) {
			Iterator edges = insertedMetaEdges.iterator();
			while (edges.hasNext()) {
				TSEEdge edge = (TSEEdge) edges.next();
				graphManager.remove(edge);
			}
		}
		if (updateMetaEdges) {
			Iterator edges = removedMetaEdges.iterator();
			while (edges.hasNext()) {
				TSEdge edge = (TSEEdge) edges.next();
				edge.getOwnerGraph().insert(edge);
			}
		}
		if (folder != null) {
			TSEGraph owner = (TSEGraph) folder.getOwner();
			TSEGraphManager graphManager = (TSEGraphManager) owner.getOwner();
			// The folder is reinserted into its owner before fold moves the result nodes back into
			// its child graph.
			owner.insert(folder);
			TSEFoldingManager foldManager = (TSEFoldingManager) TSEFoldingManager
					.getManager(graphManager);
			foldManager.fold(folder, (TSEGraph) folder.getChildGraph(),
					nodeList, true);
			// Restores the center that doAction saved, because fold may have changed it.
			folder.setLocalCenter(oldCenter);
			if (!isChildCommand()) {
				TSEGraphWindow window = getGraphWindow();
				if (window != null) {
					window.deselectAll(false);
				}
			}
			folder.setSelected(true);

			// clean up result node and edges
			foldManager.clearResultLists();
		} else if (groupUnfoldCommand != null) {
			if (!isChildCommand()) {
				TSEGraphWindow window = getGraphWindow();
				if (window != null) {
					window.deselectAll(false);
				}
			}
			groupUnfoldCommand.undo();
		}
	}

	/**
	 * Returns the graph window associated with this command.
	 * @return graph window associated with this command
	 */
	TSEGraphWindow getGraphWindow() {
		if (folder != null) {
			TSEGraph graph = (TSEGraph) folder.getOwnerGraph();
			if (graph != null) {
				TSEGraphManager graphManager = (TSEGraphManager) graph
						.getOwner();
				return graphManager.getGraphWindow();
			}
		} else if (groupUnfoldCommand != null) {
			// A group command takes its window from its first child command. An empty group has no
			// window.
			if (groupUnfoldCommand.getCommandList().isEmpty()) {
				return null;
			} else {
				return ((TSEUnfoldCommand) groupUnfoldCommand.getCommandList()
						.get(0)).getGraphWindow();
			}
		}
		return null;
	}

	/**
	 * Overrides parent implementation.
	 * @return <code>true</code> if this command must be added to the undo
	 *         stack; <code>false</code>, otherwise.
	 */
	public boolean isAddToUndoStack() {
		// The result is true if this command or any child command was kept on the undo stack.
		boolean addToUndoStack = super.isAddToUndoStack();
		if (groupUnfoldCommand != null) {
			Iterator cmds = groupUnfoldCommand.getCommandList().iterator();
			while (cmds.hasNext()) {
				TSCommand command = (TSCommand) cmds.next();
				addToUndoStack = addToUndoStack
						|| command.isAddToUndoStack();
			}
		}
		return addToUndoStack;
	}

	/**
	 * Cleans up all the folders.
	 */
	protected void doCleanup() {
		// The folder is disposed only when no graph owns it, which is the state after a completed
		// unfold.
		if (folder != null && !folder.isOwned()) {
			// dispose the folder node that is no longer owned
			folder.dispose();
		}
		if (groupUnfoldCommand != null) {
			groupUnfoldCommand.undoCleanup();
		}
	}

	/**
	 * Specifies whether this command updates the created meta edges to the
	 * graph.
	 * @param updateEdges If <code>true</code>, update meta edges (default
	 *        value); if <code>false</code>, do not update the meta edges;
	 */
	public void setUpdateMetaEdges(boolean updateEdges) {
		updateMetaEdges = updateEdges;
	}
}
