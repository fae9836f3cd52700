package com.ralrotro.complexity;

import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSFindChildParent;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.ElementList;
import com.ralrotro.util.LicenseManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class provides the methods to hide and unhide nodes and edges, and other methods based on a hide relationship.
 * This graph-specific object is associated with a graph manager.
 *
 * Hidden objects are moved from their graph into the hide graph of that graph. Whenever objects are hidden or
 * unhidden, a complexity change event is fired at the graph they were hidden from or unhidden into.
 *
 * @see TSNestingManager
 */

public class TSHidingManager
        extends TSComplexityManager {

    /**
     * Stores a global list for TSHidingManager objects.
     */

    private static List managerList = new Vector();

    protected TSHidingManager(TSDGraphManager graphManager) {
        super(graphManager);

        if (graphManager == null) {
            throw new NullPointerException("Cannot create hiding manager, graph manager is null");
        }

        // Registration is what makes hasManager and getManager find this instance. Each
        // construction adds one entry.
        managerList.add(this);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hide
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Hides graph-items of a parent graph and fires events.
     * Moves the listed nodes and edges of the given parent graph into its hide graph. All edges incident to the
     * nodes to be hidden are hidden as well.
     * The hidden nodes and edges are stored in resultNodeList and resultEdgeList.
     *
     * @param parentGraph the graph from which the objects are hidden.
     * @param nodes       list of nodes that will be hidden.
     * @param edges       list of edges that will be hidden.
     */
    public void hide(TSDGraph parentGraph, List nodes, List edges) {
        // The validation steps below return silently instead of throwing. Each early return
        // happens before anything is marked, so no flags are left set and the result lists keep
        // their previous contents.
        LicenseManager.checkFeature(LicenseManager.hidingFeature);

        // Graph and item validation.
        TSDGraphManager gm;
        gm = (TSDGraphManager) parentGraph.getOwnerGraphManager();

        if (gm != this.graphManager) {
            return;
        }
        if (gm == null) {
            return;
        }

        if (parentGraph.isHideGraph()) {
            return;
        }

        if (parentGraph.isIntergraph()) {
            return;
        }

        // Returns only when both lists are null or empty. If one side has items, the call goes on.
        if ((nodes == null || nodes.size() == 0) &&
                (edges == null || edges.size() == 0)) {
            return;
        }

        ElementList nodeList = new ElementList();
        ElementList edgeList = new ElementList();

        // Let the utility method prepare actual object lists (items that are not
        // in the parent graph are filtered out).
        collectListsToBeHidden(parentGraph, nodes, edges, nodeList, edgeList);

        // nodeList and edgeList are filled with the correct nodes and edges.

        if (nodeList.size() > 0 || edgeList.size() > 0) {
            // Events are fired only after every item has been moved. This lets each handler find
            // the hide graph through the item's owner graph.
            performHide(parentGraph, nodeList, edgeList);
        }

        // First fire all hide edge events.
        Iterator iter = edgeList.iterator();
        TSDEdge edge;

        while (iter.hasNext()) {
            edge = (TSDEdge) iter.next();
            onEdgeHidden(edge);
        }

        // Then fire all hide node events.
        iter = nodeList.iterator();
        TSDNode node;

        while (iter.hasNext()) {
            node = (TSDNode) iter.next();
            onNodeHidden(node);
        }

        // Set the result lists. The traversed and visited flags have been turned
        // off already.
        resultNodeList.clear();
        resultNodeList.addAll(nodeList);
        resultEdgeList.clear();
        resultEdgeList.addAll(edgeList);
    }

    /**
     * Fills the allocated lists with the items to hide, without duplicates. The node "visited"
     * flag and the edge "traversed" flag act as membership marks. Both must be false on entry, and
     * an item that is already marked is skipped. Items whose owner graph is not the given graph
     * are dropped. Once nodes are chosen, every edge and disconnected edge of the graph with a
     * marked end is added too. For example, hiding node A pulls in the edge A-B even if that edge
     * was not listed. The marks stay set until performHide clears them.
     */
    static void collectListsToBeHidden(TSDGraph graph, List nodeList, List edgeList, List nodeListAllocated, List edgeListAllocated) {
        // Turn all objects in the lists on that are in this graph.
        if (nodeList != null) {

            // Collect nodes that are in this graph.
            Iterator iter = nodeList.iterator();
            TSNode node;

            while (iter.hasNext()) {
                node = (TSDNode) iter.next();

                // Filter the item.
                if (node.getOwnerGraph() != graph) {
                    continue;
                }

                if (node.isVisited()) {
                    continue;
                }

                nodeListAllocated.add(node);
                node.setVisited(true);
            }
        }

        if (edgeList != null) {

            // Collect edges that are in this graph.
            Iterator iter = edgeList.iterator();
            TSEdge edge;

            while (iter.hasNext()) {
                edge = (TSDEdge) iter.next();

                // Filter the item.
                if (edge.getOwnerGraph() != graph) {
                    continue;
                }

                if (edge.isTraversed()) {
                    continue;
                }

                edgeListAllocated.add(edge);
                edge.setTraversed(true);
            }
        }

        // Runs only when nodes are chosen. The scan depends on the node marks set above, so it
        // must come after the node pass.
        if (nodeListAllocated.size() > 0) {

            // Add all edges incident to a node in the node list.
            Iterator iter = graph.edges().iterator();
            TSEdge edge;

            while (iter.hasNext()) {
                edge = (TSDEdge) iter.next();

                if (edge.getSourceNode().isVisited() ||
                        edge.getTargetNode().isVisited()) {
                    // Skip edges that were already collected.
                    if (edge.isTraversed()) {
                        continue;
                    }

                    edgeListAllocated.add(edge);
                    edge.setTraversed(true);
                }
            }

            // Add all disconnected edges incident to a node in the node list.
            iter = graph.disconnectedEdges().iterator();

            while (iter.hasNext()) {
                edge = (TSDEdge) iter.next();

                if (edge.getSourceNode().isVisited() ||
                        edge.getTargetNode().isVisited()) {
                    // Skip edges that were already collected.
                    if (edge.isTraversed()) {
                        continue;
                    }

                    edgeListAllocated.add(edge);
                    edge.setTraversed(true);
                }
            }
        }
    }

    /**
     * Moves the collected items into the hide graph. Edges go first, so no node leaves the parent
     * graph while one of its collected incident edges is still there. Each item's flag is reset
     * here. That makes this method the only place where the marks set by the collector are
     * cleared, so it must run whenever those lists are non-empty.
     */
    void performHide(TSDGraph parentGraph, List nodeList, List edgeList) {
        // Allocate a hide graph or find the existing one.
        TSDGraph hideGraph = parentGraph.allocateHideGraph();

        Iterator iter = edgeList.iterator();
        TSEdge edge;

        while (iter.hasNext()) {
            edge = (TSDEdge) iter.next();
            edge.setTraversed(false);

            // Move the edge from the parent graph to the hide graph.
            parentGraph.remove(edge);
            hideGraph.insert(edge);
        }

        iter = nodeList.iterator();
        TSNode node;

        while (iter.hasNext()) {
            node = (TSDNode) iter.next();
            node.setVisited(false);

            // Move the node from the parent graph to the hide graph.
            parentGraph.remove(node);
            hideGraph.insert(node);
        }
    }

    /**
     * Returns the existing hide graph of a graph, or creates one on first use. It returns null
     * when the given graph is itself a hide graph, so hide graphs never nest. The new graph is
     * removed from the manager's top-level list, made non-viewable, and owned by the graph it
     * serves.
     */
    static TSDGraph newHideGraph(TSDGraph of) {
        TSDGraph newHideGraph = null;

        if (!of.isHideGraph()) {
            if (of.hideOrHideFromGraph == null) {
                // Create the new placeholder hide graph.
                newHideGraph = (TSDGraph) of.getOwnerGraphManager().
                        addGraph();
                of.getOwnerGraphManager().remove(newHideGraph);
                newHideGraph.setViewability(false);

                // Set owner/owned and hide-hiddenFrom relationships.
                newHideGraph.setOwner(of);
                newHideGraph.setOwned(true);
                setHideLink(of, newHideGraph);
                setHideLink(of, newHideGraph);
            } else {
                newHideGraph = of.hideOrHideFromGraph;
            }
        }

        return newHideGraph;
    }

    /**
     * Links the two graphs both ways through the same field. On the normal graph that field points
     * to its hide graph, and on the hide graph it points back to the graph it hides from. The
     * hide-graph flag is what tells the two roles apart.
     */
    static void setHideLink(TSDGraph hideFromGraph, TSDGraph hideGraph) {
        if (!hideFromGraph.isHideGraph()) {
            hideGraph.setHideGraph(true);
            hideFromGraph.hideOrHideFromGraph = hideGraph;
            hideGraph.hideOrHideFromGraph = hideFromGraph;
        }
    }

    /**
     * Returns whether the given graph is used as a hide graph.
     *
     * @param graph under consideration.
     * @return <code>true</code> if the given graph is a hide graph;
     *         <code>false</code> otherwise.
     */
    public static boolean isHideGraph(TSDGraph graph) {
        return graph.isHideGraph();
    }

    /**
     * Returns whether the given graph or one of its nested graphs has a hide graph.
     *
     * @param graph graph under consideration.
     * @return <code>true</code> if the given graph or one of its nested graphs
     *         has a hide graph; <code>false</code> otherwise.
     */
    public boolean containsHideGraphs(TSDGraph graph) {
        // Checks the graph itself first. The nested graph list is built only when that check
        // fails, and the scan stops at the first match.
        boolean containsHideGraph = graph.hideGraph() != null;

        if (!containsHideGraph) {
            List nestedGraphs = new ElementList();

            TSNestingManager.buildAllNestedGraphList(graph, nestedGraphs, false);

            Iterator iter = nestedGraphs.iterator();
            TSDGraph nestedGraph;

            while (iter.hasNext() && !containsHideGraph) {
                nestedGraph = (TSDGraph) iter.next();
                containsHideGraph = nestedGraph.hideGraph() != null;
            }
        }

        return containsHideGraph;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: unhide
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------

    /**
     * Unhides the listed items from the hide graph of parentGraph into parentGraph and fires events.
     * The unhidden nodes and edges are stored in resultNodeList and resultEdgeList.
     *
     * @param parentGraph        the graph into which the objects are unhidden.
     * @param nodeList           the list of nodes that will be unhidden from the hide
     *                           graph.
     * @param edgeList           the list of edges that will be unhidden from the hide
     *                           graph.
     * @param reconnectHiddenIdE if true, hidden edges incident to the unhidden nodes
     *                           whose other end is not hidden are unhidden as well.
     */
    public void unhide(TSDGraph parentGraph,
                       List nodeList,
                       List edgeList,
                       boolean reconnectHiddenIdE) {
        LicenseManager.checkFeature(LicenseManager.hidingFeature);

        // Graph and item validation.
        TSDGraphManager gm;
        gm = (TSDGraphManager) parentGraph.getOwnerGraphManager();

        if (gm != this.graphManager) {
            return;
        }
        if (gm == null) {
            return;
        }

        if (parentGraph.hideGraph() == null) {
            return;
        }

        if (parentGraph.isHideGraph()) {
            return;
        }

        if (parentGraph.isIntergraph()) {
            return;
        }

        if ((nodeList == null || nodeList.size() == 0) &&
                (edgeList == null || edgeList.size() == 0)) {
            return;
        }

        ElementList nodeListAllocated = new ElementList();
        ElementList edgeListAllocated = new ElementList();

        // Let the utility method prepare actual object lists (items that are not
        // in the hide graph are filtered out).
        collectListsToBeUnhidden(parentGraph,
                nodeList,
                edgeList,
                nodeListAllocated,
                edgeListAllocated,
                reconnectHiddenIdE);

        // nodeListAllocated and edgeListAllocated are filled with the correct nodes
        // and edges.

        if (nodeListAllocated.size() > 0 || edgeListAllocated.size() > 0) {
            performUnhide(parentGraph,
                    nodeListAllocated,
                    edgeListAllocated);
        }

        // First fire all unhide edge events.
        Iterator iter = edgeListAllocated.iterator();
        TSDEdge edge;

        while (iter.hasNext()) {
            edge = (TSDEdge) iter.next();
            onEdgeUnhidden(edge);
        }

        // Then fire all unhide node events.
        iter = nodeListAllocated.iterator();
        TSDNode node;

        while (iter.hasNext()) {
            node = (TSDNode) iter.next();
            onNodeUnhidden(node);
        }

        // Set the result lists. The traversed and visited flags have been turned
        // off already.
        resultNodeList.clear();
        resultNodeList.addAll(nodeListAllocated);
        resultEdgeList.clear();
        resultEdgeList.addAll(edgeListAllocated);
    }

    /**
     * The mirror of collectListsToBeHidden, but the filter is membership in the hide graph. Marks
     * must be clear on entry and are cleared in performUnhide. Incident edges are added only when
     * reconnectHiddenIdE is true.
     */
    void collectListsToBeUnhidden(TSDGraph parentGraph,
                                  List nodeList,
                                  List edgeList,
                                  List nodeListAllocated,
                                  List edgeListAllocated,
                                  boolean reconnectHiddenIdE) {
        TSGraph hideGraph = parentGraph.hideGraph();

        // Turn all objects in the lists on that are in the hide graph.
        if (nodeList != null) {

            // Collect nodes that are in the hide graph.
            Iterator iter = nodeList.iterator();
            TSNode node;

            while (iter.hasNext()) {
                node = (TSDNode) iter.next();

                // Filter the item.
                if (node.getOwnerGraph() != hideGraph) {
                    continue;
                }

                if (node.isVisited()) {
                    continue;
                }

                nodeListAllocated.add(node);
                node.setVisited(true);
            }
        }

        if (edgeList != null) {

            // Collect edges that are in the hide graph.
            Iterator iter = edgeList.iterator();
            TSEdge edge;

            while (iter.hasNext()) {
                edge = (TSDEdge) iter.next();

                // Filter the item.
                if (edge.getOwnerGraph() != hideGraph) {
                    continue;
                }

                if (edge.isTraversed()) {
                    continue;
                }

                edgeListAllocated.add(edge);
                edge.setTraversed(true);
            }
        }

        // A hidden edge is taken only if at least one end is being unhidden now and the other end
        // is either being unhidden too or not hidden at all. For example, with A being unhidden,
        // A-B is taken when B is visible and skipped when B stays hidden.
        if (reconnectHiddenIdE) {
            // Add all edges incident to a node in the node list whose other end
            // stays visible.
            Iterator iter = hideGraph.edges().iterator();
            TSDEdge edge;

            while (iter.hasNext()) {
                edge = (TSDEdge) iter.next();
                TSDNode sourceParent = (TSDNode) edge.getSourceNode();
                TSDNode targetParent = (TSDNode) edge.getTargetNode();

                // An end that is hidden and not selected would leave the edge dangling in the
                // visible graph, so the edge stays hidden.
                if (!sourceParent.isVisited() && isHidden(sourceParent)) {
                    continue;
                }

                if (!targetParent.isVisited() && isHidden(targetParent)) {
                    continue;
                }

                if (sourceParent.isVisited() || targetParent.isVisited()) {
                    // Skip edges that were already collected.
                    if (edge.isTraversed()) {
                        continue;
                    }

                    edgeListAllocated.add(edge);
                    edge.setTraversed(true);
                }
            }

            // Do the same for the disconnected edges.
            iter = hideGraph.disconnectedEdges().iterator();

            while (iter.hasNext()) {
                edge = (TSDEdge) iter.next();
                TSDNode sourceParent = (TSDNode) edge.getSourceNode();
                TSDNode targetParent = (TSDNode) edge.getTargetNode();

                if (!sourceParent.isVisited() && isHidden(sourceParent)) {
                    continue;
                }

                if (!targetParent.isVisited() && isHidden(targetParent)) {
                    continue;
                }

                if (sourceParent.isVisited() || targetParent.isVisited()) {
                    // Skip edges that were already collected.
                    if (edge.isTraversed()) {
                        continue;
                    }

                    edgeListAllocated.add(edge);
                    edge.setTraversed(true);
                }
            }
        }
    }

    /**
     * Nodes are moved back before edges, so both endpoints of an edge are in a visible graph
     * before the graph manager reinserts the edge between them.
     */
    void performUnhide(TSDGraph parentGraph,
                       List nodeList,
                       List edgeList) {
        TSDGraph hideGraph = parentGraph.hideGraph();
        TSDNode node;
        TSDEdge edge;

        Iterator iter = nodeList.iterator();

        while (iter.hasNext()) {
            node = (TSDNode) iter.next();
            node.setVisited(false);

            // Move the node from the hide graph to the parent graph.
            hideGraph.remove(node);
            parentGraph.insert(node);
        }

        iter = edgeList.iterator();

        while (iter.hasNext()) {
            edge = (TSDEdge) iter.next();
            edge.setTraversed(false);

            // Move the edge from the hide graph back between its source and
            // target nodes.
            hideGraph.remove(edge);

            TSDNode sourceParent = (TSDNode) edge.getSourceNode();
            TSDNode targetParent = (TSDNode) edge.getTargetNode();

            // Insert in the graph manager.
            ((TSDGraphManager) parentGraph.getOwnerGraphManager()).insert(edge, sourceParent, targetParent);

            if (edge.isIntergraphEdge()) {
                if (!edge.isViewable()) {
                    List el = new Vector();
                    el.add(edge);
                }
            }
        }
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: unhideAll
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Unhides all hidden objects from a graph.
     * Easy way to put back hidden objects into a graph from a hide graph.
     * Equivalent to {@code unhide(parentGraph, parentGraph.hideGraph().nodes(), parentGraph.hideGraph().disconnectedEdges(), true)}.
     *
     * @param parentGraph the graph which hide items are unhidden into.
     */
    public void unhideAll(TSDGraph parentGraph) {
        // Only disconnected edges are listed explicitly. Hidden connected edges come back through
        // the reconnect pass, since their nodes are listed too.
        if (parentGraph.isHideGraph()) return;
        if (parentGraph.hideGraph() != null &&
                (parentGraph.hideGraph().numberOfNodes() != 0 ||
                        parentGraph.hideGraph().numberOfEdges() != 0 ||
                        parentGraph.hideGraph().numberOfDisconnectedEdges() != 0)) {
            unhide(parentGraph,
                    parentGraph.hideGraph().nodes(),
                    parentGraph.hideGraph().disconnectedEdges(),
                    true);
        }
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: isHidden
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------

    /**
     * Returns whether the given node is currently in a hide graph.
     * It traverses up the owner graph chain of the node's owner graph and returns true if one of the graphs it encounters
     * is a hide graph.
     *
     * @param node the node to check
     * @return <code>true</code>, if node is hidden; <code>false</code> otherwise
     */
    public static boolean isHidden(TSDNode node) {
        boolean isHidden = false;
        TSDGraph graph = (TSDGraph) node.getOwnerGraph();

        while (!isHidden && (graph != null)) {
            if (graph.isHideGraph()) {
                isHidden = true;
            } else if (graph.getParent() != null) {
                graph = (TSDGraph) graph.getParent().getOwner();
            } else {
                graph = null;
            }
        }
        return isHidden;
    }

    /**
     * Returns whether the given edge is currently in a hide graph.
     * It traverses up the owner graph chain of the edge's owner graph and returns true if one of the graphs it encounters
     * is a hide graph.
     *
     * @param edge the edge to check
     * @return <code>true</code>, if edge is hidden; <code>false</code> otherwise
     */
    public static boolean isHidden(TSDEdge edge) {
        boolean isHidden = false;
        TSDGraph graph = (TSDGraph) edge.getOwnerGraph();

        while (!isHidden && (graph != null)) {
            if (graph.isHideGraph()) {
                isHidden = true;
            } else if (graph.getParent() != null) {
                graph = (TSDGraph) graph.getParent().getOwner();
            } else {
                graph = null;
            }
        }
        return isHidden;
    }

    /**
     * Returns a reference to the hide graph of the given graph.
     *
     * @param graph the graph with the required hide graph.
     * @return the hide graph of the given graph, or {@code null}.
     */
    public TSDGraph hideGraph(TSDGraph graph) {
        return graph.hideGraph();
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hideFromGraph
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns the graph from which the objects of the given hide graph were hidden.
     *
     * @param hideGraph the hide graph.
     * @return the graph the objects were hidden from, or {@code null}.
     */
    public TSDGraph hideFromGraph(TSDGraph hideGraph) {
        return hideGraph.hideFromGraph();
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: setHideGraph
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Sets whether the given graph is a hide graph.
     *
     * @param graph the graph with the hide-graph flag.
     * @param flag  if {@code true} then set graph as a hide graph, if
     *              {@code false} then set graph as a non-hide graph.
     */
    public void setHideGraph(TSDGraph graph, boolean flag) {
        graph.setHideGraph(flag);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: unhideIncidentEdge
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Unhides the specified hidden incident edge of the given node together with its other end node, if that
     * node is in the hide graph.
     *
     * @param node    the non-hidden node.
     * @param theEdge the hidden edge to be unhidden.
     * @return the edge if it is still hidden afterwards, or {@code null} otherwise.
     */
    public TSDEdge unhideIncidentEdge(TSDNode node, TSDEdge theEdge) {
        // Returns null when nothing is done or when the edge ends up visible. It returns the edge
        // only if the edge is still hidden after the unhide attempt. The other end is unhidden
        // only if it sits directly in the hide graph. The call passes false, so no other edges are
        // reconnected.
        TSDEdge newEdge = null;

        if ((theEdge != null) && (node.getOwnerGraph() != null) &&
                ((theEdge.getSourceNode() == node) || (theEdge.getTargetNode() == node))) {
            TSDGraph ownerGraph = (TSDGraph) node.getOwner();
            TSDGraph hideGraph = ownerGraph.hideGraph();
            TSNode otherNode = null;
            if (theEdge.getSourceNode() == node)
                otherNode = (TSDNode) theEdge.getTargetNode();
            else
                otherNode = (TSDNode) theEdge.getSourceNode();

            ElementList nodeList = new ElementList();
            ElementList edgeList = new ElementList();

            if (otherNode != null && otherNode.getOwnerGraph() == hideGraph)
                nodeList.add(otherNode);

            if (theEdge.getOwnerGraph() == hideGraph)
                edgeList.add(theEdge);

            // This also replaces resultNodeList and resultEdgeList with the items actually
            // unhidden.
            unhide(ownerGraph, nodeList, edgeList, false);

            if (isHidden((TSDEdge) theEdge)) {
                newEdge = theEdge;
            }
        }
        return newEdge;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: findHiddenIncidentEdgeList
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Finds all hidden incident edges.
     * Gets a list of all incident edges to the given node that are in a hide graph, and stores the results in
     * <code>resultEdgeList</code>.
     *
     * @param node the node with the incident edges.
     */
    public void findHiddenIncidentEdgeList(TSDNode node) {
        // Only the disconnected edges of the node's owner hide graph are scanned. The list is
        // always cleared first, so it is empty when the node has no hide graph.
        resultEdgeList.clear();
        TSGraph hideGraph = hideGraph((TSDGraph) node.getOwnerGraph());
        if (hideGraph != null) {
            List edgeList = hideGraph.disconnectedEdges();
            Iterator iter = edgeList.iterator();
            TSDEdge successor = null;

            while (iter.hasNext()) {
                successor = (TSDEdge) iter.next();
                if ((successor.getSourceNode() == node) ||
                        (successor.getTargetNode() == node)) {
                    if (isHidden(successor)) {
                        resultEdgeList.add(successor);
                    }
                }
            }
        }
    }

    /**
     * Finds all hidden incoming edges.
     * Gets a list of all incoming edges to the given node that are in a hide graph, and stores the results in
     * <code>resultEdgeList</code>.
     *
     * @param node the node with incoming edges.
     */
    public void findHiddenIncidentIncomingEdgeList(TSDNode node) {
        resultEdgeList.clear();
        TSGraph hideGraph = hideGraph((TSDGraph) node.getOwnerGraph());
        if (hideGraph != null) {
            List edgeList = hideGraph.disconnectedEdges();
            Iterator iter = edgeList.iterator();
            TSDEdge successor = null;

            while (iter.hasNext()) {
                successor = (TSDEdge) iter.next();
                if ((successor.getTargetNode() == node) && isHidden(successor)) {
                    resultEdgeList.add(successor);
                }
            }
        }
    }

    /**
     * Finds all hidden outgoing edges.
     * Gets a list of all outgoing edges from the given node that are in a hide graph, and stores the results in
     * <code>resultEdgeList</code>.
     *
     * @param node the node with outgoing edges.
     */
    public void findHiddenIncidentOutgoingEdgeList(TSDNode node) {
        resultEdgeList.clear();
        TSGraph hideGraph = hideGraph((TSDGraph) node.getOwnerGraph());
        if (hideGraph != null) {
            List edgeList = hideGraph.disconnectedEdges();
            Iterator iter = edgeList.iterator();
            TSDEdge successor = null;

            while (iter.hasNext()) {
                successor = (TSDEdge) iter.next();
                if ((successor.getSourceNode() == node) &&
                        isHidden(successor)) {
                    resultEdgeList.add(successor);
                }
            }
        }
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenIncidentEdges
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether the given node has an incident edge that is in a hide graph.
     *
     * @param node node with edges.
     * @return <code>true</code> if the node has a hidden incident edge;
     *         <code>false</code> otherwise.
     */
    public boolean hasHiddenIncidentEdges(TSDNode node) {
        TSGraph hideGraph = hideGraph((TSDGraph) node.getOwnerGraph());
        if (hideGraph != null) {
            // Scans the same edge set as findHiddenIncidentEdgeList, but stops at the first match
            // and leaves the result lists alone.
            List edgeList = hideGraph.disconnectedEdges();
            Iterator iter = edgeList.iterator();
            TSDEdge successor = null;

            while (iter.hasNext()) {
                successor = (TSDEdge) iter.next();
                if ((successor.getSourceNode() == node) ||
                        (successor.getTargetNode() == node)) {
                    if (isHidden(successor)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns whether there is a hidden edge with node as source.
     *
     * @param node source of the edges being checked.
     * @return <code>true</code> if the given node has a hidden outgoing edge;
     *         <code>false</code> otherwise.
     */
    public boolean hasHiddenIncidentOutgoingEdges(TSDNode node) {
        TSGraph hideGraph = hideGraph((TSDGraph) node.getOwnerGraph());
        if (hideGraph != null) {
            List edgeList = hideGraph.disconnectedEdges();
            Iterator iter = edgeList.iterator();
            TSDEdge successor = null;

            while (iter.hasNext()) {
                successor = (TSDEdge) iter.next();
                if ((successor.getSourceNode() == node) &&
                        isHidden(successor)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns whether there is a hidden edge with node as target.
     *
     * @param node target of the edges being checked.
     * @return <code>true</code> if the given node has a hidden incoming edge;
     *         <code>false</code> otherwise.
     */
    public boolean hasHiddenIncidentIncomingEdges(TSDNode node) {
        TSGraph hideGraph = hideGraph((TSDGraph) node.getOwnerGraph());
        if (hideGraph != null) {
            List edgeList = hideGraph.disconnectedEdges();
            Iterator iter = edgeList.iterator();
            TSDEdge successor = null;

            while (iter.hasNext()) {
                successor = (TSDEdge) iter.next();
                if ((successor.getTargetNode() == node) && isHidden(successor)) {
                    return true;
                }
            }
        }

        return false;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hideChildren
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Hides all children of a node up to the given depth.
     * Finds the nodes of the descendant tree of node (see {@link TSDNode#findChildren})
     * and hides them by a single call.
     * Results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose descendant subtree is to be hidden.
     * @param depth the depth up to which the tree is to be traversed and hidden.
     * @see TSHidingManager#unhideChildren
     */
    public void hideChildren(TSDNode node,
                             int depth) {
        // Only the found nodes are passed to hide. Their incident edges are collected again by
        // hide, and hide overwrites the result lists with what was actually hidden.
        resultNodeList.clear();
        resultEdgeList.clear();
        node.findChildren(resultNodeList, resultEdgeList, depth);
        // The list passed here is the same resultNodeList that hide clears and refills at its end.
        // Hide copies it into its own list first, so that reuse is harmless.
        hide((TSDGraph) node.getOwner(), resultNodeList, null);
    }

    /**
     * Unhides all hidden children of a node up to the given depth.
     * Finds the hidden nodes of the descendant tree of node and unhides them by a single call.
     * Results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose hidden descendant subtree is to be unhidden.
     * @param depth the depth up to which the tree is to be traversed and unhidden.
     * @see TSHidingManager#hideChildren
     */
    public void unhideChildren(TSDNode node,
                               int depth) {
        // This fills resultNodeList with the hidden descendants, which is then passed to unhide.
        // With reconnect set to true, edges to visible nodes come back as well.
        findHiddenChildren(node, depth);
        unhide((TSDGraph) node.getOwner(), resultNodeList, null, true);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hideParents
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Hides all parents of a node up to the given depth.
     * Finds the nodes of the ancestor tree of node and hides them by a single call.
     * Results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose ancestor subtree is to be hidden.
     * @param depth the depth up to which the tree is to be traversed and hidden.
     * @see TSHidingManager#unhideParents
     * @see TSNode#findParents
     */
    public void hideParents(TSDNode node,
                            int depth) {
        (node).findParents(resultNodeList, resultEdgeList, depth);
        hide((TSDGraph) node.getOwner(), resultNodeList, null);
    }

    /**
     * Unhides all hidden parents of a node up to the given depth.
     * The results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose ancestor subtree is to be unhidden.
     * @param depth the depth up to which the tree is to be traversed and unhidden.
     * @see TSHidingManager#hideParents
     * @see TSNode#findParents
     */
    public void unhideParents(TSDNode node,
                              int depth) {
        findHiddenParents(node, depth);
        unhide((TSDGraph) node.getOwner(), resultNodeList, null, true);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenNodes
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether a graph has hidden nodes.
     *
     * @param graph the graph with hide graph.
     * @return <code>true</code> if there is a hidden node in the graph;
     * <code>false</code> otherwise.
     */
    public static boolean hasHiddenNodes(TSDGraph graph) {
        // This only counts nodes placed directly in this graph's hide graph.
        return (graph.hideGraph() != null) &&
                (graph.hideGraph().numberOfNodes() > 0);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenEdges
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether a graph has hidden edges.
     *
     * @param graph the graph with hide graph.
     * @return <code>true</code> if there is a hidden edge in the graph;
     *         <code>false</code> otherwise.
     */
    public static boolean hasHiddenEdges(TSDGraph graph) {
        // Hidden edges may be stored as connected or as disconnected edges, so both counts are
        // added.
        TSGraph hideGraph = graph.hideGraph();
        return (hideGraph != null) &&
                ((hideGraph.numberOfEdges() +
                        hideGraph.numberOfDisconnectedEdges()) > 0);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: getHiddenObjects
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Gets a list of all hidden nodes and all hidden edges of a graph. Results are stored in resultNodeList and
     * resultEdgeList.
     *
     * @param graph the graph with hide graph.
     */
    public void getHiddenObjects(TSDGraph graph) {
        TSGraph hideGraph = graph.hideGraph();
        resultNodeList.clear();
        resultEdgeList.clear();
        if (hideGraph == null) return;

        // The result lists are cleared before the null check, so a graph without a hide graph
        // yields two empty lists.
        resultNodeList.addAll(hideGraph.nodes());

        resultEdgeList.addAll(hideGraph.edges());
        resultEdgeList.addAll(hideGraph.disconnectedEdges());
    }

    // Standard hide/unhide events.

    /**
     * Called after a node has been hidden.
     * Fires a node-hidden event, whose data contains only the node, at the graph the node was hidden from.
     *
     * @param node the node that got hidden.
     * @see TSComplexityChangeEvent
     * @see TSComplexityChangeEventData
     */
    public void onNodeHidden(TSDNode node) {
        // Like onEdgeHidden, this relies on the node already sitting in the hide graph. The event
        // is fired at the graph the node came from.
        TSDGraph parentGraph = (TSDGraph) node.getOwnerGraph();

        TSComplexityChangeEventData newData =
                new TSComplexityChangeEventData(node, null, null);
        TSComplexityChangeEvent cEvent = new TSComplexityChangeEvent(
                64L, newData);

        parentGraph.hideFromGraph().fireEvent(cEvent);
    }

    /**
     * Called after an edge has been hidden.
     * Fires an edge-hidden event, whose data contains only the edge, at the graph the edge was hidden from.
     *
     * @param edge the edge that got hidden.
     * @see TSComplexityChangeEvent
     * @see TSComplexityChangeEventData
     */
    public void onEdgeHidden(TSDEdge edge) {
        // The edge is already in the hide graph at this point. hideFromGraph() leads back to the
        // graph it left, so this must only be called after the move.
        TSDGraph parentGraph = (TSDGraph) edge.getOwnerGraph();

        TSComplexityChangeEventData newData =
                new TSComplexityChangeEventData(edge, null, null);
        TSComplexityChangeEvent cEvent = new TSComplexityChangeEvent(
                128L, newData);

        parentGraph.hideFromGraph().fireEvent(cEvent);
    }

    /**
     * Called after a node has been unhidden.
     * Fires a node-unhidden event, whose data contains only the node, at the node's owner graph.
     *
     * @param node the node that got unhidden.
     * @see TSComplexityChangeEvent
     * @see TSComplexityChangeEventData
     */
    public void onNodeUnhidden(TSDNode node) {
        // Called after the move back, so the owner graph is the graph the node was unhidden into.
        TSDGraph parentGraph = (TSDGraph) node.getOwnerGraph();

        TSComplexityChangeEventData newData =
                new TSComplexityChangeEventData(node, null, null);
        TSComplexityChangeEvent cEvent = new TSComplexityChangeEvent(
                256L, newData);
        parentGraph.fireEvent(cEvent);
    }

    /**
     * Called after an edge has been unhidden.
     * Fires an edge-unhidden event, whose data contains only the edge, at the edge's owner graph.
     *
     * @param edge the edge that got unhidden.
     * @see TSComplexityChangeEvent
     * @see TSComplexityChangeEventData
     */
    public void onEdgeUnhidden(TSDEdge edge) {
        TSDGraph parentGraph = (TSDGraph) edge.getOwnerGraph();

        TSComplexityChangeEventData newData =
                new TSComplexityChangeEventData(edge, null, null);
        TSComplexityChangeEvent cEvent = new TSComplexityChangeEvent(
                512L, newData);
        parentGraph.fireEvent(cEvent);
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenObjects
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether any graph of the graph manager has hidden objects.
     * @return    {@code true} if there is a hidden object;
     *            {@code false} otherwise
     * @see        #hasHiddenViewableObjects
     */
    public boolean hasHiddenObjects() {
        Iterator iter = null;
        TSDGraph graph = null;

        for (iter = graphManager.graphs(false).iterator();
             iter.hasNext(); ) {
            graph = (TSDGraph) iter.next();
            if (graph.hideGraph() != null &&
                    (graph.hideGraph().numberOfNodes() != 0 ||
                            graph.hideGraph().numberOfEdges() != 0 ||
                            graph.hideGraph().numberOfDisconnectedEdges() != 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether any viewable graph of the graph manager has hidden objects.
     * @return    {@code true}: there is a hidden object in a viewable graph;
     *            {@code false}: otherwise.
     * @see        #hasHiddenObjects
     */
    public boolean hasHiddenViewableObjects() {
        Iterator iter = null;
        TSDGraph graph = null;

        for (iter = graphManager.graphs(false).iterator();
             iter.hasNext(); ) {
            graph = (TSDGraph) iter.next();
            if (graph.hideGraph() != null &&
                    (graph.hideGraph().numberOfNodes() != 0 ||
                            graph.hideGraph().numberOfEdges() != 0 ||
                            graph.hideGraph().numberOfDisconnectedEdges() != 0) &&
                    graph.isViewable()) {
                return true;
            }
        }

        return false;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenChildren
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether there are hidden children of given node.
     * @param node the node whose hidden children are sought
     * @return {@code true} if the node has hidden children; {@code false} otherwise
     */
    public boolean hasHiddenChildren(TSDNode node) {
        boolean hasChildren = false;
        resultNodeList.clear();
        resultEdgeList.clear();
        // The lookup overwrites the shared result lists. Whether or not any were found,
        // resultNodeList is left empty afterwards, and resultEdgeList may still hold the hidden
        // edges that were found.
        findHiddenChildren(node, -2L);
        if (resultNodeList.size() != 0) {
            hasChildren = true;
            resultNodeList.clear();
        }
        return hasChildren;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenParents
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether there are hidden parents of given node.
     * @param node the node whose hidden parents are sought
     * @return {@code true} if the node has hidden parents; {@code false} otherwise
     */
    public boolean hasHiddenParents(TSDNode node) {
        boolean hasParents = false;
        resultNodeList.clear();
        resultEdgeList.clear();
        findHiddenParents(node, -2L);
        if (resultNodeList.size() != 0) {
            hasParents = true;
            resultNodeList.clear();
        }
        return hasParents;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: hasHiddenNeighbors
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Returns whether there are hidden neighbors of the given node, searched with depth -2.
     *
     * @param node the node whose hidden neighbors are sought.
     * @return  {@code true} if there are hidden neighbors,
     *          {@code false} otherwise
     * @see        #hasHiddenNeighbors(TSDNode, long)
     */
    public boolean hasHiddenNeighbors(TSDNode node) {
        return hasHiddenNeighbors(node, -2L);
    }

    /**
     * Returns whether there are hidden neighbor nodes or edges of the given node
     * up to the given depth.
     *
     * @param node  the node whose hidden neighbors are sought.
     * @param depth the traversal depth.
     * @return  {@code true} if there are hidden neighbors,
     *          {@code false} otherwise
     * @see             #hasHiddenNeighbors(TSDNode)
     */
    public boolean hasHiddenNeighbors(TSDNode node, long depth) {
        boolean hasHiddenNeighbors = false;
        resultNodeList.clear();
        resultEdgeList.clear();
        findHiddenNeighbors(node, depth);
        // Either a hidden node or a hidden edge counts. Both result lists are emptied again when
        // something was found.
        if (!(resultNodeList.isEmpty()) || !(resultEdgeList.isEmpty())) {
            hasHiddenNeighbors = true;
            resultNodeList.clear();
            resultEdgeList.clear();
        }
        return hasHiddenNeighbors;
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: findHiddenAndUnhiddenChildren
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Finds all hidden and unhidden children of the specified node.
     * Results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose children are to be searched.
     * @param depth the traversal depth (child levels) up to which the traversal is
     *              to be performed.
     */
    public void findHiddenAndUnhiddenChildren(TSDNode node,
                                              long depth) {
        // A node with no owner graph leaves the result lists unchanged. Otherwise they are cleared
        // first.
        if (node.getOwnerGraph() == null) {
            return;
        } else {
            clearResultLists();
            findChildrenAndOrParentsInBothGraphs(node,
                    node.findType(1),
                    resultNodeList, resultEdgeList,
                    depth);
        }
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: findHiddenAndUnhiddenParents
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Finds all hidden and unhidden parents of the specified node.
     * Results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose parents are to be searched.
     * @param depth the traversal depth (parent levels) up to which the traversal is
     *              to be performed.
     */
    public void findHiddenAndUnhiddenParents(TSDNode node,
                                             long depth) {
        if (node.getOwnerGraph() == null) {
            return;
        } else {
            clearResultLists();
            findChildrenAndOrParentsInBothGraphs(node,
                    node.findType(2),
                    resultNodeList, resultEdgeList,
                    depth);
        }
    }

    //=========================================================
    // Find.

    /**
     * Finds all hidden children of the specified node.
     * Unhidden children are excluded. The results are stored in resultNodeList and
     * resultEdgeList.
     *
     * @param node  the node whose children are to be searched.
     * @param depth the traversal depth (child levels) up to which the traversal is
     *              to be performed.
     * @see    #findHiddenParents
     */
    public void findHiddenChildren(TSDNode node,
                                   long depth) {
        if (node.getOwnerGraph() == null) {
            return;
        } else {
            // Returns without touching the result lists when the owner graph has no hide graph.
            // The search below covers both graphs, so only items for which isHidden is true are
            // kept.
            if (((TSDGraph) node.getOwner()).hideGraph() == null) {
                return;
            } else {
                List nodes = new ElementList();
                List edges = new ElementList();
                findChildrenAndOrParentsInBothGraphs(node,
                        node.findType(1),
                        nodes, edges, depth);
                resultNodeList.clear();
                Iterator iter = nodes.iterator();
                TSDNode tmpNode = null;

                while (iter.hasNext()) {
                    tmpNode = (TSDNode) iter.next();
                    if (isHidden(tmpNode)) {
                        resultNodeList.add(tmpNode);
                    }
                }

                resultEdgeList.clear();
                iter = edges.iterator();
                TSDEdge tmpEdge = null;

                while (iter.hasNext()) {
                    tmpEdge = (TSDEdge) iter.next();
                    if (isHidden(tmpEdge)) {
                        resultEdgeList.add(tmpEdge);
                    }
                }
            }
        }
    }

    /**
     * Finds all hidden parents of the specified node.
     * Unhidden parents are excluded. The results are stored in resultNodeList and
     * resultEdgeList.
     *
     * @param node  the node whose parents are to be searched.
     * @param depth the traversal depth (parent levels) up to which the traversal is
     *              to be performed.
     * @see    #findHiddenChildren(TSDNode, long)
     */
    public void findHiddenParents(TSDNode node,
                                  long depth) {
        if (node.getOwnerGraph() == null) {
            return;
        } else {
            if (((TSDGraph) node.getOwner()).hideGraph() == null) {
                return;
            } else {
                List nodes = new ElementList();
                List edges = new ElementList();
                findChildrenAndOrParentsInBothGraphs(node,
                        node.findType(2),
                        nodes, edges, depth);
                resultNodeList.clear();
                Iterator iter = nodes.iterator();
                TSDNode tmpNode = null;
                while (iter.hasNext()) {
                    tmpNode = (TSDNode) iter.next();
                    if (isHidden(tmpNode)) {
                        resultNodeList.add(tmpNode);
                    }
                }

                resultEdgeList.clear();
                iter = edges.iterator();
                TSDEdge tmpEdge = null;
                while (iter.hasNext()) {
                    tmpEdge = (TSDEdge) iter.next();
                    if (isHidden(tmpEdge)) {
                        resultEdgeList.add(tmpEdge);
                    }
                }
            }
        }
    }

    /**
     * Finds all hidden neighbors of the specified node.
     * The results are stored in resultNodeList and resultEdgeList.
     *
     * @param node  the node whose neighbors are to be searched.
     * @param depth the traversal depth up to which the traversal is
     *              to be performed.
     * @see    #hasHiddenNeighbors(TSDNode, long)
     */
    public void findHiddenNeighbors(TSDNode node,
                                    long depth) {
        if (node.getOwnerGraph() == null) {
            return;
        } else {
            if (((TSDGraph) node.getOwner()).hideGraph() == null) {
                return;
            } else {
                List nodes = new ElementList();
                List edges = new ElementList();
                findChildrenAndOrParentsInBothGraphs(node,
                        node.findType(3),
                        nodes, edges, depth);
                resultNodeList.clear();
                Iterator iter = nodes.iterator();
                TSDNode tmpNode = null;
                while (iter.hasNext()) {
                    tmpNode = (TSDNode) iter.next();
                    if (isHidden(tmpNode)) {
                        resultNodeList.add(tmpNode);
                    }
                }

                resultEdgeList.clear();
                iter = edges.iterator();
                TSDEdge tmpEdge = null;
                while (iter.hasNext()) {
                    tmpEdge = (TSDEdge) iter.next();
                    if (isHidden(tmpEdge)) {
                        resultEdgeList.add(tmpEdge);
                    }
                }
            }
        }
    }

    /**
     * Pairs the owner graph with its counterpart: a normal graph with its hide graph, or a hide
     * graph with the graph it hides from. This way the traversal sees hidden and visible items
     * alike. Nothing is done when both output lists are null or the node has no owner.
     */
    void findChildrenAndOrParentsInBothGraphs(TSDNode node,
                                              int opt,
                                              List nodeList,
                                              List edgeList,
                                              long depth) {
        TSDGraph hiddenFromGraph;

        TSDGraph owner = (TSDGraph) node.getOwner();
        if (owner != null) {
            // Search the owner graph together with its hide graph, or with the
            // graph it was hidden from.
            if (owner.isHideGraph()) {
                hiddenFromGraph = owner.hideFromGraph();
            } else {
                hiddenFromGraph = owner.hideGraph();
            }

            if ((nodeList != null) || (edgeList != null)) {
                TSFindChildParent _proc = new TSFindChildParent(owner,
                        node,
                        nodeList,
                        edgeList,
                        depth,
                        hiddenFromGraph,
                        opt);
                _proc.run();
            }
        }
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //
    // Function: getManager
    //
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    /**
     * Gets the hiding manager associated with the given graph manager.
     *
     * This manager is created if the given graph manager does not have an associated
     * hiding manager already. Since there is only one hiding manager
     * per graph manager, this method can be used without concern of creating a
     * redundant hiding manager.
     *
     * @param gm the specified graph manager
     * @return the hiding manager for the specified graph manager.
     * @throws NullPointerException If the given graph manager is {@code null}.
     * @see TSComplexityManager
     * @see TSNestingManager
     */
    public static TSHidingManager getManager(TSDGraphManager gm) {
        // There is at most one manager per graph manager, because the constructor registers each
        // instance in the static list and this looks it up first.
        TSHidingManager pm = hasManager(gm);
        if (pm == null) {
            pm = new TSHidingManager(gm);
        }
        return pm;
    }

    /**
     * Returns the hiding manager associated with the given graph manager, if any.
     *
     * @param  gm   graph manager whose hiding manager if any is sought.
     * @return hiding manager associated with the graph manager, or
     *                           <b>null</b> if one doesn't exist.
     */
    protected static TSHidingManager hasManager(TSDGraphManager gm) {
        // A linear search by identity of the graph manager. It returns the first match.
        Iterator i = managerList.iterator();
        TSHidingManager pm = null;

        while ((i.hasNext()) && (pm == null)) {
            TSHidingManager t = (TSHidingManager) i.next();
            if (t.getGraphManager() == gm) {
                pm = t;
            }
        }

        return pm;
    }

    /**
     * Removes the hiding manager associated with the given graph manager
     * from the global list of hiding managers.
     *
     * @param  gm   graph manager whose hiding manager to discard.
     */
    public static void discardManager(TSDGraphManager gm) {
        TSHidingManager pm = hasManager(gm);

        if (pm != null) {
            // Only the registry entry is removed. A later getManager call for the same graph
            // manager creates a new instance.
            managerList.remove(pm);
        }
    }

    /**
     * Discards all the created hiding managers.
     */
    public static void clearManagerList() {
        // This replaces the list instead of clearing it. Existing managers stay usable but are no
        // longer found by hasManager.
        managerList = new Vector();
    }

}
