package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

/**
 * A path edge, one straight segment of the path of a drawing edge. Its
 * owner is the drawing edge; it runs from the source node of the edge or a
 * path node to a path node or the target node of the edge.
 */
public class TSPEdge extends TSGEdge {

    protected TSPEdge() {
    }

    TSDEdge getOwnerEdge() {
        // Null when the owner is not a drawing edge; then there is no transform graph and no owner
        // graph.
        return (getOwner() instanceof TSDEdge) ? (TSDEdge) getOwner() : null;
    }

    public TSNode getSourceNode() {
        return pathSource;
    }

    public TSNode getTargetNode() {
        return pathTarget;
    }

    void setPathEnds(TSGNode source, TSGNode target) {
        pathSource = source;
        pathTarget = target;
    }

    void setPathSource(TSGNode source) {
        pathSource = source;
    }

    void setPathTarget(TSGNode target) {
        pathTarget = target;
    }

    /**
     * Returns the start of this segment in the local coordinates of the edge:
     * the source clipping point of the edge, or the center of a path node.
     */
    public TSConstPoint getLocalSourcePoint() {
        TSDEdge edge = getOwnerEdge();
        // The edge's first segment starts at the edge's source clipping point rather than at a
        // node center.
        if ((edge != null) && (edge.getSourceEdge() == this)) {
            return edge.getLocalSourceClippingPoint();
        }
        // With no path source the start falls back to the local origin.
        return (pathSource == null) ? new TSConstPoint(0, 0) : pathSource.getLocalCenter();
    }

    public TSConstPoint getLocalTargetPoint() {
        TSDEdge edge = getOwnerEdge();
        // Likewise, the last segment ends at the target clipping point.
        if ((edge != null) && (edge.getTargetEdge() == this)) {
            return edge.getLocalTargetClippingPoint();
        }
        return (pathTarget == null) ? new TSConstPoint(0, 0) : pathTarget.getLocalCenter();
    }

    public TSConstPoint getSourcePoint() {
        return toWorld(getLocalSourcePoint());
    }

    public TSConstPoint getTargetPoint() {
        return toWorld(getLocalTargetPoint());
    }

    /**
     * Without a transform graph, world and local coordinates are the same.
     */
    private TSConstPoint toWorld(TSConstPoint point) {
        TSPoint result = new TSPoint(point);
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.expandedTransformPoint(result);
        }
        return result;
    }

    /**
     * Returns the length of this segment in world units.
     */
    public double length() {
        return getSourcePoint().distance(getTargetPoint());
    }

    public TSDGraph getTransformGraph() {
        TSDEdge edge = getOwnerEdge();
        return (edge == null) ? null : edge.getTransformGraph();
    }

    public TSGraph getOwnerGraph() {
        TSDEdge edge = getOwnerEdge();
        return (edge == null) ? null : edge.getOwnerGraph();
    }

    public TSConstRect getLocalBounds() {
        return new TSConstRect(getLocalSourcePoint(), getLocalTargetPoint());
    }

    public TSConstRect getBounds() {
        // The box is built locally first and then taken through the transform graph, so world
        // bounds follow any expansion.
        TSRect bounds = new TSRect(getLocalBounds());
        TSDGraph graph = getTransformGraph();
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

    public boolean intersects(TSConstRect rect) {
        return segmentIntersects(getSourcePoint(), getTargetPoint(), rect);
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return intersects(new TSConstRect(left, bottom, right, top));
    }

    public boolean locallyIntersects(TSConstRect rect) {
        return segmentIntersects(getLocalSourcePoint(), getLocalTargetPoint(), rect);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return locallyIntersects(new TSConstRect(left, bottom, right, top));
    }

    /**
     * Returns whether the segment from <code>p</code> to <code>q</code>
     * touches the rectangle.
     */
    static boolean segmentIntersects(TSConstPoint p, TSConstPoint q, TSConstRect rect) {
        // A segment lying wholly inside the rectangle crosses none of its sides, so its end points
        // are tested first.
        if (rect.contains(p) || rect.contains(q)) {
            return true;
        }
        return rect.intersection(p.getX(), p.getY(), q.getX(), q.getY()) != null;
    }

    private TSGNode pathSource;
    private TSGNode pathTarget;
}
