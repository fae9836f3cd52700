package com.ralrotro.graph;

import com.ralrotro.layout.data.TSEdgeTopology;
import com.ralrotro.layout.data.TSGraphData;
import com.ralrotro.layout.data.TSGraphTopology;
import com.ralrotro.layout.data.TSNodeTopology;
import com.ralrotro.layout.data.TSStreamable;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;

/**
 * A graph whose nodes and edges carry geometry, with bounds that are
 * kept up to date as objects are inserted, moved, resized and removed.
 */
public class TSDGraph extends TSGraph {

    /**
     * Side flag, used in enlarging bounding box.
     */
    static final int TOP_SIDE = 0x0010;

    /**
     * Side flag, used in enlarging bounding box.
     */
    static final int RIGHT_SIDE = 0x0020;

    /**
     * Side flag, used in enlarging bounding box.
     */
    static final int BOTTOM_SIDE = 0x0040;

    /**
     * Side flag, used in enlarging bounding box.
     */
    static final int LEFT_SIDE = 0x0080;

    /**
     * Topology source, with bends
     */
    public static final int WITH_BENDS = 0x01;

    /**
     * Topology source, with labels
     */
    public static final int WITH_LABELS = 0x02;

    /**
     * Topology source, with extra connectors
     */
    public static final int WITH_CONNECTORS = 0x04;

    /**
     * Topology source, with everything
     */
    public static final int WITH_EVERYTHING = 0x07;

    /**
     * The tailor of this graph.
     */
    TSGraphTailor tailor;

    /**
     * Bounding rectangle. 
     */
    TSRect bounds;

    /**
     * Is the bounds stale (true) or up-to-date (false).
     */
    boolean boundsStale;

    /**
     * Is the computation of bounds enabled (true).
     * Used to disable the recomputation of the graph
     * bounds when the topology of the graph is set.
     */
    boolean boundsUpdatingEnabled;

    /**
     * Number of edge labels the graph contains.
     */
    int edgeLabelCount;

    /**
     * Number of node labels the graph contains.
     */
    int nodeLabelCount;

    /**
     * Layout style: hierarchical.
     */
    public static final String HIERARCHICAL = "hierarchical";

    /**
     * Layout style: orthogonal.
     */
    public static final String ORTHOGONAL = "orthogonal";

    /**
     * Layout style: symmetric.
     */
    public static final String SYMMETRIC = "symmetric";

    /**
     * Layout style: circular.
     */
    public static final String CIRCULAR = "circular";

    /**
     * Layout style: tree.
     */
    public static final String TREE = "tree";

    /**
     * Layout style: random.
     */
    public static final String RANDOM = "random";

    /**
     * Edge labels.
     */
    public static final String EDGE_LABEL = "edge.label";

    /**
     * Node labels.
     */
    public static final String NODE_LABEL = "node.label";

    /**
     * All labels.
     */
    public static final String ALL_LABEL = "all.label";

    /**
     * Layout style of this graph.
     */
    String layoutStyle;

    /**
     * Are node shapes taken into account by layout.
     */
    boolean shapesRespected;

    /**
     * Are post layout properties retrieved for such graph objects like nodes, edges and labels.
     */
    boolean postLayoutPropertiesRetrieved;

    /**
     * Should be notified of geometry changes
     */
    boolean geometryChangeNotified;
    /**
     * False until the first insert. Until then the bounds rectangle is an empty default, and
     * merging into it would wrongly include that default.
     */
    private boolean boundsInitialized = false;

    /**
     * Constructor for this class.
     */
    public TSDGraph() {
        initialize();
    }

    /**
     * Allocates post-layout properties for this graph, its nodes and its edges.
     */
    public void allocatePostLayoutProperties() {

        super.allocatePostLayoutProperties();

        // Nodes and edges each allocate their own post-layout properties after the graph does.
        for (TSIterator i = nodes().iterator(); i.hasNext();) {

            TSDNode node = (TSDNode) i.next();
            node.allocatePostLayoutProperties();
        }

        for (TSIterator i = edges().iterator(); i.hasNext();) {

            TSDEdge edge = (TSDEdge) i.next();
            edge.allocatePostLayoutProperties();
        }
    }

    /**
     * Returns whether the bounds of this object are stale.
     * @return True if the bounding box of this object is stale; false otherwise.  
     */
    public boolean areBoundsStale() {
        return boundsStale;
    }

    /**
     * Returns whether the post-layout properties of the nodes, edges and labels
     * in the graphs are retrieved.
     * 
     * @return True if the post-layout properties are retrieved.
     */
    public boolean arePostLayoutPropertiesRetrieved() {
        return postLayoutPropertiesRetrieved;
    }

    /**
     * Returns whether the post-layout properties are retrieved by default.
     *
     * @return True if by default the post layout properties are retrieved. The default is true. 
     */
    public boolean arePostLayoutPropertiesRetrievedByDefault() {
        return true;
    }

    /**
     * Returns true if the shapes for nodes are going to be considered during layout 
     * or false otherwise.
     *
     * @return True if the node shapes are respected.
     */
    public boolean areShapesRespected() {
        return shapesRespected;
    }

    /**
     * Returns the default value of whether shapes are respected for this graph.
     *
     * @return True if by default nodes shapes are respected. The default is true. 
     */
    public boolean areShapesRespectedByDefault() {
        return true;
    }

    /**
     * Builds a native graph from a TSGraphTopology.
     * @param topology The topology from which to build the native graph.
     */
    public void buildFromTopology(TSGraphTopology topology) {
        // The graph is cleared first, so the new nodes, labels and edges are the only objects.
        // Their IDs from the topology map to the created objects through the table.
        emptyTopology();

        TSGraphObjectTable objectTable = new TSGraphObjectTable();
        for (int i = 0; i < topology.getNodeCount(); i++) {
            TSNodeTopology nodeTopology = topology.getNodeData(i);
            TSDNode node = (TSDNode) addNode();
            objectTable.put(((TSStreamable) nodeTopology).getID(), node);
            for (int j = 0; j < nodeTopology.getLabelCount(); j++) {
                TSStreamable labelData = nodeTopology.getLabelData(j);
                TSNodeLabel label = node.addLabel();
                objectTable.put(labelData.getID(), label);
            }
        }
        for (int k = 0; k < topology.getEdgeCount(); k++) {
            TSEdgeTopology edgeTopology = topology.getEdgeData(k);
            // Edges are built after all nodes, so both endpoint IDs already resolve in the table.
            TSDEdge edge = (TSDEdge) addEdge(objectTable.getDNode(edgeTopology.getSourceNodeID()), objectTable.getDNode(edgeTopology.getTargetNodeID()));
            objectTable.put(((TSStreamable) edgeTopology).getID(), edge);
            for (int j = 0; j < edgeTopology.getLabelCount(); j++) {
                TSStreamable labelData = edgeTopology.getLabelData(j);
                TSEdgeLabel label = edge.addLabel();
                objectTable.put(labelData.getID(), label);
            }
        }

        setTopology(topology, objectTable, true);
    }

    /**
     * Computes the bits which represent the sides of the bounding box, the
     * graph contacts (the corresponding graph's bounding box side(s) are the same).
     * The low four bits hold the number of sides in contact.
     * @param rect A given rectangle.
     * @return The bits which represent the sides of the bounding box, which
     *     are in contact with the corresponding sides of the graph's bounding box.
     */
    int computeContactBits(TSConstRect rect) {
        // Each touching side adds its side flag plus one, so the high bits say which sides touch
        // and the low four bits count them. For example, touching top and left gives 0x10+1 +
        // 0x80+1 = 0x92, and 0x92 & 0xf = 2 sides. The flags start at 0x10 and the count is at
        // most 4, so the count never carries into a flag bit.
        int bits = 0;

        // Exact double equality is intended: a side only counts as touching when the object
        // defines that side of the graph bounds.
        if (rect.getTop() == bounds.getTop()) {
            bits += TOP_SIDE + 1;
        }

        if (rect.getBottom() == bounds.getBottom()) {
            bits += BOTTOM_SIDE + 1;
        }

        if (rect.getLeft() == bounds.getLeft()) {
            bits += LEFT_SIDE + 1;
        }

        if (rect.getRight() == bounds.getRight()) {
            bits += RIGHT_SIDE + 1;
        }

        return bits;
    }

