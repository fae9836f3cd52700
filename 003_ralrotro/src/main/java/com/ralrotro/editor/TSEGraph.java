package com.ralrotro.editor;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.editor.complexity.command.TSECollapseCommand;
import com.ralrotro.editor.complexity.command.TSEExpandCommand;
import com.ralrotro.editor.event.TSEPropertyChangeEvent;
import com.ralrotro.editor.event.TSEPropertyChangeEventData;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSESelectionChangeEventData;
import com.ralrotro.editor.inspector.TSEInspectable;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSEDefaultGraphUI;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.GMFReader;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.LicenseManager;

import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A graph of the editor. It keeps track of its selected nodes, edges, labels,
 * path nodes and connectors, and provides inspector properties.
 * 
 * @see TSENode
 * @see TSEEdge
 * @see TSENestingManager
 */
public class TSEGraph extends TSDGraph implements TSEObject, TSEInspectable {
	/**
	 * Constructs a new TSEGraph object.
	 */
	protected TSEGraph() {
	}
	
	/**
	 * Initializes a new object.<br>
	 * Derived classes must explicitly initialize the super class.
	 */
	protected void initGraphObject() {
	    // The super class must be initialized first; the UI and the selection lists are then built
	    // here, so every selection query assumes initGraphObject has run and the lists are
	    // non-null.
	    super.initGraphObject();
		// Create a default UI object for this graph.
		setUI(newGraphUI());
		
		// Set the select flag for the graph
		this.selected = false;
		
		selectedNodesList = new ObjectList();
		selectedEdgesList = new ObjectList();
		selectedEdgeLabelsList = new ObjectList();
		selectedNodeLabelsList = new ObjectList();
		selectedConnectorLabelsList = new ObjectList();
		selectedPNodesList = new ObjectList();
		selectedConnectorsList = new ObjectList();
	}
	
	/**
	 * Creates a new graph UI object.
	 * <p>
	 * Derived classes should override this method to return a derived TSEGraph's UI subclass.
	 * </p>
	 */
	protected TSEGraphUI newGraphUI() {
		return new TSEDefaultGraphUI();
	}
	
	/**
	 * Creates a node.
	 * <p>
	 * Derived classes should override this method to ensure specialized nodes are
	 * instantiated when these derived classes are being used.
	 * </p>
	 */
	protected TSNode newNode() {
		return new TSENode();
	}
	
	/**
	 * Returns a new TSENode object.
	 * 
	 * @param inititalPriorityQueueSize ignored.
	 */
	protected TSNode newNode(int inititalPriorityQueueSize) {
		return new TSENode();
	}
	
	/**
	 * Deselects all objects and then empties the topology of the graph.
	 */
	public void emptyTopology() {
		// Deselects first so the selection lists do not keep objects that the emptied topology no
		// longer contains.
		deselectAll();
		super.emptyTopology();
	}
	
	/**
	 * Returns the UI object of this object.
	 */
	public TSEObjectUI getUI() {
		return graphUI;
	}
	
	/**
	 * Returns the graph UI object of this graph.
	 * 
	 * @return Returns the graph UI object of this graph.
	 */
	public TSEGraphUI getGraphUI() {
		return graphUI;
	}
	
	/**
	 * Sets the UI data object.
	 */
	public void setUI(TSEObjectUI ui) {
		if (ui instanceof TSEGraphUI) {
			graphUI = (TSEGraphUI) ui;
			// A UI that is not a TSEGraphUI is ignored and the current UI is kept; an accepted UI
			// is bound to this graph as its owner.
			graphUI.setOwner(this);
		}
	}
	
