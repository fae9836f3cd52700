package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A connector of a node: a small rectangle on the node where edges attach.
 * Its center is the center of the node moved by a proportional offset (a
 * fraction of the node's width and height) and by a constant offset.
 */
public class TSConnector extends TSGNode implements TSHasShape {

    /**
     * The size of a new connector.
     */
    public static final double DEFAULT_SIZE = 6.0;

    protected TSConnector() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        // A new connector is 6 by 6, and with all offsets zero it sits on the center of its node.
        width = DEFAULT_SIZE;
        height = DEFAULT_SIZE;
        proportionalXOffset = 0;
        proportionalYOffset = 0;
        constantXOffset = 0;
        constantYOffset = 0;
        labels = new GraphObjectList();
        edges = new ArrayList();
        // A null shape makes getShape return the local bounds.
        shape = null;
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSConnector) {
            TSConnector connector = (TSConnector) source;
            width = connector.width;
            height = connector.height;
            proportionalXOffset = connector.proportionalXOffset;
            proportionalYOffset = connector.proportionalYOffset;
            constantXOffset = connector.constantXOffset;
            constantYOffset = connector.constantYOffset;
            // The shape is cloned so two connectors never share one. setShape attaches the clone
            // to this connector.
            setShape((connector.shape == null) ? null : (TSShape) connector.shape.clone());
            // Labels are cloned and inserted, so this connector owns the copies. They are appended
            // to the labels it already has. Attached edges are not copied.
            for (Object label : connector.labels) {
                insert((TSConnectorLabel) ((TSConnectorLabel) label).clone());
            }
        }
    }

    TSDNode getOwnerNode() {
        return (getOwner() instanceof TSDNode) ? (TSDNode) getOwner() : null;
    }

    // Position

    public double getLocalCenterX() {
        TSDNode node = getOwnerNode();
        // Without an owner node, the constant offset alone is the center. With a node center x of
        // 100, width 40, proportional offset 0.5 and constant offset 3, the center x is 123.
        return (node == null) ? constantXOffset
                : node.getLocalCenterX() + proportionalXOffset * node.getLocalWidth() + constantXOffset;
    }

    public double getLocalCenterY() {
        TSDNode node = getOwnerNode();
        return (node == null) ? constantYOffset
                : node.getLocalCenterY() + proportionalYOffset * node.getLocalHeight() + constantYOffset;
    }

    public double getCenterX() {
        return getCenter().getX();
    }

    public double getCenterY() {
        return getCenter().getY();
    }

    /**
     * Moves the connector by changing its constant offset.
     */
    public void setLocalCenter(double x, double y) {
        // Only the constant offset changes, and the proportional one is kept. Moving from 123 to
        // 130 changes a constant offset of 3 to 10.
        constantXOffset += x - getLocalCenterX();
        constantYOffset += y - getLocalCenterY();
        // Edges attached through their clipping points follow the moved connector.
        recomputeIncidentClippingPoints();
    }

    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            // World coordinates are turned into local ones by the inverse of the graph's expanded
            // transform.
            graph.inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }

    public double getProportionalXOffset() {
        return proportionalXOffset;
    }

    public double getProportionalYOffset() {
        return proportionalYOffset;
    }

    public void setProportionalXOffset(double offset) {
        proportionalXOffset = offset;
    }

    public void setProportionalYOffset(double offset) {
        proportionalYOffset = offset;
    }

    public double getConstantXOffset() {
        return constantXOffset;
    }

    public double getConstantYOffset() {
        return constantYOffset;
    }

    public void setLocalConstantXOffset(double offset) {
        constantXOffset = offset;
    }

    public void setLocalConstantYOffset(double offset) {
        constantYOffset = offset;
    }

    /**
     * Sets the constant x offset given in world units.
     */
    public void setConstantXOffset(double offset) {
        // World offsets are divided by the scale to the main display graph. At a scale of 2, a
        // world offset of 10 is a local 5.
        setLocalConstantXOffset(offset / scaleX());
    }

    public void setConstantYOffset(double offset) {
        setLocalConstantYOffset(offset / scaleY());
    }

    private double scaleX() {
        TSDGraph graph = (TSDGraph) getTransformGraph();
        double scale = (graph == null) ? 1.0 : graph.getLocalToMainDisplayGraphTransform().getScaleX();
        // Without a transform graph, or with a zero scale, 1 is used, so the division never
        // divides by zero.
        return (scale == 0.0) ? 1.0 : scale;
    }

    private double scaleY() {
        TSDGraph graph = (TSDGraph) getTransformGraph();
        double scale = (graph == null) ? 1.0 : graph.getLocalToMainDisplayGraphTransform().getScaleY();
        return (scale == 0.0) ? 1.0 : scale;
    }

    /**
     * Returns the distance between this object and a label placed next to it
     * by default.
     */
    public double getDefaultLabelDistance() {
        return TSDNode.DEFAULT_LABEL_DISTANCE;
    }

    // Size and bounds

    public double getLocalWidth() {
        return width;
    }

    public double getLocalHeight() {
        return height;
    }

    /**
     * Does not recompute the clipping points of attached edges, unlike setLocalCenter.
     */
    public void setLocalSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setLocalBounds(double left, double bottom, double right, double top) {
        // Math.abs gives a non-negative size whichever order the sides come in. The size is set
        // first, so setLocalCenter recomputes clipping points with the new size.
        setLocalSize(Math.abs(right - left), Math.abs(top - bottom));
        setLocalCenter((left + right) / 2, (bottom + top) / 2);
    }

    public TSConstRect getLocalBounds() {
        double x = getLocalCenterX();
        double y = getLocalCenterY();
        // Built from the center and size on each call, so it always reflects the node's current
        // position.
        return new TSRect(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    public TSConstRect getBounds() {
        TSConstRect local = getLocalBounds();
        TSRect bounds = new TSRect(local);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            // World bounds come from the graph's expanded transform. Without a transform graph,
            // world and local bounds are the same.
            graph.expandedTransformRect(bounds);
        }
        return bounds;
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    public boolean contains(double left, double bottom, double right, double top) {
        return getBounds().contains(left, bottom, right, top);
    }

    public boolean locallyContains(double x, double y) {
        return getLocalBounds().contains(x, y);
    }

    public boolean locallyContains(double left, double bottom, double right, double top) {
        return getLocalBounds().contains(left, bottom, right, top);
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getBounds().intersects(left, bottom, right, top);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return getLocalBounds().intersects(left, bottom, right, top);
    }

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
        // A rectangle is stored as null, so getShape falls back to the current local bounds and
        // follows later moves and resizes. Only TSAbstractShape instances get this connector as
        // owner; other shapes are kept as given.
        this.shape = (shape instanceof TSConstRect) ? null : shape;
        if (shape instanceof TSAbstractShape) {
            ((TSAbstractShape) shape).setOwner(this);
        }
    }

    /**
     * Returns whether this connector is owned, visible and its node viewable.
     */
    public boolean isViewable() {
        // Also needs the owner node to be viewable, so a connector on a node that cannot be seen
        // is not viewable either.
        return isOwned() && isVisible() && (getOwnerNode() != null) && getOwnerNode().isViewable();
    }

    // Labels

    protected TSConnectorLabel newLabel() {
        return new TSConnectorLabel();
    }

    public TSConnectorLabel addLabel() {
        TSConnectorLabel label = newLabel();
        insert(label);
        return label;
    }

    public void insert(TSConnectorLabel label) {
        // Null labels and labels already owned by any object are ignored.
        if ((label != null) && !label.isOwned()) {
            labels.add(label);
            label.onInsert(this);
        }
    }

    public void remove(TSConnectorLabel label) {
        // Only labels owned by this connector are removed; anything else is ignored.
        if ((label != null) && label.isOwned() && (label.getOwner() == this)) {
            label.onRemove(this);
            labels.remove(label);
        }
    }

    /**
     * Returns the connector's own list without checking its element type.
     */
    public <T> List<? extends T> labels() {
        return labels;
    }

    // Edges

    void attach(TSDEdge edge) {
        // An edge is attached at most once.
        if (!edges.contains(edge)) {
            edges.add(edge);
        }
    }

    void detach(TSDEdge edge) {
        edges.remove(edge);
    }

    /**
     * Makes the edges attached to this connector lose it.
     */
    void detachEdges() {
        // Iterates over a copy so the loop is not disturbed if unsetting a connector changes this
        // list. An edge with both ends here loses both.
        for (Object object : new ArrayList(edges)) {
            TSDEdge edge = (TSDEdge) object;
            if (edge.getSourceConnector() == this) {
                edge.setSourceConnector(null);
            }
            if (edge.getTargetConnector() == this) {
                edge.setTargetConnector(null);
            }
        }
    }

    /**
     * Returns the connected edges attached to this connector.
     */
    public List incidentEdges() {
        // Together with disconnectedEdges, every attached edge is returned by exactly one of the
        // two.
        List result = new GraphObjectList();
        for (Object edge : edges) {
            if (((TSDEdge) edge).isConnected()) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Returns the edges attached to this connector that are not connected,
     * such as intergraph edges.
     */
    public List disconnectedEdges() {
        List result = new GraphObjectList();
        for (Object edge : edges) {
            if (!((TSDEdge) edge).isConnected()) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Removes this connector from its node and discards it.
     */
    public void dispose() {
        // An owned connector is discarded through its node. An unowned one is discarded directly,
        // once only.
        if (isOwned() && (getOwnerNode() != null)) {
            getOwnerNode().discard(this);
        } else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    public void onDiscard(TSGraphObject owner) {
        // Iterates over a copy because remove changes the list. Each label is removed before it is
        // discarded.
        for (Object label : new ArrayList(labels)) {
            remove((TSConnectorLabel) label);
            ((TSConnectorLabel) label).onDiscard(this);
        }
        super.onDiscard(owner);
    }

    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        for (Object label : labels) {
            ((TSGraphObject) label).nullifyUtilityObject();
        }
    }

    /**
     * Reads what this connector keeps beyond its geometry from a graph file;
     * nothing for a plain connector.
     */
    public void internalRead(TSGraphObjectTable table, DrawingGraphReader reader) {
    }

    private double width;
    private double height;
    private double proportionalXOffset;
    private double proportionalYOffset;
    private double constantXOffset;
    private double constantYOffset;
    private List labels;
    private List edges;
    private TSShape shape;
}
