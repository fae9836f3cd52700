/*
 * Moves a chosen set of nodes, with their edges, from a graph into the child graph of a folder
 * node, and moves them back out again. fold checks that every listed node resolves to one owner
 * graph, counting a hide graph as its visible graph, and that the target graph is empty;
 * performFold then marks the nodes, sorts the owner's edges, temporarily unhides hidden members,
 * and moves everything. unfold reverses this and shifts child coordinates onto the folder node.
 * foldChildren, foldParents and foldNeighbors gather nodes by traversal and then call fold.
 * Instances are kept one per graph manager in a static list reached through getManager.
 */
package com.ralrotro.complexity;

import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSList;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Each instance leaves the outcome of its last fold or unfold in the inherited resultNodeList and
 * resultEdgeList.
 */
public class TSFoldingManager extends TSComplexityManager {

	/**
	 * Shared by every instance; hasManager scans it and matches graph managers by identity.
	 */
	private static List managerList = new Vector();

	/**
	 * Used to find, unhide and re-hide hidden nodes and edges around each move.
	 */
	protected TSHidingManager hidingManager;

	/**
	 * Protected so callers go through getManager, which reuses an existing instance. A null
	 * manager throws and is never registered.
	 */
	protected TSFoldingManager(TSDGraphManager gManager) {
		super(gManager);

		if (gManager == null) {
			throw new NullPointerException("Cannot create nesting manager, " + "graph manager is null");
		}

		managerList.add(this);
	}

	
	/**
	 * Re-fetches the hiding manager for the same graph manager after the base state is reset.
	 */
	@Override
	protected void reset() {
		super.reset();

		hidingManager = TSHidingManager.getManager(graphManager);
	}

	
	/**
	 * Returns true only when the move happened. A null or empty foldList leaves ownerGraph null,
	 * so the guard below fails and the result is false.
	 */
	@SuppressWarnings("unchecked")
	public boolean fold(TSDNode node, TSDGraph addToGraph, List foldList, boolean fireInvalidation) {
		LicenseManager.checkFeature(LicenseManager.foldingFeature);
		TSDGraph ownerGraph = null;
		if ((foldList != null) && (foldList.size() != 0)) {
			Iterator iter = foldList.iterator();
			// The first node's owner becomes the reference that every other node must match.
			ownerGraph = (TSDGraph) (((TSDNode) iter.next()).getOwnerGraph());
			boolean isValid = true;
			if (ownerGraph == null) {
				isValid = false;
			}
			// Hidden nodes sit in a hide graph, so both sides are mapped back to the visible graph
			// before comparing. A node in G and one in G's hide graph are therefore accepted
			// together.
			if (ownerGraph != null && ownerGraph.isHideGraph()) {
				ownerGraph = (TSDGraph) (ownerGraph.hideFromGraph());
			}
			while (isValid && iter.hasNext()) {
				TSDGraph nextOwner = (TSDGraph) (((TSDNode) iter.next()).getOwnerGraph());
				if (nextOwner.isHideGraph()) {
					nextOwner = (TSDGraph) (nextOwner.hideFromGraph());
				}
				if (nextOwner != ownerGraph) {
					isValid = false;
				}
			}
			if (!isValid) {
				return false;
			}
		}

		boolean folded = false;

		// Requires a folder node in the same owner, a child graph that is either absent or equal
		// to addToGraph, an empty addToGraph, and an owner that is managed and is neither a hide
		// graph nor an intergraph.
		if ((node != null) && (node.getOwner() == ownerGraph)
				&& ((node.getChildGraph() == addToGraph) || (node.getChildGraph() == null)) && (addToGraph != null)
				&& (addToGraph.numberOfNodes() == 0) && (addToGraph.numberOfEdges() == 0) && (ownerGraph != null)
				&& (ownerGraph.getOwnerGraphManager() != null) && (!ownerGraph.isHideGraph())
				&& (!ownerGraph.isIntergraph())) {
			TSList nodeList = new TSList();
			TSList edgeList = new TSList();

			if (!node.hasChildGraph()) {
				node.setChildGraph(addToGraph);
			}

			// Fresh lists are installed before performFold fills them. foldChildren and its
			// siblings pass the old list objects as foldList, so the input is not cleared by this
			// swap.
			this.resultNodeList = nodeList;
			this.resultEdgeList = edgeList;

			// Bounds are frozen during the bulk insert and then recomputed once for the child and
			// the owner.
			addToGraph.setBoundsUpdatingEnabled(false);

			performFold(ownerGraph, node, foldList, fireInvalidation);

			folded = true;

			node.setFolderNode(true);

			addToGraph.setBoundsUpdatingEnabled(true);

			addToGraph.updateBounds();
			ownerGraph.updateBounds();

			TSConstRect rect = new TSRect(addToGraph.getLocalBounds());

			// The folder node is centered on its contents only if some exist. For example, child
			// bounds from (0,0) to (100,50) put the node at (50,25).
			if (addToGraph.nodes().size() != 0) {
				node.setLocalCenter(rect.getCenter());
			}
		}

		return folded;
	}