	/**
	 * Sets the viewability flag of this object.
	 */
	public void setViewability(boolean on) {
		super.setViewability(on);
		
		// Hiding a graph clears its own selection and then the selection of intergraph edges that
		// became unviewable with it, including their bends and labels, so nothing hidden stays
		// selected.
		if (!on) {
			if (hasSelected()) {
				deselectAll();
			}
			
			TSEGraphManager manager = (TSEGraphManager) getOwnerGraphManager();
			
			// Intergraphs are skipped; only ordinary graphs with a manager look at affected
			// intergraph edges.
			if (manager != null && !isIntergraph()) {
				// Look at the intergraph edges affected by this graph.
				List edgeList = buildAllAffectedIntergraphEdgeList();
				
				// Copy the list, since deselecting may change it.
				edgeList = new Vector(edgeList);
				
				for (Iterator edges = edgeList.iterator(); edges.hasNext();) {
					// Get the edge to check.
					TSEEdge edge = (TSEEdge) edges.next();
					
					// If the edge is not viewable, get rid of the
					// selection state for it, its paths and its labels.
					if (!edge.isViewable()) {
						if (edge.isSelected()) {
							edge.setSelected(false);
						}
						if (edge.numberOfPathNodes() > 0) {
							for (Iterator bends = edge.pathNodes().iterator(); bends.hasNext();) {
								TSEPNode bend = (TSEPNode) bends.next();
								if (bend.isSelected()) {
									bend.setSelected(false);
								}
							}
						}
						for (Iterator labels = edge.labels().iterator(); labels.hasNext();) {
							TSEEdgeLabel label = (TSEEdgeLabel) labels.next();
							if (label.isSelected()) {
								label.setSelected(false);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes the given edge and updates its hide marks.
	 */
	public void remove(TSEdge edge) {
		super.remove(edge);
		
		// The hide marks are updated after the super class removal, so they reflect the edge
		// already detached from this graph.
		if (edge instanceof TSEEdge) {
			((TSEEdge) edge).updateHideMarks();
		}
	}
	
	/**
	 * Called on insertion; notifies the UI and updates the hide marks of the nodes.
	 */
	public void onInsert(TSGraphObject object) {
		super.onInsert(object);
		if (getUI() != null) {
			getUI().onOwnerInserted();
		}
		// Each node's hide mark depends on the graph it sits in, so it is refreshed after this
		// graph is inserted.
		if (numberOfNodes() > 0) {
			for (Iterator nodes = nodes().iterator(); nodes.hasNext();) {
				TSENode node = (TSENode) nodes.next();
				TSENodeUI ui = (TSENodeUI) node.getUI();
				if (ui != null) {
					ui.updateHideMark();
				}
			}
		}
	}
	
	/**
	 * Called on removal; deselects this graph and all of its objects.
	 */
	public void onRemove(TSGraphObject object) {
		// Deselection runs before the UI and the super class are told of the removal, so the
		// selection lists hold nothing from a graph that is no longer in the manager.
		setSelected(false);
		selectAll(false);
		if (getUI() != null) {
			getUI().onOwnerRemoved();
		}
		
		super.onRemove(object);
	}
	
	/**
	 * Called on discarding; notifies the UI.
	 */
	public void onDiscard(TSGraphObject object) {
		// Clean the UI
		if (getUI() != null) {
			getUI().onOwnerDiscarded();
		}
		
		super.onDiscard(object);
	}
	
	/**
	 * Returns true if the graph is selected
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Sets the selected state of this graph.
	 * 
	 * @param selected Selected flag.
	 */
	public void setSelected(boolean selected) {
		// Does nothing when the state is unchanged, so repeated calls fire no events and do not
		// touch the manager's selected graph.
		if (selected != this.selected) {
			// Only one graph of the manager may be selected at a time;
			// a previously selected graph is deselected first.
			TSEGraphManager manager = (TSEGraphManager) getOwner();
			
			// A graph with no owner has no manager to track selection, so changing its selection
			// state fails rather than leaving the flag out of step.
			if (manager == null) {
				throw new IllegalStateException("graph has no owner");
			} 
				// selection state change event
				TSESelectionChangeEvent event = new TSESelectionChangeEvent(1L, new TSESelectionChangeEventData(this, selected));
				
				// The first fire gives listeners a chance to veto; the state changes and the event
				// is fired again only when this call returns true.
				if (fireEvent(event, true)) {
					
					// Coalescing is forced on while deselecting the previous graph and updating
					// the manager, then restored to the caller's value, so nested changes do not
					// each notify separately.
					boolean coalesce = isCoalesce();
					setCoalesce(true);
					
					if (selected) {
						// Keeps the rule that the manager has at most one selected graph: the old
						// one is deselected, which also clears manager.selectedGraph, before this
						// graph takes its place.
						TSEGraph selectedGraph = manager.selectedGraph();
						
						if (selectedGraph != null) {
							selectedGraph.setSelected(false);
						}
						this.selected = true;
						manager.selectedGraph = this;
					} else {
						this.selected = false;
						manager.selectedGraph = null;
					}
					
					fireEvent(event);
					
					setCoalesce(coalesce);
				}
		}
	}
	
	/**
	 * Returns true if the graph is dragged
	 */
	public boolean isDragged() {
		return dragged;
	}
	
	/**
	 * Sets the dragged state of this graph.
	 * 
	 * @param dragged Dragged boolean.
	 */
	public void setDragged(boolean dragged) {
		this.dragged = dragged;
	}
	
	/**
	 * Returns true if any of the elements are selected.
	 * 
	 * @return true if any of the elements are selected
	 */
	public boolean hasSelected() {
		return (hasSelectedEdges() || hasSelectedNodes() || hasSelectedEdgeLabels() || hasSelectedNodeLabels() || hasSelectedConnectorLabels() || hasSelectedPathNodes() || hasSelectedConnectors());
	}
	
	/**
	 * Returns true if any of the nodes are selected.
	 */
	public boolean hasSelectedNodes() {
		return !selectedNodesList.isEmpty();
	}
	
	/**
	 * Returns true if any of the edges are selected.
	 */
	public boolean hasSelectedEdges() {
		return hasSelectedEdges(true);
	}
	
	/**
	 * Returns true if any of the edges are selected.
	 * 
	 * @param includeMeta <code>true</code> if the search includes meta-edges.
	 */
	public boolean hasSelectedEdges(boolean includeMeta) {
		boolean result = !selectedEdgesList.isEmpty();
		
		// When meta edges are excluded, the result is recomputed: it turns true at the first
		// selected edge that is not a meta edge, and the loop stops there.
		if (result && !includeMeta) {
			// if requested, look only for edges that are not meta edges
			result = false;
			
			for (Iterator edges = selectedEdgesList.iterator(); !result && edges.hasNext();) {
				result = !((TSEEdge) edges.next()).isMetaEdge();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true if any of the edge labels are selected.
	 */
	public boolean hasSelectedEdgeLabels() {
		return hasSelectedEdgeLabels(true);
	}
	
	/**
	 * Returns true if any of the edge labels are selected.
	 * 
	 * @param includeMeta <code>true</code> if the search includes meta-edges.
	 */
	public boolean hasSelectedEdgeLabels(boolean includeMeta) {
		boolean result = !selectedEdgeLabelsList.isEmpty();
		
		if (result && !includeMeta) {
			// if requested, look only for labels whose owners
			// are not meta edges
			result = false;
			
			for (Iterator labels = selectedEdgeLabelsList.iterator(); !result && labels.hasNext();) {
				// Every selected edge label is owned by a TSEEdge, so the owner can be cast and
				// tested for being a meta edge.
				TSEEdge edge = (TSEEdge) ((TSEEdgeLabel) labels.next()).getOwner();
				result = !edge.isMetaEdge();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true if any of the node labels are selected.
	 */
	public boolean hasSelectedNodeLabels() {
		return !selectedNodeLabelsList.isEmpty();
	}
	
	/**
	 * Returns true if any of the connector labels are selected.
	 */
	public boolean hasSelectedConnectorLabels() {
		return !selectedConnectorLabelsList.isEmpty();
	}
	
	/**
	 * Indicates if there are any selected path nodes.
	 */
	public boolean hasSelectedPathNodes() {
		return hasSelectedPathNodes(true);
	}
	
	/**
	 * Indicates if there are any selected path nodes.
	 * 
	 * @param includeMeta <code>true</code> if the search includes meta-edges.
	 */
	public boolean hasSelectedPathNodes(boolean includeMeta) {
		boolean result = !selectedPNodesList.isEmpty();
		
		if (result && !includeMeta) {
			// if requested, look only for path nodes whose owners
			// are not meta edges
			result = false;
			
			for (Iterator bends = selectedPNodesList.iterator(); !result && bends.hasNext();) {
				result = !((TSEEdge) ((TSEPNode) bends.next()).getOwner()).isMetaEdge();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true if connectors are selected.
	 */
	public boolean hasSelectedConnectors() {
		return !selectedConnectorsList.isEmpty();
	}
	
	/**
	 * Counts every kind of selected object; an object can appear in only one of the seven lists,
	 * so the sum is the total selection size. For example, 2 nodes, 1 edge and 3 edge labels give
	 * 6.
	 */
	public int numberOfSelectedObjects() {
		int size;
		size = 0;
		
		size += selectedEdges().size();
		size += selectedNodes().size();
		size += selectedEdgeLabels().size();
		size += selectedNodeLabels().size();
		size += selectedConnectorLabels().size();
		size += selectedPathNodes().size();
		size += selectedConnectors().size();
		
		return size;
	}
	
	/**
	 * Returns the list of selected nodes.
	 */
	public List selectedNodes() {
		return selectedNodesList;
	}
	
	/**
	 * Returns the list of selected edges.
	 */
	public List selectedEdges() {
		return selectedEdgesList;
	}
	
	/**
	 * Returns the list of selected edge labels.
	 */
	public List selectedEdgeLabels() {
		return selectedEdgeLabelsList;
	}
	
	/**
	 * Returns the list of selected node labels.
	 */
	public List selectedNodeLabels() {
		return selectedNodeLabelsList;
	}
	
	/**
	 * Returns the list of selected connector labels.
	 */
	public List selectedConnectorLabels() {
		return selectedConnectorLabelsList;
	}
	
	/**
	 * Returns the list of selected path nodes.
	 */
	public List selectedPathNodes() {
		return selectedPNodesList;
	}
	
	/**
	 * Returns the list of selected connectors.
	 */
	public List selectedConnectors() {
		return selectedConnectorsList;
	}
	
	/**
	 * Selects all of the subobjects of the graph.
	 */
	public void selectAll(boolean selected) {
		selectAllEdges(selected);
		selectAllNodes(selected);
		selectAllEdgeLabels(selected);
		selectAllNodeLabels(selected);
		selectAllConnectorLabels(selected);
		selectAllPathNodes(selected);
		selectAllConnectors(selected);
	}
	
	/**
	 * Selects all of the nodes of the graph.
	 */
	public void selectAllNodes(boolean selected) {
		selectAllNodes(selected, null);
	}
	
	/**
	 * Selects all of the nodes of the graph with exception to the node
	 * passed to this method.
	 * 
	 * @param selected Selected flag.
	 * @param except Object to exclude from the selection
	 */
	public void selectAllNodes(final boolean selected, final TSEObject except) {
		if (selected) {
			// Selecting requires the select tool feature; deselecting is always allowed, so
			// cleanup still works without the feature.
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		// The exception applies only when except is a node; any other kind of object means no node
		// is skipped.
		boolean haveException = (except instanceof TSENode);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			for (Iterator nodes = nodes().iterator(); nodes.hasNext();) {
				TSENode node = (TSENode) nodes.next();
				
				if (!haveException || except != node) {
					node.setSelected(selected);
				}
			}
		} else {
			List selectedNodes = selectedNodes();
			int index = 0;
			
			while (index < selectedNodes.size()) {
				TSENode node = (TSENode) selectedNodes.get(index);
				
				int nodeCount = selectedNodes.size();
				
				if (!haveException || except != node) {
					node.setSelected(false);
				}
				
				// deselecting removes the node from the list; advance
				// only if the list did not shrink
				if (nodeCount == selectedNodes.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Selects all of the edges of the graph.
	 */
	public void selectAllEdges(boolean selected) {
		selectAllEdges(selected, null);
	}
	
	/**
	 * Selects all of the edges of the graph.
	 * 
	 * @param selected Selected flag.
	 * @param except Object to exclude from the selection
	 */
	public void selectAllEdges(final boolean selected, final TSEObject except) {
		if (selected) {
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		boolean haveException = (except instanceof TSEEdge);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			// An intergraph holds its edges as disconnected edges, so those are the ones iterated
			// there; ordinary graphs use their own edges.
			Iterator edges = isIntergraph() ? disconnectedEdges().iterator() : edges().iterator();
			while (edges.hasNext()) {
				TSEEdge edge = (TSEEdge) edges.next();
				// If the edge is not viewable, we can't select it.
				if (edge.isViewable() && (!haveException || except != edge)) {
					edge.setSelected(selected);
				}
			}
		} else {
			List selectedEdges = selectedEdges();
			int index = 0;
			
			while (index < selectedEdges.size()) {
				TSEEdge edge = (TSEEdge) selectedEdges.get(index);
				
				int edgeCount = selectedEdges.size();
				if (!haveException || except != edge) {
					edge.setSelected(false);
				}
				
				// deselecting removes the edge from the list; advance
				// only if the list did not shrink
				if (edgeCount == selectedEdges.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Selects all of the edge labels of the graph.
	 */
	public void selectAllEdgeLabels(boolean selected) {
		selectAllEdgeLabels(selected, null);
	}
	
	/**
	 * Selects all of the edge labels of the graph.
	 * 
	 * @param selected Selected flag.
	 * @param except Object to exclude from the selection
	 */
	public void selectAllEdgeLabels(final boolean selected, final TSEObject except) {
		if (selected) {
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		boolean haveException = (except instanceof TSEEdgeLabel);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			Iterator edges = isIntergraph() ? disconnectedEdges().iterator() : edges().iterator();
			while (edges.hasNext()) {
				TSEEdge edge = (TSEEdge) edges.next();
				if (edge.isViewable()) {
					List labels = edge.labels();
					
					for (Iterator labels1 = labels.iterator(); labels1.hasNext();) {
						TSEEdgeLabel label = (TSEEdgeLabel) labels1.next();
						if (!haveException || except != label) {
							label.setSelected(selected);
						}
					}
				}
			}
		} else {
			List selectedLabels = selectedEdgeLabels();
			int index = 0;
			
			while (index < selectedLabels.size()) {
				TSEEdgeLabel label = (TSEEdgeLabel) selectedLabels.get(index);
				
				int labelCount = selectedLabels.size();
				
				if (!haveException || except != label) {
					label.setSelected(false);
				}
				
				// deselecting removes the label from the list; advance
				// only if the list did not shrink
				if (labelCount == selectedLabels.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Selects all of the node labels of the graph.
	 */
	public void selectAllNodeLabels(boolean selected) {
		selectAllNodeLabels(selected, null);
	}
	
	/**
	 * Selects all of the node labels of the graph.
	 * 
	 * @param selected Selected flag.
	 * @param except Object to exclude from the selection
	 */
	public void selectAllNodeLabels(final boolean selected, final TSEObject except) {
		if (selected) {
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		boolean haveException = (except instanceof TSENodeLabel);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			for (Iterator nodes = nodes().iterator(); nodes.hasNext();) {
				TSENode node = (TSENode) nodes.next();
				List labels = node.labels();
				
				for (Iterator labels1 = labels.iterator(); labels1.hasNext();) {
					TSENodeLabel label = (TSENodeLabel) labels1.next();
					
					if (!haveException || except != label) {
						label.setSelected(selected);
					}
				}
			}
		} else {
			List selectedLabels = selectedNodeLabels();
			int index = 0;
			
			while (index < selectedLabels.size()) {
				TSENodeLabel label = (TSENodeLabel) selectedLabels.get(index);
				
				int labelCount = selectedLabels.size();
				
				if (!haveException || except != label) {
					label.setSelected(false);
				}
				
				// deselecting removes the label from the list; advance
				// only if the list did not shrink
				if (labelCount == selectedLabels.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Selects all of the connector labels of the graph.
	 */
	public void selectAllConnectorLabels(boolean selected) {
		selectAllConnectorLabels(selected, null);
	}
	
	/**
	 * Selects all of the connector labels of the graph.
	 * 
	 * @param selected Selected flag.
	 * @param except Object to exclude from the selection
	 */
	public void selectAllConnectorLabels(final boolean selected, final TSEObject except) {
		if (selected) {
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		boolean haveException = (except instanceof TSEConnectorLabel);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			for (Iterator nodes = nodes().iterator(); nodes.hasNext();) {
				for (Iterator connectors = ((TSENode) nodes.next()).connectors().iterator(); connectors.hasNext();) {
					for (Iterator labels = ((TSEConnector) connectors.next()).labels().iterator(); labels.hasNext();) {
						TSEConnectorLabel label = (TSEConnectorLabel) labels.next();
						
						if (!haveException || except != label) {
							label.setSelected(selected);
						}
					}
				}
			}
		} else {
			List selectedLabels = selectedConnectorLabels();
			int index = 0;
			
			while (index < selectedLabels.size()) {
				TSEConnectorLabel label = (TSEConnectorLabel) selectedLabels.get(index);
				
				int labelCount = selectedLabels.size();
				
				if (!haveException || except != label) {
					label.setSelected(false);
				}
				
				// deselecting removes the label from the list; advance
				// only if the list did not shrink
				if (labelCount == selectedLabels.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Selects all of the path nodes of the graph.
	 */
	public void selectAllPathNodes(boolean selected) {
		selectAllPathNodes(selected, null);
	}
	
	/**
	 * Selects all of the path nodes of the graph.
	 * 
	 * @param selected Selected flag.
	 * @param except Object or its path nodes to exclude
	 *                from the selection.
	 */
	public void selectAllPathNodes(final boolean selected, final TSEObject except) {
		if (selected) {
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		// An edge given as except excludes all of its path nodes, while a path node given as
		// except excludes only itself.
		boolean haveException = (except instanceof TSEPNode || except instanceof TSEEdge);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			Iterator edges = isIntergraph() ? disconnectedEdges().iterator() : edges().iterator();
			while (edges.hasNext()) {
				TSEEdge edge = (TSEEdge) edges.next();
				// Bends are visited only when an edge has more than one path edge; with a single
				// path edge it has no bends to select.
				if (edge.numberOfPathEdges() > 1 && edge.isViewable()) {
					for (Iterator bends = edge.bendIterator(); bends.hasNext();) {
						TSEPNode bend = (TSEPNode) bends.next();
						
						if (!haveException || (except != bend && bend.getOwner() != except)) {
							bend.setSelected(selected);
						}
					}
				}
			}
		} else {
			List selectedL = selectedPathNodes();
			int index = 0;
			
			while (index < selectedL.size()) {
				TSEPNode bend = (TSEPNode) selectedL.get(index);
				
				int bendCount = selectedL.size();
				
				if (!haveException || (except != bend && bend.getOwner() != except)) {
					bend.setSelected(false);
				}
				
				// deselecting removes the path node from the list; advance
				// only if the list did not shrink
				if (bendCount == selectedL.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Selects all of the connectors of the graph.
	 * 
	 * @param selected  Selected flag.
	 */
	public void selectAllConnectors(boolean selected) {
		selectAllConnectors(selected, null);
	}
	
	/**
	 * Selects all of the connectors of the graph.
	 * 
	 * @param selected Selected flag.
	 * @param except Object to exclude from the selection
	 */
	public void selectAllConnectors(final boolean selected, final TSEObject except) {
		if (selected) {
			LicenseManager.checkFeature(LicenseManager.selectToolFeature);
		}
		
		boolean haveException = (except instanceof TSEConnector);
		boolean oldCoalesce = isCoalesce();
		
		setCoalesce(true);
		
		if (selected) {
			for (Iterator nodes = nodes().iterator(); nodes.hasNext();) {
				List connectors = ((TSENode) nodes.next()).connectors();
				
				for (Iterator connectors1 = connectors.iterator(); connectors1.hasNext();) {
					TSEConnector connector = (TSEConnector) connectors1.next();
					
					if (!haveException || except != connector) {
						connector.setSelected(selected);
					}
				}
			}
		} else {
			List selectedConnectors = selectedConnectors();
			int index = 0;
			
			while (index < selectedConnectors.size()) {
				TSEConnector connector = (TSEConnector) selectedConnectors.get(index);
				
				int connectorCount = selectedConnectors.size();
				
				if (!haveException || except != connector) {
					connector.setSelected(false);
				}
				
				// deselecting removes the connector from the list; advance
				// only if the list did not shrink
				if (connectorCount == selectedConnectors.size()) {
					index++;
				}
			}
		}
		
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Deselects all of the subobjects of the graph.
	 */
	public void deselectAll() {
		deselectAll(null);
	}
	
	/**
	 * Deselects all of the subobjects of the graph with exception to the
	 * object passed to the method.
	 * 
	 * @param except Object to exclude from the selection
	 */
	public void deselectAll(final TSEObject except) {
		// here we coalesce events so the selection change
		// notification will only return once.
		boolean oldCoalesce = isCoalesce();
		setCoalesce(true);
		selectAllNodes(false, except);
		selectAllEdges(false, except);
		selectAllEdgeLabels(false, except);
		selectAllNodeLabels(false, except);
		selectAllConnectorLabels(false, except);
		selectAllPathNodes(false, except);
		selectAllConnectors(false, except);
		setCoalesce(oldCoalesce);
	}
	
	/**
	 * Notifies the nesting manager, if the parent node is expanded,
	 * that the bounds of this graph have changed.
	 */
	protected void notifyParentOnBoundsUpdate() {
		TSGraphMember parent = getParent();
		
		if (parent != null) {
			if (parent.isExpanded()) {
				// The nesting manager is told of bound changes only while the parent node is
				// expanded; a collapsed parent does not show the nested graph's bounds.
				TSENestingManager nestingManager = (TSENestingManager) TSENestingManager.getManager((TSEGraphManager) getOwnerGraphManager());
				nestingManager.updateOnNestedGraphBoundsChange((TSENode) parent);
			}
		}
	}
	
	/**
	 * Returns the bounds of the current selected nodes of the graph.
	 * 
	 * @return the bounds of the current selected nodes of the graph.
	 */
	public TSRect getSelectedNodesBounds() {
		// Returns null when nothing of this kind is selected; otherwise the first object sets the
		// bounds and the rest are merged in.
		if (!hasSelectedNodes()) {
			return null;
		}
		TSRect rect = (TSRect) (new TSRect());
		Iterator itr = selectedNodesList.iterator();
		// The first selected node's bounds seed the rectangle, so merging starts from a real area
		// rather than an empty one.
		rect.setBounds(((TSENode) itr.next()).getBounds(4));
		for (; itr.hasNext();) {
			rect.merge(((TSENode) itr.next()).getBounds(4));
		}
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected edges of the graph.
	 * 
	 * @return the bounds of the current selected edges of the graph.
	 */
	public TSRect getSelectedEdgesBounds() {
		TSRect rect = (TSRect) (new TSRect());
		
		// get all the intergraph edges of the graph manager.
		List edgeList = getOwnerGraphManager().intergraphEdges();
		
		if (edgeList.size() > 0) {
			Iterator itr = edgeList.iterator();
			TSEEdge edge = (TSEEdge) itr.next();
			
			// if the edge is reachable and the edge transform owner
			// is this graph then add the bounds of the edge.
			if (edge.isReachable() && ((TSDGraph)edge.getTransformGraph()) == this) {
				if (edge.isViewable()) {
					rect.setBounds(edge.getBounds(1));
					
					for (; itr.hasNext();) {
						rect.merge(((TSEEdge) itr.next()).getBounds(1));
					}
				}
			}
		}
		
		// When edges are selected, setBounds on the first one replaces whatever the intergraph
		// pass before it put into the rectangle; the result then covers only the selected edges.
		if (hasSelectedEdges()) {
			Iterator itr = selectedEdgesList.iterator();
			rect.setBounds(((TSEEdge) itr.next()).getBounds(1));
			for (; itr.hasNext();) {
				rect.merge(((TSEEdge) itr.next()).getBounds(1));
			}
		}
		
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected node labels of the graph.
	 * 
	 * @return the bounds of the current selected node labels of the graph.
	 */
	public TSRect getSelectedNodeLabelsBounds() {
		if (!hasSelectedNodeLabels()) {
			return null;
		}
		TSRect rect = (TSRect) (new TSRect());
		Iterator itr = selectedNodeLabelsList.iterator();
		rect.setBounds(((TSENodeLabel) itr.next()).getBounds());
		for (; itr.hasNext();) {
			rect.merge(((TSENodeLabel) itr.next()).getBounds());
		}
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected edge labels of the graph.
	 * 
	 * @return the bounds of the current selected edge labels of the graph.
	 */
	public TSRect getSelectedEdgeLabelsBounds() {
		TSRect rect = (TSRect) (new TSRect());
		
		// Handle intergraph edges first: 
		List edgeList = getOwnerGraphManager().intergraphEdges();
		
		for (Iterator itr = edgeList.iterator(); itr.hasNext();) {
			// for each intergraph edge check if it is visible. then check
			// the bounds of each edge label.
			TSEEdge edge = (TSEEdge) itr.next();
			
			if (edge.isReachable() && ((TSDGraph)edge.getTransformGraph()) == this) {
				if (edge.isViewable()) {
					rect.setBounds(edge.getBounds(1));
					
					for (Iterator labels = edge.labels().iterator(); labels.hasNext();) {
						rect.merge(((TSEEdgeLabel) labels.next()).getBounds());
					}
				}
			}
		}
		
		// setBounds here likewise replaces the intergraph result with the first selected label's
		// bounds before the remaining labels are merged.
		if (hasSelectedEdgeLabels()) {
			Iterator itr = selectedEdgeLabelsList.iterator();
			
			rect.setBounds(((TSEEdgeLabel) itr.next()).getBounds());
			
			for (; itr.hasNext();) {
				rect.merge(((TSEEdgeLabel) itr.next()).getBounds());
			}
		}
		
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected connector labels of the graph.
	 * 
	 * @return the bounds of the current selected connector labels of the graph.
	 */
	public TSRect getSelectedConnectorLabelsBounds() {
		if (!hasSelectedConnectorLabels()) {
			return null;
		}
		TSRect rect = (TSRect) (new TSRect());
		Iterator itr = selectedConnectorLabelsList.iterator();
		rect.setBounds(((TSEConnectorLabel) itr.next()).getBounds());
		
		while (itr.hasNext()) {
			rect.merge(((TSEConnectorLabel) itr.next()).getBounds());
		}
		
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected path nodes of the graph.
	 * 
	 * @return the bounds of the current selected path nodes of the graph.
	 */
	public TSRect getSelectedPathNodesBounds() {
		TSRect rect = (TSRect) (new TSRect());
		
		// Handle intergraph edges:
		List edgeList = getOwnerGraphManager().intergraphEdges();
		
		if (edgeList.size() > 0) {
			for (Iterator itr = edgeList.iterator(); itr.hasNext();) {
				TSDEdge edge = (TSDEdge) itr.next();
				if (edge.isReachable() && ((TSDGraph)edge.getTransformGraph()) == this) {
					if (edge.isViewable()) {
						for (Iterator bends = edge.bendIterator(); bends.hasNext();) {
							rect.merge(((TSEPNode) bends.next()).getBounds());
						}
					}
				}
			}
		}
		
		if (hasSelectedPathNodes()) {
			Iterator itr = selectedPNodesList.iterator();
			// As above, the first selected path node resets the rectangle, so the intergraph bends
			// merged before it are kept only when no path nodes are selected.
			rect.setBounds(((TSEPNode) itr.next()).getBounds());
			
			for (; itr.hasNext();) {
				rect.merge(((TSEPNode) itr.next()).getBounds());
			}
		}
		
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected connectors of the graph.
	 * 
	 * @return the bounds of the current selected connectors of the graph.
	 */
	public TSRect getSelectedConnectorsBounds() {
		if (!hasSelectedConnectors()) {
			return null;
		}
		TSRect rect = (TSRect) (new TSRect());
		Iterator itr = selectedConnectorsList.iterator();
		rect.setBounds(((TSEConnector) itr.next()).getBounds());
		for (; itr.hasNext();) {
			rect.merge(((TSEConnector) itr.next()).getBounds());
		}
		return rect;
	}
	
	/**
	 * Returns the bounds of the current selected objects of the graph.
	 * 
	 * @return the bounds of the current selected objects of the graph.
	 */
	public TSRect getSelectedObjectsBounds() {
		// Each selected kind is folded in order: the first kind present sets the bounds and later
		// kinds merge into it. The result stays null when nothing is selected.
		TSRect bounds = null;
		
		if (hasSelectedNodes()) {
			if (bounds == null) {
				bounds = getSelectedNodesBounds();
			} else {
				bounds.merge(getSelectedNodesBounds());
			}
		}
		
		if (hasSelectedEdges()) {
			if (bounds == null) {
				bounds = getSelectedEdgesBounds();
			} else {
				bounds.merge(getSelectedEdgesBounds());
			}
		}
		
		if (hasSelectedConnectors()) {
			if (bounds == null) {
				bounds = getSelectedConnectorsBounds();
			} else {
				bounds.merge(getSelectedConnectorsBounds());
			}
		}
		
		if (hasSelectedNodeLabels()) {
			if (bounds == null) {
				bounds = getSelectedNodeLabelsBounds();
			} else {
				bounds.merge(getSelectedNodeLabelsBounds());
			}
		}
		
		if (hasSelectedEdgeLabels()) {
			if (bounds == null) {
				bounds = getSelectedEdgeLabelsBounds();
			} else {
				bounds.merge(getSelectedEdgeLabelsBounds());
			}
		}
		
		if (hasSelectedConnectorLabels()) {
			if (bounds == null) {
				bounds = getSelectedConnectorLabelsBounds();
			} else {
				bounds.merge(getSelectedConnectorLabelsBounds());
			}
		}
		
		if (hasSelectedPathNodes()) {
			if (bounds == null) {
				bounds = getSelectedPathNodesBounds();
			} else {
				bounds.merge(getSelectedPathNodesBounds());
			}
		}
		
		return bounds;
	}
	
	/**
	 * Copies the given graph into this graph, including its URL and a clone of its UI.
	 * 
	 * @param otherObject Object to copy from.
	 * @param doClone passed on to the super class.
	 */
	public void copy(Object otherObject, boolean doClone) {
		super.copy(otherObject,doClone);
		if (otherObject instanceof TSEGraph) {
			TSEGraph otherGraph = (TSEGraph) otherObject;
			// The URL is copied directly, without setURL, so copying fires no URL property change
			// event.
			this.url = otherGraph.getURL();
			// The other graph's UI is cloned rather than shared, and setUI then makes this graph
			// the owner of the clone.
			setUI((TSEObjectUI) otherGraph.getUI().clone());
		}
	}
	
	/**
	 * Sets the original visible bounds (that is, the area visible in the graph
	 * window upon initialization) of this object.
	 */
	public void setOriginalVisibleBounds(TSConstRect origVisibleBounds) {
		if (origVisibleBounds == null) {
			originalWorldBounds = null;
		} else {
			// A copy of the given rectangle is stored, so later changes to the caller's object do
			// not alter the stored bounds; null clears them.
			originalWorldBounds = new TSConstRect(origVisibleBounds);
		}
	}
	
	/**
	 * Gets the original visible bounds of this object.
	 */
	public TSConstRect getOriginalVisibleBounds() {
		return originalWorldBounds;
	}
	
	/**
	 * This method returns a new GMF reader for this type of graph.
	 */
	protected GMFReader newGMFReader(Reader reader) {
		return new TSEGMFReader(reader);
	}
	
	/**
	 * Adds names and types of inspector properties for objects of this class
	 * to the specified property list. Derived classes should override this method to 
	 * add names and types of inspector properties specific to the 
	 * derived objects.
	 * 
	 * @param propertyIDList The list of inspector properties.
	 */
	public void getInspectorPropertyIDs(List propertyIDList) {
		propertyIDList.add(NAME_ID);
		propertyIDList.add(URL_ID);
		propertyIDList.add(NODES_ID);
		propertyIDList.add(EDGES_ID);
		propertyIDList.add(LABELS_ID);
		propertyIDList.add(CHILD_GRAPHS_ID);
		
		// Append the IDs from the UI
		if (graphUI != null) {
			graphUI.getInspectorPropertyIDs(propertyIDList);
		}
	}
	
	/**
	 * Returns the inspector property with the specified
	 * <code>TSEInspectorPropertyID</code> for this object.
	 * <p>
	 * Derived classes should override this method to return the specialized
	 * inspector property value for the inspector property with the specified
	 * <code>TSEInspectorPropertyID</code>.
	 * </p>
	 */
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID) {
		if (propertyID.equals(NAME_ID)) {
			if (getTag() instanceof String) {
				// a copy of the tag string
				return new TSEInspectorProperty(new String((String)getTag()));
			} else {
				return new TSEInspectorProperty(new String());
			}
		} else if (propertyID.equals(URL_ID)) {
			if (getURL() != null) {
				return new TSEInspectorProperty(getURL().toExternalForm());
			} else {
				return new TSEInspectorProperty(new String());
			}
		} else if (propertyID.equals(NODES_ID)) {
			return new TSEInspectorProperty(new Integer(numberOfNodes()), false);
		} else if (propertyID.equals(EDGES_ID)) {
			return new TSEInspectorProperty(new Integer(numberOfEdges()), false);
		} else if (propertyID.equals(LABELS_ID)) {
			return new TSEInspectorProperty(new Integer(numberOfNodeLabels() + numberOfConnectorLabels() + numberOfEdgeLabels()), false);
		} else if (propertyID.equals(CHILD_GRAPHS_ID)) {
			// The count subtracts one because numberOfGraphs includes this graph itself; for
			// example, 4 graphs means 3 child graphs.
			return new TSEInspectorProperty(new Integer(numberOfGraphs() - 1), false);
		} else {
			// IDs not handled by the graph are passed to the UI; null is returned when neither
			// knows the ID.
			if (graphUI != null) {
				TSEInspectorProperty property = graphUI.getInspectorProperty(propertyID);
				
				if (property != null) {
					return property;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Sets the inspector property with the specified <code>TSEInspectorPropertyID</code>
	 * for this object.
	 * <p>
	 * Derived classes should override this method to set the specialized
	 * inspector property for the inspector property with the specified
	 * <code>TSEInspectorPropertyID</code>.
	 * </p>
	 */
	public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property) {
		// The graph returns 1 for a name change and 2 for a URL change; for other IDs the UI's
		// value is used when it is not 0, and 0 means the ID was not handled.
		if (propertyID.equals(NAME_ID)) {
			setTag(property.getValue());
			return 1;
		} else if (propertyID.equals(URL_ID)) {
			// The string is turned into a URL through TSSystem.getValidatedURL and then stored
			// with setURL, which fires a property change event.
			setURL(TSSystem.getValidatedURL((String) property.getValue()));
			return 2;
		} else if (graphUI != null) {
			int askOnChange = graphUI.setInspectorProperty(propertyID, property);
			
			if (askOnChange != 0) {
				return askOnChange;
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns the graph window that owns this graph.
	 */
	public TSEGraphWindow getGraphWindow() {
		// Assumes the owner graph manager is a TSEGraphManager that is present; a graph without
		// one cannot reach a graph window.
		return ((TSEGraphManager) getOwnerGraphManager()).getGraphWindow();
	}
	
	/**
	 * Returns the level of the current graph.
	 */
	public int levelNumber() {
		// The graph always reports level 2, whatever it contains.
		return 2;
	}
	
	/**
	 * Expands all the nodes in this graph.
	 */
	public void expandAll() {
		expandCollapseAll(true, false);
	}
	
	/**
	 * Collapses all the nodes in this graph.
	 */
	public void collapseAll() {
		expandCollapseAll(false, false);
	}
	
	/**
	 * Expands selected objects for this graph container.
	 */
	public void expandSelected() {
		expandCollapseAll(true, true);
	}
	
	/**
	 * Collapses selected objects for this graph container.
	 */
	public void collapseSelected() {
		expandCollapseAll(false, true);
	}
	
	/**
	 * Transmits an expand or collapse command for all or only the selected objects.
	 */
	void expandCollapseAll(boolean expand, boolean selected) {
		// The last command argument is the inverse of selected: true applies the command to all
		// nodes, false only to the selected ones. The command is run through the graph window, not
		// on the graph directly.
		TSCommand command;
		if (expand)
			command = new TSEExpandCommand(this, true, !selected);
		else
			command = new TSECollapseCommand(this, true, !selected);
		
		getGraphWindow().transmit(command);
	}
	
	public TSDGraph newHideGraph() {
		return new TSEGraph();
	}
	
	/**
	 * Returns the currect graph's tooltip text.
	 * <p>
	 * By default, this method returns the graph's text.
	 * </p>
	 */
	public String getToolTipText() {
		return getText();
	}
	
	/**
	 * Gets the current URL.
	 */
	public URL getURL() {
		return this.url;
	}
	
	/**
	 * Set the current URL.
	 */
	public void setURL(URL url) {
		// The old value is kept so the change event can report it after the field is replaced.
		URL oldURL = this.url;
		this.url = url;
		// The event carries both the old and the new URL, so listeners can tell what changed; it
		// fires even when the two are the same.
		fireEvent(new TSEPropertyChangeEvent(4L, new TSEPropertyChangeEventData(this, oldURL, url)));
	}
	
	/**
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the lookup
	 * can run inside static field initializers, which cannot throw checked exceptions.
	 */
	static Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			// The specified class does not exist.
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * The original visible bounds of this graph.
	 */
	TSConstRect originalWorldBounds = null;
	
	/**
	 * The graph UI object.
	 */
	TSEGraphUI graphUI;
	
	/**
	 * The boolean to indicate the dragged state of the object.
	 */
	boolean dragged;
	
	/**
	 * The boolean to indicate the selection state of the object.
	 */
	boolean selected;
	
	/**
	 * The list of nodes in this graph that are currently selected.
	 */
	List selectedNodesList;
	
	/**
	 * The list of edges in this graph that are currently selected.
	 */
	List selectedEdgesList;
	
	/**
	 * The list of edge labels in this graph that are currently selected.
	 */
	List selectedEdgeLabelsList;
	
	/**
	 * The list of node labels in this graph that are currently selected.
	 */
	List selectedNodeLabelsList;
	
	/**
	 * The list of connector labels in this graph that are currently selected.
	 */
	List selectedConnectorLabelsList;
	
	/**
	 * The list of path nodes in this graph that are currently selected.
	 */
	List selectedPNodesList;
	
	/**
	 * The list of connectors in this graph that are currently selected.
	 */
	List selectedConnectorsList;
	
	/**
	 * The URL for this TSEGraph.
	 */
	URL url;
	
	/**
	 * Cache for the String and Integer class objects, filled lazily through loadClass while the
	 * static property IDs below are initialized; static fields initialize in source order, so
	 * these must stay above the IDs that read them.
	 */
	static Class stringClass;
	static Class integerClass;
	
	/**
	 * The inspector property ID for the name property.
	 */
	public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
	
	/**
	 * The inspector property ID for the URL property.
	 */
	public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
	
	/**
	 * The inspector property ID for the nodes property.
	 */
	public static TSEInspectorPropertyID NODES_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Nodes"), integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
	
	/**
	 * The inspector property ID for the edges property.
	 */
	public static TSEInspectorPropertyID EDGES_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Edges"), integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
	
	/**
	 * The inspector property ID for the labels property.
	 */
	public static TSEInspectorPropertyID LABELS_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Labels"), integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
	
	/**
	 * The inspector property ID for the child graphs property.
	 */
	public static TSEInspectorPropertyID CHILD_GRAPHS_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Child_Graphs"), integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
}
