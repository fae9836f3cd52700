package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * A node's geometry is stored only in local coordinates. The world-coordinate accessors convert
 * through the transform graph, and local values pass straight through.
 */
public abstract class TSGNode extends TSNode implements TSSolidGeometricObject {

    public abstract double getLocalWidth();

    public abstract double getLocalHeight();

    public abstract double getLocalCenterX();

    public abstract double getLocalCenterY();

    public abstract void setLocalBounds(double left, double bottom, double right, double top);

    public abstract void setLocalCenter(double x, double y);

    public abstract TSConstRect getLocalBounds();

    public abstract boolean locallyIntersects(double left, double bottom, double right, double top);

    public abstract boolean locallyContains(double x, double y);

    public abstract void setLocalSize(double w, double h);

    public abstract boolean contains(double x, double y);

    public abstract boolean contains(double left, double bottom, double right, double top);

    public abstract boolean locallyContains(double left, double bottom, double right, double top);

    public abstract boolean intersects(double left, double bottom, double right, double top);

    public abstract void setCenter(double x, double y);

    public abstract double getCenterY();

    public abstract double getCenterX();

    /**
     * Returns true if this node contains a given point.
     *
     * @param p The point in the world coordinates.
     */
    public boolean contains(TSConstPoint p) {
        return contains(p.getX(), p.getY());
    }

    /**
     * Returns true if this node contains a given point.
     *
     * @param p The point in the local coordinates.
     */
    public boolean locallyContains(TSConstPoint p) {
        return locallyContains(p.getX(), p.getY());
    }