	// Moves the marked nodes and their edges from the owner graph into the folder node's child graph.
	@SuppressWarnings("unchecked")
	private void performFold(TSDGraph ownerGraph, TSDNode node, List foldList, boolean fireInvalidation) {
		// partialEdgeList holds edges with exactly one marked end; hiddenTempList holds hidden
		// nodes being folded; hiddenEdgeList holds hidden edges with both ends marked.
		TSList partialEdgeList = new TSList();
		TSList hiddenTempList = new TSList();
		TSList hiddenEdgeList = new TSList();

		TSDGraph childGraph = (TSDGraph) (node.getChildGraph());
		TSDGraphManager manager = (TSDGraphManager) (ownerGraph.getOwner());
		TSDNode nextNode;

		// Marking removes duplicates, so a node listed twice is taken once. Only nodes owned by
		// the owner graph or its hide graph qualify.
		for (Iterator it = foldList.iterator(); it.hasNext();) {
			nextNode = (TSDNode) (it.next());

			if ((!nextNode.isMarked())
					&& (nextNode.getOwner() == ownerGraph || nextNode.getOwner() == ownerGraph.hideGraph())) {
				resultNodeList.add(nextNode);
				nextNode.setMarked(true);
				if (hidingManager.isHidden(nextNode)) {
					hiddenTempList.add(nextNode);
				}
			}
		}

		// The marks classify edges. For A→B with both ends marked the edge goes to resultEdgeList;
		// for A→C with C unmarked it goes to partialEdgeList.
		Iterator it = ownerGraph.edges().iterator();
		TSEdge edge;
		while (it.hasNext()) {
			edge = (TSDEdge) (it.next());
			if (edge.getTargetNode().isMarked() && edge.getSourceNode().isMarked()) {
				resultEdgeList.add(edge);
			} else if (edge.getTargetNode().isMarked() || edge.getSourceNode().isMarked()) {
				partialEdgeList.add(edge);
			}
		}

		// A disconnected edge moves if either of its ends is marked.
		it = ownerGraph.disconnectedEdges().iterator();
		while (it.hasNext()) {
			edge = (TSDEdge) (it.next());
			if (edge.getTargetNode().isMarked() || edge.getSourceNode().isMarked()) {
				resultEdgeList.add(edge);
			}
		}

		List temp = new TSList();
		hidingManager.getHiddenObjects(ownerGraph);
		temp = (TSList) hidingManager.getResultEdgeList();
		List tempList = new Vector();
		Iterator iter = temp.iterator();
		// This alias refers to the same list as tempList, so edges added here reach
		// partialEdgeList below.
		final List finalTempList = tempList;
		while (iter.hasNext()) {
			edge = (TSDEdge) iter.next();
			if (edge.getTargetNode().isMarked() && edge.getSourceNode().isMarked()) {
				hiddenEdgeList.add(edge);
			} else if (edge.getTargetNode().isMarked() || edge.getSourceNode().isMarked()) {
				if (hidingManager.isHidden((TSDNode) edge.getTargetNode())
						|| hidingManager.isHidden((TSDNode) edge.getSourceNode())) {
					finalTempList.add(edge);
				}
			}
		}

		resultEdgeList.addAll(hiddenEdgeList);
		partialEdgeList.addAll(tempList);

		// Hidden members are unhidden so that they can be removed and reinserted like visible
		// ones.
		if (ownerGraph.hideGraph() != null) {
			hidingManager.unhide(ownerGraph, hiddenTempList, hiddenEdgeList, false);
			hidingManager.unhide(ownerGraph, null, tempList, false);
		}

		// Partial edges join the list so they are also removed and later reinserted with their
		// original endpoints once those nodes have moved.
		resultEdgeList.addAll(partialEdgeList);

		// All affected edges are detached before any node changes graph.
		for (Iterator iter2 = resultEdgeList.iterator(); iter2.hasNext();) {
			manager.remove((TSDEdge) (iter2.next()));
		}

		boolean expanded;

		for (Iterator iter3 = resultNodeList.iterator(); iter3.hasNext();) {
			nextNode = (TSDNode) (iter3.next());

			// An expanded node is collapsed for the move and expanded again afterwards, so its
			// nested content comes along.
			expanded = TSNestingManager.isExpanded(nextNode);
			if (expanded) {
				TSNestingManager.collapse(nextNode);
			}

			ownerGraph.remove(nextNode);
			childGraph.insert(nextNode);

			if (expanded) {
				TSNestingManager.expand(nextNode);
			}

			manager.getEventManager().fireEvent(
							new TSComplexityChangeEvent(4L,
									new TSComplexityChangeEventData(nextNode, null, null)));
			// Clearing the mark keeps the marks from affecting later folds, since the marks are
			// the only state shared between these loops.
			nextNode.setMarked(false);
		}

		for (Iterator iter4 = resultEdgeList.iterator(); iter4.hasNext();) {
			edge = (TSDEdge) (iter4.next());
			manager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
			manager.getEventManager().fireEvent(
					new TSComplexityChangeEvent(8L,
							new TSComplexityChangeEventData(edge, null, null)));
		}

		// Only when asked does this re-hide, inside the child graph, the nodes and edges that were
		// hidden before the fold.
		if (fireInvalidation) {
			hidingManager.hide(childGraph, hiddenTempList, hiddenEdgeList);
		}
	}

	
	/**
	 * Returns true for any folder node and false otherwise; in the false case the result lists end
	 * up empty. A hidden folder node is unhidden first and then unfolded by a recursive call.
	 */
	public boolean unfold(TSDNode folderNode, boolean fireInvalidation) {
		LicenseManager.checkFeature(LicenseManager.foldingFeature);
		TSSystem.tsAssert(folderNode != null);
		TSDGraph ownerGraph = (TSDGraph) (folderNode.getOwner());
		TSSystem.tsAssert(ownerGraph != null);
		List edgeList = new TSList();
		List nodeList = new TSList();

		boolean unfolded = false;

		if (isFolderNode(folderNode)) {
			if (TSHidingManager.isHidden(folderNode)) {
				List temp = new TSList();
				temp.add(folderNode);
				hidingManager.unhide(ownerGraph.hideFromGraph(), temp, null, true);
				unfold(folderNode, fireInvalidation);
			} else {
				edgeList.clear();
				nodeList.clear();

				TSDGraph childGraph = (TSDGraph) (folderNode.getChildGraph());
				boolean isBoundingUp = true;

				// When the folder node is expanded, the child's own transform is reused. Otherwise
				// the offset runs from the child bounds center to the node center: a node at
				// (200,100) with child center (50,25) gives the offset (150,75).
				if (childGraph != null) {
					TSPoint childCenter = new TSPoint(childGraph.getLocalCenter());
					final TSExpTransform transform;
					if (TSNestingManager.isExpanded(folderNode)) {
						transform = new TSExpTransform();
						transform.copy(childGraph.getTransform());
						isBoundingUp = childGraph.isBoundsUpdatingEnabled();
						childGraph.setBoundsUpdatingEnabled(false);
					} else {
						transform = new TSExpTransform();
						TSConstRect childBounds = childGraph.getLocalBounds();
						TSConstRect nodeBounds = new TSRect(folderNode.getLocalBounds());
						transform.setOffsetX(nodeBounds.getCenterX()
								- childBounds.getCenterX());
						transform.setOffsetY(nodeBounds.getCenterY()
								- childBounds.getCenterY());
					}

					transform.transformPoint(childCenter, childCenter);
					childGraph.setLocalCenter(childCenter);

					// The hide graph is shifted too when it holds anything, so hidden items land
					// beside their visible neighbours.
					if ((childGraph.hideGraph() != null)
							&& ((childGraph.hideGraph().numberOfNodes() != 0)
									|| (childGraph.hideGraph().numberOfEdges() != 0) || (childGraph
									.numberOfDisconnectedEdges() != 0))) {
						TSPoint hideCenter = new TSPoint(childGraph.hideGraph().getLocalCenter());
						transform.transformPoint(hideCenter, hideCenter);
						childGraph.hideGraph().setLocalCenter(hideCenter);
					}
					TSList hiddenNodeList = new TSList();
					TSList hiddenEdgeList = new TSList();

					TSGraph hideGraph = childGraph.hideGraph();

					// Hidden child content is unhidden so it moves with the rest. The lists are
					// kept so the same items can be re-hidden in the owner.
					if (hideGraph != null) {
						hiddenNodeList.addAll(hideGraph.nodes());
						hiddenEdgeList.addAll(hideGraph.edges());
						hiddenEdgeList.addAll(hideGraph.disconnectedEdges());
						hidingManager.unhide(childGraph, hiddenNodeList, hiddenEdgeList, false);
					}

					nodeList.addAll(childGraph.nodes());
					edgeList.addAll(childGraph.edges());
					edgeList.addAll(childGraph.disconnectedEdges());
					TSDEdge edge;
					TSDNode tempNode1;
					TSDNode tempNode2;

					TSDGraphManager gm = (TSDGraphManager) (ownerGraph.getOwner());

					// Intergraph edges touching the child graph are moved as well. Those with a
					// hidden end are also queued for re-hiding.
					for (Iterator iter = gm.intergraphEdges().iterator(); iter.hasNext();) {
						edge = (TSDEdge) (iter.next());

						tempNode1 = (TSDNode) (edge.getSourceNode());
						tempNode2 = (TSDNode) (edge.getTargetNode());

						if ((tempNode1.getOwner() == childGraph) || (tempNode2.getOwner() == childGraph)) {
							if (hidingManager.isHidden(tempNode1) || hidingManager.isHidden(tempNode2)) {
								hiddenEdgeList.add(edge);
							}
							edgeList.add(edge);
						}
					}

					for (Iterator iter = edgeList.iterator(); iter.hasNext();) {
						gm.remove((TSDEdge) (iter.next()));
					}

					boolean expanded;

					for (Iterator iter2 = nodeList.iterator(); iter2.hasNext();) {
						tempNode1 = (TSDNode) (iter2.next());

						expanded = TSNestingManager.isExpanded(tempNode1);
						if (expanded) {
							TSNestingManager.collapse(tempNode1);
						}

						childGraph.remove(tempNode1);
						ownerGraph.insert(tempNode1);

						if (expanded) {
							TSNestingManager.expand(tempNode1);
						}

						gm.getEventManager().fireEvent(
										new TSComplexityChangeEvent(16L,
												new TSComplexityChangeEventData(tempNode1, null, null)));
					}

					// An edge whose endpoint is no longer owned is dropped from edgeList, so it is
					// absent from the result list, but an event is still fired for it.
					for (Iterator iter3 = edgeList.iterator(); iter3.hasNext();) {
						edge = (TSDEdge) (iter3.next());
						if ((edge.getSourceNode() != null)
								&& edge.getSourceNode().isOwned()
								&& edge.getTargetNode() != null
								&& edge.getTargetNode().isOwned()) {
							gm.insert(edge, edge.getSourceNode(), edge.getTargetNode());
						} else {
							iter3.remove();
						}

						gm.getEventManager().fireEvent(
								new TSComplexityChangeEvent(32L,
										new TSComplexityChangeEventData(edge, null, null)));
					}

					if (fireInvalidation) {
						hidingManager.hide(ownerGraph, hiddenNodeList, hiddenEdgeList);
					}
				}
				// Restores the flag saved in the expanded case; in the collapsed case this sets it
				// to true.
				if (childGraph != null) {
					childGraph.setBoundsUpdatingEnabled(isBoundingUp);
				}
			}

			unfolded = true;
		}

		this.resultNodeList = nodeList;
		this.resultEdgeList = edgeList;

		return unfolded;
	}

	
	/**
	 * Unfolds and re-hides the previously hidden content in the owner graph.
	 */
	public boolean unfold(TSDNode folderNode) {
		return unfold(folderNode, true);
	}

