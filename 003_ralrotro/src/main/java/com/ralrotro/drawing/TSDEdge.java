package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.TSSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge of a drawing. Its path runs from the source node through its path
 * nodes (bends) to the target node, as a chain of path edges; there is always
 * at least one path edge. An end of the edge may be attached to a connector
 * of its node, and is clipped at the outline of its node: at a specified
 * clipping point, or else where the path meets the outline. The geometry of
 * the edge is in the coordinates of its transform graph: its owner graph, or
 * for an intergraph edge the common owner graph of its end nodes.
 */
public class TSDEdge extends TSGEdge {

    /**
     * Flags of <code>getBounds(int)</code>: include the path nodes, include
     * the labels.
     */
    public static final int WITH_BENDS = 0x01;
    public static final int WITH_LABELS = 0x02;

    public TSDEdge() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        pathNodes = new GraphObjectList();
        pathEdges = new GraphObjectList();
        labels = new GraphObjectList();
        sourceConnector = null;
        targetConnector = null;
        sourceClipping = new Clipping();
        targetClipping = new Clipping();
        metaEdge = false;
        // The path always has at least one path edge, so the path starts as one straight path
        // edge, with no path nodes, from source to target.
        TSPEdge pathEdge = newPathEdge();
        pathEdge.onInsert(this);
        pathEdges.add(pathEdge);
    }

    /**
     * Copies the path, clippings, labels and meta-edge flag of the given
     * edge; the end nodes and connectors are not copied.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSDEdge) {
            TSDEdge edge = (TSDEdge) source;
            // The bends of this edge are dropped first, so the copied bends replace them instead
            // of being added to them.
            discardAllPathNodes();
            for (Object object : edge.pathNodes) {
                TSPNode pathNode = (TSPNode) object;
                // Each new bend splits the current last path edge, so adding them in source order
                // rebuilds the same chain. Local centers are copied as they are, with no transform
                // between the two edges.
                addLocalPathNode(getTargetEdge(), pathNode.getLocalCenter());
            }
            sourceClipping = new Clipping(edge.sourceClipping);
            targetClipping = new Clipping(edge.targetClipping);
            metaEdge = edge.metaEdge;
            for (Object label : edge.labels) {
                // Each label is cloned, so the two edges never share a label object.
                insert((TSEdgeLabel) ((TSEdgeLabel) label).clone());
            }
        }
    }

    // End nodes and connectors

    public void setSourceNode(TSNode node) {
        // A connector only makes sense on its own node. When the end node changes to another node,
        // the old connector is dropped first; giving the same node keeps it.
        if ((sourceConnector != null) && (sourceConnector.getOwner() != node)) {
            setSourceConnector(null);
        }
        super.setSourceNode(node);
        // Keeps the source of the first path edge the same as the source node of the edge.
        getSourceEdge().setPathSource((TSGNode) node);
    }

    public void setTargetNode(TSNode node) {
        if ((targetConnector != null) && (targetConnector.getOwner() != node)) {
            setTargetConnector(null);
        }
        super.setTargetNode(node);
        // Keeps the target of the last path edge the same as the target node of the edge.
        getTargetEdge().setPathTarget((TSGNode) node);
    }

    public TSConnector getSourceConnector() {
        return sourceConnector;
    }

    public TSConnector getTargetConnector() {
        return targetConnector;
    }

    /**
     * Attaches the source end of this edge to the given connector, or to
     * the source node itself for <code>null</code>.
     */
    public void setSourceConnector(TSConnector connector) {
        if (connector != sourceConnector) {
            // Both ends may use the same connector. It is only detached when the other end no
            // longer uses it.
            if ((sourceConnector != null) && (sourceConnector != targetConnector)) {
                sourceConnector.detach(this);
            }
            sourceConnector = connector;
            if (connector != null) {
                connector.attach(this);
            }
            // A new connector moves the end point, so the owner graph is told that the geometry
            // changed.
            onPathChanged();
        }
    }

    public void setTargetConnector(TSConnector connector) {
        if (connector != targetConnector) {
            if ((targetConnector != null) && (targetConnector != sourceConnector)) {
                targetConnector.detach(this);
            }
            targetConnector = connector;
            if (connector != null) {
                connector.attach(this);
            }
            onPathChanged();
        }
    }

    /**
     * Tells the listeners that an end node of this edge changed.
     */
    public void fireEndNodeChangedEvent(TSDNode oldNode, TSDNode newNode) {
        fireEndChangedEvent(oldNode, newNode);
    }

    /**
     * Tells the listeners that an end connector of this edge changed.
     */
    public void fireEndConnectorChangedEvent(TSConnector oldConnector, TSConnector newConnector) {
        fireEndChangedEvent(oldConnector, newConnector);
    }

    private void fireEndChangedEvent(Object oldValue, Object newValue) {
        TSGraph graph = getOwnerGraph();
        if (graph != null) {
            graph.fireEvent(new TSGraphChangeEvent(TSGraphChangeEvent.EDGE_ENDNODE_CHANGED,
                    new TSGraphChangeEventData(this, oldValue, newValue)));
        }
    }

    // Kind of edge

    public boolean isMetaEdge() {
        return metaEdge;
    }

    /**
     * Marks this edge as a meta-edge, one that stands for intergraph edges
     * between nodes inside collapsed nodes.
     */
    public void setMetaEdge(boolean metaEdge) {
        this.metaEdge = metaEdge;
    }

    /**
     * Returns whether this edge joins nodes of different graphs: it is owned
     * by the intergraph, or (unowned) its end nodes are in different graphs.
     */
    public boolean isIntergraphEdge() {
        // An edge owned by a drawing graph is judged only by that graph. Otherwise the end nodes
        // decide, and a missing end node gives false.
        if (isOwned() && (getOwner() instanceof TSDGraph)) {
            return ((TSDGraph) getOwner()).isIntergraph();
        }
        return (getSourceNode() != null) && (getTargetNode() != null)
                && (getSourceNode().getOwnerGraph() != getTargetNode().getOwnerGraph());
    }

    public TSDGraph getOwnerGraph() {
        return (TSDGraph) super.getOwnerGraph();
    }

    /**
     * Returns the graph whose coordinates this edge uses.
     */
    public TSDGraph getTransformGraph() {
        if (isIntergraphEdge()) {
            // The manager of the edge is used, or else that of the source node. With neither,
            // there is no transform graph and null is returned.
            TSGraphManager manager = getOwnerGraphManager();
            if ((manager == null) && (getSourceNode() != null)) {
                manager = getSourceNode().getOwnerGraphManager();
            }
            return (manager == null) ? null : (TSDGraph) manager.getCommonOwnerGraph(this);
        }
        TSGraph graph = getOwnerGraph();
        // An unowned edge uses the graph of its source node.
        if ((graph == null) && (getSourceNode() != null)) {
            graph = getSourceNode().getOwnerGraph();
        }
        return (TSDGraph) graph;
    }

    /**
     * Returns whether this edge is owned, visible and can be seen: its graph
     * is viewable, or for an intergraph edge both end nodes are.
     */
    public boolean isViewable() {
        if (!isOwned() || !isVisible()) {
            return false;
        }
        if (isIntergraphEdge()) {
            // Both ends must be drawing nodes, and both must be viewable.
            return (getSourceNode() instanceof TSDNode) && ((TSDNode) getSourceNode()).isViewable()
                    && (getTargetNode() instanceof TSDNode) && ((TSDNode) getTargetNode()).isViewable();
        }
        // The edge is owned and not intergraph here, so the owner is taken to be a drawing graph.
        return ((TSDGraph) getOwner()).isViewable();
    }

    /**
     * Returns whether this edge is owned by a graph reachable from the main
     * display graph; for an intergraph edge, whether both end graphs are.
     */
    public boolean isReachable() {
        if (!isOwned()) {
            return false;
        }
        if (isIntergraphEdge()) {
            return isReachable(getSourceNode()) && isReachable(getTargetNode());
        }
        return ((TSDGraph) getOwner()).isReachable();
    }

    private static boolean isReachable(TSNode node) {
        TSGraph graph = (node == null) ? null : node.getOwnerGraph();
        // A node inside a hide graph counts as being in the graph it was hidden from.
        if ((graph instanceof TSDGraph) && ((TSDGraph) graph).isHideGraph()) {
            graph = ((TSDGraph) graph).hideFromGraph();
        }
        return (graph instanceof TSDGraph) && ((TSDGraph) graph).isReachable();
    }

    // Labels

    protected TSEdgeLabel newLabel() {
        return new TSEdgeLabel();
    }

    public TSEdgeLabel addLabel() {
        TSEdgeLabel label = newLabel();
        insert(label);
        return label;
    }

    public void insert(TSEdgeLabel label) {
        // Null labels and labels that are already owned (by this or another edge) are ignored, so
        // a label is never listed twice.
        if ((label != null) && !label.isOwned()) {
            labels.add(label);
            label.onInsert(this);
            ltUpdateBoundsOfLabels();
        }
    }

    public void remove(TSEdgeLabel label) {
        // Only a label owned by this edge is removed; any other label is ignored.
        if ((label != null) && label.isOwned() && (label.getOwner() == this)) {
            label.onRemove(this);
            labels.remove(label);
            ltUpdateBoundsOfLabels();
        }
    }

    public <T> List<? extends T> labels() {
        return labels;
    }

    public int numberOfLabels() {
        return labels.size();
    }

    /**
     * Brings the bounds of the graph up to date with the labels of this
     * edge.
     */
    public void ltUpdateBoundsOfLabels() {
        ltUpdateBoundsOfLabels(true);
    }

    /**
     * With notify false this does nothing.
     */
    public void ltUpdateBoundsOfLabels(boolean notify) {
        if (notify) {
            onPathChanged();
        }
    }

    // Path

    /**
     * Creates a path node. Derived classes return their own class.
     */
    protected TSPNode newPathNode() {
        return new TSPNode();
    }

    /**
     * Creates a path edge. Derived classes return their own class.
     */
    protected TSPEdge newPathEdge() {
        return new TSPEdge();
    }

    /**
     * Splits the given path edge by a new path node at the given world
     * point and returns the path node.
     */
    public TSPNode addPathNode(TSPEdge pathEdge, TSConstPoint point) {
        // The caller's point is copied and then mapped from world coordinates into the coordinates
        // of this edge. Without a transform graph it is used unchanged.
        TSPoint local = new TSPoint(point);
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(local);
        }
        return addLocalPathNode(pathEdge, local);
    }

    /**
     * Splits the given path edge by a new path node at the given local
     * point: the path edge ends at the new path node, and a new path edge
     * runs from it to the old target of the path edge.
     */
    public TSPNode addLocalPathNode(TSPEdge pathEdge, TSConstPoint point) {
        // A path edge that is not in this edge returns null and changes nothing.
        int index = pathEdges.indexOf(pathEdge);
        if (index < 0) {
            return null;
        }
        TSPNode pathNode = newPathNode();
        pathNode.assignCenter(point.getX(), point.getY());
        pathNode.onInsert(this);
        TSPEdge newEdge = newPathEdge();
        newEdge.onInsert(this);
        // The new path edge takes the old target of the path edge, so this must run before that
        // target is changed.
        newEdge.setPathEnds(pathNode, (TSGNode) pathEdge.getTargetNode());
        pathEdge.setPathTarget(pathNode);
        // Example: with path edges [e0, e1, e2] and path nodes [n0, n1], splitting e1 by p gives
        // [e0, e1, new, e2] and [n0, p, n1].
        pathNodes.add(index, pathNode);
        pathEdges.add(index + 1, newEdge);
        onPathChanged();
        return pathNode;
    }

    /**
     * Removes the given path node and the path edge that starts at it; the
     * path edge that ended at it now ends where the removed one did.
     *
     * @return the removed path edge, or <code>null</code>.
     */
    public TSPEdge removePathSegment(TSPNode pathNode) {
        int index = pathNodes.indexOf(pathNode);
        if (index < 0) {
            return null;
        }
        // Path node i lies between path edge i and path edge i + 1.
        TSPEdge inEdge = (TSPEdge) pathEdges.get(index);
        TSPEdge outEdge = (TSPEdge) pathEdges.get(index + 1);
        // The path edge ending at the removed path node takes over the target of the removed path
        // edge.
        inEdge.setPathTarget((TSGNode) outEdge.getTargetNode());
        pathNodes.remove(index);
        pathEdges.remove(index + 1);
        pathNode.onRemove(this);
        outEdge.onRemove(this);
        onPathChanged();
        return outEdge;
    }

    /**
     * Puts back a path node and the path edge removed with it by
     * <code>removePathSegment</code>: the path node goes into the path edge
     * that now ends where the given path edge ends.
     */
    public void insertPathSegment(TSPNode pathNode, TSPEdge pathEdge) {
        // The path edge that ends where the given one ended is the one that absorbed the removed
        // segment. If no path edge matches, nothing is inserted.
        for (int i = 0; i < pathEdges.size(); i++) {
            TSPEdge edge = (TSPEdge) pathEdges.get(i);
            if (edge.getTargetNode() == pathEdge.getTargetNode()) {
                edge.setPathTarget(pathNode);
                pathEdge.setPathSource(pathNode);
                pathNode.onInsert(this);
                pathEdge.onInsert(this);
                pathNodes.add(i, pathNode);
                pathEdges.add(i + 1, pathEdge);
                onPathChanged();
                return;
            }
        }
    }

    /**
     * Removes and discards all path nodes, leaving one straight path edge.
     */
    public void discardAllPathNodes() {
        // Iterates over a copy, because removePathSegment removes from pathNodes.
        for (Object pathNode : new ArrayList(pathNodes)) {
            removePathSegment((TSPNode) pathNode);
            ((TSPNode) pathNode).onDiscard(this);
        }
    }

    public List pathNodes() {
        return pathNodes;
    }

    public List pathEdges() {
        return pathEdges;
    }

    public int numberOfPathNodes() {
        return pathNodes.size();
    }

    public int numberOfPathEdges() {
        return pathEdges.size();
    }

    public Iterator bendIterator() {
        return pathNodes.iterator();
    }

    public Iterator pathIterator() {
        return pathEdges.iterator();
    }

    public TSPNode getPathNodeAt(int index) {
        return (TSPNode) pathNodes.get(index);
    }

    public int getPathNodeIndex(TSPNode pathNode) {
        return pathNodes.indexOf(pathNode);
    }

    /**
     * Returns the path edge at the given index (the one that ends at the path
     * node of the same index), or <code>null</code>.
     */
    public TSPEdge getPathEdgeAtIndex(int index) {
        // An index outside the path gives null instead of failing.
        return ((index >= 0) && (index < pathEdges.size())) ? (TSPEdge) pathEdges.get(index) : null;
    }

    public TSPEdge getSourceEdge() {
        // This cannot be empty, because the path always has at least one path edge.
        return (TSPEdge) pathEdges.get(0);
    }

    public TSPEdge getTargetEdge() {
        return (TSPEdge) pathEdges.get(pathEdges.size() - 1);
    }

    /**
     * Returns the centers of the path nodes in world coordinates.
     */
    public ObjectList bendPoints() {
        ObjectList points = new ObjectList();
        for (Object pathNode : pathNodes) {
            points.add(((TSPNode) pathNode).getCenter());
        }
        return points;
    }

    /**
     * Returns the centers of the path nodes in local coordinates.
     */
    public List localBendPoints() {
        List points = new ObjectList();
        for (Object pathNode : pathNodes) {
            points.add(((TSPNode) pathNode).getLocalCenter());
        }
        return points;
    }

    /**
     * Tells the owner graph that the geometry of this edge changed.
     */
    void onPathChanged() {
        // Unowned edges, and edges not owned by a drawing graph, notify no one.
        if (isOwned() && (getOwner() instanceof TSDGraph)) {
            ((TSDGraph) getOwner()).onGeometryChanged();
        }
    }

    // Clipping

    public Clipping getSourceClipping() {
        return sourceClipping;
    }

    public Clipping getTargetClipping() {
        return targetClipping;
    }

    public void setSourceClipping(Clipping clipping) {
        sourceClipping = new Clipping(clipping);
        onPathChanged();
    }

    public void setTargetClipping(Clipping clipping) {
        targetClipping = new Clipping(clipping);
        onPathChanged();
    }

    /**
     * Sets the source clipping at the given offset from the center of the
     * source node, in fractions of its width and height.
     */
    public void setSourceClipping(double x, double y, boolean specified) {
        setSourceClipping(new Clipping(x, y, !specified, true));
    }

    public void setTargetClipping(double x, double y, boolean specified) {
        setTargetClipping(new Clipping(x, y, !specified, true));
    }

    /**
     * Sets the source clipping at the given local point.
     */
    public void setLocalSourceClipping(TSConstPoint point, boolean specified) {
        // Without a source node, the clipping is left unchanged.
        TSConstRect bounds = getLocalEndBounds(getSourceNode(), null);
        if (bounds != null) {
            // Example: bounds centered at (10, 20), 40 wide and 10 high, with the point at (30,
            // 25). This gives the fractions (0.5, 0.5), the right edge and top edge of the node.
            setSourceClipping(fraction(point.getX() - bounds.getCenterX(), bounds.getWidth()),
                    fraction(point.getY() - bounds.getCenterY(), bounds.getHeight()), specified);
        }
    }

    public void setLocalTargetClipping(TSConstPoint point, boolean specified) {
        TSConstRect bounds = getLocalEndBounds(getTargetNode(), null);
        if (bounds != null) {
            setTargetClipping(fraction(point.getX() - bounds.getCenterX(), bounds.getWidth()),
                    fraction(point.getY() - bounds.getCenterY(), bounds.getHeight()), specified);
        }
    }

    private static double fraction(double offset, double size) {
        // Zero-size bounds give 0, the center, instead of dividing by zero.
        return (size == 0.0) ? 0.0 : offset / size;
    }

    /**
     * Drops a calculated source clipping, so the clipping point follows the
     * path again; a specified clipping is kept.
     */
    public void discardCalculatedSourceClipping() {
        // A specified clipping is kept; only a calculated one is reset.
        if (!sourceClipping.isSpecified()) {
            sourceClipping = new Clipping();
        }
    }

    public void discardCalculatedTargetClipping() {
        if (!targetClipping.isSpecified()) {
            targetClipping = new Clipping();
        }
    }

    public void discardCalculatedClippings() {
        discardCalculatedSourceClipping();
        discardCalculatedTargetClipping();
    }

    /**
     * Makes the clipping points follow the current geometry: calculated
     * clippings are dropped, so the points are calculated from the path.
     */
    public void recomputeClippingPoints() {
        // The calculated clippings are dropped before the graph is told, so the change reflects
        // points taken from the current path.
        discardCalculatedClippings();
        onPathChanged();
    }

    // Geometry

    /**
     * Returns the point where the source end attaches in local coordinates:
     * the center of the source connector, or else of the source node.
     */
    public TSConstPoint getLocalSourcePoint() {
        return getLocalEndCenter(getSourceNode(), sourceConnector);
    }

    public TSConstPoint getLocalTargetPoint() {
        return getLocalEndCenter(getTargetNode(), targetConnector);
    }

    public TSConstPoint getSourcePoint() {
        return toWorld(getLocalSourcePoint());
    }

    public TSConstPoint getTargetPoint() {
        return toWorld(getLocalTargetPoint());
    }

    /**
     * Returns where the path leaves the source node, in local coordinates.
     */
    public TSConstPoint getLocalSourceClippingPoint() {
        // With no bends, the path heads straight to the target attach point.
        TSConstPoint next = pathNodes.isEmpty() ? getLocalTargetPoint() : ((TSPNode) pathNodes.get(0)).getLocalCenter();
        return clippingPoint(getSourceNode(), sourceConnector, sourceClipping, next);
    }

    public TSConstPoint getLocalTargetClippingPoint() {
        TSConstPoint previous = pathNodes.isEmpty() ? getLocalSourcePoint()
                : ((TSPNode) pathNodes.get(pathNodes.size() - 1)).getLocalCenter();
        return clippingPoint(getTargetNode(), targetConnector, targetClipping, previous);
    }

    private TSConstPoint clippingPoint(TSNode node, TSConnector connector, Clipping clipping, TSConstPoint toward) {
        // An end on a connector attaches at the connector center, and its clipping is ignored.
        if (connector != null) {
            return getLocalEndCenter(node, connector);
        }
        TSConstRect bounds = getLocalEndBounds(node, null);
        if (bounds == null) {
            // With no node, the origin is returned.
            return new TSConstPoint(0, 0);
        }
        if (clipping.isEnabled()) {
            return clipping.clipPoint(bounds);
        }
        TSConstPoint result = null;
        TSShape shape = (node instanceof TSDNode) ? ((TSDNode) node).getShape() : null;
        // The node shape is only used when the node and this edge share coordinates. Otherwise the
        // rectangle of the mapped bounds is clipped instead.
        if ((shape instanceof TSAbstractShape) && (getTransformGraph() == ((TSGNode) node).getTransformGraph())) {
            result = shape.intersection(bounds.getCenterX(), bounds.getCenterY(), toward.getX(), toward.getY());
        }
        if (result == null) {
            result = bounds.intersection(bounds.getCenterX(), bounds.getCenterY(), toward.getX(), toward.getY());
        }
        // When nothing is hit, the center of the node is used.
        return (result == null) ? bounds.getCenter() : result;
    }

    private TSConstPoint getLocalEndCenter(TSNode node, TSConnector connector) {
        TSConstRect bounds = getLocalEndBounds(node, connector);
        return (bounds == null) ? new TSConstPoint(0, 0) : bounds.getCenter();
    }

    /**
     * Returns the bounds of the connector, or else of the node, in the local
     * coordinates of this edge.
     */
    private TSConstRect getLocalEndBounds(TSNode node, TSConnector connector) {
        // A connector takes precedence over its node.
        TSGNode end = (connector != null) ? (TSGNode) connector : (TSGNode) node;
        if (end == null) {
            return null;
        }
        TSRect bounds = new TSRect(end.getLocalBounds());
        TSDGraph endGraph = (TSDGraph) end.getTransformGraph();
        TSDGraph graph = getTransformGraph();
        // The bounds go from the coordinates of the end to world coordinates, then into the
        // coordinates of this edge. This only happens when the two differ.
        if ((endGraph != null) && (graph != null) && (endGraph != graph)) {
            endGraph.expandedTransformRect(bounds);
            graph.inverseExpandedTransformRect(bounds);
        }
        return bounds;
    }

    /**
     * Returns the given point of the local coordinates of this edge in world
     * coordinates.
     */
    protected TSConstPoint toWorld(TSConstPoint point) {
        TSPoint result = new TSPoint(point);
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.expandedTransformPoint(result);
        }
        return result;
    }

    /**
     * Returns the points of the path in local coordinates: the clipping
     * points and the path node centers between them.
     */
    List getLocalPathPoints() {
        List points = new ArrayList();
        points.add(getLocalSourceClippingPoint());
        points.addAll(localBendPoints());
        points.add(getLocalTargetClippingPoint());
        return points;
    }

    /**
     * Returns the point of the path at the given fraction of its length from
     * the source, in local coordinates.
     */
    TSConstPoint getLocalPathPoint(double fraction) {
        // Example: for the points (0,0), (3,4) and (3,10), the segments are 5 and 6 long, 11 in
        // all. Fraction 0.5 gives 5.5, which passes the first segment and lands 0.5 into the
        // second, at (3, 4.5).
        List points = getLocalPathPoints();
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += ((TSConstPoint) points.get(i - 1)).distance((TSConstPoint) points.get(i));
        }
        double remaining = fraction * length;
        for (int i = 1; i < points.size(); i++) {
            TSConstPoint p = (TSConstPoint) points.get(i - 1);
            TSConstPoint q = (TSConstPoint) points.get(i);
            double segment = p.distance(q);
            // Zero-length segments are skipped. A fraction above 1, or leftover rounding, ends at
            // the last point.
            if ((remaining <= segment) && (segment > 0)) {
                double t = remaining / segment;
                return new TSConstPoint(p.getX() + t * (q.getX() - p.getX()), p.getY() + t * (q.getY() - p.getY()));
            }
            remaining -= segment;
        }
        return (TSConstPoint) points.get(points.size() - 1);
    }

    public TSConstRect getLocalBounds() {
        // The path points always include both clipping points, so the bounds are never null.
        TSRect bounds = null;
        for (Object point : getLocalPathPoints()) {
            if (bounds == null) {
                bounds = new TSRect((TSConstPoint) point, (TSConstPoint) point);
            } else {
                bounds.merge((TSConstPoint) point);
            }
        }
        return bounds;
    }

    public TSConstRect getBounds() {
        TSRect bounds = new TSRect(getLocalBounds());
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.expandedTransformRect(bounds);
        }
        return bounds;
    }

    /**
     * Returns the world bounds of the path, with those of the path nodes
     * (<code>WITH_BENDS</code>) and labels (<code>WITH_LABELS</code>) if
     * asked for.
     */
    public TSConstRect getBounds(int flags) {
        // A copy is made, so merging bends and labels does not change the plain path bounds.
        TSRect bounds = new TSRect(getBounds());
        if ((flags & WITH_BENDS) != 0) {
            for (Object pathNode : pathNodes) {
                bounds.merge(((TSPNode) pathNode).getBounds());
            }
        }
        if ((flags & WITH_LABELS) != 0) {
            for (Object label : labels) {
                bounds.merge(((TSLabel) label).getBounds());
            }
        }
        return bounds;
    }

    TSConstRect getLocalBoundsWithEverything() {
        TSRect bounds = new TSRect(getLocalBounds());
        for (Object label : labels) {
            bounds.merge(((TSLabel) label).getLocalBounds());
        }
        return bounds;
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public boolean intersects(TSConstRect rect) {
        // The edge intersects when any of its path edges does.
        for (Object pathEdge : pathEdges) {
            if (((TSPEdge) pathEdge).intersects(rect)) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return intersects(new TSConstRect(left, bottom, right, top));
    }

    public boolean locallyIntersects(TSConstRect rect) {
        for (Object pathEdge : pathEdges) {
            if (((TSPEdge) pathEdge).locallyIntersects(rect)) {
                return true;
            }
        }
        return false;
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return locallyIntersects(new TSConstRect(left, bottom, right, top));
    }

    // Utility objects and disposal

    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        for (Object label : labels) {
            ((TSGraphObject) label).nullifyUtilityObject();
        }
        for (Object pathNode : pathNodes) {
            ((TSGraphObject) pathNode).nullifyUtilityObject();
        }
    }

    public void onDiscard(TSGraphObject owner) {
        discardAllPathNodes();
        // Iterates over a copy, because remove changes the label list.
        for (Object label : new ArrayList(labels)) {
            remove((TSEdgeLabel) label);
            ((TSEdgeLabel) label).onDiscard(this);
        }
        // The connectors are released so they no longer refer to this edge. The path and labels go
        // first, and the base class is discarded last.
        setSourceConnector(null);
        setTargetConnector(null);
        super.onDiscard(owner);
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tpathNodes = " + pathNodes.size()
                + TSSystem.eol + "\tmetaEdge = " + metaEdge;
    }

    /**
     * The path keeps pathEdges.size() == pathNodes.size() + 1. Path node i lies between path edge
     * i (which ends at it) and path edge i + 1 (which starts at it).
     */
    private List pathNodes;
    private List pathEdges;
    private List labels;
    private TSConnector sourceConnector;
    private TSConnector targetConnector;
    /**
     * Both clippings are set in initGraphObject and only ever replaced, never set to null.
     */
    private Clipping sourceClipping;
    private Clipping targetClipping;
    private boolean metaEdge;
}
