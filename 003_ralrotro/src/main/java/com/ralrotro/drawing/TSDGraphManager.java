package com.ralrotro.drawing;

import com.ralrotro.complexity.TSDChildGraphForest;
import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.GMFReader;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSChildGraphForest;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSChildGraphForestNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.TSOptionData;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * TSDGraphManager is the extension of the <code>TSGraphManager</code> class
 * for drawing graphs. It keeps a main display graph, maintains meta-edges
 * for intergraph edges, and provides methods to traverse and query the
 * drawing topology.
 *
 * @see TSGraphManager
 * @see TSDGraph
 */
public class TSDGraphManager extends TSGraphManager
        implements TSGeometricObject {
    /**
     * Set lazily by getMainDisplayGraph. setMainDisplayGraph stores only null or a non-intergraph
     * graph owned by this manager.
     */
    TSDGraph mainDisplayGraph;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if meta-edges should be queried and returned
     * as part of the traversal.
     */
    public static final int META_EDGES = 0x0004;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if non meta-edges should be queried and returned
     * as part of the traversal.
     */
    public static final int NON_META_EDGES = 0x0008;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects that are deemed
     * viewable should be queried and returned for the traversal.
     */
    public static final int VIEWABLE = 0x0010;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects that are deemed to
     * be unviewable should be queried and returned for the traversal.
     */
    public static final int UNVIEWABLE = 0x0020;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects that are deemed to
     * be reachable should be queried and returned for the traversal.
     */
    public static final int REACHABLE = 0x0040;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects that are deemed to
     * be unreachable should be queried and returned for the traversal.
     */
    public static final int UNREACHABLE = 0x0080;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects contained in graphs
     * whose parent nodes are deemed to be expanded should be queried and
     * returned for the traversal.
     */
    public static final int EXPANDED_NODES = 0x0100;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects contained in graphs
     * whose parent nodes are deemed to be unexpanded should be queried and
     * returned for the traversal.
     */
    public static final int NON_EXPANDED_NODES = 0x0200;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects contained in graphs
     * whose parent nodes are deemed to be collapsed should be queried and
     * returned for the traversal.
     */
    public static final int COLLAPSED_NODES = 0x0400;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the drawing objects contained in graphs
     * whose parent nodes are deemed not to be collapsed should be queried
     * and returned for the traversal.
     */
    public static final int NON_COLLAPSED_NODES = 0x0800;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the reachable intergraph edges should be
     * queried and returned for the traversal.
     */
    public static final int REACHABLE_INTERGRAPH_EDGES = 66;

    /**
     * This flag is a filtering property that is passed to the traversal
     * methods, specifying if only the viewable intergraph edges should be
     * queried and returned for the traversal.
     */
    public static final int VIEWABLE_INTERGRAPH_EDGES = 18;

    /**
     * True only while readGMF empties and refills the topology; reported by
     * isFileReadingInProgress.
     */
    private boolean readingInProgress;

	/**
  	 * Holds value of property compressMetaEdges.
	 *
	 * This property specifies whether or not meta-edge compression should be
	 * done. If this property is true, no two meta-edges are created for the
	 * same source/target node pair. Otherwise, there may be many meta-edges
	 * connecting the same source/target pair.
	 */
    private boolean compressMetaEdges = true;

	/**
  	 * Holds value of property reflexiveMetaEdgeReplacement.
	 *
	 * This property specifies whether or not a reflexive meta-edge should be
	 * replaced. If this property is false, and an edge from the intergraph
	 * whose collapsed source and target nodes are the same is encountered, it
	 * is ignored.
	 */
    private boolean reflexiveMetaEdgeReplacement = false;

	/**
  	 * Holds value of property ignoreConnectorsForMetaEdges.
	 *
	 * This property specifies whether connector locations should be taken into
	 * account when creating meta-edges. If this property is true, connectors
	 * are ignored.
	 */
    private boolean ignoreConnectorsForMetaEdges = true;

    /**
     * This method is called while the instance is being constructed to
     * create a drawing-specific event manager, i.e., an instance of
     * <code>TSDEventManager</code>.
     */
    /*Override*/
    public TSEventManager newEventManager() {
        return new TSDEventManager();
    }

    /**
     * Initializes this graph manager and clears its main display graph.
     */
    /*Override*/
    protected void initGraphObject() {
        super.initGraphObject();

        mainDisplayGraph = null;
    }

    /**
     * Copies from the given graph manager to this one. The copy of the
     * source's main display graph becomes the main display graph of this
     * manager; if there is none, the first graph is used.
     *
     * @param source      the graph manager object from which this object is to be copied
     * @param isTransient flag specifying if data that is transient should not be copied
     * @param table1      table mapping objects from <i>source</i> object to copied
     *                    objects
     * @param table2      table mapping utility objects attached to objects in <i>source</i>
     *                    object to copied objects
     */
    /*Override*/
    public void copy(Object source, boolean isTransient, Map table1, Map table2) {
        // Copying a manager into itself is rejected by assertion.
        TSSystem.tsAssert(this != source);

        super.copy(source, isTransient, table1, table2);

        checkInvariants();

        if (source instanceof TSDGraphManager) {
            TSDGraphManager source1 = (TSDGraphManager) source;

            // Cleared first, so the main display graph held before the copy is never kept.
            setMainDisplayGraph(null);

            // Calling the getter on the source adds an empty graph to the source when it has none.
            if (source1.getMainDisplayGraph() != null) {
                TSDGraph graph1 = source1.getMainDisplayGraph();

                // The copy of the source's main display graph is found by position. Both
                // graphs(false) lists are walked in step, which relies on the base copy creating
                // the graphs in the source's order. Example: if the source's main display graph is
                // its third graph, the third graph here becomes the main display graph.
                Iterator iter1 = source1.graphs(false).iterator();
                Iterator iter2 = graphs(false).iterator();

                while (iter1.hasNext() && iter2.hasNext()) {
                    TSDGraph graph2 = (TSDGraph) iter1.next();
                    TSDGraph graph3 = (TSDGraph) iter2.next();

                    if (graph2 == graph1) {
                        this.setMainDisplayGraph(graph3);
                        break;
                    }
                }
            }
        }

        if ((getMainDisplayGraph() == null) && (numberOfGraphs() > 0)) {
            setMainDisplayGraph((TSDGraph) firstGraph());
        }
    }

    /**
     * Duplicates the given child graph forest edge and expands the copy of
     * its graph member if the original one is expanded.
     * <i>This is used internally by copy().</i>
     *
     * @param source the child graph forest edge to be duplicated
     */
    /*Override*/
    protected void duplicateChildGraphForestEdge(TSChildGraphForestEdge source) {
        super.duplicateChildGraphForestEdge(source);

        if (source instanceof TSDChildGraphForestEdge) {
            TSGraphMember member1 = source.getGraphMember();
            // The utility object of the original member is expected to hold its copy. The expanded
            // state is carried over only for drawing forest edges.
            TSGraphMember member2 = (TSGraphMember) member1.getUtilityObject();

            if (TSNestingManager.isExpanded(member1)) {
                expandNodeOnCopy(member2);
            }
        }
    }

    /**
     * Expands the given node after its duplication.
     * <i>This is used internally by copy().</i>
     *
     * @param node the node to be expanded in copy
     */
    public void expandNodeOnCopy(TSGraphMember node) {
        // node must be a TSDNode owned by a TSDGraphManager; the casts throw ClassCastException
        // otherwise.
        TSNestingManager.getManager(
                (TSDGraphManager) node.getOwnerGraphManager());

        TSNestingManager.expand((TSDNode) node);
    }

    /**
     * Inserts the given graph into this graph manager and returns it. If it
     * is the only graph of this manager, it becomes the main display graph.
     *
     * @param graph The graph to be inserted.
     * @return <code>graph</code> instance if successful, or <code>null</code>
     * otherwise.
     * @see TSGraph
     */
    /*Override*/
    public TSGraph insert(TSGraph graph) {
        // graph must be a TSDGraph. Only the first graph inserted becomes the main display graph;
        // later ones leave it unchanged.
        TSDGraph ownedGraph = (TSDGraph) super.insert(graph);

        if (ownedGraph != null) {
            if (numberOfGraphs() == 1) {
                setMainDisplayGraph(ownedGraph);
            }

            ownedGraph.checkInvariants();

            checkInvariants();
        }

        return ownedGraph;
    }

    /**
     * Update the state of this graph manager by inserting the given
     * edge <i>edge</i> having the source node <i>source</i> and target node
     * <i>target</i>. If the graph of one end node is the hide graph of the
     * graph of the other end node, the edge is inserted into the graph whose
     * hide graph it is. Otherwise, this method calls the base implementation.
     * Nothing is inserted if the end nodes are not owned by graphs of this
     * manager.
     *
     * @param edge   the edge to be inserted
     * @param source the node from which the edge is to originate
     * @param target the node at which the edge is to terminate
     */
    /*Override*/
    public void insert(TSEdge edge, TSNode source, TSNode target) {
        // The same checks follow the assertion. With assertions disabled, a null or already owned
        // edge, or end nodes outside this manager, are ignored and the edge stays unowned.
        TSSystem.tsAssert((edge != null) && !edge.isOwned() && (source != null) && (target != null));

        if ((edge != null) && (source != null) && (target != null) && !edge.isOwned()) {
            TSDGraph sourceGraph = (TSDGraph) source.getOwnerGraph();
            TSDGraph targetGraph = (TSDGraph) target.getOwnerGraph();

            if ((sourceGraph != null) && (targetGraph != null) && (sourceGraph.getOwnerGraphManager() == this) && (targetGraph.getOwnerGraphManager() == this)) {
                // An edge between a graph and its own hide graph is inserted into the non-hide
                // graph rather than passed to the base implementation.
                if (sourceGraph.hideGraph() == targetGraph) {
                    sourceGraph.insert(edge);
                } else if (targetGraph.hideGraph() == sourceGraph) {
                    targetGraph.insert(edge);
                } else {
                    super.insert(edge, source, target);
                }
            }
        }
    }

    /**
     * Discards the given graph from this graph manager. Graphs not owned by
     * this manager and the intergraph are ignored.
     *
     * @param graph the graph to be discarded.
     * @see TSDGraph
     */
    /*Override*/
    public void discard(TSGraph graph) {
        TSDGraph orphan = (TSDGraph) graph;

        // The intergraph is never discarded through this method.
        if ((orphan != null) && (orphan.getOwner() == this) &&
                !orphan.isIntergraph()) {
            super.discard(orphan);
        }
    }

    /**
     * This method is the drawing-equivalent of
     * <code>TSGraphManager.remove(TSGraph)</code>. It elects a new main
     * display graph if necessary and, if the graph has been removed,
     * checks the invariants.
     *
     * @param abandon <code>TSDGraph</code> instance that is to be removed and
     *                returned.
     * @return <code>TSDGraph</code> instance if removal was successful, or
     * <code>null</code> otherwise.
     * @see TSDGraph
     * @see #mainDisplayGraph
     */
    /*Override*/
    public TSGraph remove(TSGraph abandon) {
        TSDGraph orphan = (TSDGraph) abandon;
        TSDGraph orphan1;

        if ((orphan == null) || (orphan.getOwner() != this) ||
                orphan.isIntergraph()) {
            orphan1 = null;
        } else {
            // The replacement is chosen before the base removal, because findNewMainDisplayGraph
            // reads the current main display graph and skips it. If no replacement is found, the
            // field becomes null and the next getMainDisplayGraph call adds a new graph.
            if (orphan == getMainDisplayGraph()) {
                setMainDisplayGraph(findNewMainDisplayGraph());
            }

            orphan1 = (TSDGraph) super.remove(orphan);

            if (orphan1 != null) {
                orphan1.checkInvariants();

                checkInvariants();
            }
        }

        return orphan1;
    }

    /**
     * Empties the topology of this drawing object.
     */
    /*Override*/
    public void emptyTopology() {
        super.emptyTopology();
        // Cleared after the base call. The change event reports the old graph, and the next getter
        // call creates a fresh one.
        setMainDisplayGraph(null);
    }

    /**
     * Sets the path-visited state of the nodes of every graph in this
     * graph manager.
     * @param visited Flag marking the new visited status of the nodes.
     * @see TSNode#isPathNodeVisited
     */
    /*Override*/
    public void setAllPathNodesVisited(boolean visited) {
        for (TSDGraph graph : (List<TSDGraph>) graphs(true)) {
            graph.setAllPathNodesVisited(visited);
        }
    }

    //////////////Traversal retrieval and update methods
    //////////Meta-edges
    /**
     * Fetches the meta-edge that the given edge maps onto, looked up between
     * the viewable parents of its end nodes in their common owner graph.
     * <p/>
     * If the edge has no source or target node or no mapping can be made,
     * then <code>null</code> is returned.
     */
    public TSDEdge getMetaEdge(TSDEdge edge) {
        TSDNode srcNode1;
        TSDNode trgNode1;
        TSDEdge result = null;
        // edge must not be null. Both ends are lifted to their viewable parents inside the common
        // owner graph before the lookup.
        TSDNode srcNode = (TSDNode) edge.getSourceNode();
        TSDNode trgNode = (TSDNode) edge.getTargetNode();
        TSGraph overrideGraph;

        if ((srcNode != null) && (trgNode != null)) {
            overrideGraph = getCommonOwnerGraph(srcNode, trgNode);

            srcNode1 = (TSDNode) srcNode.getViewableParentIn(overrideGraph);
            trgNode1 = (TSDNode) trgNode.getViewableParentIn(overrideGraph);
            result = getMetaEdge(edge, srcNode1, trgNode1);
        }

        return result;
    }

    /**
     * Fetches the meta-edge between the given nodes. It is looked up in the
     * owner graph of both nodes if they share one, otherwise in the
     * intergraph.
     * <p/>
     * If no meta-edge can be found, then <code>null</code> is returned.
     */
    public TSDEdge getMetaEdge(TSDNode srcNode,
                               TSDNode trgNode) {
        TSDEdge result = null;

        if ((srcNode != null) && (trgNode != null)) {
            // Nodes with a shared, non-null owner graph are looked up there. All other pairs,
            // including two unowned nodes, are looked up in the intergraph.
            if ((srcNode.getOwnerGraph() == trgNode.getOwnerGraph()) &&
                    (srcNode.getOwnerGraph() != null)) {
                result = ((TSDGraph) srcNode.getOwnerGraph()).getMetaEdge(srcNode,
                        trgNode);
            } else if (queryIntergraph() != null) {
                result = ((TSDGraph) queryIntergraph()).getMetaEdge(srcNode,
                        trgNode);
            }
        }

        return result;
    }

    /**
     * Same as <code>getMetaEdge(srcNode, trgNode)</code> except that an
     * 'edge' parameter is given and passed on to the graph lookup.
     * <i>This is used internally.</i>
     */
    public TSDEdge getMetaEdge(TSDEdge edge,
                               TSDNode srcNode,
                               TSDNode trgNode) {
        TSDEdge result = null;

        if ((srcNode != null) && (trgNode != null)) {
            if (
                    (srcNode.getOwnerGraph() == trgNode.getOwnerGraph()) && (srcNode.getOwnerGraph() != null)) {
                result = ((TSDGraph) srcNode.getOwnerGraph()).getMetaEdge(edge,
                        srcNode,
                        trgNode);
            } else if (queryIntergraph() != null) {
                result = ((TSDGraph) queryIntergraph()).getMetaEdge(edge,
                        srcNode,
                        trgNode);
            }
        }

        return result;
    }

    /**
     * Checks the correspondence between the meta-edges and the intergraph
     * edges. If the intergraph exists, on return <i>metaEdgeMappings</i>
     * holds the node pairs of intergraph edges for which no meta-edge exists
     * yet, and <i>oldMetaEdges</i> holds the existing meta-edges that no
     * longer match any intergraph edge.
     */
    public void checkMetaEdges(List metaEdgeMappings,
                               List oldMetaEdges) {
        // Works in two passes. First, every non-meta intergraph edge is reduced to the pair of
        // collapsed ends it should be drawn between. Then each pair is matched against an existing
        // meta-edge. Example: edges a1 to b1 and a2 to b2, with a1 and a2 inside collapsed node A
        // and b1 and b2 inside collapsed node B, both reduce to the pair A, B. With compression
        // only one pair is kept; without it, both are kept and each needs its own meta-edge.
        TSDEdge metaEdge;
        boolean foundEdge;
        boolean isUnique;
        Iterator i;
        List myEdges = new Vector();

        // Get the old meta-edges in the graphs.
        buildAllMetaEdges(myEdges, true, true);
        // Build a new list of meta-edge mappings to return.
        List newMappings = new Vector();

        TSDNodePair mapping = null;

        // When there is no intergraph, both output lists are left exactly as passed in.
        if (queryIntergraph() != null) {
            // Process all edges in the intergraph.
            for (TSDEdge intergraphEdge : (List<TSDEdge>) ((TSDGraph) queryIntergraph()).disconnectedEdges())
              {
                // Meta-edges lying in the intergraph are skipped, so an existing meta-edge never
                // produces a mapping of its own.
                if (!intergraphEdge.isMetaEdge()) {
                    mapping = new TSDNodePair();

                    checkMetaEdge(intergraphEdge, mapping);

                    // A pair with a null end means the edge needs no meta-edge (see
                    // checkMetaEdge), and it is dropped.
                    if (
                            (mapping.getFirstNode() != null) && (mapping.getSecondNode() != null)) {
                        isUnique = true;

                        // If we are not allowing reflexive meta-edges.
                        if (!getReflexiveMetaEdgeReplacement() && (mapping.getFirstNode() == mapping.getSecondNode())) {
                            // Clearing isUnique here also keeps the compression loop below from
                            // running for this pair.
                            isUnique = false;
                        }

                        if (getCompressMetaEdges()) {
                            // If we are to compress meta-edges, ensure this new
                            // mapping does not have a meta-edge yet.
                            for (Iterator j = newMappings.iterator();
                                 j.hasNext() && isUnique;) {
                                // Each new pair is compared only with the pairs accepted so far.
                                // The cost therefore grows with the square of the number of
                                // intergraph edges.
                                TSDNodePair pair2 = (TSDNodePair) j.next();

                                isUnique = !pair2.isEqual(mapping);
                            }
                        }

                        if (isUnique) {
                            newMappings.add(mapping);
                        }
                    }
                }
            }

            // Drop every mapping that already has a meta-edge, together with
            // that meta-edge.
            for (Iterator j = newMappings.iterator(); j.hasNext();) {
                // Each pair consumes at most one existing meta-edge, which is taken out of myEdges
                // so that an equal second pair cannot match it again. Pairs left over need new
                // meta-edges. Edges left over match no pair and are returned as old.
                foundEdge = false;
                mapping = (TSDNodePair) j.next();

                i = myEdges.iterator();

                while (i.hasNext() && !foundEdge) {
                    metaEdge = (TSDEdge) i.next();

                    // If the two meta-edges are the same.
                    if (
                            (mapping.getFirstNode() == metaEdge.getSourceNode()) && (mapping.getSecondNode() == metaEdge.getTargetNode())
                                    && (getIgnoreConnectorsForMetaEdges()
                                    || (mapping.getFirstConnector() == metaEdge.getSourceConnector())
                                    && (mapping.getSecondConnector() == metaEdge.getTargetConnector()))) {
                        // The && operators bind tighter than ||, so end nodes are always compared,
                        // but connectors only when getIgnoreConnectorsForMetaEdges() is false.
                        // Both removals go through the iterators, because removing from the
                        // Vectors directly while they are walked makes the next iterator call
                        // throw ConcurrentModificationException.
                        i.remove();
                        j.remove();
                        foundEdge = true;
                    }
                }
            }

            // Sync up the input/output lists.
            metaEdgeMappings.clear();
            oldMetaEdges.clear();
            metaEdgeMappings.addAll(newMappings);
            oldMetaEdges.addAll(myEdges);
        }
    }

    /**
     * Initializes <code>mapping</code> to hold the source and
     * target nodes of the meta-edge which should be created for the given
     * intergraph edge <i>intergraphEdge</i>. If no mapping is necessary, then
     * <code>mapping</code> is set to hold <code>null</code> nodes.<br>
     *
     * @param intergraphEdge Intergraph edge we want to map.
     * @param mapping        <code>TSDNodePair</code> instance to initialize.
     * @see TSDNodePair
     */
    protected void checkMetaEdge(TSDEdge intergraphEdge,
                                 TSDNodePair mapping) {
        // Only intergraph edges fill the mapping; for any other edge the pair is left as it was
        // passed.
        TSDGraph overrideGraph = null;

        if (intergraphEdge.isIntergraphEdge()) {
            TSDNode srcNode = (TSDNode) intergraphEdge.getSourceNode();
            TSDNode trgNode = (TSDNode) intergraphEdge.getTargetNode();

            overrideGraph = getCommonNestedGraphOwner(intergraphEdge);

            // When the end graphs have a common nested owner, the edge gets no meta-edge.
            if (overrideGraph != null) {
                mapping.setFirstNode(null);
                mapping.setSecondNode(null);
            } else {
                TSDGraph nestedGraph = (TSDGraph) intergraphEdge.getTransformGraph();

                // Both ends are lifted to their topmost collapsed ancestor below the transform
                // graph. Without a transform graph no mapping is made.
                if (nestedGraph != null) {
                    TSDNode srcTrgNode = nearestCollapsedNode(nestedGraph,
                            srcNode);
                    TSDNode trgNode2 = nearestCollapsedNode(nestedGraph,
                            trgNode);

                    mapping.setFirstNode(srcTrgNode);
                    mapping.setSecondNode(trgNode2);

                    if (!getIgnoreConnectorsForMetaEdges()) {
                        TSConnector srcConnector = intergraphEdge.getSourceConnector();

                        // A connector is kept only when its end was not replaced by a collapsed
                        // ancestor, since the connector belongs to the original end node.
                        if (
                                (srcConnector != null) && (srcTrgNode == intergraphEdge.getSourceNode())) {
                            mapping.setFirstConnector(srcConnector);
                        }

                        TSConnector trgConnector = intergraphEdge.getTargetConnector();

                        if (
                                (trgConnector != null) && (trgNode2 == intergraphEdge.getTargetNode())) {
                            mapping.setSecondConnector(trgConnector);
                        }
                    }
                } else {
                    mapping.setFirstNode(null);
                    mapping.setSecondNode(null);
                }
            }
        }
    }

    /**
     * Goes up the hierarchy from <code>node</code> to the graph
     * <i>nestedGraph</i> and returns the topmost collapsed node on the way.
     * If none of the nodes on the way is collapsed, then <i>node</i>
     * is returned. If a hide graph is met, <code>null</code> is returned.
     */
    public TSDNode nearestCollapsedNode(TSDGraph nestedGraph,
                                        TSDNode node) {
        // Precondition: node is owned, and nestedGraph lies on its chain of ancestor graphs. Every
        // graph passed on the way needs a parent node, or the loop throws NullPointerException.
        // Each collapsed parent overwrites the previous one, so the highest one wins. Example:
        // node in G3, G3 under collapsed P2 in G2, G2 under collapsed P1 in G1, with G1 as
        // nestedGraph, gives P1. If only P2 is collapsed, the result is P2. If node already lies
        // in nestedGraph, node itself is returned.
        boolean isRoot;
        TSDNode collapsedNode = null;
        TSDNode parentNode;
        TSDGraph nodeOwnerGraph = (TSDGraph)
                node.getOwnerGraph();

        // If the node belongs to the hide graph, that is no map.
        isRoot = nodeOwnerGraph.isHideGraph();

        if (!isRoot) {
            collapsedNode = node;

            // We loop up the hierarchy until we have reached the given
            // graph or the parent node belongs to the hide graph.
            while (!isRoot && (nodeOwnerGraph != nestedGraph)) {
                parentNode = (TSDNode)
                        nodeOwnerGraph.getParent();
                nodeOwnerGraph = (TSDGraph)
                        parentNode.getOwnerGraph();

                // If the node belongs to the hide graph, that is no map.
                if (nodeOwnerGraph.isHideGraph()) {
                    isRoot = true;
                    collapsedNode = null;
                } else {
                    // If the parent node is collapsed, store it.
                    if (parentNode.isCollapsed()) {
                        collapsedNode = parentNode;
                    }
                }
            }
        }

        return collapsedNode;
    }

    public void updateMetaEdges(List metaEdgeMappings,
                                List oldMetaEdges,
                                List newMetaEdges,
                                int appliedMask) {
        // Same as updateMetaEdges(List, List, List), except that each meta-edge is created through
        // addMetaEdge(TSDNode, TSDNode, int), which passes appliedMask on to subclasses.
        TSDEdge newEdge;
        TSDNodePair mapping;
        Iterator i = metaEdgeMappings.iterator();

        List metaEdges = new Vector();

        while (i.hasNext()) {
            mapping = (TSDNodePair) i.next();

            // Pairs with a null end are skipped, so addMetaEdge never returns null here.
            if (
                    (mapping.getFirstNode() != null) && (mapping.getSecondNode() != null)) {
                newEdge = addMetaEdge(mapping.getFirstNode(),
                        mapping.getSecondNode(),
                        appliedMask);

                if (!getIgnoreConnectorsForMetaEdges()) {
                    if (mapping.getFirstConnector() != null) {
                        newEdge.setSourceConnector(mapping.getFirstConnector());
                    }

                    if (mapping.getSecondConnector() != null) {
                        newEdge.setTargetConnector(mapping.getSecondConnector());
                    }
                }

                metaEdges.add(newEdge);
            }
        }

        // Old edges are removed only after all new ones are inserted. Edges that are already
        // unowned are skipped, so a list holding edges removed elsewhere is accepted.
        for (TSDEdge oldEdge : (List<TSDEdge>) oldMetaEdges) {
            if (oldEdge.isOwned()) {
                oldEdge.getOwnerGraph().remove(oldEdge);
            }
        }

        // Synch up the i/o list
        newMetaEdges.clear();
        // Any previous contents of newMetaEdges are discarded.
        newMetaEdges.addAll(metaEdges);
    }

    /**
     * Creates the meta-edges for the node pairs held in
     * <i>metaEdgeMappings</i>, removes the owned edges listed in
     * <i>oldMetaEdges</i> from their graphs, and fills <i>newMetaEdges</i>
     * with the created meta-edges.
     *
     * @param metaEdgeMappings Mappings indicating the way meta-edges
     *                         should be inserted into the topology.
     * @param oldMetaEdges     List of old meta-edges to be removed.
     * @param newMetaEdges     Returned list of new meta-edges.
     */
    public void updateMetaEdges(List metaEdgeMappings,
                                List oldMetaEdges,
                                List newMetaEdges) {
        TSDEdge newEdge;
        TSDNodePair mapping;
        Iterator i = metaEdgeMappings.iterator();

        List metaEdges = new Vector();

        while (i.hasNext()) {
            mapping = (TSDNodePair) i.next();

            // Pairs with a null end are skipped, so newEdge is never null below.
            if (
                    (mapping.getFirstNode() != null) && (mapping.getSecondNode() != null)) {
                newEdge = addMetaEdge(mapping.getFirstNode(),
                        mapping.getSecondNode());

                if (!getIgnoreConnectorsForMetaEdges()) {
                    if (mapping.getFirstConnector() != null) {
                        newEdge.setSourceConnector(mapping.getFirstConnector());
                    }

                    if (mapping.getSecondConnector() != null) {
                        newEdge.setTargetConnector(mapping.getSecondConnector());
                    }
                }

                metaEdges.add(newEdge);
            }
        }

        // Only owned edges are removed; the others are passed over.
        for (TSDEdge oldEdge : (List<TSDEdge>) oldMetaEdges) {
            if (oldEdge.isOwned()) {
                oldEdge.getOwnerGraph().remove(oldEdge);
            }
        }

        // Synch up the i/o list
        newMetaEdges.clear();
        newMetaEdges.addAll(metaEdges);
    }

    public void buildAllMetaEdges(List result,
                                  boolean metaEdge,
                                  boolean normalEdge) {
        // A null result list is ignored. The two flags go unchanged to each graph's
        // buildMetaEdges; checkMetaEdges passes true for both.
        if (result != null) {
            for (TSDGraph graph : (List<TSDGraph>) graphs(true)) {
                graph.buildMetaEdges(result, metaEdge, normalEdge);
            }
        }
    }

    /**
     * Adds a meta-edge between the given source and target nodes.
     * <p>
     * This is a wrapper to <code>addMetaEdge(TSDNode, TSDNode)</code> for applications that override the meta edge behavior.
     * @param source The new edge's source.
     * @param target The new edge's target.
     * @param appliedMask Mask passed by updateMetaEdges; not used by this implementation.
     * @return <code>TSDEdge</code> instance indicating the edge that was added
     */
    protected TSDEdge addMetaEdge(TSDNode source, TSDNode target, int appliedMask) {
        // This version drops appliedMask; an override can use it.
        return addMetaEdge(source, target);
    }


    /**
     * Creates a new edge between the given source and target nodes, inserts
     * it, and marks it as a meta-edge.<br>
     * <i>This is used internally by updateMetaEdges.</i>
     *
     * @param source The new edge's source.
     * @param target The new edge's target.
     * @return <code>TSDEdge</code> instance indicating the edge that was added,
     * or <code>null</code> if a node is missing
     */
    protected TSDEdge addMetaEdge(TSDNode source, TSDNode target) {
        TSDEdge newEdge = null;

        if ((source != null) && (target != null)) {
            // newEdge() must return a TSDEdge, so an override has to keep that type.
            newEdge = (TSDEdge) newEdge();

            // Inserted through this manager, so an edge to a hide graph is routed as in
            // insert(TSEdge, TSNode, TSNode). If the ends are not owned by graphs of this manager,
            // the edge stays unowned but is still marked and returned.
            insert(newEdge, source, target);

            newEdge.setMetaEdge(true);
        }

        return newEdge;
    }

    /**
     * Returns whether or not the reflexive meta-edge replacement option is
     * set. If it is not set, intergraph edges whose collapsed source and
     * target nodes are the same do not get meta-edges.
     */
    public boolean getReflexiveMetaEdgeReplacement() {
        return reflexiveMetaEdgeReplacement;
    }

    /**
     * Sets whether or not the reflexive meta-edge replacement option is
     * set. If it is not set, intergraph edges for which the collapsed node
     * mapping is such that the source and target are identical do not
     * contribute to the final set of meta-edges.
     */
    public void setReflexiveMetaEdgeReplacement(boolean val) {
        reflexiveMetaEdgeReplacement = val;
    }

    /**
     * Returns whether or not connectors are ignored when creating and
     * matching meta-edges.
     */
    public boolean getIgnoreConnectorsForMetaEdges() {
        return ignoreConnectorsForMetaEdges;
    }

    /**
     * Sets whether or not connectors are ignored when creating and
     * matching meta-edges.
     */
    public void setIgnoreConnectorsForMetaEdges(boolean newVal) {
        ignoreConnectorsForMetaEdges = newVal;
    }

    /**
     * Getter for property compressMetaEdges.
     *
     * @return Value of property compressMetaEdges.
     */
    public boolean getCompressMetaEdges() {
        return this.compressMetaEdges;
    }

    /**
     * Setter for property compressMetaEdges.
     *
     * @param compressMetaEdges New value of property compressMetaEdges.
     */
    public void setCompressMetaEdges(boolean compressMetaEdges) {
        this.compressMetaEdges = compressMetaEdges;
    }

    //////////Main Display Graph
    /**
     * Returns the main display graph associated with this graph manager.
     * If no main display graph is set, a new graph is added without firing
     * events and becomes the main display graph.
     *
     * @see #setMainDisplayGraph
     */
    public TSDGraph getMainDisplayGraph() {
        // The getter is not a pure read when no main display graph is set. It adds a graph, so
        // every bounds and intersection method below can raise the graph count by one.
        if (mainDisplayGraph == null) {
            // don't fire an event regarding the newly added graph
            boolean isFiringEventsInside = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            mainDisplayGraph = (TSDGraph) addGraph();
            getEventManager().setFireEvents(isFiringEventsInside);
        }

        return mainDisplayGraph;
    }

    /**
     * Sets the main display graph associated with this graph manager.
     * A hide graph is replaced by the graph it hides from. The graph is only
     * stored if it is <code>null</code> or a non-intergraph graph owned by
     * this manager. The viewability of the graphs is updated and a
     * <code>TSDrawingChangeEvent</code> is fired.
     *
     * @param graph Graph to be set as the main display graph.
     * @see #getMainDisplayGraph
     */
    public void setMainDisplayGraph(TSDGraph graph) {
        // Passing the current graph returns at once, so no event is fired and viewability is not
        // recomputed.
        if (graph == mainDisplayGraph) {
            return;
        }

        TSDGraph oldMainDisplayGraph = mainDisplayGraph;

        // Use the graph a hide graph hides from.
        if ((graph != null) && graph.isHideGraph()) {
            // A hide graph is replaced by the graph it hides from before the ownership test.
            graph = graph.hideFromGraph();
        }

        if (
                (graph == null) || ((graph.getOwner() == this) && !graph.isIntergraph())) {
            mainDisplayGraph = graph;
        }

        // Only the graphs nested within the new graph are viewable.
        if (graph != null) {
            // Every graph is first made unviewable, then only the graphs nested within the new
            // main display graph are made viewable again. A null graph leaves all viewability as
            // it was.
            List nestedGraphsWithin = TSNestingManager.getNestedGraphsWithin(graph);

            for (TSDGraph graph2 : (List<TSDGraph>) graphs(false)) {
                graph2.setViewability(false);
            }

            for (TSDGraph graph2 : (List<TSDGraph>) nestedGraphsWithin) {
                graph2.setViewability(true);
            }
        }

        // The event carries the previous value and the value held after this call.
        getEventManager().fireEvent(
                new TSDrawingChangeEvent(
                        1L,
                        new TSDrawingChangeEventData(this,
                                oldMainDisplayGraph,
                                this.mainDisplayGraph)));
    }

    /**
     * Retrieves a list of the intergraph edges whose source and target
     * graphs both have the greatest ancestor of the main display graph as
     * their greatest ancestor. <i>This is used internally by traversals
     * involving the intergraph.</i>
     */
    protected List reachableIntergraphEdgeList() {
        TSDGraph countableGraph;
        TSDGraph intergraphEdge;
        ObjectList result = new ObjectList();
        Iterator i = intergraphEdges().iterator();
        TSDEdge currentEdge;

        // Store our root graph.
        countableGraph = (TSDGraph) getMainDisplayGraph().getGreatestAncestor();

        // Cycle through the intergraph edges.
        while (i.hasNext()) {
            currentEdge = (TSDEdge) i.next();
            intergraphEdge = (TSDGraph) currentEdge.getSourceNode().getOwnerGraph();

            // A hide graph is swapped for the graph it hides from, so the end is judged by the
            // greatest ancestor of that graph.
            if (intergraphEdge.isHideGraph()) {
                intergraphEdge = (TSDGraph) intergraphEdge.hideFromGraph();
            }

            // Boot it back to a non-hide graph for comparison.
            TSDGraph insideIntergraphEdge = (TSDGraph) currentEdge.getTargetNode().getOwnerGraph();

            if (insideIntergraphEdge.isHideGraph()) {
                insideIntergraphEdge = (TSDGraph) insideIntergraphEdge.hideFromGraph();
            }

            // If both ends lie under the root graph, add.
            if (
                    (intergraphEdge.getGreatestAncestor() == countableGraph) &&
                            (insideIntergraphEdge.getGreatestAncestor() == countableGraph)) {
                result.add(currentEdge);
            }
        }

        return result;
    }

    /**
     * Chooses a graph to replace the current main display graph. The graph
     * it is nested within is preferred, then a graph nested within it, then
     * a graph which is not nested, and finally any other graph. Hide graphs
     * and the intergraph are never chosen. Returns <code>null</code> if
     * there is no main display graph or no other graph.
     */
    TSDGraph findNewMainDisplayGraph() {
        // Reads the field rather than calling getMainDisplayGraph, so no graph is created while a
        // replacement is chosen. Returns null when there is no main display graph or at most one
        // graph.
        TSDGraph candidateGraph = null;

        // Make sure we have a main display graph set, and it is valid.
        if ((mainDisplayGraph != null) &&
                (numberOfGraphs() > 1)) {
            // If there is a graph the main display graph is nested within, use it.
            if (mainDisplayGraph.nestedWithinGraph() != null) {
                TSDGraph parentGraph = (TSDGraph) mainDisplayGraph.nestedWithinGraph();

                if (
                        !parentGraph.isHideGraph() && !parentGraph.isIntergraph()) {
                    candidateGraph = parentGraph;
                }
            }

            // Retrieve a graph nested within the main display graph.
            if ((candidateGraph == null) &&
                    TSNestingManager.hasExpandedNodes(mainDisplayGraph)) {
                List searchList = new GraphObjectList();
                TSNestingManager.buildNestedGraphList(mainDisplayGraph,
                        searchList,
                        false);

                Iterator i = searchList.iterator();
                TSDGraph currentGraph;

                // Find the first valid graph
                while (i.hasNext()) {
                    currentGraph = (TSDGraph) i.next();

                    if (
                            (currentGraph != mainDisplayGraph) && !currentGraph.isHideGraph() && !currentGraph.isIntergraph()) {
                        candidateGraph = currentGraph;
                        break;
                    }
                }
            }

            TSDGraph badCandidate = null;

            // Cycle through the graphs to see if we can find one which is not
            // nested.
            if (candidateGraph == null) {
                // When no eligible graph is un-nested, the loop ends holding the last eligible
                // graph, so a nested graph is returned rather than null.
                for (TSDGraph currentGraph : (List<TSDGraph>) graphs(false)) {
                    if (
                            (currentGraph == mainDisplayGraph) || currentGraph.isHideGraph() || currentGraph.isIntergraph()) {
                        continue;
                    }

                    candidateGraph = currentGraph;
                    badCandidate = currentGraph;

                    if (!TSNestingManager.isNested(candidateGraph)) {
                        break;
                    }
                }
            }

            // If none of our functions above found a value, set the main
            // display graph to a bad candidate.
            if (candidateGraph == null) {
                candidateGraph = badCandidate;
            }
        }

        return candidateGraph;
    }

    /**
     * Returns the common nested graph owner of the graphs of the end nodes
     * of the given intergraph edge <i>intergraphEdge</i>, or
     * <code>null</code> if there is none.
     */
    TSDGraph getCommonNestedGraphOwner(TSDEdge intergraphEdge) {
        // Both end nodes of the edge must be present.
        TSNode source = (TSDNode) intergraphEdge.getSourceNode();
        TSNode target = (TSDNode) intergraphEdge.getTargetNode();

        return getCommonNestedGraphOwner((TSDGraph) source.getOwnerGraph(),
                (TSDGraph) target
                        .getOwnerGraph());
    }

    TSDGraph getCommonNestedGraphOwner(TSDGraph source, TSDGraph target) {
        TSDGraph result = null;
        TSChildGraphForestNode lastPassedNode;

        if ((source != null) && (target != null)) {
            if (source == target) {
                result = source;
            } else {
                // The forest must be a TSDChildGraphForest. newChildGraphForest creates one, so an
                // override of that method has to keep the type.
                lastPassedNode = ((TSDChildGraphForest) getChildGraphForest())
                        .leastCommonNestedAncestor(source
                                .getChildGraphForestNode(),
                                target
                                        .getChildGraphForestNode());

                if (lastPassedNode != null) {
                    result = (TSDGraph) lastPassedNode.getGraph();
                }
            }
        }

        return result;
    }

    /*Override*/
    public TSGraph getCommonOwnerGraph(TSGraph g1, TSGraph g2) {
        // Finds the nearest graph that is an ancestor of both g1 and g2, using the marked flag of
        // the graphs as scratch space. Ancestors are reached through the transform graph of the
        // parent node. The climb stops at a graph whose parent is missing or not owned. Example:
        // with g1 in A, A in R, and g2 in B, B in R, the first walk marks g1, A and R. The second
        // walk passes g2 and B unmarked and stops at R. Null is returned for a null argument or
        // when no marked graph is met.
        if ((g1 == null) || (g2 == null)) {
            return null;
        } else if (g1 == g2) {
            return g1;
        } else {
            TSDGraph keepLooking;
            boolean[] graphStamps;
            int counter;
            Iterator iter;
            TSGraph graph;
            List graphList = new Vector();

            // When both graphs share a manager, its graphs are listed only once. A graph listed
            // twice would have its stamp saved a second time after being cleared, and the restore
            // loop would then leave it unmarked.
            if (g1.getOwnerGraphManager() != g2.getOwnerGraphManager()) {
                graphList.addAll(g1.getOwnerGraphManager().graphs());
                graphList.addAll(g2.getOwnerGraphManager().graphs());
            } else {
                graphList.addAll(g1.getOwnerGraphManager().graphs());
            }

            // The marked flags of all listed graphs are saved here and restored at the end, so
            // callers that rely on marks, such as markGraphs, see them unchanged after this call.
            // Both loops walk the same list in the same order, so counter pairs each graph with
            // its own stamp.
            graphStamps = new boolean[graphList.size()];
            counter = 0;
            iter = graphList.iterator();

            while (iter.hasNext()) {
                graph = (TSGraph) iter.next();
                graphStamps[counter++] = graph.isMarked();
                graph.setMarked(false);
            }

            // Mark g1 and all the graphs above it.
            graph = g1;

            while (graph != null) {
                // A hide graph is recorded through the graph it hides from, because the second
                // walk swaps hide graphs the same way before testing the mark.
                if (graph.isHideGraph()) {
                    ((TSDGraph) graph).hideFromGraph().setMarked(true);
                } else {
                    graph.setMarked(true);
                }

                if (
                        (graph.getParent() != null) && graph.getParent().isOwned()) {
                    graph = graph.getParent().getTransformGraph();
                } else {
                    graph = null;
                }
            }

            keepLooking = (TSDGraph) g2;

            while (keepLooking != null) {
                // The swap has to come before the mark test, matching how the first walk marked
                // the graph.
                if (keepLooking.isHideGraph()) {
                    keepLooking = keepLooking.hideFromGraph();
                }

                if (keepLooking.isMarked()) {
                    break;
                }

                if (
                        (keepLooking.getParent() != null) && keepLooking.getParent().isOwned()) {
                    keepLooking = (TSDGraph) keepLooking.getParent().getTransformGraph();
                } else {
                    keepLooking = null;
                }
            }

            // Restores every saved mark, including those cleared above that were not on either
            // ancestor chain.
            counter = 0;

            for (Iterator i = graphList.iterator(); i.hasNext(); counter++) {
                graph = (TSGraph) i.next();
                graph.setMarked(graphStamps[counter]);
            }

            return keepLooking;
        }
    }

    /////////////Query methods for intergraph edges.
    /**
     * Returns a new list of the intergraph edges that are reachable.
     * <p>
     * The method may be potentially costly since it calls the method
     * <code>isReachable()</code> for every intergraph edge.
     */
    public List buildReachableIntergraphEdges() {
        List result = new GraphObjectList();
        TSDEdge edge;
        Iterator i = intergraphEdges().iterator();

        while (i.hasNext()) {
            edge = (TSDEdge) i.next();

            if (edge.isReachable()) {
                result.add(edge);
            }
        }

        return result;
    }

    /**
     * Returns a new list of the intergraph edges that are viewable.
     * <p>
     * The method may be potentially costly since it calls the method
     * <code>isViewable()</code> for every intergraph edge.
     */
    public List buildViewableIntergraphEdges() {
        List result = new GraphObjectList();
        TSDEdge edge;
        Iterator i = intergraphEdges().iterator();

        while (i.hasNext()) {
            edge = (TSDEdge) i.next();

            if (edge.isViewable()) {
                result.add(edge);
            }
        }

        return result;
    }

    /**
     * Returns a new list of the edges of all graphs that match the given
     * mask. Edges in hide graphs are not included.
     *
     * @param mask Bit set of the properties that must hold.
     */
    public List buildEdges(int mask) {
        return buildEdges(mask, false);
    }

    /**
     * With bestEffort set, the edges of each non-hide graph's hide graph are appended as well.
     * Only hide graphs reached through a non-hide graph are added this way.
     */
    public List buildEdges(int mask, boolean bestEffort) {
        // Initialize result
        List result = new GraphObjectList();

        // We append all the edges from every graph.
        for (TSDGraph graph : (List<TSDGraph>) graphs(true)) {
            result.addAll(graph.buildEdges(mask));

            // Explicit regard to 'lost' edges in hide graphs
            if (bestEffort && !graph.isHideGraph() &&
                    (graph.hideGraph() != null)) {
                result.addAll(
                        graph.hideGraph().buildEdges(mask));
            }
        }

        return result;
    }

    /**
     * Returns a new list of the nodes of all graphs that match the given
     * mask. Nodes in hide graphs are not included.
     *
     * @param mask Bit set of the properties that must hold.
     */
    public List buildNodes(int mask) {
        return buildNodes(mask, false);
    }

    /**
     * bestEffort plays the same role as in buildEdges(int, boolean).
     */
    public List buildNodes(int mask, boolean bestEffort) {
        // Initialize result
        List result = new GraphObjectList();

        // We append all the nodes from every sub-graph.
        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            result.addAll(graph.buildNodes(mask));

            // Explicit regard to 'lost' nodes in hide graphs
            if (bestEffort && !graph.isHideGraph() &&
                    (graph.hideGraph() != null)) {
                result.addAll(
                        graph.hideGraph().buildNodes(mask));
            }
        }

        return result;
    }

    /**
     * Builds a new <code>List</code> of graphs managed by this manager that
     * match the <code>VIEWABLE</code>, <code>UNVIEWABLE</code>,
     * <code>REACHABLE</code> and <code>UNREACHABLE</code> bits of
     * <i>mask</i>. Bits that are not set do not filter.
     *
     * @param mask Bit set of the properties that must hold.
     */
    public List buildGraphs(int mask) {
        // Each of the four bits restricts the result only when it is set. VIEWABLE with
        // UNVIEWABLE, or REACHABLE with UNREACHABLE, gives an empty list. Example: VIEWABLE |
        // REACHABLE (0x50) keeps graphs that are both viewable and reachable, and 0 keeps every
        // graph of graphs(true). All other bits are ignored.
        List tempResult = graphs(true);
        List result = new GraphObjectList();

        for (TSDGraph currentGraph : (List<TSDGraph>) tempResult) {
            // If we are viewable and a viewable graph
            if (
                    (((mask & VIEWABLE) != 0) && currentGraph.isViewable()) ||
                            ((mask & VIEWABLE) == 0)) {
                // If we are unviewable and an unviewable graph
                if (
                        (((mask & UNVIEWABLE) != 0) && !currentGraph.isViewable()) ||
                                ((mask & UNVIEWABLE) == 0)) {
                    // If we are reachable and a reachable graph
                    if (
                            (((mask & REACHABLE) != 0) && currentGraph.isReachable()) ||
                                    ((mask & REACHABLE) == 0)) {
                        // if we are unreachable and an unreachable graph
                        if (
                                (((mask & UNREACHABLE) != 0) && !currentGraph.isReachable()) ||
                                        ((mask & UNREACHABLE) == 0)) {
                            result.add(currentGraph);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns a new list of the node labels of all graphs that match the
     * given properties. Labels in hide graphs are not included.
     *
     * @param properties Bit set of the properties that must be held.
     */
    public List buildNodeLabels(int properties) {
        return buildNodeLabels(properties, false);
    }

    /**
     * isTreeMakingNecessary adds the labels of each non-hide graph's hide graph, as bestEffort
     * does in buildEdges.
     */
    public List buildNodeLabels(int mask, boolean isTreeMakingNecessary) {
        // Initialize result
        List result = new GraphObjectList();

        // We append all the node labels from every sub-graph.
        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            result.addAll(graph.buildNodeLabels(mask));

            // Find lost nodes in the hide graph if possible.
            if (isTreeMakingNecessary && !graph.isHideGraph() &&
                    (graph.hideGraph() != null)) {
                result.addAll(
                        graph.hideGraph().buildNodeLabels(mask));
            }
        }

        return result;
    }

    /**
     * Returns a new list of the edge labels of all graphs that match the
     * given properties. Labels in hide graphs are not included.
     *
     * @param properties Bit set of the properties that must be held.
     */
    public List buildEdgeLabels(int properties) {
        return buildEdgeLabels(properties, false);
    }

    public List buildEdgeLabels(int mask, boolean isTreeMakingNecessary) {
        // Initialize result
        List result = new GraphObjectList();

        // Append all the edge labels
        for (TSDGraph graph : (List<TSDGraph>) graphs(true)) {
            result.addAll(graph.buildEdgeLabels(mask));

            // Find lost edge labels from the hide graph if possible.
            if (isTreeMakingNecessary && !graph.isHideGraph() &&
                    (graph.hideGraph() != null)) {
                result.addAll(
                        graph.hideGraph().buildEdgeLabels(mask));
            }
        }

        return result;
    }

    /**
     * Returns a new list of the connector labels of all graphs that match
     * the given mask. Labels in hide graphs are not included.
     *
     * @param mask Bit set of the properties that must hold.
     */
    public List buildConnectorLabels(int mask) {
        return buildConnectorLabels(mask, false);
    }

    public List buildConnectorLabels(int mask, boolean isTreeMakingNecessary) {
        // Initialize result
        List result = new GraphObjectList();

        // Append labels to the list after each pass
        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            result.addAll(graph.buildConnectorLabels(mask));

            // Find lost node connector labels from the hide graph if possible.
            if (isTreeMakingNecessary && !graph.isHideGraph() &&
                    (graph.hideGraph() != null)) {
                result.addAll(
                        graph.hideGraph().buildConnectorLabels(mask));
            }
        }

        return result;
    }

    /**
     * Sets for every graph of this manager whether geometry changes are
     * notified.
     *
     * @param newState Flag enabling geometry notification if <code>true</code>, and
     *                 disabling it if it is <code>false</code> for the entire graph manager.
     */
    public void setGeometryChangeNotified(boolean newState) {
        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            graph.setGeometryChangeNotified(newState);
        }
    }

    /**
     * Calls <code>TSDGraph.updateBounds()</code> for every graph of the graph
     * manager.
     */
    public void updateBounds() {
        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            graph.updateBounds();
        }
    }

    /**
     * Reads the graph topology contained in the given reader using the
     * given <code>TSOptionData</code> instance. This calls
     * <code>readGMF(Reader, TSOptionData, boolean)</code> with
     * <code>true</code> as the last argument.
     */
    public void readGMF(Reader istream, TSOptionData readOptions)
            throws IOException {
        readGMF(istream, readOptions, true);
    }

    /**
     * Empties the topology of this graph manager and reads the graph
     * topology contained in the given reader using the given
     * <code>TSOptionData</code> instance. The bounds are updated afterwards.
     */
    public void readGMF(Reader istream, TSOptionData readOptions, boolean check)
            throws IOException {
        // Set before emptyTopology, so code consulting isFileReadingInProgress sees the read for
        // the whole replacement. An IOException from the reader propagates with the flag still set
        // and without the bounds update.
        readingInProgress = true;

        emptyTopology();

        // newGMFReader must return a DrawingGraphReader, or this cast throws ClassCastException.
        DrawingGraphReader gReader = (DrawingGraphReader)
                newGMFReader(istream);

        gReader.setOptionData(readOptions);
        gReader.readGraphInto(this, check);

        readingInProgress = false;

        // Bounds are refreshed once, after the whole topology has been read.
        updateBounds();
    }

    boolean isFileReadingInProgress() {
        return readingInProgress;
    }

    /**
     * Returns the number of edge labels currently in this graph manager.
     *
     * @return Current number of edge labels available in the graph manager.
     */
    public int numberOfEdgeLabels() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(true)) {
            counter += graph.numberOfEdgeLabels();
        }

        return counter;
    }

    /**
     * Returns the number of nodes in the viewable graphs of this manager.
     *
     * @return Number of viewable nodes currently in the manager.
     * @see #numberOfNodes
     */
    public int numberOfViewableNodes() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            if (graph.isViewable()) {
                counter += graph.numberOfNodes();
            }
        }

        return counter;
    }

    /**
     * Returns the number of edges in the viewable graphs of this manager.
     * <i>Note: This does not count the intergraph edges. Those must be obtained
     * by a direct call to <code>numberOfViewableIntergraphEdges</code>.</i>
     * <br>
     * <i>Warning: This method is linear in the number of graphs.</i>
     *
     * @return Number of viewable edges currently in the manager.
     * @see #numberOfViewableIntergraphEdges
     */
    public int numberOfViewableEdges() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            if (graph.isViewable()) {
                counter += graph.numberOfEdges();
            }
        }

        return counter;
    }

    /**
     * Returns the number of viewable intergraph edges in this manager.
     * <i>Note: This does not count the regular (within-graph) edges. Those
     * must be obtained from <code>numberOfViewableEdges</code>.</i><br>
     * <i>Warning: This method is linear in the number of intergraph edges.</i>
     *
     * @return Number of viewable intergraph edges currently in the manager.
     * @see #numberOfViewableEdges
     */
    public int numberOfViewableIntergraphEdges() {
        int counter = 0;

        for (TSDEdge edge : (List<TSDEdge>) intergraphEdges()) {
            if (edge.isViewable()) {
                counter++;
            }
        }

        return counter;
    }

    /**
     * Returns the number of edge labels in this graph manager which belong
     * to edges of viewable graphs or to viewable edges of the intergraph.
     *
     * @return Current number of edge labels available in the graph manager,
     * ignoring unviewable edges.
     * @see #numberOfEdgeLabels()
     */
    public int numberOfViewableEdgeLabels() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(true)) {
            // The intergraph is counted edge by edge, because viewability is decided per edge
            // there. Every other graph counts all its edge labels when the graph itself is
            // viewable.
            if (graph.isIntergraph())
             {
                for (TSDEdge edge : (List<TSDEdge>) graph.disconnectedEdges())
                 {
                    if (edge.isViewable()) {
                        counter += edge.labels().size();
                    }
                }
            } else if (graph.isViewable()) {
                counter += graph.numberOfEdgeLabels();
            }
        }

        return counter;
    }

    /**
     * Returns the number of node labels currently in this graph manager.
     *
     * @return Current number of node labels available in the graph manager.
     */
    public int numberOfNodeLabels() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            counter += graph.numberOfNodeLabels();
        }

        return counter;
    }

    /**
     * Returns the number of node labels in the viewable graphs of this
     * graph manager.
     *
     * @return Current number of viewable node labels available in the graph manager.
     */
    public int numberOfViewableNodeLabels() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            if (graph.isViewable()) {
                counter += graph.numberOfNodeLabels();
            }
        }

        return counter;
    }

    /**
     * Returns the number of connector labels currently in this graph manager.
     *
     * @return Current number of connector labels available in the graph manager.
     */
    public int numberOfConnectorLabels() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            counter += graph.numberOfConnectorLabels();
        }

        return counter;
    }

    /**
     * Returns the number of connector labels in the viewable graphs of this
     * graph manager.
     *
     * @return Current number of viewable connector labels available in the graph manager.
     */
    public int numberOfViewableConnectorLabels() {
        int counter = 0;

        for (TSDGraph graph : (List<TSDGraph>) graphs(false)) {
            if (graph.isViewable()) {
                counter += graph.numberOfConnectorLabels();
            }
        }

        return counter;
    }

    /**
     * Determines if the main display graph or any graph nested within it
     * has folder nodes.
     *
     * @return <code>true</code> if a folder node is found, <code>false</code>
     * otherwise.
     */
    public boolean hasViewableFolderNodes() {
        boolean result = false;
        List graphList = new GraphObjectList();
        TSDGraph graph;

        // Start the search at the main display graph.
        graphList.add(getMainDisplayGraph());

        while (!result && !graphList.isEmpty()) {
            graph = (TSDGraph) graphList.remove(0);

            // Find out if the graph has folder nodes.
            result = TSFoldingManager.getManager(this).hasFolderNodes(graph);

            // If we didn't learn anything, we will need to loop again.
            if (!result) {
                List childList = new Vector();

                // Dig a little deeper.
                TSNestingManager.buildNestedGraphList(graph,
                        childList,
                        false);
                graphList.addAll(childList);
            }
        }

        return result;
    }

    /**
     * Initializes the marked state of all of the graphs in the given
     * graph manager to the given value <code>value</code>.
     *
     * @param graphManager The graph manager whose graphs are to be marked.
     * @param value        <code>true</code> if the graphs are to be marked,
     *                     <code>false</code> otherwise.
     * @param flag         flag passed to <code>graphs(boolean)</code>.
     */
    static void markGraphs(TSDGraphManager graphManager,
                           boolean value,
                           boolean flag) {
        markGraphs(graphManager.graphs(flag), value);
    }

    /**
     * Initializes the marked state of all of the graphs in the given
     * list <code>graphs</code> to the given value <code>value</code>.
     *
     * @param graphs       The graph set to be marked.
     * @param value        Marked flag value for all of the graphs in the given
     *                     graph set <code>graphs</code>.
     */
    static void markGraphs(List graphs, boolean value) {
        //iterate through graph set and change marked
        //property to specified value
        for (TSDGraph graph : (List<TSDGraph>) graphs) {
            // Every entry must be a TSDGraph, or the loop throws ClassCastException.
            graph.setMarked(value);
        }
    }

    /////////////////Traversal specifics///////////////////////
    /**
     * Returns whether drawing topology traversals are deep.
     * Return value is <code>true</code> indicating a deep traversal.
     */
    /*Override*/
    public boolean deep() {
        return true;
    }

    /**
     * Returns the level number to use for traversals.
     * Return value is 1.
     */
    /*Override*/
    public int levelNumber() {
        return 1;
    }

    ///////////Copying methods
    /**
     * Creates a new graph. Derived classes should override this method to
     * return instances of their subclass.
     *
     * @return The new graph.
     * @see #addGraph()
     * @see #newGraph(int)
     */
    /*Override*/
    protected TSGraph newGraph() {
        return new TSDGraph();
    }

    /**
     * Creates a new graph. Derived classes should override this method to
     * return instances of their subclass.
     *
     * @param g Value not used by this implementation.
     * @return The new graph.
     * @see #newGraph()
     */
    /*Override*/
    protected TSGraph newGraph(int g) {
        TSDGraph h = new TSDGraph();
        return h;
    }

    /**
     * Creates the intergraph container. Derived classes should override this
     * method to return instances of their subclass.
     *
     * @return The new intergraph.
     */
    /*Override*/
    protected TSGraph newIntergraph() {
        return new TSDGraph();
    }

    /**
     * Creates a new intergraph. Derived classes should override this method
     * to instantiate their subclass.
     *
     * @param g Value not used by this implementation.
     * @return The new intergraph.
     */
    /*Override*/
    protected TSGraph newIntergraph(int g) {
        return new TSDGraph();
    }

    /**
     * Creates a new edge. Derived classes should override this method to
     * generate new instances of their subclass.
     */
    /*Override*/
    protected TSEdge newEdge() {
        return new TSDEdge();
    }

    /**
     * Creates a new edge. Derived classes should override this method to
     * return new instances of their subclass.
     *
     * @param e Value not used by this implementation.
     * @return The new edge.
     */
    /*Override*/
    protected TSEdge newEdge(int e) {
        return new TSDEdge();
    }

    /**
     * Creates the container for nested graph forest structure. Derived
     * classes should override this method to return new instances of their
     * subclass.
     */
    /*Override*/
    protected TSChildGraphForest newChildGraphForest() {
        // getCommonNestedGraphOwner casts the forest to TSDChildGraphForest, so an override must
        // return that type.
        return new TSDChildGraphForest();
    }

    /**
     * Returns the graph reader for this graph manager and the given reader,
     * a <code>DrawingGraphReader</code> instance.
     *
     * @param source Reader from which the graph is to be read.
     * @return The graph reader that should be used on the given reader.
     */
    /*Override*/
    protected GMFReader newGMFReader(Reader source) {
        return new DrawingGraphReader(source);
    }

    /**
     * Returns the bounds of the main display graph.
     *
     * @return Graph display area.
     */
    public TSConstRect getBounds() {
        // Like all geometry methods below, this delegates to the main display graph and may
        // therefore add a graph when none is set.
        return getMainDisplayGraph().getBounds();
    }

    /**
     * Returns the local bounds of the main display graph.
     *
     * @return Local bounding rectangle of the main display graph.
     * @see TSGraph#getBounds
     */
    /*Override*/
    public TSConstRect getLocalBounds() {
        return getMainDisplayGraph().getLocalBounds();
    }

    /**
     * Returns the bottom of the main display graph.
     *
     * @return Bottom edge of the rectangle that represents the drawing
     * composed of this manager.
     * @see #getBounds
     */
    /*Override*/
    public double getBottom() {
        return getMainDisplayGraph().getBottom();
    }

    /**
     * Returns the local bottom of the main display graph.
     *
     * @return Local bottom edge of the main display graph.
     * @see #getBottom
     */
    /*Override*/
    public double getLocalBottom() {
        return getMainDisplayGraph().getLocalBottom();
    }

    /**
     * Returns the left side of the main display graph.
     *
     * @return left edge of the rectangle that represents the drawing composed of this manager.
     * @see #getBounds
     */
    /*Override*/
    public double getLeft() {
        return getMainDisplayGraph().getLeft();
    }

    /**
     * Returns the local left side of the main display graph.
     *
     * @return Local left edge of the main display graph.
     * @see #getLeft
     */
    /*Override*/
    public double getLocalLeft() {
        return getMainDisplayGraph().getLocalLeft();
    }

    /**
     * Returns the right side of the main display graph.
     *
     * @return right edge of the rectangle that represents the drawing composed of this manager.
     * @see #getBounds
     */
    /*Override*/
    public double getRight() {
        return getMainDisplayGraph().getRight();
    }

    /**
     * Returns the local right side of the main display graph.
     *
     * @return Local right edge of the main display graph.
     * @see #getRight
     */
    /*Override*/
    public double getLocalRight() {
        return getMainDisplayGraph().getLocalRight();
    }

    /**
     * Returns the top of the main display graph.
     *
     * @return Top edge of the rectangle that represents the drawing
     * composed of this manager.
     * @see #getBounds
     */
    /*Override*/
    public double getTop() {
        return getMainDisplayGraph().getTop();
    }

    /**
     * Returns the local top of the main display graph.
     *
     * @return Local top edge of the main display graph.
     * @see #getTop
     */
    /*Override*/
    public double getLocalTop() {
        return getMainDisplayGraph().getLocalTop();
    }

    /**
     * Returns the width of the main display graph.
     *
     * @return width of the rectangle that represents the drawing
     * composed of this manager.
     * @see #getBounds
     */
    /*Override*/
    public double getWidth() {
        return getMainDisplayGraph().getWidth();
    }

    /**
     * Returns the local width of the main display graph.
     *
     * @return Local width of the main display graph.
     * @see #getWidth
     */
    /*Override*/
    public double getLocalWidth() {
        return getMainDisplayGraph().getLocalWidth();
    }

    /**
     * Returns the height of this manager.
     *
     * @return Height of the main display graph.
     * @see #getBounds
     */
    /*Override*/
    public double getHeight() {
        return getMainDisplayGraph().getHeight();
    }

    /**
     * Returns the local height of the main display graph.
     *
     * @return Local height of the main display graph.
     * @see #getHeight
     */
    /*Override*/
    public double getLocalHeight() {
        return getMainDisplayGraph().getLocalHeight();
    }

    /**
     * Determines if the main display graph intersects the given rectangle.
     *
     * @param rectangle An instance of the <code>TSConstRect</code> class.
     * @return <code>true</code> if the graph intersects the given rectangle,
     * <code>false</code> otherwise.
     * @see #locallyIntersects
     */
    /*Override*/
    public boolean intersects(TSConstRect rectangle) {
        return getMainDisplayGraph().intersects(rectangle);
    }

    /**
     * Determines if the main display graph locally intersects the given
     * rectangle.
     *
     * @param rectangle An instance of the <code>TSConstRect</code> class.
     * @return <code>true</code> if the graph intersects the given rectangle,
     * <code>false</code> otherwise.
     */
    /*Override*/
    public boolean locallyIntersects(TSConstRect rectangle) {
        return getMainDisplayGraph().locallyIntersects(rectangle);
    }

    /**
     * Determines if the main display graph intersects the given rectangle.
     *
     * @see TSConstRect#intersects(double, double, double, double)
     */
    /*Override*/
    public boolean intersects(double x, double y, double w, double h) {
        return getMainDisplayGraph().intersects(x, y, w, h);
    }

    /**
     * Determines if the main display graph locally intersects the given
     * rectangle.
     *
     * @see TSConstRect#intersects(double, double, double, double)
     */
    /*Override*/
    public boolean locallyIntersects(double x, double y, double w, double h) {
        return getMainDisplayGraph().locallyIntersects(x, y, w, h);
    }
}