	/**
	 * Collects descendants up to depth through findChildren, adding the node itself when addSource
	 * is set, then folds them into folderNode. Returns false when the node has no owner.
	 */
	public boolean foldChildren(TSDNode folderNode, TSDGraph addToGraph, TSDNode node, int depth, boolean addSource) {
		this.resultNodeList.clear();
		this.resultEdgeList.clear();

		TSDGraph ownerGraph = (TSDGraph) (node.getOwner());

		if (ownerGraph == null) {
			return false;
		}

		node.findChildren(this.resultNodeList, this.resultEdgeList, depth);

		if (addSource) {
			this.resultNodeList.add(node);
		}

		return fold(folderNode, addToGraph, this.resultNodeList, true);
	}

	/**
	 * Same flow as foldChildren, but the set comes from findParents.
	 */
	public boolean foldParents(TSDNode folderNode, TSDGraph addToGraph, TSDNode node, int depth, boolean addSource) {
		this.resultNodeList.clear();
		this.resultEdgeList.clear();

		TSDGraph ownerGraph = (TSDGraph) (node.getOwner());

		if (ownerGraph == null) {
			return false;
		}

		node.findParents(this.resultNodeList, this.resultEdgeList, depth);

		if (addSource) {
			this.resultNodeList.add(node);
		}

		return fold(folderNode, addToGraph, this.resultNodeList, true);
	}

