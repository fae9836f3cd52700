package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.GraphObjectList;
import com.ralrotro.graph.TSGraphObjectTable;

import java.util.List;

/**
 * A path node, a bend of a drawing edge. Its owner is the edge; its center
 * is in the coordinates of the transform graph of the edge. It lies between
 * its in path edge and its out path edge.
 */
public class TSPNode extends TSGNode {

    protected TSPNode() {
    }

    /**
     * A new path node starts at the local origin with zero size.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        centerX = 0;
        centerY = 0;
        width = 0;
        height = 0;
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        // Geometry is copied only from another path node; other sources leave it unchanged.
        if (source instanceof TSPNode) {
            TSPNode node = (TSPNode) source;
            centerX = node.centerX;
            centerY = node.centerY;
            width = node.width;
            height = node.height;
        }
    }

    public boolean isPathNode() {
        return true;
    }

    TSDEdge getOwnerEdge() {
        return (getOwner() instanceof TSDEdge) ? (TSDEdge) getOwner() : null;
    }

    /**
     * Returns the path edge that ends at this path node.
     */
    public TSPEdge getInEdge() {
        TSDEdge edge = getOwnerEdge();
        int index = (edge == null) ? -1 : edge.getPathNodeIndex(this);
        // Path node i sits between path edge i and path edge i + 1. For example, the first path
        // node lies between segments 0 and 1.
        return (index < 0) ? null : edge.getPathEdgeAtIndex(index);
    }

    /**
     * Returns the path edge that starts at this path node.
     */
    public TSPEdge getOutEdge() {
        TSDEdge edge = getOwnerEdge();
        int index = (edge == null) ? -1 : edge.getPathNodeIndex(this);
        return (index < 0) ? null : edge.getPathEdgeAtIndex(index + 1);
    }

    public List inEdges() {
        List result = new GraphObjectList();
        if (getInEdge() != null) {
            result.add(getInEdge());
        }
        return result;
    }

    public List outEdges() {
        List result = new GraphObjectList();
        if (getOutEdge() != null) {
            result.add(getOutEdge());
        }
        return result;
    }

    // Geometry

    public double getLocalCenterX() {
        return centerX;
    }

    public double getLocalCenterY() {
        return centerY;
    }

    public double getCenterX() {
        return getCenter().getX();
    }

    public double getCenterY() {
        return getCenter().getY();
    }

    public void setLocalCenter(double x, double y) {
        // Stores the center, then notifies the owning edge so it can update its path. Use
        // assignCenter to move without notifying.
        assignCenter(x, y);
        TSDEdge edge = getOwnerEdge();
        if (edge != null) {
            edge.onPathChanged();
        }
    }

    /**
     * Sets the center without notifying the edge.
     */
    public void assignCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        // The world point is taken back into the local coordinates of the transform graph before
        // it is stored.
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }

    public double getLocalWidth() {
        return width;
    }

    public double getLocalHeight() {
        return height;
    }

    /**
     * Unlike setLocalCenter, this does not notify the edge.
     */
    public void setLocalSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setLocalBounds(double left, double bottom, double right, double top) {
        // abs accepts the corners in either order. The size is set before the center, so the edge
        // is notified only after both are in place.
        setLocalSize(Math.abs(right - left), Math.abs(top - bottom));
        setLocalCenter((left + right) / 2, (bottom + top) / 2);
    }

    public TSConstRect getLocalBounds() {
        double w = getLocalWidth();
        double h = getLocalHeight();
        // Example: center (10, 20) and size 4 by 6 give left 8, bottom 17, right 12, top 23.
        return new TSConstRect(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
    }

    public TSConstRect getBounds() {
        TSRect bounds = new TSRect(getLocalBounds());
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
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
     * Returns whether the path node lies within the given world rectangle.
     */
    public boolean inside(TSConstRect rect) {
        // The whole box must lie inside, not just the center.
        return rect.contains(getBounds());
    }

    /**
     * Returns whether the edge of this path node is viewable.
     */
    public boolean isViewable() {
        // An unowned path node, or one whose owner is not an edge, is never viewable.
        return isOwned() && (getOwnerEdge() != null) && getOwnerEdge().isViewable();
    }

    /**
     * Removes this path node from its edge and discards it.
     */
    public void dispose() {
        // The path node is taken out of the edge's path before it is discarded.
        if (isOwned() && (getOwnerEdge() != null)) {
            getOwnerEdge().removePathSegment(this);
        }
        // This check keeps a second call from discarding the node again.
        if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    /**
     * Reads what this path node keeps beyond its position from a graph file;
     * nothing for a plain path node.
     */
    public void internalRead(TSGraphObjectTable table, DrawingGraphReader reader) {
    }

    private double centerX;
    private double centerY;
    private double width;
    private double height;
}