    /**
     * Copy the object to this one.
     * @param obj the object to be copied to this one.
     */
    public void copy(Object obj) {
        // The clone-in-utility-object mode is forced on so that super.copy leaves each source
        // object's clone reachable through its utility object. This is used below to map
        // connectors.
        boolean storeCloneOldValue = TSGraphObject.isStoreCloneInUtilityObject();

        TSGraphObject.setStoreCloneInUtilityObject(true);

        super.copy(obj);

        TSDGraph g = (TSDGraph) obj;

        // Edges on non-default connectors are reattached to the cloned connectors. Default
        // connectors are skipped, since the cloned node supplies its own.
        for (TSDListCell c = (TSDListCell) g.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge e = (TSDEdge) c.getObject();
            if (e.getUtilityObject() != null) {
                TSDNode source_node = (TSDNode) e.getSourceNode();
                TSDNode target_node = (TSDNode) e.getTargetNode();
                if (e.getSourceConnector() != source_node.getDefaultConnector()) {
                    TSConnector used_connector = (TSConnector) e.getSourceConnector().getUtilityObject();
                    ((TSDEdge) e.getUtilityObject()).setSourceConnector(used_connector);
                }
                if (e.getTargetConnector() != target_node.getDefaultConnector()) {
                    TSConnector used_connector = (TSConnector) e.getTargetConnector().getUtilityObject();
                    ((TSDEdge) e.getUtilityObject()).setTargetConnector(used_connector);
                }
            }
        }

        this.tailor.copy(g.tailor);
        this.bounds.setBounds(g.bounds);
        this.nodeLabelCount = g.nodeLabelCount;
        this.edgeLabelCount = g.edgeLabelCount;
        this.boundsStale = g.boundsStale;
        this.boundsUpdatingEnabled = g.boundsUpdatingEnabled;
        this.setLayoutStyle(g.getLayoutStyle());
        this.setShapesRespected(g.areShapesRespected());
        this.setGeometryChangeNotified(g.isGeometryChangeNotified());

        // The mode is restored only if it was off before. The source's utility links are cleared
        // only in that case, so an enclosing copy that turned the mode on still sees them.
        if (!storeCloneOldValue) {
            TSGraphObject.setStoreCloneInUtilityObject(false);
            g.nullifyUtilityObject();
        }

        this.nullifyUtilityObject();
    }

    /**
     * Creates the connectors of the node topology that are not in the object table
     * yet and adjusts the connector ID stored in every edge that uses them.
     *
     * @param node The node that owns new connectors.
     * @param nt The node topology of this node.
     * @param topology The graph topology whose edges are adjusted.
     * @param objectTable Contains the TSGraphObjects that correpond to the topology connector/edge/node/label objects.
     */
    void createNewConnectors(TSDNode node, TSNodeTopology nt, TSGraphTopology topology, TSGraphObjectTable objectTable) {
        // A connector ID unknown to the table gets a newly created connector. Every edge endpoint
        // referring to the old ID is rewritten to the new one, and so is the topology entry
        // itself, so the later node and edge setTopology calls find it.
        for (int k = 0; k < nt.getConnectorCount(); k++) {
            TSStreamable connectorData = nt.getConnectorData(k);
            long connector_id = connectorData.getID();
            if (!objectTable.contains(connector_id)) {
                TSGraphObject connector = node.addConnector();
                long new_connector_id = connector.getID();
                for (int j = 0; j < topology.getEdgeCount(); j++) {
                    TSEdgeTopology et = topology.getEdgeData(j);
                    if (et.getSourceConnectorID() == connector_id) {
                        et.setSourceConnectorID(new_connector_id);
                    }
                    if (et.getTargetConnectorID() == connector_id) {
                        et.setTargetConnectorID(new_connector_id);
                    }
                }
                connectorData.setID(new_connector_id);
                objectTable.put(new_connector_id, connector);
            }
        }
    }

    /**
     * Removes the connectors after the first one of each node, which are unspecified
     * and have no edge connected to them.
     * @param topology The graph topology whose nodes are checked.
     * @param objectTable Contains the TSGraphObjects that correpond to the topology connector/edge/node/label objects.
     */
    void discardDegreeZeroUnspecifiedConnectors(TSGraphTopology topology, TSGraphObjectTable objectTable) {
        // The first connector of each node is always kept; only connectors after it are
        // candidates. Nodes with at most one connector, or with no match in the table, are
        // skipped.
        for (int l = 0; l < topology.getNodeCount(); l++) {
            TSNodeTopology nd = topology.getNodeData(l);
            TSDNode n = objectTable.getDNode(((TSStreamable) nd).getID());
            if (n == null || n.connectorList.size() <= 1) {
                continue;
            }
            for (TSDListCell c = (TSDListCell) n.connectorList.firstCell().getNext(); c != null; c = (TSDListCell) c.getNext()) {
                TSConnector conn = (TSConnector) c.getObject();
                if (!conn.isSpecified() && conn.degree() == 0) {
                    n.discard(conn);
                    objectTable.remove(conn);
                }
            }
        }
    }

    /**
     * Disposes this object. If this graph is owned, the owning node's
     * child graph is cleared first.
     */
    public void dispose() {
        // The owning node's link is cleared before disposal, so the node does not keep a reference
        // to a disposed graph.
        if (isOwned()) {
            ((TSDNode) owner).setChildGraph(null);
        }

        super.dispose();
    }

    /**
     * Empties the topology of this object and puts it into a default state.
     */
    public void emptyTopology() {
        super.emptyTopology();

        // Restores the default geometry state after the superclass clears nodes and edges.
        initialize();
    }