    /**
     * Returns true if this node contains a given rectangle completely.
     *
     * @param r The rectangle in the world coordinates.
     */
    public boolean contains(TSConstRect r) {
        return this.contains(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    /**
     * Returns true if this node contains a given rectangle completely.
     *
     * @param r The rectangle in the local coordinates.
     */
    public boolean locallyContains(TSConstRect r) {
        return locallyContains(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    /**
     * Returns true if this node intersects a given rectangle.
     *
     * @param r The rectangle in the world coordinates.
     */
    public boolean intersects(TSConstRect r) {
        return intersects(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    /**
     * Returns true if this node intersects a given rectangle.
     *
     * @param r The rectangle in the local coordinates.
     */
    public boolean locallyIntersects(TSConstRect r) {
        return locallyIntersects(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    /**
     * Returns the lowest y coordinate in the rectangle.
     *
     * @return The coordinate in the world coordinates.
     */
    public double getBottom() {
        // The transform runs only when the transform graph is not the main display graph. With a
        // null graph or the main display graph, the world bottom equals the local bottom.
        double y = getLocalBottom();
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null && !graph.isMainDisplayGraph()) {
            y = graph.expandedTransformY(y);
        }
        return y;
    }

    /**
     * Returns the lowest y coordinate in the rectangle.
     *
     * @return The coordinate in the local coordinates.
     */
    public double getLocalBottom() {
        // Height is split evenly about the center. For example, center y 10 and height 4 give a
        // bottom of 8.
        return getLocalCenterY() - (getLocalHeight() / 2);
    }

    /**
     * Returns the lowest x coordinate in the rectangle.
     *
     * @return The coordinate in the world coordinates.
     */
    public double getLeft() {
        double x = getLocalLeft();
        // The cast assumes the transform graph is a TSDGraph, so any other graph type throws
        // ClassCastException here.
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null && !graph.isMainDisplayGraph()) {
            x = graph.expandedTransformX(x);
        }
        return x;
    }

    /**
     * Returns the lowest x coordinate in the rectangle.
     *
     * @return The coordinate in the local coordinates.
     */
    public double getLocalLeft() {
        // Width is split evenly about the center. For example, center x 5 and width 6 give a left
        // of 2.
        return getLocalCenterX() - (getLocalWidth() / 2);
    }

    /**
     * Returns the highest x coordinate in the rectangle.
     *
     * @return The coordinate in the world coordinates.
     */
    public double getRight() {
        double x = getLocalRight();
        // The transform runs only when the graph is not the main display graph, which is the same
        // rule as getLeft.
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null && !graph.isMainDisplayGraph()) {
            x = graph.expandedTransformX(x);
        }
        return x;
    }

    /**
     * Returns the highest x coordinate in the rectangle.
     *
     * @return The coordinate in the local coordinates.
     */
    public double getLocalRight() {
        // For example, center x 5 and width 6 give a right of 8.
        return getLocalCenterX() + (getLocalWidth() / 2);
    }

    /**
     * Returns the highest y coordinate in the rectangle.
     *
     * @return The coordinate in the world coordinates.
     */
    public double getTop() {
        // This follows the same main-display-graph rule as getBottom.
        double y = getLocalTop();
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null && !graph.isMainDisplayGraph()) {
            y = graph.expandedTransformY(y);
        }
        return y;
    }

    /**
     * Returns the highest y coordinate in the rectangle.
     *
     * @return The coordinate in the local coordinates.
     */
    public double getLocalTop() {
        // For example, center y 10 and height 4 give a top of 12.
        return getLocalCenterY() + (getLocalHeight() / 2);
    }

    /**
     * Returns the center of this node in the world coordinates.
     *
     * @return The center as a point.
     */
    public TSConstPoint getCenter() {
        // The center is copied into a new point so the transform can change it in place without
        // touching stored state.
        TSPoint center = new TSPoint(getLocalCenter());
        TSDGraph graph = (TSDGraph) getTransformGraph();
        // Unlike the edge getters, this transforms even on the main display graph, and only a null
        // graph skips it.
        if (graph != null) {
            graph.expandedTransformPoint(center);
        }
        return center;
    }

    /**
     * Returns the center of this node in local coordinates.
     *
     * @return The center as a point.
     */
    public TSConstPoint getLocalCenter() {
        return new TSConstPoint(getLocalCenterX(), getLocalCenterY());
    }

    /**
     * Stores the center of this node in local coordinates into the given point.
     *
     * @param point The point that receives this node's center.
     */
    public void getLocalCenter(TSPoint point) {
        point.setLocation(getLocalCenterX(), getLocalCenterY());
    }

    /**
     * Returns the size of this node as a size object.
     *
     * @return The size object.
     */
    public TSConstSize getSize() {
        // The size is returned in local units with no transform, so world size and local size are
        // the same value here.
        return getLocalSize();
    }

    /**
     * Returns the size of this node as a size object.
     *
     * @return The size object.
     */
    public TSConstSize getLocalSize() {
        return new TSConstSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Sets the bounds of this node to the given rectangle.
     *
     * @param rect The rectangle for this node in world coordinates.
     */
    public void setBounds(TSConstRect rect) {
        // Expand given rect using inverse transformation.
        TSRect r = new TSRect(rect);
        // The rect is copied first because the inverse transform changes its argument in place and
        // the caller's rect must stay unchanged.
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            // The inverse of the expanded transform turns world bounds back into local bounds
            // before they are stored.
            graph.inverseExpandedTransformRect(r);
        }
        setLocalBounds(r);
    }

    /**
     * Sets the bounds of this node to the given rectangle.
     *
     * @param rect The rectangle for this node in local coordinates.
     */
    public void setLocalBounds(TSConstRect rect) {
        setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Sets the center of this node.
     *
     * @param point The center point in world coordinates.
     */
    public void setCenter(TSConstPoint point) {
        // Expand given point using inverse transformation.
        TSPoint p = new TSPoint(point);
        // The point is copied before the in-place inverse transform so the caller's point stays
        // unchanged.
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(p);
        }
        setLocalCenter(p);
    }

    /**
     * Sets the center of this node.
     *
     * @param point The center point in local coordinates.
     */
    public void setLocalCenter(TSConstPoint point) {
        setLocalCenter(point.getX(), point.getY());
    }

    /**
     * Sets the center x coordinate of this node.
     *
     * @param xCoordinate The center x coordinate in world coordinates.
     */
    public void setCenterX(double xCoordinate) {
        // Expand given x coordinate using inverse transformation.
        TSPoint p = new TSPoint(xCoordinate, xCoordinate);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(p);
        }
        // The local center y is left as it is.
        setLocalCenterX(p.getX());
    }

    /**
     * Sets the center x coordinate of this node.
     *
     * @param xCoordinate The center x coordinate in local coordinates.
     */
    public void setLocalCenterX(double xCoordinate) {
        setLocalCenter(xCoordinate, this.getLocalCenterY());
    }

    /**
     * Sets the center y coordinate of this node.
     *
     * @param yCoordinate The center y coordinate in world coordinates.
     */
    public void setCenterY(double yCoordinate) {
        // Expand given y coordinate using inverse transformation.
        TSPoint p = new TSPoint(yCoordinate, yCoordinate);
        TSDGraph graph = (TSDGraph) getTransformGraph();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(p);
        }
        setLocalCenterY(p.getY());
    }

    /**
     * Sets the center y coordinate of this node.
     *
     * @param yCoordinate The center y coordinate in local coordinates.
     */
    public void setLocalCenterY(double yCoordinate) {
        setLocalCenter(this.getLocalCenterX(), yCoordinate);
    }

    /**
     * Sets the size of this node.
     *
     * @param size The size in the world coordinates.
     */
    public void setSize(TSConstSize size) {
        // The size is applied with no transform, so world and local sizes are treated as equal.
        setLocalSize(size);
    }

    /**
     * Sets the size of this node.
     *
     * @param size The size in the local coordinates.
     */
    public void setLocalSize(TSConstSize size) {
        setLocalSize(size.getWidth(), size.getHeight());
    }

    /**
     * Moves this node by a certain amount.
     *
     * @param s The size for the amount to move by in world coordinates.
     */
    public void moveBy(TSConstSize s) {
        // The offsets are applied as local offsets with no transform.
        moveBy(s.getWidth(), s.getHeight());
    }

    /**
     * Moves this node by a certain amount.
     *
     * @param s The size for the amount to move by in local coordinates.
     */
    public void moveByLocal(TSConstSize s) {
        setLocalCenter(getLocalCenterX() + s.getWidth(), getLocalCenterY() + s.getHeight());
    }

    /**
     * Moves this node by a certain amount.
     *
     * @param dx The amount to move by in the x direction in world coordinates.
     * @param dy The amount to move by in the y direction in world coordinates.
     */
    public void moveBy(double dx, double dy) {
        // World offsets go straight to the local move with no scaling.
        moveByLocal(dx, dy);
    }

    /**
     * Moves this node by a certain amount.
     *
     * @param dx The amount to move by in the x direction in local coordinates.
     * @param dy The amount to move by in the y direction in local coordinates.
     */
    public void moveByLocal(double dx, double dy) {
        setLocalCenter(getLocalCenterX() + dx, getLocalCenterY() + dy);
    }

    /**
     * Recomputes the clipping points of the edges incident to this node.
     * For a path edge, the owner edge is recomputed when the path edge is
     * its source or target edge.
     */
    public void recomputeIncidentClippingPoints() {
        // A path edge triggers a recompute of its owner edge only when it is the owner's first or
        // last segment. Inner segments do not touch this node's clipping.
        for (TSEdge e : (List<TSEdge>) inEdges()) {
            if (e instanceof TSPEdge) {
                TSPEdge pathEdge = (TSPEdge) e;
                // The owner is assumed to be a TSDEdge and non-null. A different owner throws
                // here.
                TSDEdge edge = (TSDEdge) pathEdge.getOwner();
                if (pathEdge == edge.getSourceEdge()) {
                    edge.recomputeClippingPoints();
                } else if (pathEdge == edge.getTargetEdge()) {
                    edge.recomputeClippingPoints();
                }
            } else if (e instanceof TSDEdge) {
                ((TSDEdge) e).recomputeClippingPoints();
            }
        }

        // Outgoing edges follow the same rules as incoming edges. A single owner edge may be
        // recomputed twice when both of its end segments touch this node.
        for (TSEdge e : (List<TSEdge>) outEdges()) {
            if (e instanceof TSPEdge) {
                TSPEdge pathEdge = (TSPEdge) e;
                TSDEdge edge = (TSDEdge) pathEdge.getOwner();
                if (pathEdge == edge.getSourceEdge()) {
                    edge.recomputeClippingPoints();
                } else if (pathEdge == edge.getTargetEdge()) {
                    edge.recomputeClippingPoints();
                }
            } else if (e instanceof TSDEdge) {
                ((TSDEdge) e).recomputeClippingPoints();
            }
        }
    }

    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tisPathNode = " + isPathNode() +
                TSSystem.eol +
                "\tbounds = " + getLocalBounds();
    }

    /**
     * Returns the level in which this node is defined, which is the level one.
     *
     * @return The level number.
     */
    public int levelNumber() {
        // The level is always 1 for this class.
        return 1;
    }

    /**
     * Retrieves the graph that should be used to transform this node.
     * If this node is a path node of an intergraph edge, the method returns
     * the common owner graph of that edge; otherwise it returns the node's
     * owner graph.
     *
     * @return The graph that will be used to transform this node.
     */
    public TSGraph getTransformGraph() {
        // By default the transform follows the graph that owns the node.
        TSGraph transformGraph = getOwnerGraph();
        TSDEdge ownerEdge = null;

        // Only path nodes have an owning edge, and that owner is assumed to be a TSDEdge.
        if (isPathNode()) {
            ownerEdge = (TSDEdge) getOwner();
        }

        // A path node of an intergraph edge lies between graphs, so it uses the common owner graph
        // of the edge's endpoints instead of its own owner.
        if (ownerEdge != null && ownerEdge.isIntergraphEdge()) {
            // This assumes the owner graph manager is a TSDGraphManager.
            transformGraph = (TSDGraph) ((TSDGraphManager) getOwnerGraph().getOwnerGraphManager()).getCommonOwnerGraph(ownerEdge);
        }

        return transformGraph;
    }

}
