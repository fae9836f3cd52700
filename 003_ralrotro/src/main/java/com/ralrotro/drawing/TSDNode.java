package com.ralrotro.drawing;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSFindChildParent;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A node of a drawing: a rectangle given by its local center and size in the
 * coordinates of its graph, with labels, connectors and a shape (by default
 * the rectangle of its bounds).
 * A node may own a child graph, which is drawn within the node when the node
 * is expanded; a folder node holds the nodes folded into its child graph.
 */
public class TSDNode extends TSGNode implements TSHasShape {

    /**
     * The size of a new node.
     */
    public static final double DEFAULT_WIDTH = 40.0;
    public static final double DEFAULT_HEIGHT = 40.0;

    /**
     * The distance between a node and a label placed next to it by default.
     */
    public static final double DEFAULT_LABEL_DISTANCE = 5.0;

    /**
     * Flags of <code>getBounds(int)</code>: include the labels, include the
     * connectors.
     */
    public static final int WITH_LABELS = 0x02;
    public static final int WITH_CONNECTORS = 0x04;

    protected TSDNode() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        centerX = 0;
        centerY = 0;
        width = getDefaultWidth();
        height = getDefaultHeight();
        originalWidth = width;
        originalHeight = height;
        labels = new GraphObjectList();
        connectors = new GraphObjectList();
        shape = null;
        folderNode = false;
    }

    /**
     * Copies the geometry, shape and folder flag of the given node, and
     * clones its labels and connectors.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSDNode) {
            TSDNode node = (TSDNode) source;
            centerX = node.centerX;
            centerY = node.centerY;
            width = node.width;
            height = node.height;
            originalWidth = node.originalWidth;
            originalHeight = node.originalHeight;
            folderNode = node.folderNode;
            setShape((node.shape == null) ? null : (TSShape) node.shape.clone());
            for (Object connector : node.connectors) {
                insert((TSConnector) ((TSConnector) connector).clone());
            }
            for (Object label : node.labels) {
                insert((TSNodeLabel) ((TSNodeLabel) label).clone());
            }
        }
    }

    // Geometry

    public double getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Returns the distance between this object and a label placed next to it
     * by default.
     */
    public double getDefaultLabelDistance() {
        return DEFAULT_LABEL_DISTANCE;
    }

    public double getLocalCenterX() {
        return centerX;
    }

    public double getLocalCenterY() {
        return centerY;
    }

    public double getLocalWidth() {
        return width;
    }

    public double getLocalHeight() {
        return height;
    }

    public double getCenterX() {
        return getCenter().getX();
    }

    public double getCenterY() {
        return getCenter().getY();
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public TSConstRect getLocalBounds() {
        return new TSRect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    /**
     * Returns the bounds of this node in world coordinates.
     */
    public TSConstRect getBounds() {
        TSRect bounds = new TSRect(getLocalBounds());
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.expandedTransformRect(bounds);
        }
        return bounds;
    }

    /**
     * Returns the bounds of this node in world coordinates, with those of
     * its labels (<code>WITH_LABELS</code>) and connectors
     * (<code>WITH_CONNECTORS</code>) if asked for.
     */
    public TSConstRect getBounds(int flags) {
        TSRect bounds = new TSRect(getBounds());
        if ((flags & WITH_LABELS) != 0) {
            for (Object label : labels) {
                bounds.merge(((TSLabel) label).getBounds());
            }
        }
        if ((flags & WITH_CONNECTORS) != 0) {
            for (Object connector : connectors) {
                bounds.merge(((TSConnector) connector).getBounds());
                for (Object label : ((TSConnector) connector).labels()) {
                    if ((flags & WITH_LABELS) != 0) {
                        bounds.merge(((TSLabel) label).getBounds());
                    }
                }
            }
        }
        return bounds;
    }

    /**
     * Returns the local bounds with those of the labels and connectors.
     */
    TSConstRect getLocalBoundsWithEverything() {
        TSRect bounds = new TSRect(getLocalBounds());
        for (Object label : labels) {
            bounds.merge(((TSLabel) label).getLocalBounds());
        }
        for (Object connector : connectors) {
            bounds.merge(((TSConnector) connector).getLocalBounds());
            for (Object label : ((TSConnector) connector).labels()) {
                bounds.merge(((TSLabel) label).getLocalBounds());
            }
        }
        return bounds;
    }

    public void setLocalCenter(double x, double y) {
        assignCenter(x, y);
        onGeometryChanged();
    }

    /**
     * Sets the center without notifying the graph.
     */
    public void assignCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }

    public void setLocalSize(double width, double height) {
        assignSize(width, height);
        onGeometryChanged();
    }

    /**
     * Sets the size without notifying the graph.
     */
    public void assignSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the size of this node in world coordinates.
     */
    public void setSize(double width, double height) {
        TSSize size = new TSSize(width, height);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformSize(size);
        }
        setLocalSize(size.getWidth(), size.getHeight());
    }

    public void setLocalWidth(double width) {
        setLocalSize(width, this.height);
    }

    public void setLocalHeight(double height) {
        setLocalSize(this.width, height);
    }

    /**
     * Returns the size this node takes when asked for the given one, in
     * <code>size</code> or, if that is <code>null</code>, in a new size. A
     * plain node takes any size that is not negative.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        TSSize result = (size == null) ? new TSSize() : size;
        result.setSize(Math.max(0, width), Math.max(0, height));
        return result;
    }

    /**
     * Returns the bounds this node takes when asked for the given ones, in
     * <code>rect</code> or, if that is <code>null</code>, in a new rectangle.
     */
    public TSRect adjustBounds(double left, double bottom, double right, double top, TSRect rect) {
        TSSize size = adjustSize(right - left, top - bottom, null);
        double x = (left + right) / 2;
        double y = (bottom + top) / 2;
        TSRect result = (rect == null) ? new TSRect() : rect;
        result.setBounds(x - size.getWidth() / 2, y - size.getHeight() / 2, x + size.getWidth() / 2, y + size.getHeight() / 2);
        return result;
    }

    public void setLocalBounds(double left, double bottom, double right, double top) {
        assignBounds(left, bottom, right, top);
        onGeometryChanged();
    }

    /**
     * Sets the bounds without notifying the graph.
     */
    public void assignBounds(double left, double bottom, double right, double top) {
        centerX = (left + right) / 2;
        centerY = (bottom + top) / 2;
        width = Math.abs(right - left);
        height = Math.abs(top - bottom);
    }

    // The original size is the size of the node before its contents (a
    // nested graph or a tight fit) changed it.

    public double getLocalOriginalWidth() {
        return originalWidth;
    }

    public double getLocalOriginalHeight() {
        return originalHeight;
    }

    public TSConstSize getLocalOriginalSize() {
        return new TSConstSize(originalWidth, originalHeight);
    }

    public TSConstSize getOriginalSize() {
        return getLocalOriginalSize();
    }

    public void setLocalOriginalWidth(double width) {
        originalWidth = width;
    }

    public void setLocalOriginalHeight(double height) {
        originalHeight = height;
    }

    public void setLocalOriginalSize(double width, double height) {
        originalWidth = width;
        originalHeight = height;
    }

    public void setLocalOriginalSize(TSConstSize size) {
        setLocalOriginalSize(size.getWidth(), size.getHeight());
    }

    public boolean locallyContains(double x, double y) {
        return getLocalBounds().contains(x, y) && (!(shape instanceof TSAbstractShape) || shape.contains(x, y));
    }

    public boolean locallyContains(double left, double bottom, double right, double top) {
        return getLocalBounds().contains(left, bottom, right, top);
    }

    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    public boolean contains(double left, double bottom, double right, double top) {
        return getBounds().contains(left, bottom, right, top);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return getLocalBounds().intersects(left, bottom, right, top);
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getBounds().intersects(left, bottom, right, top);
    }

    /**
     * Returns whether the given local point lies on the frame of the node:
     * for an expanded node, the band around the area of its nested graph.
     */
    public boolean locallyIntersectsNodeFrame(TSPoint point) {
        TSDGraph childGraph = (TSDGraph) getChildGraph();
        if (!isExpanded() || (childGraph == null)) {
            return locallyContains(point.getX(), point.getY());
        }
        TSRect nestedArea = new TSRect(childGraph.getLocalBounds());
        childGraph.getTransform().transformRect(nestedArea, nestedArea);
        return locallyContains(point.getX(), point.getY()) && !nestedArea.contains(point.getX(), point.getY());
    }

    public boolean intersectsNodeFrame(TSConstPoint point) {
        TSPoint local = new TSPoint(point);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(local);
        }
        return locallyIntersectsNodeFrame(local);
    }

    /**
     * Returns whether the node lies within the given world rectangle.
     */
    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    /**
     * Tells the graph of this node and the incident edges that the geometry
     * of the node changed.
     */
    void onGeometryChanged() {
        recomputeIncidentClippingPoints();
        if (isOwned() && (getOwner() instanceof TSDGraph)) {
            ((TSDGraph) getOwner()).onGeometryChanged();
        }
    }

    /**
     * Discards the calculated clippings of the incident edges so they are
     * calculated again for the current geometry.
     */
    public void adjustIncidentClippings() {
        for (Object edge : buildAllIncidentEdges()) {
            if (edge instanceof TSDEdge) {
                ((TSDEdge) edge).discardCalculatedClippings();
            }
        }
    }

    /**
     * Recomputes the clipping points of the incident edges.
     */
    public void recomputeClippingPoints() {
        for (Object edge : buildAllIncidentEdges()) {
            if (edge instanceof TSDEdge) {
                ((TSDEdge) edge).recomputeClippingPoints();
            }
        }
    }

    private List buildAllIncidentEdges() {
        List edges = new ArrayList(inEdges());
        edges.addAll(outEdges());
        edges.addAll(disconnectedEdges());
        return edges;
    }

    // Shape

    /**
     * Returns the outline of this object: its shape, or without one its local
     * bounds as a rectangle.
     */
    public TSShape getShape() {
        return (shape == null) ? getLocalBounds() : shape;
    }

    /**
     * Sets the outline of this object; a shape made for any object is fitted
     * to this one, and a rectangle gives back the plain rectangle.
     */
    public void setShape(TSShape shape) {
        this.shape = (shape instanceof TSConstRect) ? null : shape;
        if (shape instanceof TSAbstractShape) {
            ((TSAbstractShape) shape).setOwner(this);
        }
    }

    // Labels

    /**
     * Creates a label. Derived classes return their own label class.
     */
    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    public TSNodeLabel addLabel() {
        TSNodeLabel label = newLabel();
        insert(label);
        return label;
    }

    public void insert(TSNodeLabel label) {
        if ((label != null) && !label.isOwned()) {
            labels.add(label);
            label.onInsert(this);
            ltUpdateBoundsOfLabels();
        }
    }

    public void remove(TSNodeLabel label) {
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
     * node.
     */
    public void ltUpdateBoundsOfLabels() {
        ltUpdateBoundsOfLabels(true);
    }

    public void ltUpdateBoundsOfLabels(boolean notify) {
        if (notify && isOwned() && (getOwner() instanceof TSDGraph)) {
            ((TSDGraph) getOwner()).onGeometryChanged();
        }
    }

    /**
     * Returns the last label, in drawing order, whose local bounds touch the
     * given rectangle, other than <code>except</code>; or <code>null</code>.
     */
    public TSNodeLabel getLocalLastLabelTouchingBounds(TSConstRect rect, Object except) {
        for (int i = labels.size() - 1; i >= 0; i--) {
            TSNodeLabel label = (TSNodeLabel) labels.get(i);
            if ((label != except) && label.isVisible() && label.getLocalBounds().intersects(rect)) {
                return label;
            }
        }
        return null;
    }

    // Connectors

    /**
     * Creates a connector. Derived classes return their own connector class.
     */
    protected TSConnector newConnector() {
        return new TSConnector();
    }

    public TSConnector addConnector() {
        TSConnector connector = newConnector();
        insert(connector);
        return connector;
    }

    public void insert(TSConnector connector) {
        if ((connector != null) && !connector.isOwned()) {
            connectors.add(connector);
            connector.onInsert(this);
        }
    }

    /**
     * Removes the given connector; the edges attached to it lose it.
     */
    public void remove(TSConnector connector) {
        if ((connector != null) && connector.isOwned() && (connector.getOwner() == this)) {
            connector.detachEdges();
            connector.onRemove(this);
            connectors.remove(connector);
        }
    }

    public void discard(TSConnector connector) {
        remove(connector);
        connector.onDiscard(this);
    }

    public List connectors() {
        return connectors;
    }

    public int numberOfConnectors() {
        return connectors.size();
    }

    // State

    public boolean isFolderNode() {
        return folderNode;
    }

    public void setFolderNode(boolean folderNode) {
        this.folderNode = folderNode;
    }

    /**
     * Returns whether this node has a child graph that is not expanded.
     */
    public boolean isCollapsed() {
        return hasChildGraph() && !isExpanded();
    }

    /**
     * Returns the extension that keeps the state of this node before it was
     * expanded, or <code>null</code> if it is not expanded.
     */
    public TSExpandedNodeExtension expandedNodeExtension() {
        return (getChildGraphForestEdge() instanceof TSDChildGraphForestEdge)
                ? ((TSDChildGraphForestEdge) getChildGraphForestEdge()).getExpandedNodeExtension() : null;
    }

    /**
     * Returns whether this node is owned, visible and in a viewable graph.
     */
    public boolean isViewable() {
        return isOwned() && isVisible() && (getOwner() instanceof TSDGraph) && ((TSDGraph) getOwner()).isViewable();
    }

    /**
     * Returns this node or the ancestor node, through the parents of the
     * graphs, that belongs to the given graph; <code>null</code> if none.
     */
    public TSDNode getViewableParentIn(TSGraph graph) {
        TSDNode node = this;
        while (node != null) {
            TSGraph owner = node.getOwnerGraph();
            if ((owner instanceof TSDGraph) && ((TSDGraph) owner).isHideGraph()) {
                owner = ((TSDGraph) owner).hideFromGraph();
            }
            if (owner == graph) {
                return node;
            }
            TSGraphMember parent = (owner == null) ? null : owner.getParent();
            node = (parent instanceof TSDNode) ? (TSDNode) parent : null;
        }
        return null;
    }

    /**
     * Returns the owner of this node, a drawing graph.
     */
    public TSDGraph getOwner() {
        return (TSDGraph) super.getOwner();
    }

    public TSDGraph getOwnerGraph() {
        return (TSDGraph) super.getOwnerGraph();
    }

    // Edges

    /**
     * Returns the connected edges of this node that match the mask of
     * <code>TSDGraphManager</code> flags.
     */
    public List buildInOutEdges(int mask) {
        List result = new GraphObjectList();
        for (Object edge : inEdges()) {
            if (TSDGraph.matches((TSGraphObject) edge, mask)) {
                result.add(edge);
            }
        }
        for (Object edge : outEdges()) {
            if (!result.contains(edge) && TSDGraph.matches((TSGraphObject) edge, mask)) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Returns the meta-edges attached to this node.
     */
    public List buildIncidentMetaEdgeList() {
        List result = new GraphObjectList();
        for (Object edge : buildAllIncidentEdges()) {
            if ((edge instanceof TSDEdge) && ((TSDEdge) edge).isMetaEdge() && !result.contains(edge)) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Returns the intergraph edges attached to this node
     * (<code>own</code>) or to the nodes nested in its child graph at any
     * depth (<code>nested</code>); the nested search goes into hide graphs
     * too with <code>hidden</code>, and meta-edges are kept with
     * <code>meta</code>. The result is a <code>Vector</code>.
     */
    public List buildIncidentIntergraphEdgeList(boolean own, boolean hidden, boolean nested, boolean meta) {
        List nodes = new ArrayList();
        if (own) {
            nodes.add(this);
        }
        if (nested && (getChildGraph() != null)) {
            collectNestedNodes((TSDGraph) getChildGraph(), hidden, nodes);
        }
        Vector result = new Vector();
        TSGraphManager manager = getOwnerGraphManager();
        if (manager != null) {
            for (Object object : manager.intergraphEdges()) {
                TSDEdge edge = (TSDEdge) object;
                if ((meta || !edge.isMetaEdge())
                        && (nodes.contains(edge.getSourceNode()) || nodes.contains(edge.getTargetNode()))) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    private static void collectNestedNodes(TSDGraph graph, boolean hidden, List nodes) {
        List graphNodes = new ArrayList(graph.nodes());
        if (hidden && (graph.hideGraph() != null)) {
            graphNodes.addAll(graph.hideGraph().nodes());
        }
        for (Object object : graphNodes) {
            TSDNode node = (TSDNode) object;
            nodes.add(node);
            if (node.getChildGraph() != null) {
                collectNestedNodes((TSDGraph) node.getChildGraph(), hidden, nodes);
            }
        }
    }

    /**
     * Returns the option of <code>TSFindChildParent</code> for the given
     * direction: 1 children, 2 parents, 3 both.
     */
    public int findType(int direction) {
        return direction & TSFindChildParent.NEIGHBORS;
    }

    /**
     * Appends to the lists the nodes reachable from this node along
     * outgoing edges, and the edges followed, up to the given depth.
     */
    public void findChildren(List nodeList, List edgeList, int depth) {
        new TSFindChildParent(getOwnerGraph(), this, nodeList, edgeList, depth, null, TSFindChildParent.CHILDREN).run();
    }

    public void findParents(List nodeList, List edgeList, int depth) {
        new TSFindChildParent(getOwnerGraph(), this, nodeList, edgeList, depth, null, TSFindChildParent.PARENTS).run();
    }

    public void findNeighbors(List nodeList, List edgeList, int depth) {
        new TSFindChildParent(getOwnerGraph(), this, nodeList, edgeList, depth, null, TSFindChildParent.NEIGHBORS).run();
    }

    // Utility objects and disposal

    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        for (Object label : labels) {
            ((TSGraphObject) label).nullifyUtilityObject();
        }
        for (Object connector : connectors) {
            ((TSGraphObject) connector).nullifyUtilityObject();
        }
    }

    public void onDiscard(TSGraphObject owner) {
        for (Object connector : new ArrayList(connectors)) {
            discard((TSConnector) connector);
        }
        for (Object label : new ArrayList(labels)) {
            remove((TSNodeLabel) label);
            ((TSNodeLabel) label).onDiscard(this);
        }
        super.onDiscard(owner);
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tlabels = " + labels.size()
                + TSSystem.eol + "\tconnectors = " + connectors.size();
    }

    private double centerX;
    private double centerY;
    private double width;
    private double height;
    private double originalWidth;
    private double originalHeight;
    private List labels;
    private List connectors;
    private TSShape shape;
    private boolean folderNode;
}