    /**
     * Returns the string with the attributes of the TSGraph.
     * @return A String with attributes of the object.
     */
    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tbounds = " + this.bounds + TSSystem.eol + "\tstaleBounds = " + areBoundsStale();
    }

    /**
     * Returns the bottom boundary of the bounds of this object.
     * @return The bottom boundary of this graph framing rectangle.
     */
    public double getBottom() {
        return bounds.getBottom();
    }

    /**
     * Returns the bounds of this object.
     * @return The bounding box of this object.
     */
    public TSConstRect getBounds() {
        // Stale bounds are recomputed on demand here. The other getters read the stored rectangle
        // as-is, without this check.
        if (areBoundsStale()) {
            updateBounds();
        }

        // A new constant rectangle is returned, so callers cannot change the internal bounds.
        return new TSConstRect(bounds);
    }

    /**
     * Returns the center of this object's bounding box.
     *
     * @return The point containing the center of this graph's framing rectangle.
     */
    public TSConstPoint getCenter() {
        return bounds.getCenter();
    }

    /**
     * Returns the x-coordinate for the center of this object's bounding box.
     *
     * @return The x-coordinate of the center of this graph's framing rectangle.
     */
    public double getCenterX() {
        return bounds.getCenterX();
    }

    /**
     * Returns the y-coordinate for the center of this object's bounding box.
     *
     * @return The y-coordinate of the center of this graph's framing rectangle.
     */
    public double getCenterY() {
        return bounds.getCenterY();
    }

    /**
     * Returns the connectors of the visible nodes, which are placed inside the
     * given region.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of connectors.
     * @see TSConstRect
     * @see TSConnector
     */
    public TSList getConnectorsInsideBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                // Each node's results are inserted at the front, so later nodes' connectors come
                // first in the result.
                list.addAll(0, node.getConnectorsInsideBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns the connectors of the visible nodes, which touch the given rectangle.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of connectors.
     * @see TSConstRect
     */
    public TSList getConnectorsTouchingBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                list.addAll(0, node.getConnectorsTouchingBounds(rect));
            }
        }
        return list;
    }

    /**
     * Gets the default layout style.
     * @return The default layout style.
     */
    public String getDefaultLayoutStyle() {
        return HIERARCHICAL;
    }

    /**
     * Returns the labels of the visible edges, which are placed inside the
     * given region.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of labels.
     * @see TSConstRect
     */
    public TSList getEdgeLabelsInsideBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        // The next cell is fetched before the edge is processed.
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null;) {
            TSDEdge edge = (TSDEdge) c.getObject();
            c = (TSDListCell) c.getNext();
            if (edge.isVisible()) {
                list.addAll(0, edge.getLabelsInsideBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns the labels of the visible edges, which touch the
     * given region.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of labels.
     * @see TSConstRect
     */
    public TSList getEdgeLabelsTouchingBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null;) {
            TSDEdge edge = (TSDEdge) c.getObject();
            c = (TSDListCell) c.getNext();
            if (edge.isVisible()) {
                list.addAll(0, edge.getLabelsTouchingBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns the visible edges that are inside the region described 
     * by the rectangle passed as parameter.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of the found edges.
     * @see TSConstRect
     */
    public TSList getEdgesInsideBounds(TSConstRect rect) {
        GraphObjectList list = new GraphObjectList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible() && edge.inside(rect)) {
                list.appendObject(edge);
            }
        }
        return list;
    }

    /**
     * Returns the visible edges that are crossing the rectangle passed
     * as parameter.
     * <br><br>Note: this function sweeps through all edges.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of the found edges.
     * @see TSConstRect
     */
    public TSList getEdgesTouchingBounds(TSConstRect rect) {
        GraphObjectList list = new GraphObjectList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible() && edge.intersects(rect)) {
                list.appendObject(edge);
            }
        }
        return list;
    }

    /**
     * Returns the first connector of a visible node which touches the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentConnector The reference object passed on to each node.
     * @see TSConnector
     * @return The first intersecting connector.
     */
    public TSConnector getFirstConnectorTouchingBounds(TSConstRect rect, TSGeometricObject currentConnector) {
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                TSConnector cc = node.getFirstConnectorTouchingBounds(rect, currentConnector);
                if (cc != null) {
                    return cc;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first label of a visible edge which touches the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentLabel The reference object passed on to each edge.
     * @see TSEdgeLabel
     * @return The first intersecting edge label.
     */
    public TSEdgeLabel getFirstEdgeLabelTouchingBounds(TSConstRect rect, TSGeometricObject currentLabel) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                TSEdgeLabel label = edge.getFirstLabelTouchingBounds(rect, currentLabel);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first visible edge which intersects the given rectangle and
     * which succeeds the given edge.
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @param currentEdge The edge after which to search, or null to start at the beginning.
     * @see TSDEdge
     * @return The first intersecting edge.
     */
    public TSDEdge getFirstEdgeTouchingBounds(TSConstRect rect, TSGeometricObject currentEdge) {
        // With a null reference, the first matching edge is returned. Otherwise matching edges are
        // skipped until the reference itself has been seen among the intersecting edges, and the
        // next one is returned. If the reference does not intersect the rectangle, the result is
        // null.
        boolean found = (currentEdge == null);

        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                if (edge.intersects(rect)) {
                    if (found) {
                        return edge;
                    }
                    found = edge.equals(currentEdge);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first label of a visible node which touches the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentLabel The reference object passed on to each node.
     * @see TSNodeLabel
     * @return The first intersecting node label.
     */
    public TSNodeLabel getFirstNodeLabelTouchingBounds(TSConstRect rect, TSGeometricObject currentLabel) {
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                TSNodeLabel label = node.getFirstLabelTouchingBounds(rect, currentLabel);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first visible node touching the given bounding rectangle and
     * which succeeds the given reference node.
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @param currentNode The node after which to search, or null to start at the beginning.
     * @see TSDNode
     * @return The first intersecting node.
     */
    public TSDNode getFirstNodeTouchingBounds(TSConstRect rect, TSGeometricObject currentNode) {
        // Returns the next intersecting visible node after the reference, which allows stepping
        // through hits call by call.
        boolean found = (currentNode == null);
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                if (node.intersects(rect)) {
                    if (found) {
                        return node;
                    }
                    found = node.equals(currentNode);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first path edge of a visible edge which intersects the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentPathEdge The reference object passed on to each edge.
     * @see TSPEdge
     * @return The first intersecting path edge.
     */
    public TSPEdge getFirstPathEdgeTouchingBounds(TSConstRect rect, TSGeometricObject currentPathEdge) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge e = (TSDEdge) c.getObject();
            if (e.isVisible()) {
                TSPEdge pe = e.getFirstPathEdgeTouchingBounds(rect, currentPathEdge);
                if (pe != null) {
                    return pe;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first path node of a visible edge touching the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @param currentPathNode The reference object passed on to each edge.
     * @see TSPNode
     * @return The first intersecting path node.
     */
    public TSPNode getFirstPathNodeTouchingBounds(TSConstRect rect, TSGeometricObject currentPathNode) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge e = (TSDEdge) c.getObject();
            if (e.isVisible()) {
                TSPNode pe = e.getFirstPathNodeTouchingBounds(rect, currentPathNode);
                if (pe != null) {
                    return pe;
                }
            }
        }
        return null;
    }

    /**
     * Returns the dimensions of this object's bounding rectangle enlarged by the
     * margins of its tailor. In other words, it returns the
     * visual extents of the graph.
     * @return The bounding box of this object, enlarged by the left, right,
     *                bottom and top margin spacings.
     */
    public TSConstRect getFrameBounds() {

        // The margins are computed from the stored bounds, which are not refreshed here when
        // stale. Each margin combines a constant part with one scaled by the graph width or
        // height.
        TSRect visualExtents = new TSRect(this.bounds);

        TSGraphTailor tailor = this.getTailor();

        // determines the left margin.
        double leftSpacing = tailor.getLeftMarginSpacing().getCombinedSpacing(visualExtents.getWidth());

        // determines the right margin.
        double rightSpacing = tailor.getRightMarginSpacing().getCombinedSpacing(visualExtents.getWidth());

        // determines the bottom margin.
        double bottomSpacing = tailor.getBottomMarginSpacing().getCombinedSpacing(visualExtents.getHeight());

        // determines the top margin.
        double topSpacing = tailor.getTopMarginSpacing().getCombinedSpacing(visualExtents.getHeight());

        visualExtents.setBounds(visualExtents.getLeft() - leftSpacing,
                visualExtents.getBottom() - bottomSpacing,
                visualExtents.getRight() + rightSpacing,
                visualExtents.getTop() + topSpacing);

        return visualExtents;
    }

    /**
     * Returns the height of the bounding rectangle of this object.
     * @return The height of the bounding rectangle of this object.
     */
    public double getHeight() {
        return bounds.getHeight();
    }

    /**
     * Returns the last connector of a visible node touching the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentConnector The reference object passed on to each node.
     * @see TSConnector
     * @return The last intersecting connector.
     */
    public TSConnector getLastConnectorTouchingBounds(TSConstRect rect, TSGeometricObject currentConnector) {
        for (TSDListCell c = (TSDListCell) nodeList.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                TSConnector cc = node.getLastConnectorTouchingBounds(rect, currentConnector);
                if (cc != null) {
                    return cc;
                }
            }
        }
        return null;
    }

    /**
     * Returns the last label of a visible edge touching the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentLabel The reference object passed on to each edge.
     * @see TSEdgeLabel
     * @return The last intersecting edge label.
     */
    public TSEdgeLabel getLastEdgeLabelTouchingBounds(TSConstRect rect, TSGeometricObject currentLabel) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                TSEdgeLabel label = edge.getLastLabelTouchingBounds(rect, currentLabel);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Returns the visible edge touching the given bounding rectangle and
     * which preceeds the given edge.
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @param currentEdge The edge before which to search, or null to start at the end.
     * @see TSDEdge
     * @return The last intersecting edge.
     */
    public TSDEdge getLastEdgeTouchingBounds(TSConstRect rect, TSGeometricObject currentEdge) {
        // Same scheme as the forward search, but walking from the last edge backwards.
        boolean found = (currentEdge == null);

        for (TSDListCell c = (TSDListCell) this.connectedEdges.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                if (edge.intersects(rect)) {
                    if (found) {
                        return edge;
                    }
                    found = edge.equals(currentEdge);
                }
            }
        }
        return null;
    }

    /**
     * Returns the last label of a visible node touching the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentLabel The reference object passed on to each node.
     * @see TSNodeLabel
     * @return The last intersecting node label.
     */
    public TSNodeLabel getLastNodeLabelTouchingBounds(TSConstRect rect, TSGeometricObject currentLabel) {
        for (TSDListCell c = (TSDListCell) nodeList.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                TSNodeLabel label = node.getLastLabelTouchingBounds(rect, currentLabel);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Returns the visible node touching the given bounding rectangle and
     * which preceeds the given node.
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @param currentNode The node before which to search, or null to start at the end.
     * @see TSDNode
     * @return The last intersecting node.
     */
    public TSDNode getLastNodeTouchingBounds(TSConstRect rect, TSGeometricObject currentNode) {
        // Backward counterpart of getFirstNodeTouchingBounds.
        boolean found = (currentNode == null);

        for (TSDListCell c = (TSDListCell) nodeList.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                if (node.intersects(rect)) {
                    if (found) {
                        return node;
                    }
                    found = node.equals(currentNode);
                }
            }
        }
        return null;
    }

    /**
     * Returns the last path edge of a visible edge which intersects the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @param currentPathEdge The reference object passed on to each edge.
     * @see TSPEdge
     * @return The last intersecting path edge.
     */
    public TSPEdge getLastPathEdgeTouchingBounds(TSConstRect rect, TSGeometricObject currentPathEdge) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDEdge e = (TSDEdge) c.getObject();
            if (e.isVisible()) {
                TSPEdge pe = e.getLastPathEdgeTouchingBounds(rect, currentPathEdge);
                if (pe != null) {
                    return pe;
                }
            }
        }
        return null;
    }

    /**
     * Returns the last path node of a visible edge touching the given rectangle.
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @param currentPathNode The reference object passed on to each edge.
     * @see TSPNode
     * @return The last intersecting path node.
     */
    public TSPNode getLastPathNodeTouchingBounds(TSConstRect rect, TSGeometricObject currentPathNode) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.lastCell(); c != null; c = (TSDListCell) c.getPrevious()) {
            TSDEdge e = (TSDEdge) c.getObject();
            if (e.isVisible()) {
                TSPNode pe = e.getLastPathNodeTouchingBounds(rect, currentPathNode);
                if (pe != null) {
                    return pe;
                }
            }
        }
        return null;
    }

    /**
     * Returns the layout style of this graph.
     * @return The layout style name as a String.
     */
    public String getLayoutStyle() {
        return layoutStyle;
    }

    /**
     * Returns the minimum x-coordinate value of the bounds of this object.
     * @return The left boundary of this graph framing rectangle.
     */
    public double getLeft() {
        return bounds.getLeft();
    }

    /**
     * Returns the labels of the visible nodes, which are placed inside the
     * given region.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of labels.
     * @see TSConstRect
     */
    public TSList getNodeLabelsInsideBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                list.addAll(0, node.getLabelsInsideBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns the labels of the visible nodes, which touch the given rectangle.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of labels.
     * @see TSConstRect
     */
    public TSList getNodeLabelsTouchingBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                list.addAll(0, node.getLabelsTouchingBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns the visible nodes that are inside the region described 
     * by the rectangle passed as parameter.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of the found nodes.
     * @see TSConstRect
     */
    public TSList getNodesInsideBounds(TSConstRect rect) {
        GraphObjectList list = new GraphObjectList();
        for (TSDListCell c = (TSDListCell) this.nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible() && node.inside(rect)) {
                list.appendObject(node);
            }
        }
        return list;
    }

    /**
     * Returns the visible nodes that are crossing the rectangle passed
     * as parameter.
     * <br><br>Note: this function sweeps through all nodes.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *     performed.
     * @return The list of the found nodes.
     * @see TSConstRect
     */
    public TSList getNodesTouchingBounds(TSConstRect rect) {
        GraphObjectList list = new GraphObjectList();
        for (TSDListCell c = (TSDListCell) this.nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible() && node.intersects(rect)) {
                list.appendObject(node);
            }
        }
        return list;
    }

    /**
     * Returns all PathEdges that are inside the rectangle
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @return The list of the found edges.
     * @see TSConstRect
     */
    public TSList getPathEdgesInsideBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                list.addAll(0, edge.getPathEdgesInsideBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns all PathEdges that are crossing the rectangle
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @return The list of the found edges.
     * @see TSConstRect
     */
    public TSList getPathEdgesTouchingBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                list.addAll(0, edge.getPathEdgesTouchingBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns all PathNodes that are inside the rectangle
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @return The list of the found path nodes.
     * @see TSConstRect
     */
    public TSList getPathNodesInsideBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                list.addAll(0, edge.getPathNodesInsideBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns all PathNodes that are crossing the rectangle passed
     * as parameter.
     *
     * @param rect The rectangle with respect to which the algorithm will be 
     *         performed.
     * @return The list of the found path nodes.
     * @see TSConstRect
     */
    public TSList getPathNodesTouchingBounds(TSConstRect rect) {
        TSSList list = new TSSList();
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                list.addAll(0, edge.getPathNodesTouchingBounds(rect));
            }
        }
        return list;
    }

    /**
     * Returns the maximum x coordinate value of the bounds of this object.
     * @return The right boundary of this graph framing rectangle.
     */
    public double getRight() {
        return bounds.getRight();
    }

    /**
     * Returns the root graph, following the owners of owned graphs.
     * @return The root graph of this graph.
     */
    public TSDGraph getRootGraph() {
        TSDGraph rootGraph = this;

        // An owned graph's owner is a node, and that node's owner is the enclosing graph. The loop
        // climbs until it reaches a graph with no owner.
        while (rootGraph.isOwned()) {
            TSDGraph owningGraph = (TSDGraph) rootGraph.getOwner().getOwner();

            rootGraph = owningGraph;
        }

        return rootGraph;
    }

    /**
     * Returns the dimensions of the bounding rectangle of this object.
     *
     * @return The dimensions of the graph bounds as a TSConstSize object.
     */
    public TSConstSize getSize() {
        return bounds.getSize();
    }

    /**
     * Returns the tailor of this graph.
     * @return The TSGraphTailor held by the TSDGraph.
     */
    public TSGraphTailor getTailor() {
        return tailor;
    }

    /**
     * Returns the top boundary of the bounds of this object.
     * @return The top boundary of this graph framing rectangle.
     */
    public double getTop() {
        return bounds.getTop();
    }

    /**
     * Returns the topology of this data structure.
     * The topology consists of IDs of all objects in this structure
     * as well as their relationships with one another.
     * Object values are <B>NOT</B> copied like they are in the copy() operation.
     *
     * @param graphTopology The topology to copy this graph's topology to. If null, then a newly 
     *                           allocated topology is used.
     * @return The filled topology of this object.
     * @see com.ralrotro.layout.data.TSEdgeTopology
     * @see com.ralrotro.layout.data.TSNodeTopology
     */
    public TSGraphTopology getTopology(TSGraphTopology graphTopology) {
        // A null argument allocates a new TSGraphData. Node and edge entries are stored in list
        // order at indices 0..n-1.
        if (graphTopology == null) {
            graphTopology = new TSGraphData();
        }

        ((TSStreamable) graphTopology).setID(this.getID());

        // =====================================
        // Fill nodes of this graph
        // =====================================
        graphTopology.setNodeCount(this.numberOfNodes());

        // fill each of the data structures in the TSGraphData
        int i = 0;
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            TSNodeTopology nodeTopology = graphTopology.newNodeData();
            nodeTopology = node.getTopology(nodeTopology);
            graphTopology.setNodeData(i, nodeTopology);
            i++;
        }

        // =====================================
        // Fill edges of this graph
        // =====================================

        graphTopology.setEdgeCount(this.numberOfEdges());

        i = 0;
        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            TSEdgeTopology edgeTopology = graphTopology.newEdgeData();
            edgeTopology = edge.getTopology(edgeTopology);
            graphTopology.setEdgeData(i, edgeTopology);
            i++;
        }

        // =====================================
        // Fill general properties
        // =====================================
        TSList properties = getTailorProperties();
        // The property count is set only when the tailor has properties.
        if (properties != null) {
            ((TSStreamable) graphTopology).setTailorPropertyCount(properties.size());

            int propertyIndex = 0;
            for (TSIterator itr = properties.iterator(); itr.hasNext();) {
                TSProperty property = (TSProperty) itr.next();
                ((TSStreamable) graphTopology).setTailorProperty(propertyIndex++, property);
            }
        }

        return graphTopology;
    }

    /**
     * Returns the width of the bounding rectangle of this object.
     * @return The width of the bounding rectangle of this object.
     */
    public double getWidth() {
        return bounds.getWidth();
    }

    /**
     * Initializes this object.
     */
    private void initialize() {
        // Sets every field to its default. It is also called from emptyTopology, so the tailor and
        // bounds are replaced with new objects, not reset.
        tailor = new TSGraphTailor(this);
        bounds = new TSRect();
        // Starts stale, so the first getBounds computes real bounds.
        this.setBoundsStale(true);
        this.setBoundsUpdatingEnabled(true);
        this.setLayoutStyle(this.getDefaultLayoutStyle());
        this.setShapesRespected(this.areShapesRespectedByDefault());
        this.setPostLayoutPropertiesRetrieved(this.arePostLayoutPropertiesRetrievedByDefault());
        this.setGeometryChangeNotified(this.isGeometryChangeNotifiedByDefault());
    }

    /**
     * Inserts a node into the graph.
     * @param node The node to insert into this graph.
     */
    public void insert(TSNode node) {
        TSSystem.tsAssert(node instanceof TSDNode, "Bad node type");
        super.insert(node);

        // Includes labels, bends and connectors of the node in the graph bounds.
        updateGraphBoundsOnInsert(((TSDNode) node).getBounds(WITH_EVERYTHING));
    }

    /**
     * Tests if bounds of this graph intersect or contain the specified rectangle.
     * @param xLeft The x-coordinate of the lower-left point of the specified rectangle.
     * @param yBottom The y-coordinate of the lower-left point of the specified rectangle.
     * @param xRight The x-coordinate of the upper-right point of the specified rectangle.
     * @param yTop The y-coordinate of the upper-right point of the specified rectangle.
     * @return True if the bounds of this graph intersects with the specified rectangle, false otherwise.
     */
    public boolean intersects(double xLeft, double yBottom, double xRight, double yTop) {
        return bounds.intersects(xLeft, yBottom, xRight, yTop);
    }

    /**
     * Tests if bounds of this graph intersect or contain the specified rectangle.
     * @param rect The rectangle to test for intersection.
     * @return True if the bounds of this graph intersects with the specified rectangle, false otherwise.
     */
    public boolean intersects(TSConstRect rect) {
        return bounds.intersects(rect);
    }

    /**
     * Returns whether the computation of the bounds is currently enabled (true) or not (false).
     *
     * @return True if the computation of the bounds is enabled.
     */
    public boolean isBoundsUpdatingEnabled() {
        return boundsUpdatingEnabled;
    }

    /**
     * Should geometry changes be monitored at the top-level graph.
     * @return If geometry changes are monitored; false otherwise.
     */
    public boolean isGeometryChangeNotified() {
        return geometryChangeNotified;
    }

    /**
     * Is geometry change notification enabled by default.
     * @return True if by default, geometry changes are monitored at the top-level graph; false otherwise.
     */
    public boolean isGeometryChangeNotifiedByDefault() {
        return true;
    }

    /**
     * Checks if the bounds for this graph has been initialized
     * @return True if it has been initialized; false otherwise.
     */
    private boolean isBoundsInitialized() {
        return boundsInitialized;
    }

    /**
     * Returns true if the given point lies over a connector of a visible node.
     * @param p The point with respect to which the algorithm will be performed.
     * @return True if the point lies over a connector.
     * @see TSConstPoint
     * @see TSDGraph
     * @see TSRect
     */
    public boolean isOverConnector(TSConstPoint p) {
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible()) {
                if (node.isOverConnector(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the given point lies over a label of a visible edge.
     * @param p The point with respect to which the algorithm will be performed.
     * @see TSConstPoint
     * @see TSDEdge
     * @see TSEdgeLabel
     * @return True if the point lies over a label of a visible edge.
     */
    public boolean isOverEdgeLabel(TSConstPoint p) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible() && edge.isOverLabel(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the given point lies over any visible node, 
     * node label, edge label or path node.
     * @param p The point with respect to which the algorithm will be performed.
     * @see TSConstPoint
     * @see TSDEdge
     * @see TSDNode
     * @see TSPNode
     * @see TSNodeLabel
     * @see TSEdgeLabel
     * @return True if the point lies over any graph object.
     */
    public boolean isOverGraphObject(TSConstPoint p) {
        // Checks are done in this order, and the first hit ends the search.
        return isOverNode(p) ||
                isOverEdgeLabel(p) ||
                isOverPathNode(p) ||
                isOverNodeLabel(p);
    }

    /**
     * Returns true if the given point lies over any visible node.
     * @param p The point with respect to which the algorithm will be performed.
     * @see TSConstPoint
     * @see TSDNode
     * @return True if the point lies over any node.
     */
    public boolean isOverNode(TSConstPoint p) {
        for (TSDListCell c = (TSDListCell) this.nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible() && node.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the given point lies over a label of a visible node.
     * @param p The point with respect to which the algorithm will be performed.
     * @return True if the point lies over a node label.
     * @see TSConstPoint
     * @see TSNodeLabel
     * @see TSRect
     */
    public boolean isOverNodeLabel(TSConstPoint p) {
        for (TSDListCell c = (TSDListCell) this.nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            if (node.isVisible() && node.isOverLabel(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the given rectangle lies over a path edge of a visible edge.
     * @param p The rectangle with respect to which the algorithm will be performed.
     * @see TSConstRect
     * @see TSDEdge
     * @see TSPNode
     * @return True if the rectangle lies over a path edge.
     */
    public boolean isOverPathEdge(TSConstRect p) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                if (edge.isOverPathEdge(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the given point lies over a path node of a visible edge.
     * @param p The point with respect to which the algorithm will be performed.
     * @return True if the point lies over a path node.
     * @see TSConstPoint
     * @see TSDEdge
     * @see TSPNode
     */
    public boolean isOverPathNode(TSConstPoint p) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            if (edge.isVisible()) {
                if (edge.isOverPathNode(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new TSDEdge.
     * @see TSDEdge
     * @return A new TSDEdge object.
     */
    protected TSEdge newEdge() {
        return new TSDEdge();
    }

    /**
     * Returns a new TSDEdge.
     * @param index An integer index.
     * @return A new TSDEdge object.
     */
    protected TSEdge newEdge(int index) {
        return new TSDEdge();
    }

    /**
     * Returns a new TSDNode.
     * @see TSDNode
     * @return A new TSDNode object.
     */
    protected TSNode newNode() {
        return new TSDNode();
    }

    /**
     * Returns a new TSDNode.
     * @param index An integer index.
     * @return A new TSDNode object.
     */
    protected TSNode newNode(int index) {
        return new TSDNode();
    }

    /**
     * Returns the number of edge labels this graph contains.
     * @return The number of edge labels associated with this graph.
     */
    public int numberOfEdgeLabels() {
        return edgeLabelCount;
    }

    /**
     * Gets the number of all labels this graph contains.
     * @return The total number of labels this graph contains.
     */
    public int numberOfLabels() {
        return this.numberOfNodeLabels() + this.numberOfEdgeLabels();
    }

    /**
     * Returns the number of node labels this graph contains.
     * @return The number of node labels this graph contains.
     */
    public int numberOfNodeLabels() {
        return nodeLabelCount;
    }

    /**
     * Called when an edge becomes connected.
     * @param edge The edge that becomes connected.
     */
    void onEdgeBecomesConnected(TSEdge edge) {
        super.onEdgeBecomesConnected(edge);

        // The edge label count follows connectivity: labels of a disconnected edge are not
        // counted.
        edgeLabelCount += ((TSDEdge) edge).numberOfLabels();
    }

    /**
     * Called when an edge becomes disconnected.
     * @param edge The edge that becomes disconnected.
     */
    void onEdgeBecomesDisconnected(TSEdge edge) {
        super.onEdgeBecomesDisconnected(edge);

        edgeLabelCount -= ((TSDEdge) edge).numberOfLabels();
    }

    /**
     * Called when a node becomes inserted.
     * @param node The node that becomes inserted.
     */
    void onNodeBecomesInserted(TSNode node) {
        // The node label count is adjusted by the node's label count at insert and removal time.
        nodeLabelCount += ((TSDNode) node).numberOfLabels();
    }

    /**
     * Called when a node becomes removed.
     * @param node The node that becomes removed.
     */
    void onNodeBecomesRemoved(TSNode node) {
        nodeLabelCount -= ((TSDNode) node).numberOfLabels();
    }

    /**
     * Reads this object from the given table and reader stream.
     * This implementation reads nothing.
     *
     * @param tagTable A mapping of tags to objects.
     * @param reader Input stream for reading from a graph object.
     * @throws IOException if cannot read based on the format. 
     */
    public void read(TSGraphObjectTable tagTable, Reader reader) throws IOException {
    }

    /**
     * Reads this object from the given table and reader stream.
     *
     * @param tagTable A mapping of tags to objects.
     * @param reader Input stream for reading from a table by tags.
     * @param tokenizer Tokenizer used for parsing input stream.
     * @throws IOException if cannot read based on the format. 
     */
    public void read(TSGraphObjectTable tagTable, Reader reader, StreamTokenizer tokenizer) throws IOException {
        // The tokenizer is ignored; this delegates to the two-argument read, which reads nothing.
        read(tagTable, reader);
    }

    /**
     * Reads the graph from the given reader.
     *
     * @param reader The Reader from which the graph will be loaded.
     * @throws IOException if cannot read based on the format. 
     * @see com.ralrotro.graph.TSGraph readGraphFormat
     */
    public void readGraphFormat(Reader reader) throws IOException {
        super.readGraphFormat(reader);
    }

    /**
     * Reads the graph from the given reader.
     *
     * @param reader The Reader from which the graph will be loaded.
     * @param figureFromResource Flag passed on to the superclass.
     * @throws IOException if cannot read based on the format. 
     * @see com.ralrotro.graph.TSGraph readGraphFormat
     */
    public void readGraphFormat(Reader reader, boolean figureFromResource) throws IOException {
        super.readGraphFormat(reader, figureFromResource);
    }

    /**
     * Removes the node from the graph and updates the graph bounds.
     * @param node The node to remove from the graph.
     */
    public void remove(TSNode node) {
        TSSystem.tsAssert(node instanceof TSDNode, "Bad node type");
        super.remove(node);
        // The node's bounds are read after removal and passed to the incremental shrink logic.
        updateGraphBoundsOnRemove(((TSDNode) node).getBounds(WITH_EVERYTHING));
    }

    /**
     * Restores the original width, height of all nodes by setting each node's size equal to its original size.
     */
    public void restoreOriginalNodeSizes() {
        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            node.setSize(node.getOriginalWidth(), node.getOriginalHeight());
        }
        // Node sizes are changed first; the bounds are rebuilt once after all of them.
        updateBounds();
    }

    /**
     * Sets the visited flag of all path nodes of all edges.
     * @param value True or false.
     * @see TSDEdge
     */
    public void setAllPathNodesVisited(boolean value) {
        for (TSDListCell c = (TSDListCell) this.connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            ((TSDEdge) c.getObject()).setAllPathNodesVisited(value);
        }
    }

    /**
     * Sets the bounds of this object to the given rectangle.
     * @param bounds A given rectangle to change the bounds of this object to.
     */
    void setBounds(TSConstRect bounds) {
        TSSystem.tsAssert(bounds != null);
        // Copies only when the value differs, so the stored rectangle object is never replaced.
        if (!bounds.equals(this.bounds)) {
            this.bounds.setBounds(bounds);
        }
    }

    /**
     * Sets whether the bounds are stale.
     * @param setToStale The boolean telling whether the rectangle is stale.
     */
    public void setBoundsStale(boolean setToStale) {
        this.boundsStale = setToStale;
    }

    /**
     * Enables or disables the computation of the graph bounds.
     * @param enabled True to enable the computation of the graph bounds.
     */
    public void setBoundsUpdatingEnabled(boolean enabled) {
        boundsUpdatingEnabled = enabled;
    }

    /**
     * Sets the center to the coordinates (x, y).
     * @param x The x-coordinate of the center.
     * @param y The y-coordinate of the center.
     */
    public void setCenter(double x, double y) {
        // Everything is shifted by the same offset. For example, a center of (10,10) moved to
        // (15,5) gives dx=5 and dy=-5. Nodes and bends are moved first, then label bounds are
        // refreshed from the new positions, and finally the graph bounds are rebuilt.
        double dx = x - getCenterX();
        double dy = y - getCenterY();

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            node.ntSetCenter(node.getCenterX() + dx, node.getCenterY() + dy);
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            for (TSIterator i = edge.bendIterator(); i.hasNext();) {
                TSPNode bend = (TSPNode) i.next();
                bend.ntSetCenter(bend.getCenterX() + dx, bend.getCenterY() + dy);
            }
        }

        // Disconnected edges are shifted as well, so their bends keep their positions relative to
        // the graph.
        for (TSDListCell c = (TSDListCell) disconnectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            for (TSIterator i = edge.bendIterator(); i.hasNext();) {
                TSPNode bend = (TSPNode) i.next();
                bend.ntSetCenter(bend.getCenterX() + dx, bend.getCenterY() + dy);
            }
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            edge.ntUpdateBoundsOfLabels();
        }

        for (TSDListCell c = (TSDListCell) disconnectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();
            edge.ntUpdateBoundsOfLabels();
        }

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();
            node.ntUpdateBoundsOfLabels();
        }

        this.updateBounds();
    }

    /**
     * Sets the center to the coordinates (x, y).
     * @param p The point at which to center this graph.
     */
    public void setCenter(TSConstPoint p) {
        setCenter(p.getX(),
                p.getY());
    }

    /**
     * Controls whether to be notified of layout (or node)
     * geometry changes at the top-level graph.
     *
     * @param geometryChangeNotified   Set true to enable node geometry change
     */
    public void setGeometryChangeNotified(boolean geometryChangeNotified) {
        this.geometryChangeNotified = geometryChangeNotified;
    }

    /**
     * Records whether the bounds hold the extent of at least one inserted object. It is cleared
     * when the last node is removed, so the next insert replaces the bounds instead of merging
     * into an empty rectangle.
     */
    private void setBoundsInitialized(boolean boundsInitialized) {
        this.boundsInitialized = boundsInitialized;
    }

    /**
     * Sets the layout style.
     * @param value The name of the layout style to be set for this graph.
     */
    public void setLayoutStyle(String value) {
        layoutStyle = value;
    }

    /**
     * Sets whether the post-layout properties are retrieved for this graph.
     *
     * @param value if True, then the post-layout properties are retrieved for
     *                   this graph.
     */
    public void setPostLayoutPropertiesRetrieved(boolean value) {
        postLayoutPropertiesRetrieved = value;
    }

    /**
     * Sets whether the shapes of the nodes are considered while laying out a graph.
     *
     * @param value True value if the shape of the node will be considered during layout. Otherwise, only the size of the node will be considered.
     */
    public void setShapesRespected(boolean value) {
        shapesRespected = value;
    }

    /**
     * Sets the topology of this object. Data in this object is modified to reflect the topology
     * objects that are entrusted to it.
     * Object values are <B>NOT</B> copied like they are in the copy() operation.
     *
     * @param graphTopology The data structure representing the topology of this object. Cannot be null.
     * @see com.ralrotro.graph.TSGraph setTopology(TSGraphTopology, TSGraphObjectTable, boolean)
     */
    public void setTopology(TSGraphTopology graphTopology) {
        TSGraphObjectTable objectTable = new TSGraphObjectTable();
        // A fresh table is filled from this graph's own objects, so topology IDs map back to
        // existing nodes and edges.
        assignIDs(objectTable, -1L);
        setTopology(graphTopology, objectTable, true);
    }

    /**
     * Sets the topology of this object using the ID to TSGraphObject mappings
     * represented by the given objectTable.
     *
     * @param graphTopology The data structure representing the topology of this object. Cannot be null.
     * @param objectTable A mapping between IDs of TSGraphObjects and objects in this data structure.
     *             Cannot be null.
     * @param updateIDs Flag passed on to the nodes and edges when their topology is set.
     * @see com.ralrotro.graph.TSGraph setTopology(TSGraphTopology)
     */
    public void setTopology(TSGraphTopology graphTopology, TSGraphObjectTable objectTable, boolean updateIDs) {

        // Bounds updating is switched off while nodes and edges are repositioned one by one.
        // Otherwise each change would trigger incremental bound work on a half-built graph. The
        // caller's setting is restored afterwards, and the bounds are then rebuilt once.
        boolean updateBounds = isBoundsUpdatingEnabled();

        setBoundsUpdatingEnabled(false);

        for (int i = 0; i < graphTopology.getNodeCount(); i++) {
            TSNodeTopology nd = graphTopology.getNodeData(i);
            TSDNode n = objectTable.getDNode(((TSStreamable) nd).getID());
            if (n != null) {
                // Connectors must exist and carry their final IDs before the node's topology is
                // applied. Edges then look up their connectors by those IDs in the table.
                createNewConnectors(n, nd, graphTopology, objectTable);
                n.setTopology(nd, objectTable, updateIDs);
            }
        }

        for (int i = 0; i < graphTopology.getEdgeCount(); i++) {
            TSEdgeTopology ed = graphTopology.getEdgeData(i);
            TSDEdge e = objectTable.getDEdge(((TSStreamable) ed).getID());
            if (e != null) {
                e.setTopology(ed, objectTable, updateIDs);
            }
        }

        // Runs after edges are attached, so a connector's degree reflects the new topology.
        discardDegreeZeroUnspecifiedConnectors(graphTopology, objectTable);

        // The tailor properties are replaced, not merged: the existing list is cleared before the
        // topology's properties are set.
        TSList properties = getTailorProperties();
        if (properties != null) {
            properties.clear();
        }
        for (int i = 0; i < ((TSStreamable) graphTopology).getTailorPropertyCount(); i++) {
            TSProperty p = ((TSStreamable) graphTopology).getTailorProperty(i);
            this.setTailorProperty(p.getName(), p.getValue());
        }

        setBoundsUpdatingEnabled(updateBounds);

        updateBounds();
    }

    /**
     * Transfers graph objects with the given graph while bounds updating is
     * disabled, then recomputes the bounds.
     *
     * @param g The graph taking part in the transfer.
     */
    public void transfer(TSGraph g) {
        // Bounds updating is disabled during the transfer so the moved objects do not update the
        // bounds one by one. Bounds updating is then turned on unconditionally and the bounds
        // rebuilt once.
        TSSystem.tsAssert(g instanceof TSDGraph);
        this.setBoundsUpdatingEnabled(false);
        super.transfer(g);
        this.setBoundsUpdatingEnabled(true);
        this.updateBounds();
    }

    /**
     * Updates the graph bounds from scratch.
     */
    public void updateBounds() {
        TSDListCell cell;

        TSRect bds = new TSRect();

        // With no nodes the result stays a default rectangle. Edges are only merged when a node
        // exists, since the first node's bounds seed the rectangle.
        if (numberOfNodes() > 0) {
            // get the bounds of the first node
            cell = (TSDListCell) nodeList.firstCell();
            bds.setBounds(((TSDNode) cell.getObject()).getBounds(WITH_EVERYTHING));

            // add the bounds of other nodes
            for (cell = (TSDListCell) cell.getNext(); cell != null; cell = (TSDListCell) cell.getNext()) {
                bds.merge(((TSDNode) cell.getObject()).getBounds(WITH_EVERYTHING));
            }

            // add the bounds of edges
            cell = (TSDListCell) connectedEdges.firstCell();
            for (; cell != null; cell = (TSDListCell) cell.getNext()) {
                bds.merge(((TSDEdge) cell.getObject()).getBounds(WITH_EVERYTHING));
            }
        }

        // Staleness is cleared before setBounds, which only copies when the rectangle differs.
        setBoundsStale(false);
        setBounds(bds);
    }

    /**
     * Updates the bounds of this top level graph (if bounds updating is enabled)
     * starting from scratch, but only in the sides where the object's bounds
     * touched the graph's bounds (specified in side bits).
     * @param sideBits The bits that represent the sides of the bounds that should be updated.
     */
    void updateGraphBoundsAllSides(int sideBits) {
        // The infinities are identities for max and min, so any real coordinate replaces them.
        // Sides whose flag is not set keep the sentinel, but they are never written back below.
        double top = Double.NEGATIVE_INFINITY;
        double bottom = Double.POSITIVE_INFINITY;
        double left = Double.POSITIVE_INFINITY;
        double right = Double.NEGATIVE_INFINITY;
        TSConstRect b;

        // Only the flags from computeContactBits matter here; the low count bits are ignored.
        boolean update_left = ((sideBits & LEFT_SIDE) == 0) ? false : true;
        boolean update_right = ((sideBits & RIGHT_SIDE) == 0) ? false : true;
        boolean update_top = ((sideBits & TOP_SIDE) == 0) ? false : true;
        boolean update_bottom = ((sideBits & BOTTOM_SIDE) == 0) ? false : true;

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();

            b = node.getBounds(WITH_EVERYTHING);

            if (update_left && b.getLeft() < left) {
                left = b.getLeft();
            }

            if (update_right && b.getRight() > right) {
                right = b.getRight();
            }

            if (update_top && b.getTop() > top) {
                top = b.getTop();
            }

            if (update_bottom && b.getBottom() < bottom) {
                bottom = b.getBottom();
            }
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();

            b = edge.getBounds(WITH_EVERYTHING);

            if (update_left && b.getLeft() < left) {
                left = b.getLeft();
            }

            if (update_right && b.getRight() > right) {
                right = b.getRight();
            }

            if (update_top && b.getTop() > top) {
                top = b.getTop();
            }

            if (update_bottom && b.getBottom() < bottom) {
                bottom = b.getBottom();
            }
        }

        if (update_left) {
            if (bounds.getLeft() != left) {
                bounds.setLeft(left);
            }
        }

        if (update_right) {
            if (bounds.getRight() != right) {
                bounds.setRight(right);
            }
        }

        if (update_top) {
            if (bounds.getTop() != top) {
                bounds.setTop(top);
            }
        }

        if (update_bottom) {
            if (bounds.getBottom() != bottom) {
                bounds.setBottom(bottom);
            }
        }
    }

    /**
     * Updates the bounding rectangle of this top level graph (if bounds updating is enabled)
     * starting from scratch, but only the bottom side.
     */
    void updateGraphBoundsBottomSide() {
        // A scan of every node and edge for the lowest bottom. Used when a removed object touched
        // only the bottom side.
        double bottom = Double.POSITIVE_INFINITY;
        double b;

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();

            b = node.getBottom(WITH_EVERYTHING);

            if (b < bottom) {
                bottom = b;
            }
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();

            b = edge.getBottom(WITH_EVERYTHING);

            if (b < bottom) {
                bottom = b;
            }
        }

        if (bounds.getBottom() != bottom) {
            bounds.setBottom(bottom);
        }
    }

    /**
     * Updates the bounding rectangle of this top level graph (if bounds updating is enabled)
     * starting from scratch, but only the left side.
     */
    void updateGraphBoundsLeftSide() {
        // A rescan of the left side only, for a removal touching just that side.
        double left = Double.POSITIVE_INFINITY;
        double l;

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();

            l = node.getLeft(WITH_EVERYTHING);

            if (l < left) {
                left = l;
            }
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();

            l = edge.getLeft(WITH_EVERYTHING);

            if (l < left) {
                left = l;
            }
        }

        if (bounds.getLeft() != left) {
            bounds.setLeft(left);
        }
    }

    /**
     * If bounds updating is enabled, update graph bounds on this top level graph, when a
     * node or edge is added to this graph.
     * @param insertedBounds the geometric bounding rectangle of the object that is added.
     */
    protected void updateGraphBoundsOnInsert(TSConstRect insertedBounds) {
        // The first insert sets the bounds outright; later inserts only merge. When updating is
        // disabled, the bounds are just marked stale, and getBounds or updateBounds recomputes
        // them later.
        if (boundsUpdatingEnabled) {
            if (!isBoundsInitialized()) {
                setBounds(insertedBounds);
                this.setBoundsInitialized(true);
            } else {
                bounds.merge(insertedBounds);
            }
            setBoundsStale(false);
        } else {
            // The flag is still set while updating is disabled, so the next enabled insert merges
            // rather than overwriting the bounds of objects inserted meanwhile.
            if (!isBoundsInitialized()) {
                this.setBoundsInitialized(true);
            }
            setBoundsStale(true);
        }
    }

    /**
     * If bounds updating is enabled, update graph bounds on this top level graph after an object
     * was moved.
     * @param oldBounds the geometric bounding rectangle of the object that is moved before the move.
     * @param newBounds the geometric bounding rectangle of the object that is moved after the move.
     */
    protected void updateGraphBoundsOnMove(TSConstRect oldBounds, TSConstRect newBounds) {
        // Incremental bounds maintenance for a move. A full rebuild is used only when the cheaper
        // paths cannot be sure of the result.
        if (boundsUpdatingEnabled) {
            // If the old rectangle was not inside the bounds, the bounds were already inconsistent
            // with this object, so the contact analysis below would be meaningless. Rebuild
            // everything instead.
            if (!bounds.contains(oldBounds)) {
                updateBounds();
                return;
            }

            int contactBits = computeContactBits(oldBounds);

            // The object touched no side, so shrinking is impossible and only growth toward the
            // new position matters.
            if (contactBits == 0) {
                bounds.merge(newBounds);
            } else if ((contactBits & 0xf) == 3) {
                // three sides in contact
                updateGraphBoundsAllSides(contactBits);
                // With three sides touching, those sides are recomputed from all objects. The
                // merge then makes sure the new position is included, whatever the scan saw.
                bounds.merge(newBounds);
            } else if ((contactBits & 0xf) == 4) {
                // all four sides in contact
                if (numberOfNodes() <= 1) {
                    // With four sides touching and at most one node, this object alone defined the
                    // bounds, so a full rebuild is used. With more nodes only a merge is done.
                    updateBounds();
                } else {
                    bounds.merge(newBounds);
                }
            } else {
                // With one or two sides touching, a side can only shrink if the object moved
                // inward on a side it defined. For example, a left contact with the old left at 0
                // and the new left at 5 requires a rescan. Moving outward is covered by the merge
                // alone.
                boolean update_needed = false;

                if (((contactBits & LEFT_SIDE) != 0) &&
                        (oldBounds.getLeft() < newBounds.getLeft())) {
                    update_needed = true;
                }

                if (((contactBits & RIGHT_SIDE) != 0) &&
                        (oldBounds.getRight() > newBounds.getRight())) {
                    update_needed = true;
                }

                if (((contactBits & BOTTOM_SIDE) != 0) &&
                        (oldBounds.getBottom() < newBounds.getBottom())) {
                    update_needed = true;
                }

                if (((contactBits & TOP_SIDE) != 0) &&
                        (oldBounds.getTop() > newBounds.getTop())) {
                    update_needed = true;
                }

                if (!update_needed) {
                    bounds.merge(newBounds);
                } else {
                    updateGraphBoundsAllSides(contactBits);
                    bounds.merge(newBounds);
                }
            }

            setBoundsStale(false);
        } else {
            setBoundsStale(true);
        }
    }

    /**
     * Update graph bounds on this top level graph after an object
     * was removed from this graph.
     * @param removedBounds the geometry of the removed object.
     */
    protected void updateGraphBoundsOnRemove(TSConstRect removedBounds) {
        // Incremental bounds maintenance after a node or edge is removed. It is also used by
        // resize for the shrinking case.
        if (boundsUpdatingEnabled) {
            // Once the last node is gone, the bounds reset to an empty rectangle and are marked
            // uninitialized, so the next insert sets them afresh.
            if (numberOfNodes() < 1 && isBoundsInitialized()) {
                setBounds(new TSRect());
                this.setBoundsInitialized(false);
                return;
            }

            if (!bounds.contains(removedBounds)) {
                updateBounds();
                return;
            }

            int contactBits = computeContactBits(removedBounds);

            // With exactly one side touching, only that side can shrink, so a single-side scan is
            // enough. The else-if chain picks the one flag that is set.
            if ((contactBits & 0xf) == 1) {
                // exactly one side in contact
                if ((contactBits & LEFT_SIDE) != 0) {
                    updateGraphBoundsLeftSide();
                } else if ((contactBits & RIGHT_SIDE) != 0) {
                    updateGraphBoundsRightSide();
                } else if ((contactBits & TOP_SIDE) != 0) {
                    updateGraphBoundsTopSide();
                } else if ((contactBits & BOTTOM_SIDE) != 0) {
                    updateGraphBoundsBottomSide();
                }
            } else if ((contactBits & 0xf) == 4) {
                // all four sides in contact
                if (numberOfNodes() <= 1) {
                    updateBounds();
                } else {
                    updateGraphBoundsAllSides(contactBits);
                }
            } else if (contactBits > 0) {
                updateGraphBoundsAllSides(contactBits);
            }
            setBoundsStale(false);
        } else {
            // Even with updating disabled, the initialized flag follows the node count, so a later
            // insert still starts fresh.
            if (numberOfNodes() < 1 && isBoundsInitialized()) {
                this.setBoundsInitialized(false);
            }
            setBoundsStale(true);
        }
    }

    /**
     * If bounds updating is enabled, update graph bounds on this top level graph after an object
     * was resized.
     * @param oldBounds the geometric bounding rectangle of the object that is resized before the resize.
     * @param newBounds the geometric bounding rectangle of the object that is resized after the resize.
     */
    protected void updateGraphBoundsOnResize(TSConstRect oldBounds, TSConstRect newBounds) {
        if (boundsUpdatingEnabled) {
            if (!bounds.contains(oldBounds)) {
                updateBounds();
                return;
            }

            // If the object grew or kept its size in both dimensions, merging is enough. Any
            // shrink in width or height is handled as a remove of the old rectangle followed by an
            // insert of the new one.
            if (oldBounds.getWidth() <= newBounds.getWidth() &&
                    oldBounds.getHeight() <= newBounds.getHeight()) {
                bounds.merge(newBounds);
            } else {
                // The remove step may shrink sides the old rectangle defined; the insert step then
                // merges in the new rectangle.
                updateGraphBoundsOnRemove(oldBounds);
                updateGraphBoundsOnInsert(newBounds);
            }
            setBoundsStale(false);
        } else {
            setBoundsStale(true);
        }
    }

    /**
     * Updates the bounds of this top level graph (if bounds updating is enabled)
     * starting from scratch, but only the right side.
     */
    void updateGraphBoundsRightSide() {
        // A rescan of the right side only, used when a removed object touched that side alone.
        double right = Double.NEGATIVE_INFINITY;
        double r;

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();

            r = node.getRight(WITH_EVERYTHING);

            if (r > right) {
                right = r;
            }
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();

            r = edge.getRight(WITH_EVERYTHING);

            if (r > right) {
                right = r;
            }
        }
        // After a rescan, the right side cannot lie left of the unchanged left side while any
        // object remains.
        TSSystem.tsAssert(right >= bounds.getLeft());
        if (bounds.getRight() != right) {
            bounds.setRight(right);
        }
    }

    /**
     * Updates the bounds of this top level graph (if bounds updating is enabled)
     * starting from scratch, but only the top side.
     */
    void updateGraphBoundsTopSide() {
        // A rescan of the top side only, for a removal touching just that side.
        double top = Double.NEGATIVE_INFINITY;
        double t;

        for (TSDListCell c = (TSDListCell) nodeList.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDNode node = (TSDNode) c.getObject();

            t = node.getTop(WITH_EVERYTHING);

            if (t > top) {
                top = t;
            }
        }

        for (TSDListCell c = (TSDListCell) connectedEdges.firstCell(); c != null; c = (TSDListCell) c.getNext()) {
            TSDEdge edge = (TSDEdge) c.getObject();

            t = edge.getTop(WITH_EVERYTHING);

            if (t > top) {
                top = t;
            }
        }
        // The same sanity check for the vertical axis: the new top must not fall below the kept
        // bottom.
        TSSystem.tsAssert(top >= bounds.getBottom());
        if (bounds.getTop() != top) {
            bounds.setTop(top);
        }
    }

    /**
     * Writes the graph data to the given table and writer stream.
     * This implementation writes nothing.
     *
     * @param tagTable A mapping of tags to objects.
     * @param writer A Writer stream for writing to the table.
     * @throws IOException if can not write based on the format. 
     * @see TSGraphObjectTable
     * @see java.io.Writer
     */
    public void write(TSGraphObjectTable tagTable, Writer writer) throws IOException {
    }

    /**
     * Writes the layout related information of this graph as text to the writer.
     */
    void writeGeometryInternal(TSGraphObjectTable tagTable, Writer writer) throws IOException {
        // Emits a nested block with the layout style, the shape flag and the eight margin values
        // of the tailor.
        StringBuffer s = new StringBuffer(500);
        s.append("layout:\n");

        s.append("{\n");
        s.append("style: " + getLayoutStyle() + "\n");
        s.append("respectShapes: " + areShapesRespected() + "\n");

        s.append("marginSpacing:\n");
        s.append("{\n");
        s.append("magnifiedLeftSpacing: " + this.getTailor().getLeftMagnifiedMargin() + "\n");
        s.append("magnifiedRightSpacing: " + this.getTailor().getRightMagnifiedMargin() + "\n");
        s.append("magnifiedBottomSpacing: " + this.getTailor().getBottomMagnifiedMargin() + "\n");
        s.append("magnifiedTopSpacing: " + this.getTailor().getTopMagnifiedMargin() + "\n");
        s.append("constantLeftSpacing: " + this.getTailor().getLeftConstantMargin() + "\n");
        s.append("constantRightSpacing: " + this.getTailor().getRightConstantMargin() + "\n");
        s.append("constantBottomSpacing: " + this.getTailor().getBottomConstantMargin() + "\n");
        s.append("constantTopSpacing: " + this.getTailor().getTopConstantMargin() + "\n");
        s.append("}\n");

        s.append("}\n");
        writer.write(s.toString());
    }

    /**
     * Writes the graph to the given writer.
     * @param writer write to a stream.
     * @throws IOException if can not write based on the format. 
     * @see com.ralrotro.graph.TSGraph writeGraphFormat
     */
    public void writeGraphFormat(Writer writer) throws IOException {
        super.writeGraphFormat(writer);
    }

    /**
     * Writes the graph to the given writer.
     * @param writer Write to a stream.
     * @param is_dot Flag passed on to the superclass.
     * @throws IOException if can not write based on the format. 
     * @see com.ralrotro.graph.TSGraph writeGraphFormat
     */
    public void writeGraphFormat(Writer writer, boolean is_dot) throws IOException {
        super.writeGraphFormat(writer, is_dot);
    }

    /**
     * Writes the graph to the given writer.
     *
     * @param writer Write to a stream.
     * @param isDOT Flag passed on to the superclass.
     * @param saveLabels Flag passed on to the superclass.
     * @throws IOException if can not write based on the format. 
     * @see com.ralrotro.graph.TSGraph writeGraphFormat
     */
    public void writeGraphFormat(Writer writer, boolean isDOT, boolean saveLabels) throws IOException {
        super.writeGraphFormat(writer, isDOT, saveLabels);
    }

    /**
     * Writes the graph data to the given table and writer stream.
     *
     * @param tagTable A mapping of tags to objects.
     * @param writer A writer stream for writing to the table.
     * @throws IOException if can not write based on the format. 
     */
    void writeInternal(TSGraphObjectTable tagTable, Writer writer) throws IOException {
        super.writeInternal(tagTable, writer);
    }
}