	/**
	 * Same flow, but the set comes from findNeighbors; the useHops flag decides whether the start
	 * node is included.
	 */
	public boolean foldNeighbors(TSDNode folderNode, TSDGraph addToGraph, TSDNode node, int depth, boolean useHops) {
		this.resultNodeList.clear();
		this.resultEdgeList.clear();

		TSDGraph ownerGraph = (TSDGraph) (node.getOwner());

		if (ownerGraph == null) {
			return false;
		}

		node.findNeighbors(this.resultNodeList, this.resultEdgeList, depth);

		if (useHops) {
			this.resultNodeList.add(node);
		}

		return fold(folderNode, addToGraph, this.resultNodeList, true);
	}

	/**
	 * Reads the flag that fold sets on the folder node.
	 */
	public static boolean isFolderNode(TSDNode node) {
		return node.isFolderNode();
	}

	/**
	 * Checks only the direct nodes of the graph and stops at the first folder found; an empty
	 * graph gives false.
	 */
	public boolean hasFolderNodes(TSDGraph graph) {
		boolean hasFolder = false;
		for (Iterator iter = graph.nodes().iterator(); iter.hasNext() && !hasFolder;) {
			hasFolder = isFolderNode((TSDNode) (iter.next()));
		}
		return hasFolder;
	}

	/**
	 * Returns the registered manager or creates one; the constructor registers the new instance
	 * itself.
	 */
	public static TSFoldingManager getManager(TSDGraphManager gManager) {
		TSFoldingManager manager = hasManager(gManager);

		if (manager == null) {
			manager = new TSFoldingManager(gManager);
		}

		return manager;
	}

	/**
	 * Returns null when no registered manager wraps gManager.
	 */
	protected static TSFoldingManager hasManager(TSDGraphManager gManager) {
		Iterator iter = managerList.iterator();
		TSFoldingManager result = null;
		while (iter.hasNext() && (result == null)) {
			TSFoldingManager next = (TSFoldingManager) (iter.next());
			if (next.getGraphManager() == gManager) {
				result = next;
			}
		}

		return result;
	}

	/**
	 * Only unregisters the manager; does nothing when none is registered.
	 */
	public static void discardManager(TSDGraphManager gManager) {
		TSFoldingManager manager = hasManager(gManager);

		if (manager != null) {
			managerList.remove(manager);
		}

	}

	/**
	 * Replaces the list, so every existing manager becomes unreachable through getManager.
	 */
	public static void clearManagerList() {
		managerList = new Vector();
	}

}
