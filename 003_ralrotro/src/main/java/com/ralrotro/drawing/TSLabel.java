package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSSystem;

/**
 * A label of a node, an edge or a connector. A label has a size of its own;
 * its center is given relative to an attachment point on its owner, so the
 * label follows its owner. Derived classes define the attachment point and
 * the offset from it.
 */
public abstract class TSLabel extends TSGraphObject implements TSSolidGeometricObject {

    /**
     * The default width and height of a label.
     */
    public static final double DEFAULT_WIDTH = 40.0;
    /**
     * New labels get this size in initGraphObject, so a fresh label is 40 x 16.
     */
    public static final double DEFAULT_HEIGHT = 16.0;

    protected TSLabel() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        // Only another label supplies a size; any other source leaves the current size.
        if (source instanceof TSLabel) {
            TSLabel label = (TSLabel) source;
            width = label.width;
            height = label.height;
        }
    }

    // Attachment and offset, defined by the kind of label

    /**
     * Returns the point of the owner the label is attached to, in local
     * coordinates.
     */
    public abstract TSConstPoint getLocalAttachmentPoint();

    /**
     * Returns the local center of the label: the attachment point moved by
     * the offset of the label.
     */
    public abstract TSConstPoint getLocalCenter();

    /**
     * Moves the label so that its local center is at the given point, by
     * changing its offset.
     */
    public abstract void setLocalCenter(double x, double y);

    public TSConstPoint getAttachmentPoint() {
        // The local point is copied, so transforming it changes nothing in the label. Without a
        // transform graph, the world point is the local point.
        TSPoint point = new TSPoint(getLocalAttachmentPoint());
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.expandedTransformPoint(point);
        }
        return point;
    }

    /**
     * Returns the attachment point where a callout to the label is drawn,
     * in local coordinates.
     */
    public TSConstPoint getDrawableAttachmentPoint() {
        // A callout is drawn to the attachment point itself unless a subclass overrides this.
        return getLocalAttachmentPoint();
    }

    // Center

    public double getLocalCenterX() {
        return getLocalCenter().getX();
    }

    public double getLocalCenterY() {
        return getLocalCenter().getY();
    }

    public void setLocalCenter(TSConstPoint point) {
        setLocalCenter(point.getX(), point.getY());
    }

    public void setLocalCenter(TSPoint point) {
        setLocalCenter(point.getX(), point.getY());
    }

    /**
     * Moves the label without notifying anything; same as
     * <code>setLocalCenter</code> here.
     */
    public void assignCenter(double x, double y) {
        // There is no separate notification path here, so this moves the label exactly as
        // setLocalCenter does.
        setLocalCenter(x, y);
    }

    public TSConstPoint getCenter() {
        TSPoint center = new TSPoint(getLocalCenter());
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.expandedTransformPoint(center);
        }
        return center;
    }

    /**
     * Moves the label so that its center is at the given world point.
     */
    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            // This is the inverse of the transform in getCenter, so setCenter(getCenterX(),
            // getCenterY()) leaves the label where it was, up to rounding.
            graph.inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }

    // Size and bounds

    public double getLocalWidth() {
        return width;
    }

    public double getLocalHeight() {
        return height;
    }

    public TSConstSize getLocalSize() {
        return new TSConstSize(width, height);
    }

    /**
     * Sets the local size to the one the label takes when asked for the
     * given one (see <code>adjustSize</code>).
     */
    public void setLocalSize(double width, double height) {
        // The request passes through adjustSize so a subclass can change it. assignSize stores a
        // size without that step.
        TSSize size = adjustSize(width, height, null);
        assignSize(size.getWidth(), size.getHeight());
    }

    public void setLocalSize(TSConstSize size) {
        setLocalSize(size.getWidth(), size.getHeight());
    }

    /**
     * Stored as given; no check is made for negative or zero values.
     */
    public void assignSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the size this label takes when asked for the given one, in
     * <code>size</code> or, if that is <code>null</code>, in a new size. A
     * plain label takes any size.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        // Reusing the caller's object avoids an allocation; the same object is returned.
        TSSize result = (size == null) ? new TSSize() : size;
        result.setSize(width, height);
        return result;
    }

    /**
     * Returns the bounds this label takes when asked for the given ones, in
     * <code>rect</code> or, if that is <code>null</code>, in a new rectangle.
     */
    public TSRect adjustBounds(double left, double bottom, double right, double top, TSRect rect) {
        // The adjusted size is centered on the requested rectangle. A request for (0, 0, 10, 4)
        // centers at (5, 2); if the size comes back 8 x 4, the result is (1, 0, 9, 4).
        TSSize size = adjustSize(right - left, top - bottom, null);
        double x = (left + right) / 2;
        double y = (bottom + top) / 2;
        TSRect result = (rect == null) ? new TSRect() : rect;
        result.setBounds(x - size.getWidth() / 2, y - size.getHeight() / 2, x + size.getWidth() / 2, y + size.getHeight() / 2);
        return result;
    }

    public void setLocalBounds(double left, double bottom, double right, double top) {
        // Unlike setLocalSize, this does not pass the size through adjustSize.
        assignBounds(left, bottom, right, top);
    }

    public void setLocalBounds(TSConstRect rect) {
        setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    public void assignBounds(double left, double bottom, double right, double top) {
        // Bounds (0, 0, 40, 16) give size 40 x 16 and center (20, 8). The center becomes an offset
        // from the current attachment point.
        assignSize(right - left, top - bottom);
        setLocalCenter((left + right) / 2, (bottom + top) / 2);
    }

    public TSConstRect getLocalBounds() {
        TSConstPoint center = getLocalCenter();
        // Center (20, 8) with size 40 x 16 gives (0, 0, 40, 16).
        return new TSConstRect(center.getX() - width / 2, center.getY() - height / 2,
                center.getX() + width / 2, center.getY() + height / 2);
    }

    public TSConstRect getBounds() {
        TSRect bounds = new TSRect(getLocalBounds());
        TSDGraph graph = getTransformGraph();
        if (graph != null) {
            graph.expandedTransformRect(bounds);
        }
        return bounds;
    }

    public double getLocalLeft() {
        return getLocalCenterX() - width / 2;
    }

    public double getLocalRight() {
        return getLocalCenterX() + width / 2;
    }

    public double getLocalBottom() {
        return getLocalCenterY() - height / 2;
    }

    public double getLocalTop() {
        return getLocalCenterY() + height / 2;
    }

    public double getLeft() {
        return getBounds().getLeft();
    }

    public double getRight() {
        return getBounds().getRight();
    }

    public double getBottom() {
        return getBounds().getBottom();
    }

    public double getTop() {
        return getBounds().getTop();
    }

    /**
     * This is the world width, taken from the transformed bounds rather than from the stored local
     * width.
     */
    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public double getCenterX() {
        return getCenter().getX();
    }

    public double getCenterY() {
        return getCenter().getY();
    }

    /**
     * Returns the size in world coordinates.
     */
    public TSConstSize getSize() {
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Sets the size in world coordinates, converted to those of the owner.
     */
    public void setSize(TSConstSize size) {
        // The world size is taken back to local coordinates, then passed through setLocalSize so
        // adjustSize still applies.
        TSSize local = new TSSize(size.getWidth(), size.getHeight());
        if (getTransformGraph() != null) {
            getTransformGraph().inverseExpandedTransformSize(local);
        }
        setLocalSize(local.getWidth(), local.getHeight());
    }

    /**
     * Returns whether the given world point lies within the label.
     */
    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    /**
     * Returns whether the label lies within the given world rectangle.
     */
    public boolean inside(TSConstRect rect) {
        // The whole label must lie within the rectangle, whereas intersects accepts any overlap.
        return rect.contains(getBounds());
    }

    public boolean intersects(TSConstRect rect) {
        return getBounds().intersects(rect);
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getBounds().intersects(left, bottom, right, top);
    }

    public boolean locallyIntersects(TSConstRect rect) {
        return getLocalBounds().intersects(rect);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return getLocalBounds().intersects(left, bottom, right, top);
    }

    // Owner

    public TSDGraph getOwnerGraph() {
        // The cast requires the owner graph, when there is one, to be a drawing graph.
        return (TSDGraph) super.getOwnerGraph();
    }

    /**
     * Returns the graph whose coordinates the label uses: that of its owner.
     */
    public TSDGraph getTransformGraph() {
        TSGraphObject owner = getOwner();
        TSGraph graph = null;
        // Only graph members supply a transform graph. Any other owner, or a graph that is not a
        // drawing graph, gives null, and world and local coordinates then coincide.
        if (owner instanceof TSGraphMember) {
            graph = ((TSGraphMember) owner).getTransformGraph();
        }
        return (graph instanceof TSDGraph) ? (TSDGraph) graph : null;
    }

    /**
     * Returns whether the label is owned, visible and its owner viewable.
     */
    public boolean isViewable() {
        // An unowned or hidden label is never viewable, whatever its owner.
        if (!isOwned() || !isVisible()) {
            return false;
        }
        TSGraphObject owner = getOwner();
        if (owner instanceof TSDNode) {
            return ((TSDNode) owner).isViewable();
        }
        if (owner instanceof TSDEdge) {
            return ((TSDEdge) owner).isViewable();
        }
        if (owner instanceof TSConnector) {
            return ((TSConnector) owner).isViewable();
        }
        // Owners other than nodes, edges and connectors never make a label viewable.
        return false;
    }

    public void setText(String text) {
        // The text is kept as the label's tag.
        setTag(text);
    }

    /**
     * Removes this label from its owner and discards it.
     */
    public void dispose() {
        if (isOwned()) {
            // removeFromOwner must only run for an owned label, since it casts the owner.
            removeFromOwner();
        }
        // The check keeps a second dispose from discarding the label again.
        if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    abstract void removeFromOwner();

    /**
     * Reads what this label keeps beyond its geometry from a graph file; a
     * plain label keeps nothing more.
     */
    public void internalRead(TSGraphObjectTable table, DrawingGraphReader reader) {
    }

    protected String getAttributeString() {
        // Adds the local size to the base description, on a line of its own.
        return super.getAttributeString() + TSSystem.eol + "\tsize = " + width + " x " + height;
    }

    private double width;
    private double height;
}
