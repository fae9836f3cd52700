package com.ralrotro.editor;

import com.ralrotro.editor.command.TSESwitchNodeUICommand;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEChildGraphUI;
import com.ralrotro.editor.ui.TSEDefaultGraphUI;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSGroupCommand;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * The graph class for the graph editor.  The actual graphs displayed in a
 * graph window are represented by instances of this class.
 */
public class TSEGraph extends TSDGraph
		implements TSEObject, TSEInspectable {
	
	/**
	 * The I D is used by the inspector to uniquely identify the inspected
	 * property.
	 */
	public static TSEInspectorPropertyID NODES_ID =
			new TSEInspectorPropertyID(
					TSEResourceBundleWrapper.getSystemLabelBundle().
							getStringSafely("Nodes"),
					Integer.class);

	public static TSEInspectorPropertyID EDGES_ID =
			new TSEInspectorPropertyID(
					TSEResourceBundleWrapper.getSystemLabelBundle().
							getStringSafely("Edges"),
					Integer.class);

	public static TSEInspectorPropertyID LABELS_ID =
			new TSEInspectorPropertyID(
					TSEResourceBundleWrapper.getSystemLabelBundle().
							getStringSafely("Labels"),
					Integer.class);

	public static TSEInspectorPropertyID SUBGRAPHS_ID =
			new TSEInspectorPropertyID(
					TSEResourceBundleWrapper.getSystemLabelBundle().
							getStringSafely("Subgraphs"),
					Integer.class);

	
	/**
	 * Reference to graph window associated with this graph.
	 */
	TSEGraphWindow graphWindow;


	/**
	 * Specialized UI that knows how to draw this graph.
	 */
	TSEGraphUI graphUI;
	boolean dragged;
	boolean selected;

	/**
	 * A collection to keep track of selected nodes.
	 */
	SelectionList selectedNodes;


	/**
	 * A collection to keep track of selected edges.
	 */
	SelectionList selectedEdges;


	/**
	 * Keeps track of selected edge labels.
	 */
	SelectionList selectedEdgeLabels;


	/**
	 * Keeps track of selected node labels.
	 */
	SelectionList selectedNodeLabels;


	/**
	 * Keeps track of selected path nodes.
	 */
	SelectionList selectedPathNodes;

	/**
	 * Keeps track of the original visible bounds of this graph.
	 */
	TSConstRect originalVisibleBounds;

    /**
     * Provides reading and writing in GraphFormat.
     */
    GraphFormatIO graphFormatIO;

	/**
	 * Constructs an empty graph.
	 */
	public TSEGraph() {
		super();
		initialize();
		// Set up default UI.
		setUI(newGraphUI());
	}

	private void initialize() {
		graphWindow = null;
		selectedNodes = new SelectionList();
		selectedEdges = new SelectionList();
		selectedEdgeLabels = new SelectionList();
		selectedNodeLabels = new SelectionList();
		selectedPathNodes = new SelectionList();
	}



	/**
	 * Collapses all the collapsible nodes.
	 */
	public void collapseAll() {
		expandCollapseAll(false, false);
	}


	/**
	 * Collapses all the collapsible nodes that have been selected.
	 */
	public void collapseSelected() {
		expandCollapseAll(false, true);
	}


	/**
     * This method serves more as a general copy method to clone a graph,
     * keeping all its topology and UI intact.
     * @param toCopy The object in question.
     */
	public void copy(Object toCopy) {
		if (!(toCopy instanceof TSEGraph)) {
			throw new ClassCastException(toCopy.getClass().getName());
		}
		// The superclass copies topology first; the UI is then cloned rather than shared, so later
		// edits to one graph's UI do not affect the source graph.
		super.copy(toCopy);
		// Copy over the UI
		setUI((TSEObjectUI)((TSEGraph)toCopy).getUI().clone());
		// initialize() runs after the copy and replaces every selection list with an empty one, as
		// the copied objects start unselected; the graph keeps its own window.
		TSEGraphWindow window = graphWindow;
		initialize();
		graphWindow = window;
	}


	/**
	 * Deselects all nodes, edges, node labels, edge labels and path nodes
	 * of this graph.
	 */
	public void deselectAll() {
		selectAllNodes(false);
		selectAllEdges(false);
		selectAllEdgeLabels(false);
		selectAllNodeLabels(false);
		selectAllPathNodes(false);
	}


	/**
	 * Finds and returns a list of edge labels on this graph that contain the
	 * location specified by the given point.
	 * @param point A point from which to check for containing edge labels.
	 * @return The list of edge labels that contain the location specified by
	 * the given point.
	 */
	public TSList edgeLabelsAtPoint(TSConstPoint point) {
		// A zero-size rectangle at the point turns the bounds query into a point containment test.
		return getEdgeLabelsTouchingBounds(
				new TSConstRect(point.getX(), point.getY(), point.getX(),
								point.getY()));
	}


	/**
	 * Finds all the edges that pass within the hit tolerance of the graph
	 * window around the specified point.
	 * @param point The point to test for edge containment.
	 * @return A list containing the edges at the specified point.
	 */
	public TSList edgesAtPoint(TSConstPoint point) {
		// 2.0 is the fallback hit tolerance when no window is attached. The box is centred on the
		// point, so with a tolerance of 4 a point at (10, 10) tests the rectangle (8, 8) to (12,
		// 12).
		double tolerance = 2.0;
		if (graphWindow != null) {
			tolerance = graphWindow.getHitTolerance();
		}
		return getEdgesTouchingBounds(
				new TSConstRect(point.getX() - tolerance / 2,
								point.getY() - tolerance / 2,
								point.getX() + tolerance / 2,
								point.getY() + tolerance / 2));
	}

	
	/**
	 * Deselects all objects and then empties the graph of all the nodes,
	 * edges and bends.
	 */
	public void emptyTopology() {
		// Deselecting before the superclass empties the topology keeps the selection lists from
		// holding objects that no longer belong to the graph.
		deselectAll();
		super.emptyTopology();
	}


	/**
	 * Expands all the collapsible nodes.
	 */
	public void expandAll() {
		expandCollapseAll(true, false);
	}


	/**
	 * Expands or collapses the collapsible nodes in the graph, either all
	 * nodes, or all selected nodes.
	 *
	 * @param forExpand True to expand, false to collapse.
	 * @param selectedOnly True to process only the selected nodes.
	 */
	void expandCollapseAll(boolean forExpand, boolean selectedOnly) {
		// Without a graph window there is nowhere to transmit the batch command, so no node
		// changes state and the call is a silent no-op.
		if(graphWindow == null) {
			return;
		}
		TSGroupCommand batchCmd = new TSGroupCommand();
		TSESwitchNodeUICommand switchNodeUICmd = null;
		TSENodeUI originalUI = null;
		TSList objs = null;
		if(selectedOnly) {
			objs = selectedNodes();
		} else {
			objs = nodes();
		}
		TSIterator itor = objs.iterator();
		TSENodeUI targetNodeUI;
		TSENode gObj;
		while(itor.hasNext()) {
			gObj = (TSENode) itor.next();
			if(gObj.getChildGraph() != null) {
				targetNodeUI = (TSENodeUI)gObj.getUI();
				if(!(targetNodeUI instanceof TSEChildGraphUI)) {
					targetNodeUI = null;
				}
				// A node counts as expanded only when its current UI is a TSEChildGraphUI; it is
				// switched only when that state differs from the requested one, so nodes already
				// in the target state add no command.
				if(targetNodeUI == null && forExpand ||
					targetNodeUI != null && !forExpand) {
					// Setup the node the UI we want to switch to
					if(forExpand) {
						// Expanding reuses the stored original UI only when it is itself a child
						// graph UI; otherwise a fresh TSEChildGraphUI is created so the node
						// always ends up showing its child graph.
						if(gObj.getOriginalUI() instanceof
								TSEChildGraphUI) {
							originalUI = (TSENodeUI)gObj.getOriginalUI();
						} else {
							originalUI = new TSEChildGraphUI();
						}
					} else {
						// Collapsing falls back to a plain TSEDefaultNodeUI when no stored node UI
						// exists, so a collapsed node is never left without a UI.
						if(gObj.getOriginalUI() instanceof
								TSENodeUI) {
							originalUI = (TSENodeUI)gObj.getOriginalUI();
						} else {
							originalUI = new TSEDefaultNodeUI();
						}
					}
					// Each switch is batched into one group command, so the whole expand or
					// collapse travels as a single transmitted command.
					switchNodeUICmd = new TSESwitchNodeUICommand(gObj,
							originalUI);
					// Add the command to group command
					batchCmd.add(switchNodeUICmd);
				}
			}
		}
		// Execute the group command
		if(switchNodeUICmd != null) {
			graphWindow.transmit(batchCmd);
		}
	}


	/**
	 * Expands all collapsed nodes that are also selected.
	 */
	public void expandSelected() {
		expandCollapseAll(true, true);
	}

	/**
	 * Returns the graph window associated with this graph.
	 *
	 * @return The graph window associated with this graph.
	 */
	public TSEGraphWindow getGraphWindow() {
		return graphWindow;
	}


	/**
	 * Returns a TSO editor property for the property ID provided.
	 */
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
		if (id.equals(NODES_ID)) {
			return new TSEInspectorProperty(
					Integer.valueOf(numberOfNodes()), false);
		}
		else if (id.equals(EDGES_ID)) {
			return new TSEInspectorProperty(
					Integer.valueOf(numberOfEdges()), false);
		}
		else if (id.equals(LABELS_ID)) {
			return new TSEInspectorProperty(
					Integer.valueOf(numberOfNodeLabels() +
									numberOfEdgeLabels()), false);
		}
		else if (id.equals(SUBGRAPHS_ID)) {
			// One is subtracted so the count of graphs does not include this graph itself; a graph
			// with two nested child graphs reports 2.
			return new TSEInspectorProperty(
					Integer.valueOf(numberOfGraphs() - 1), false);
		}
		else if (graphUI != null) {
			TSEInspectorProperty p = graphUI.getInspectorProperty(id);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Adds the inspector property IDs of this graph and its UI to the
	 * given list.
	 */
	public void getInspectorPropertyIDs(TSList gettingInspectorProperties) {
		// The count IDs are always listed before the UI's own IDs.
		gettingInspectorProperties.add(NODES_ID);
		gettingInspectorProperties.add(EDGES_ID);
		gettingInspectorProperties.add(LABELS_ID);
		gettingInspectorProperties.add(SUBGRAPHS_ID);
		if (graphUI != null) {
			graphUI.getInspectorPropertyIDs(gettingInspectorProperties);
		}
	}

	/**
	 * Returns the original visible bounds of this graph.
	 */
	public TSConstRect getOriginalVisibleBounds() {
		return originalVisibleBounds;
	}


	/**
	 * Calculates the bounds occupied by all selected edge labels.
	 * @return The bounds occupied by all selected edge labels.
	 */
	public TSRect getSelectedEdgeLabelsBounds() {
		// Each bounds helper seeds the result from the first element and merges the rest, so it
		// needs a non-empty list and returns null when nothing of that kind is selected.
		if (hasSelectedEdgeLabels()) {
			TSRect bounds = new TSRect();
			TSIterator i = selectedEdgeLabels.iterator();
			bounds.setBounds(((TSEEdgeLabel)i.next()).getBounds());
			while (i.hasNext()) {
				bounds.merge(((TSEEdgeLabel)i.next()).getBounds());
			}
			return bounds;
		}
		return null;
	}


	/**
	 * Calculates the bounds occupied by all selected edges.
	 * @return The bounds occupied by all selected edges.
	 */
	public TSRect getSelectedEdgesBounds() {
		if (hasSelectedEdges()) {
			TSRect bounds = new TSRect();
			TSIterator i = selectedEdges.iterator();
			// Edges and nodes are measured through getBounds with an int argument, while labels
			// and path nodes use the plain getBounds, so the two kinds may be measured
			// differently.
			bounds.setBounds(((TSEEdge)i.next()).getBounds(1));
			while (i.hasNext()) {
				bounds.merge(((TSEEdge)i.next()).getBounds(1));
			}
			return bounds;
		}
		return null;
	}


	/**
	 * Calculates the bounds occupied by all selected node labels.
	 * @return The bounds occupied by all selected node labels.
	 */
	public TSRect getSelectedNodeLabelsBounds() {
		if (hasSelectedNodeLabels()) {
			TSRect bounds = new TSRect();
			TSIterator i = selectedNodeLabels.iterator();
			bounds.setBounds(((TSENodeLabel)i.next()).getBounds());
			while (i.hasNext()) {
				bounds.merge(((TSENodeLabel)i.next()).getBounds());
			}
			return bounds;
		}
		return null;
	}


	/**
	 * Calculates the bounds occupied by all selected nodes.
	 * @return The bounds occupied by all selected nodes.
	 */
	public TSRect getSelectedNodesBounds() {
		if (hasSelectedNodes()) {
			TSRect bounds = new TSRect();
			TSIterator i = selectedNodes.iterator();

			bounds.setBounds(((TSENode)i.next()).getBounds(4));
			while (i.hasNext()) {
				bounds.merge(((TSENode)i.next()).getBounds(4));
			}
			return bounds;
		}
		return null;
	}


	/**
	 * Calculates the bounds occupied by all selected objects, including
	 * nodes, edges, node labels, edge labels, and path nodes.
	 * @return The bounds occupied by all selected objects.
	 */
	public TSRect getSelectedObjectsBounds() {
		// The chain starts from the first non-empty selection kind and merges only later kinds, so
		// merge is never called on null; with nothing selected the result is null.
		TSRect bounds = null;

		if (hasSelectedNodes()) {
			bounds = getSelectedNodesBounds();
			if (hasSelectedEdges()) bounds.merge(getSelectedEdgesBounds());
			if (hasSelectedNodeLabels())
				bounds.merge(getSelectedNodeLabelsBounds());
			if (hasSelectedEdgeLabels())
				bounds.merge(getSelectedEdgeLabelsBounds());
			if (hasSelectedPathNodes())
				bounds.merge(getSelectedPathNodesBounds());
		} else if (hasSelectedEdges()) {
			bounds = getSelectedEdgesBounds();
			if (hasSelectedNodeLabels())
				bounds.merge(getSelectedNodeLabelsBounds());
			if (hasSelectedEdgeLabels())
				bounds.merge(getSelectedEdgeLabelsBounds());
			if (hasSelectedPathNodes())
				bounds.merge(getSelectedPathNodesBounds());
		} else if (hasSelectedNodeLabels()) {
			bounds = getSelectedNodeLabelsBounds();
			if (hasSelectedEdgeLabels())
				bounds.merge(getSelectedEdgeLabelsBounds());
			if (hasSelectedPathNodes())
				bounds.merge(getSelectedPathNodesBounds());
		} else if (hasSelectedEdgeLabels()) {
			bounds = getSelectedEdgeLabelsBounds();
			if (hasSelectedPathNodes())
				bounds.merge(getSelectedPathNodesBounds());
		} else if (hasSelectedPathNodes()) {
			bounds = getSelectedPathNodesBounds();
		}
		return bounds;
	}


	/**
	 * Calculates the bounds occupied by all selected path nodes.
	 * @return The bounds occupied by all selected path nodes.
	 */
	public TSRect getSelectedPathNodesBounds() {
		if (hasSelectedPathNodes()) {
			TSRect bounds = new TSRect();
			TSIterator i = selectedPathNodes.iterator();
			bounds.setBounds(((TSEPNode)i.next()).getBounds());
			while (i.hasNext()) {
				bounds.merge(((TSEPNode)i.next()).getBounds());
			}
			return bounds;
		}
		return null;
	}


	/**
	 * Returns the specialized graph object UI of this graph.
	 * @return The specialized graph object UI of this graph.
	 */
	public TSEObjectUI getUI() {
		return graphUI;
	}


	/**
	 * Checks for whether the graph has any selected objects.
	 * @return true, if and only if, there are one or more selected objects.
	 */
	public boolean hasSelected() {
		return 	hasSelectedEdges() || hasSelectedNodes()
						|| hasSelectedEdgeLabels() || hasSelectedNodeLabels()
						|| hasSelectedPathNodes();
	}


	/**
	 * Checks for whether the graph has any selected edge labels.
	 * @return true, if and only if, there are one or more selected edge labels.
	 */
	public boolean hasSelectedEdgeLabels() {
		return !selectedEdgeLabels.isEmpty();
	}


	/**
	 * Checks for whether the graph has any selected edges.
	 * @return true, if and only if, there are one or more selected edges.
	 */
	public boolean hasSelectedEdges() {
		return !selectedEdges.isEmpty();
	}


	/**
	 * Checks for whether the graph has any selected node labels.
	 * @return true, if and only if, there are one or more selected node labels.
	 */
	public boolean hasSelectedNodeLabels() {
		return !selectedNodeLabels.isEmpty();
	}


	/**
	 * Checks for whether the graph has any selected nodes.
	 * @return true, if and only if, there are one or more selected nodes.
	 */
	public boolean hasSelectedNodes() {
		return !selectedNodes.isEmpty();
	}


	/**
	 * Checks for whether the graph has any selected path nodes.
	 * @return true, if and only if, there are one or more selected path nodes.
	 */
	public boolean hasSelectedPathNodes() {
		return !selectedPathNodes.isEmpty();
	}


	/**
	 * Checks whether this graph is being dragged.
	 * @return True if this graph is being dragged. Otherwise false.
	 */
	public boolean isDragged() {
		return dragged;
	}

	public boolean isSelected() {
		return selected;
	}


	/**
	 * A null class name is returned unchanged without reaching the superclass. Otherwise the old
	 * package prefix is rewritten first, then the generic label UI names are mapped to the edge
	 * label UI names before the superclass mapping is applied.
	 */
	public String mapGET3ClassName(String GET3ClassName) {

		if (GET3ClassName == null) {
			return GET3ClassName;
		}

		return super.mapGET3ClassName(
				TSSystem.replace(
						TSSystem.replace(
								TSSystem.replace(GET3ClassName, "ralrotro.editor.",
										"com.ralrotro.editor.ui."),
								"TSELabelUI", "TSEEdgeLabelUI"),
						"TSEDefaultLabelUI", "TSEDefaultEdgeLabelUI"));
	}


	/**
	 * Creates a new edge object for this graph.
	 *
	 * @return A new edge object.
	 * @see #newEdge( int )
	 */
	protected TSEdge newEdge() {
		return new TSEEdge();
	}


	/**
	 * Creates a new edge object for this graph.
	 *
	 * @param edgeGID The guaranteed unique identifier for this edge.
	 * @return A new edge object.
	 * @see #newEdge( )
	 */
	protected TSEdge newEdge(int edgeGID) {
		return new TSEEdge();
	}


	/**
	 * Creates a new graph UI for this graph.
	 *
	 * @return A new graph UI.
	 */
	protected TSEGraphUI newGraphUI() {
		return new TSEDefaultGraphUI();
	}


	/**
	 * Creates a new node object for this graph.
	 *
	 * @return A new node object.
	 * @see #newNode( int )
	 */
	protected TSNode newNode() {
		return new TSENode();
	}


	/**
	 * Creates a new node object for this graph.
	 *
	 * @param nodeGID The guaranteed unique identifier for this node.
	 * @return A new node object.
	 * @see #newNode( )
	 */
	protected TSNode newNode(int nodeGID) {
		return new TSENode();
	}


	/**
	 * Finds and returns a list of node labels on this graph that contain the
	 * location specified by the given point.
	 * @param point A point from which to check for containing node labels.
	 * @return The list of node labels that contain the location specified by
	 * the given point.
	 */
	public TSList nodeLabelsAtPoint(TSConstPoint point) {
		return getNodeLabelsTouchingBounds(
				new TSConstRect(point.getX(), point.getY(), point.getX(),
								point.getY()));
	}


	/**
	 * Finds and returns a list of nodes on this graph that contain the location
	 * specified by the given point.
	 * @param point A point from which to check for containing nodes.
	 * @return The list of nodes that contain the location specified by
	 * the given point.
	 */
	public TSList nodesAtPoint(TSConstPoint point) {
		return getNodesTouchingBounds(
				new TSConstRect(point.getX(), point.getY(), point.getX(),
								point.getY()));
	}


	/**
	 * Calculates a fast total of selected objects, including
	 * nodes, edges, node labels, edge labels, and path nodes.
	 * @return The number of selected objects.
	 */
	public int numberOfSelectedObjects() {
		return selectedEdges().size() + selectedNodes().size()
						+ selectedEdgeLabels().size()
						+ selectedNodeLabels().size()
						+ selectedPathNodes().size();
	}


	/**
	 * Finds and returns a list of objects on this graph that contain the
	 * location specified by the given point.
	 * @param point A point from which to check for containing objects.
	 * @return The list of objects that contain the location specified by
	 * the given point.
	 */
	public TSList objectsAtPoint(TSConstPoint point) {
		// The result is ordered nodes, edges, node labels, then edge labels. Path nodes are not
		// hit-tested.
		TSDList containingObjects = new TSDList();
		containingObjects.addAll(nodesAtPoint(point));
		containingObjects.addAll(edgesAtPoint(point));
		containingObjects.addAll(nodeLabelsAtPoint(point));
		containingObjects.addAll(edgeLabelsAtPoint(point));
		return containingObjects;
	}


	/**
	 * Does nothing.
	 *
	 * @param refFactory The reference factory.
	 * @param dr         The reader.
	 */
	public void read(TSGraphObjectTable refFactory,
			Reader dr) throws IOException {
	}


	/**
	 * Delegates to read(refFactory, dr); the tokenizer is not used.
	 *
	 * @param refFactory The reference factory.
	 * @param dr         The reader.
	 * @param st         The stream tokenizer.
	 */
	public void read(TSGraphObjectTable refFactory, Reader dr,
			StreamTokenizer st) throws IOException {
		this.read(refFactory, dr);
	}


    /**
     * See readGraphFormat(Reader r, boolean loadLayout).
     */
    public void readGraphFormat(Reader r) throws IOException {
      readGraphFormat(r, false);
    }

    /**
     * Reads the graph's data in GraphFormat from the given reader.
     * 
     * @param r The reader to get the graph's data from.
     * @param loadLayout - signifies if layout information should be loaded.
     * @throws IOException
     *             when a reading error occurs.
     */
    public void readGraphFormat(Reader r, boolean loadLayout) throws IOException {
      // The GraphFormat reader and writer is created lazily on first use and then shared by later
      // reads and writes.
      if (graphFormatIO == null) {
        graphFormatIO = new GraphFormatIO();
      }
      graphFormatIO.readGraph(this, r, loadLayout);
    }

    /**
     * See writeGraphFormat(Writer out, boolean inMeters, boolean saveLayout).
     * @param out The writer to write the graph's data to.
     */
    public void writeGraphFormat(Writer out) throws IOException {
      writeGraphFormat(out, false, false);
    }

    /**
     * See writeGraphFormat(Writer out, boolean inMeters, boolean saveLayout).
     */
    public void writeGraphFormat(Writer out, boolean inMeters)
      throws IOException {
      writeGraphFormat(out, inMeters, false);
    }


    /**
     * Writes the data for this graph in GraphFormat to the specified writer.
     *
     * @param gw         The writer to which the graph is written.
     */
    public void writeGraphFormat(Writer gw, boolean inMeters, boolean saveLayout)
            throws IOException {
        if (graphFormatIO == null) {
            graphFormatIO = new GraphFormatIO();
        }
      graphFormatIO.writeGraph(this, gw, inMeters,
        saveLayout);
    }

	/**
	 * Selects/deselects all objects in the graph.
	 * @param selected True if all objects should be selected.
	 */
	public void selectAll(boolean selected) {
		selectAllEdges(selected);
		selectAllNodes(selected);
		selectAllEdgeLabels(selected);
		selectAllNodeLabels(selected);
		selectAllPathNodes(selected);
	}


	/**
	 * Selects/deselects all edge labels in the graph.
	 * @param selected True if all edge labels should be selected.
	 */
	public void selectAllEdgeLabels(boolean selected) {
		// Selection is set on each object; the selected lists here are read but never filled
		// directly, so they are presumably kept by the objects' own setSelected.
		TSIterator i = 	edges().iterator();
		TSList labels;
		while (i.hasNext()) {
			labels = ((TSEEdge)i.next()).labels();
			TSIterator j = labels.iterator();
			while (j.hasNext()) {
				((TSEEdgeLabel)j.next()).setSelected(selected);
			}
		}
	}


	/**
	 * Selects/deselects all edges in the graph.
	 * @param selected True if all edges should be selected.
	 */
	public void selectAllEdges(boolean selected) {
		TSIterator i = 	edges().iterator();
		while (i.hasNext()) {
			((TSEEdge)i.next()).setSelected(selected);
		}
	}


	/**
	 * Selects/deselects all node labels in the graph.
	 * @param selected True if all node labels should be selected.
	 */
	public void selectAllNodeLabels(boolean selected) {
		TSIterator i = 	nodes().iterator();
		TSList labels;
		while (i.hasNext()) {
			labels = ((TSENode)i.next()).labels();
			TSIterator j = labels.iterator();
			while (j.hasNext()) {
				((TSENodeLabel)j.next()).setSelected(selected);
			}
		}
	}


	/**
	 * Selects/deselects all nodes in the graph.
	 * @param selected True if all nodes should be selected.
	 */
	public void selectAllNodes(boolean selected) {
		TSIterator i = 	nodes().iterator();
		while (i.hasNext()) {
			((TSENode)i.next()).setSelected(selected);
		}
	}


	/**
	 * Selects/deselects all path nodes in the graph.
	 * @param selected True if all path nodes should be selected.
	 */
	public void selectAllPathNodes(boolean selected) {
		TSIterator i = 	edges().iterator();
		TSDEdge outerEdge;
		while (i.hasNext()) {
			outerEdge = (TSEEdge)i.next();
			// Bends exist only on edges made of more than one path edge, so edges with a single
			// path edge are skipped.
			if (outerEdge.numberOfPathEdges() > 1) {
				TSIterator j = outerEdge.bendIterator();
				while (j.hasNext()) {
					((TSEPNode)j.next()).setSelected(selected);
				}
			}
		}
	}


	/**
	 * Returns a list of selected edge labels.
	 *
	 * @return A list of selected edge labels.
	 */
	public TSList selectedEdgeLabels() {
		return selectedEdgeLabels;
	}


	/**
	 * Returns a list of selected edges.
	 *
	 * @return A list of selected edges.
	 */
	public TSList selectedEdges() {
		return selectedEdges;
	}


	/**
	 * Returns a list of selected node labels.
	 *
	 * @return A list of selected node labels.
	 */
	public TSList selectedNodeLabels() {
		return selectedNodeLabels;
	}


	/**
	 * Returns a list of selected nodes.
	 *
	 * @return A list of selected nodes.
	 */
	public TSList selectedNodes() {
		return selectedNodes;
	}


	/**
	 * Returns a list of selected path nodes.
	 *
	 * @return A list of selected path nodes.
	 */
	public TSList selectedPathNodes() {
		return selectedPathNodes;
	}


	/**
	 * Sets whether this graph is being dragged.
	 * @param dragged Whether this graph is being dragged.
	 */
	public void setDragged(boolean dragged) {
		this.dragged = dragged;
	}


	/**
	 * Sets a new graph window for this graph.
	 *
	 * @param newGraphWindow The new graph window for this graph.
	 * @see #getGraphWindow()
	 */
	public void setGraphWindow(TSEGraphWindow newGraphWindow) {
		this.graphWindow = newGraphWindow;
	}


	/**
	 * Sets a TSO editor property for the property ID.  Returns update count.
	 */
	public int setInspectorProperty(TSEInspectorPropertyID property,
			TSEInspectorProperty v) {
		if (graphUI != null) {
			int x = graphUI.setInspectorProperty(property, v);
			// A zero count from the UI means nothing was updated, and it is returned as 0.
			if (x != 0) {
				return x;
			}
		}
		return 0;
	}


	/**
	 * Sets the original visible bounds of this graph to a copy of the
	 * given bounds.
	 */
	public void setOriginalVisibleBounds(TSConstRect visibleBounds) {
		// The bounds are copied, so later changes to the caller's rectangle do not move the stored
		// bounds.
		this.originalVisibleBounds = new TSConstRect(visibleBounds);
	}


	/**
	 * Sets whether this object is selected or not.
	 *
	 * @param selected True if this object is selected.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	/**
	 * Sets the specialized UI for this graph object.
	 * @param ui The specialized UI to be set for this graph object.
	 */
	public void setUI(TSEObjectUI ui) {
		// A UI that is not a TSEGraphUI is ignored without error and the current UI is kept.
		if (ui instanceof TSEGraphUI) {
			graphUI = (TSEGraphUI) ui;
			graphUI.setOwner(this);
		}
	}


	/**
	 * Writes the data for this graph to the specified writer.
	 *
	 * @param refFactory The reference factory to use for getting references
	 * to other objects.
	 * @param gw         The writer to which the graph is written.
	 */
	public void write(TSGraphObjectTable refFactory, Writer gw)
			throws IOException {
		// Writing is done entirely by the UI, so this fails if no graph UI has been set.
		getUI().writeInternal(refFactory, gw);
	}
}
