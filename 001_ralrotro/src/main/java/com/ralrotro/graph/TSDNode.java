package com.ralrotro.graph;

import com.ralrotro.layout.data.TSLabelTopology;
import com.ralrotro.layout.data.TSNodeData;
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
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;

/**
 * Node with a rectangular geometry, which owns its labels, its connectors and
 * its shape. Edges are attached to the connectors of the node; the first
 * connector is the default connector, to which new edges are attached.
 */
public class TSDNode extends TSGNode {

    /**
     * The directions of a label from its node (see
     * {@link TSNodeLabel#setOffset(String, double)}).
     */
    public static final String NODE_BOTTOM = "bottom";
    public static final String NODE_LEFT = "left";
    public static final String NODE_RIGHT = "right";
    public static final String NODE_TOP = "top";

    /**
     * The size of a new node.
     */
    public static final double WIDTH = 60.0;
    public static final double HEIGHT = 40.0;

    /**
     * The bounds of the node.
     */
    TSRect bounds;

    /**
     * The size the node is restored to, and laid out with.
     */
    double originalWidth;
    double originalHeight;

    /**
     * These are bit flags read by adjustSize. With 0, a requested size is taken as given, bounded
     * only by the minimum size.
     */
    int resizability;

    /**
     * The connectors of the node; the first one is the default connector.
     */
    EdgeLabelList connectorList;

    /**
     * This connector is always also the first entry of connectorList. setDefaultConnector keeps it
     * first, and remove refuses it.
     */
    TSConnector defaultConnector;

    /**
     * The labels of the node.
     */
    EdgeLabelList labelList;

    /**
     * This is never null after construction, because setShape turns null into a rectangle.
     */
    TSNodeShape shape;


    // Constructors
    /**
     * Creates a node of the default size with its default connector.
     */
    protected TSDNode() {
        super();
        // initialize calls newConnector, so an override of it runs before the subclass's own field
        // initializers.
        initialize();
    }

    /**
     * Sets every field to its default, with a new default connector.
     */
    private void initialize() {
        // The new node is centered on the origin: left -30, bottom -20, right 30, top 20, giving
        // 60 by 40.
        bounds = new TSRect(-WIDTH / 2.0, -HEIGHT / 2.0, WIDTH / 2.0, HEIGHT / 2.0);
        originalWidth = WIDTH;
        originalHeight = HEIGHT;
        resizability = 0;
        connectorList = new EdgeLabelList();
        labelList = new EdgeLabelList();
        // The connector list is still empty here, so the default connector becomes its head.
        defaultConnector = newConnector();
        defaultConnector.setSpecified(false);
        insert(defaultConnector);
        setShape(null);
    }

    /**
     * Returns a rectangle spanning the whole 0..100 space of the polygon shape.
     */
    private static TSNodeShape newRectangle() {
        TSPolygonShape rectangle = new TSPolygonShape();
        rectangle.addPoint(0.0, 0.0);
        rectangle.addPoint(TSPolygonShape.WIDTH, 0.0);
        rectangle.addPoint(TSPolygonShape.WIDTH, TSPolygonShape.HEIGHT);
        rectangle.addPoint(0.0, TSPolygonShape.HEIGHT);
        return rectangle;
    }

    // Methods.
    /**
     * Creates a connector and attaches it to the node.
     * @return The new connector.
     */
    public TSConnector addConnector() {
        // The new connector is appended after the existing ones and does not become the default.
        TSConnector connector = newConnector();
        insert(connector);
        return connector;
    }

    /**
     * Creates a label and attaches it to the node at its default offset.
     * @return The new label.
     */
    public TSNodeLabel addLabel() {
        TSNodeLabel label = newLabel();
        insert(label);
        // The offset is set only after insert, once the label belongs to this node.
        label.setDefaultOffset();
        return label;
    }

    /**
     * Returns the size the node would really take for a requested size. The result is written into
     * the given object, or into a new one when it is null.
     */
    public TSSize adjustSize(double width, double height, TSSize result) {
        double w = width;
        double h = height;

        // Bit 0x1000000 keeps the current size; bits 1 and 2 take the tight width and height, bit
        // 4 keeps the current aspect ratio, and the minimum size bounds the result.
        if ((resizability & 0x1000000) != 0) {
            w = getWidth();
            h = getHeight();
        } else {
            w = Math.max(getMinimumWidth(), ((resizability & 1) != 0) ? getTightWidth() : width);
            h = Math.max(getMinimumHeight(), ((resizability & 2) != 0) ? getTightHeight() : height);

            // The ratio comes from the current size, and only one side grows. For example, a 60x40
            // node asked for 30x30 gets 45x30, since 30 * 1.5 = 45 > 30.
            if ((resizability & 4) != 0) {
                double aspectRatio = getWidth() / getHeight();
                if (h * aspectRatio > w) {
                    w = h * aspectRatio;
                } else {
                    h = w / aspectRatio;
                }
            }
        }

        if (result == null) {
            result = new TSSize(w, h);
        } else {
            result.setSize(w, h);
        }
        return result;
    }

    /**
     * Assigns IDs to the node, then to its connectors, the default connector
     * first, then to its labels.
     */
    long assignIDs(TSGraphObjectTable table, long id) {
        // Each call returns the next free ID, so the IDs chain through the node, its connectors
        // and then its labels.
        id = super.assignIDs(table, id);

        for (TSDListCell c = connectorList.firstCell(); c != null; c = c.getNext()) {
            id = ((TSConnector) c.getObject()).assignIDs(table, id);
        }

        for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
            id = ((TSNodeLabel) c.getObject()).assignIDs(table, id);
        }

        return id;
    }

    public TSList connectors() {
        return connectorList;
    }

    public boolean contains(double x, double y) {
        return bounds.contains(x, y);
    }

    public boolean contains(double left, double bottom, double right, double top) {
        // The rectangle is given bottom-up, so bottom < top. Sides that touch count as contained.
        return left >= getLeft() && bottom >= getBottom() && right <= getRight() && top <= getTop();
    }

    /**
     * Copies the geometry, shape, connectors and labels of the given node.
     */
    public void copy(Object object) {
        super.copy(object);
        // Gives this node its own lists and default connector instead of the source's.
        initialize();
        TSDNode node = (TSDNode) object;

        bounds.setBounds(node.bounds);
        originalWidth = node.originalWidth;
        originalHeight = node.originalHeight;
        resizability = node.resizability;
        // The shape is cloned because setShape makes this node its owner, and nodes must not share
        // a shape.
        setShape((TSNodeShape) node.shape.clone());

        // The source's default connector is not cloned. Its offsets are copied onto this node's
        // own default, which stays first in the list.
        TSConnector source = node.getDefaultConnector();
        defaultConnector.setConstantXOffset(source.getConstantXOffset());
        defaultConnector.setConstantYOffset(source.getConstantYOffset());
        defaultConnector.setMagnifiedXOffset(source.getMagnifiedXOffset());
        defaultConnector.setMagnifiedYOffset(source.getMagnifiedYOffset());
        if (isStoreCloneInUtilityObject()) {
            // The default connector is recorded as the counterpart of the source's, since clone()
            // did not make it.
            source.setUtilityObject(defaultConnector);
        }

        for (TSDListCell c = node.connectorList.firstCell(); c != null; c = c.getNext()) {
            // The other connectors are cloned in the source's order, after the default connector.
            if (c.getObject() != source) {
                insert((TSConnector) ((TSConnector) c.getObject()).clone());
            }
        }

        for (TSDListCell c = node.labelList.firstCell(); c != null; c = c.getNext()) {
            insert((TSNodeLabel) ((TSNodeLabel) c.getObject()).clone());
        }
    }

    /**
     * Removes the given connector from the node and discards it.
     */
    public void discard(TSConnector connector) {
        // remove asserts the connector is owned by this node and is not the default, so the
        // default connector cannot be discarded here.
        remove(connector);
        connector.onDiscard(this);
    }

    /**
     * Removes the given label from the node and discards it.
     */
    public void discard(TSNodeLabel label) {
        remove(label);
        label.onDiscard(this);
    }

    public double getBottom(int options) {
        return getBounds(options).getBottom();
    }

    public TSConstRect getBounds() {
        // This returns a new object, so changing it does not move the node.
        return new TSConstRect(bounds);
    }

    /**
     * Returns the bounds of the node, with its labels if bit
     * <code>TSDGraph.WITH_LABELS</code> is set and with its connectors if bit
     * <code>TSDGraph.WITH_CONNECTORS</code> is set.
     */
    public TSConstRect getBounds(int options) {
        // The node's bounds are copied so that merge leaves them unchanged.
        TSRect rect = new TSRect(bounds);

        if ((options & TSDGraph.WITH_LABELS) != 0) {
            for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
                rect.merge(((TSNodeLabel) c.getObject()).getBounds());
            }
        }

        if ((options & TSDGraph.WITH_CONNECTORS) != 0) {
            for (TSDListCell c = connectorList.firstCell(); c != null; c = c.getNext()) {
                rect.merge(((TSConnector) c.getObject()).getBounds());
            }
        }

        return rect;
    }

    public double getCenterX() {
        return bounds.getCenterX();
    }

    public double getCenterY() {
        return bounds.getCenterY();
    }

    /**
     * @return The visible connectors inside the given bounds.
     */
    public TSList getConnectorsInsideBounds(TSConstRect rect) {
        TSList list = new TSSList();
        for (TSDListCell c = connectorList.firstCell(); c != null; c = c.getNext()) {
            TSConnector connector = (TSConnector) c.getObject();
            if (connector.isVisible() && connector.inside(rect)) {
                list.add(connector);
            }
        }
        return list;
    }

    /**
     * @return The visible connectors touching the given bounds.
     */
    public TSList getConnectorsTouchingBounds(TSConstRect rect) {
        TSList list = new TSSList();
        for (TSDListCell c = connectorList.firstCell(); c != null; c = c.getNext()) {
            TSConnector connector = (TSConnector) c.getObject();
            if (connector.isVisible() && connector.intersects(rect)) {
                list.add(connector);
            }
        }
        return list;
    }

    public TSConnector getDefaultConnector() {
        return defaultConnector;
    }

    /**
     * @return The direction of a new label from its node.
     */
    public String getDefaultLabelDirection() {
        return NODE_BOTTOM;
    }

    /**
     * @return The distance of a new label from its node, so that a label of
     *         the default height sits just below it.
     */
    public double getDefaultLabelDistance() {
        return TSNodeLabel.HEIGHT;
    }

    /**
     * Returns the first visible connector touching the bounds after the given
     * one, or the first one if that is <code>null</code>.
     */
    public TSConnector getFirstConnectorTouchingBounds(TSConstRect rect, TSGeometricObject after) {
        return (TSConnector) firstTouching(connectorList.firstCell(), true, rect, after);
    }

    /**
     * Returns the first visible label touching the bounds after the given one,
     * or the first one if that is <code>null</code>.
     */
    public TSNodeLabel getFirstLabelTouchingBounds(TSConstRect rect, TSGeometricObject after) {
        return (TSNodeLabel) firstTouching(labelList.firstCell(), true, rect, after);
    }

    /**
     * Walks the list from the given cell forward or backward and returns the
     * first visible object touching the bounds that comes after the given one.
     */
    private TSGeometricObject firstTouching(TSDListCell cell, boolean forward,
            TSConstRect rect, TSGeometricObject after) {
        // When after is null, the first match is returned. Otherwise matches are skipped until
        // after itself is passed. If after is hidden or does not touch, it is never passed and the
        // result is null. With touching A, B and C, after B gives C, and after C gives null; the
        // search does not wrap.
        boolean found = after == null;
        for (; cell != null; cell = forward ? cell.getNext() : cell.getPrevious()) {
            TSGeometricObject object = (TSGeometricObject) cell.getObject();
            if (object.isVisible() && object.intersects(rect)) {
                if (found) {
                    return object;
                }
                found = object == after;
            }
        }
        return null;
    }

    public double getHeight() {
        return bounds.getHeight();
    }

    /**
     * @return The visible labels inside the given bounds.
     */
    public TSList getLabelsInsideBounds(TSConstRect rect) {
        TSList list = new TSSList();
        for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
            TSNodeLabel label = (TSNodeLabel) c.getObject();
            if (label.isVisible() && label.inside(rect)) {
                list.add(label);
            }
        }
        return list;
    }

    /**
     * @return The visible labels touching the given bounds.
     */
    public TSList getLabelsTouchingBounds(TSConstRect rect) {
        TSList list = new TSSList();
        for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
            TSNodeLabel label = (TSNodeLabel) c.getObject();
            if (label.isVisible() && label.intersects(rect)) {
                list.add(label);
            }
        }
        return list;
    }

    /**
     * Returns the last visible connector touching the bounds before the given
     * one, or the last one if that is <code>null</code>.
     */
    public TSConnector getLastConnectorTouchingBounds(TSConstRect rect, TSGeometricObject before) {
        return (TSConnector) firstTouching(connectorList.lastCell(), false, rect, before);
    }

    /**
     * Returns the last visible label touching the bounds before the given one,
     * or the last one if that is <code>null</code>.
     */
    public TSNodeLabel getLastLabelTouchingBounds(TSConstRect rect, TSGeometricObject before) {
        return (TSNodeLabel) firstTouching(labelList.lastCell(), false, rect, before);
    }

    public double getLeft(int options) {
        return getBounds(options).getLeft();
    }

    public double getMinimumHeight() {
        // adjustSize never returns less than this in either dimension, except when bit 0x1000000
        // keeps the current size.
        return 1;
    }

    public double getMinimumWidth() {
        return 1;
    }

    public double getOriginalHeight() {
        return originalHeight;
    }

    public TSConstSize getOriginalSize() {
        return new TSConstSize(originalWidth, originalHeight);
    }

    public double getOriginalWidth() {
        return originalWidth;
    }

    public int getResizability() {
        return resizability;
    }

    public double getRight(int options) {
        return getBounds(options).getRight();
    }

    public TSNodeShape getShape() {
        return shape;
    }

    public double getTightHeight() {
        return getMinimumHeight();
    }

    public double getTightWidth() {
        return getMinimumWidth();
    }

    public double getTop(int options) {
        return getBounds(options).getTop();
    }

    /**
     * Fills the given topology, or a new one if it is <code>null</code>, with
     * the geometry, connectors, labels and tailor properties of this node.
     */
    public TSNodeTopology getTopology(TSNodeTopology topology) {
        // With a null argument, a new TSNodeData is filled and returned.
        if (topology == null) {
            topology = new TSNodeData();
        }

        ((TSStreamable) topology).setID(getID());
        topology.setCenterX(getCenterX());
        topology.setCenterY(getCenterY());
        topology.setWidth(getWidth());
        topology.setHeight(getHeight());
        topology.setOriginalWidth(getOriginalWidth());
        topology.setOriginalHeight(getOriginalHeight());

        // Indices follow list order, so the default connector is always at index 0.
        topology.setConnectorCount(connectorList.size());
        int i = 0;
        for (TSDListCell c = connectorList.firstCell(); c != null; c = c.getNext()) {
            topology.setConnectorData(i++,
                    ((TSConnector) c.getObject()).getTopology(topology.newConnectorData()));
        }

        topology.setLabelCount(labelList.size());
        i = 0;
        for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
            topology.setLabelData(i++,
                    ((TSNodeLabel) c.getObject()).getTopology(topology.newLabelData()));
        }

        TSList properties = getTailorProperties();
        // Without tailor properties, the property count is left as it was.
        if (properties != null) {
            ((TSStreamable) topology).setTailorPropertyCount(properties.size());
            i = 0;
            for (TSIterator it = properties.iterator(); it.hasNext();) {
                ((TSStreamable) topology).setTailorProperty(i++, (TSProperty) it.next());
            }
        }

        return topology;
    }

    public double getWidth() {
        return bounds.getWidth();
    }

    /**
     * Attaches the given connector to the node.
     */
    public void insert(TSConnector connector) {
        TSSystem.tsAssert(connector != null);
        // A connector can belong to only one node. Remove it from its old owner before inserting
        // it here.
        TSSystem.tsAssert(!connector.isOwned());

        // The connector is appended so that the default connector stays first.
        connectorList.appendObject(connector);
        connector.onInsert(this);

        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            ((TSDGraph) owner).updateGraphBoundsOnInsert(connector.getBounds());
        }
    }

    /**
     * Attaches the given label to the node, at its current offsets.
     */
    public void insert(TSNodeLabel label) {
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(!label.isOwned());

        labelList.appendObject(label);
        label.onInsert(this);
        // The label is placed after onInsert, relative to this node's current position.
        label.ntShiftBounds();

        // The graph's label count changes whether or not geometry notification is on. remove
        // decrements it the same way, so the two must stay paired.
        if (isOwned()) {
            ((TSDGraph) owner).nodeLabelCount++;

            if (((TSDGraph) owner).isGeometryChangeNotified()) {
                ((TSDGraph) owner).updateGraphBoundsOnInsert(label.getBounds());
            }
        }
    }

    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        // The test is inclusive, so rectangles that only share an edge intersect.
        return right >= getLeft() && getRight() >= left && top >= getBottom() && getTop() >= bottom;
    }

    /**
     * @return Whether a visible connector of the node contains the point.
     */
    public boolean isOverConnector(TSConstPoint point) {
        return getFirstConnectorTouchingBounds(new TSConstRect(point, point), null) != null;
    }

    /**
     * @return Whether a visible label of the node contains the point.
     */
    public boolean isOverLabel(TSConstPoint point) {
        return getFirstLabelTouchingBounds(new TSConstRect(point, point), null) != null;
    }

    public TSList labels() {
        return labelList;
    }

    /**
     * Creates and returns a new connector.
     */
    protected TSConnector newConnector() {
        return new TSConnector();
    }

    /**
     * Creates and returns a new label.
     */
    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    /**
     * Updates the labels of the edges attached to the node, which follow its
     * connectors.
     */
    void notifyEdgesOnGeometryChange() {
        // Both incoming and outgoing edges are updated, since either end may sit on this node.
        for (TSIterator it = inEdges().iterator(); it.hasNext();) {
            ((TSDEdge) it.next()).updateBoundsOfLabels();
        }
        for (TSIterator it = outEdges().iterator(); it.hasNext();) {
            ((TSDEdge) it.next()).updateBoundsOfLabels();
        }
    }

    /**
     * Tells the owner graph that a part of the node moved from the given
     * bounds.
     */
    void notifyGraphOnMove(TSConstRect oldBounds) {
        if (isOwned()) {
            ((TSDGraph) owner).updateGraphBoundsOnMove(oldBounds, getBounds(TSDGraph.WITH_EVERYTHING));
        }
    }

    /**
     * Sets the bounds without notifying the graph and the edges.
     */
    void ntSetBounds(double left, double bottom, double right, double top) {
        // Unlike setBounds, this applies adjustSize, so resizability and the minimum size still
        // hold. The center is set last, so the node stays centered on the requested rectangle even
        // when its size changes.
        bounds.setSize(adjustSize(right - left, top - bottom, null));
        bounds.setCenter((left + right) / 2.0, (bottom + top) / 2.0);
    }

    /**
     * Sets the center without notifying the graph and the edges.
     */
    void ntSetCenter(double x, double y) {
        bounds.setCenter(x, y);
    }

    /**
     * Moves the labels to their offsets without notifying the graph.
     */
    void ntUpdateBoundsOfLabels() {
        for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
            ((TSNodeLabel) c.getObject()).ntShiftBounds();
        }
    }

    public int numberOfLabels() {
        // This guards the time before initialize has created the list.
        return (labelList != null) ? labelList.size() : 0;
    }

    /**
     * Counts the labels of the node in its new graph.
     */
    protected void onInsert(TSGraphObject graph) {
        super.onInsert(graph);
        if (graph instanceof TSDGraph) {
            ((TSDGraph) graph).onNodeBecomesInserted(this);
        }
    }

    protected void onRemove(TSGraphObject graph) {
        // The graph is told before super detaches the node, the reverse of the order in onInsert.
        if (graph instanceof TSDGraph) {
            ((TSDGraph) graph).onNodeBecomesRemoved(this);
        }
        super.onRemove(graph);
    }

    /**
     * Detaches the given connector from the node; its edges move to the
     * default connector, which cannot be removed.
     */
    public void remove(TSConnector connector) {
        TSSystem.tsAssert(connector != null);
        TSSystem.tsAssert(connector.getOwner() == this);
        TSSystem.tsAssert(connector != defaultConnector, "The default connector is removed");

        // The bounds are read before removal, so the graph learns which area was vacated.
        TSConstRect rect = connector.getBounds();
        connector.onRemove(this);
        connectorList.remove(connector);

        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            ((TSDGraph) owner).updateGraphBoundsOnRemove(rect);
        }
    }

    /**
     * Detaches the given label from the node.
     */
    public void remove(TSNodeLabel label) {
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(label.getOwner() == this);

        TSConstRect rect = label.getBounds();
        labelList.remove(label);
        label.onRemove(this);

        // This mirrors the increment in insert.
        if (isOwned()) {
            ((TSDGraph) owner).nodeLabelCount--;

            if (((TSDGraph) owner).isGeometryChangeNotified()) {
                ((TSDGraph) owner).updateGraphBoundsOnRemove(rect);
            }
        }
    }

    /**
     * Applies the resizability to the current size.
     */
    public void resize() {
        // Reapplies adjustSize to the current size, for example after the resizability changed.
        setSize(getWidth(), getHeight());
    }

    public void setBounds(double left, double bottom, double right, double top) {
        // The bounds are taken as given, whatever the resizability that setSize and resize apply,
        // so the GET reader may set the resizability before the saved bounds.
        changeSize(new TSConstSize(right - left, top - bottom));
        // changeSize keeps the center, so the node is first resized in place and then moved.
        setCenter((left + right) / 2.0, (bottom + top) / 2.0);
    }

    public void setCenter(double x, double y) {
        // An unchanged center changes nothing and notifies no one.
        if (x != getCenterX() || y != getCenterY()) {
            // The old bounds include labels and connectors, so the graph knows the whole area the
            // node left.
            TSConstRect oldBounds = getBounds(TSDGraph.WITH_EVERYTHING);
            ntSetCenter(x, y);
            // Labels follow the node, but the graph and edges are told only when notification is
            // on.
            ntUpdateBoundsOfLabels();

            if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
                notifyGraphOnMove(oldBounds);
                notifyEdgesOnGeometryChange();
            }
        }
    }

    /**
     * Makes the given connector the default connector, attaching it if it is
     * not attached yet. The former default connector is discarded, and its
     * edges move to the new one.
     */
    public void setDefaultConnector(TSConnector connector) {
        TSConnector former = defaultConnector;
        if (connector == former) {
            return;
        }
        // The connector must not be null.
        if (!connector.isOwned()) {
            insert(connector);
        }
        // The default connector is kept first in the list.
        connectorList.remove(connector);
        connectorList.prependObject(connector);
        // The field is switched before discarding the former default, because remove refuses the
        // current default connector.
        defaultConnector = connector;

        if (former != null) {
            discard(former);
        }
    }

    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    public void setOriginalHeight(double height) {
        originalHeight = height;
    }

    public void setOriginalSize(double width, double height) {
        originalWidth = width;
        originalHeight = height;
    }

    public void setOriginalWidth(double width) {
        originalWidth = width;
    }

    public void setResizability(int mode) {
        // The new mode takes effect at once on the current size.
        resizability = mode;
        resize();
    }

    /**
     * Sets the shape of the node, which becomes its owner; null stands for
     * the plain rectangle.
     */
    public void setShape(TSNodeShape shape) {
        if (shape == null) {
            shape = newRectangle();
        }
        // The shape's owner is set before the field is stored.
        shape.setOwner(this);
        this.shape = shape;
    }

    public void setSize(double width, double height) {
        changeSize(adjustSize(width, height, null));
    }

    /**
     * Sets the size, keeping the center, and tells the graph and the edges.
     */
    private void changeSize(TSConstSize size) {
        // The comparison is exact, so an unchanged size causes no update and no notification.
        if (size.getWidth() != getWidth() || size.getHeight() != getHeight()) {
            TSConstRect oldBounds = getBounds(TSDGraph.WITH_EVERYTHING);
            bounds.setSize(size);
            ntUpdateBoundsOfLabels();

            if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
                ((TSDGraph) owner).updateGraphBoundsOnResize(oldBounds,
                        getBounds(TSDGraph.WITH_EVERYTHING));
                notifyEdgesOnGeometryChange();
            }
        }
    }

    /**
     * Sets the geometry, connectors, labels and tailor properties of the node
     * from the topology; connectors and labels are found in the table by their
     * IDs.
     */
    public void setTopology(TSNodeTopology topology, TSGraphObjectTable table, boolean updateIDs) {
        // The topology holds the center and full size. For example, center (100,50) with size
        // 60x40 gives the bounds 70,30,130,70.
        double w = topology.getWidth() / 2.0;
        double h = topology.getHeight() / 2.0;
        // setBounds bypasses resizability, so the saved size is restored exactly.
        setBounds(topology.getCenterX() - w, topology.getCenterY() - h,
                topology.getCenterX() + w, topology.getCenterY() + h);
        setOriginalSize(topology.getOriginalWidth(), topology.getOriginalHeight());

        for (int i = 0; i < topology.getConnectorCount(); i++) {
            TSConnector connector = table.getConnector(((TSStreamable) topology.getConnectorData(i)).getID());
            // Connector data whose ID is not in the table is skipped; no connector is created for
            // it.
            if (connector != null) {
                connector.setTopology(topology.getConnectorData(i), table);
            }
        }

        for (int i = 0; i < topology.getLabelCount(); i++) {
            TSLabelTopology labelData = topology.getLabelData(i);
            TSNodeLabel label = table.getNodeLabel(((TSStreamable) labelData).getID());
            if (label != null) {
                label.setTopology(labelData, table, updateIDs);
            }
        }

        TSList properties = getTailorProperties();
        if (properties != null) {
            // Existing tailor properties are cleared first, so only the topology's properties
            // remain.
            properties.clear();
        }
        for (int i = 0; i < ((TSStreamable) topology).getTailorPropertyCount(); i++) {
            TSProperty property = ((TSStreamable) topology).getTailorProperty(i);
            setTailorProperty(property.getName(), property.getValue());
        }
    }

    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    /**
     * Updates the graph bounds after a label of the node moved.
     */
    void updateNodeBoundsOnLabelMove(TSConstRect oldBounds, TSConstRect newBounds) {
        if (isOwned()) {
            ((TSDGraph) owner).updateGraphBoundsOnMove(oldBounds, newBounds);
        }
    }

    /**
     * Updates the graph bounds after a label of the node was resized.
     */
    void updateNodeBoundsOnLabelResize(TSConstRect oldBounds, TSConstRect newBounds) {
        if (isOwned()) {
            ((TSDGraph) owner).updateGraphBoundsOnResize(oldBounds, newBounds);
        }
    }

    /**
     * Writes the geometry of the node: its bounds, shape, connectors and
     * labels.
     */
    void writeGeometryInternal(TSGraphObjectTable table, Writer writer) throws IOException {
        StringBuffer b = new StringBuffer(300);
        b.append("geometry:\n");
        // This block is closed below, after the shape, connectors and labels. The superclass's
        // geometry is written after the closing brace.
        b.append("{\n");
        b.append("visible: " + isVisible() + "\n");
        b.append("x: " + getCenterX() + "\n");
        b.append("y: " + getCenterY() + "\n");
        b.append("width: " + getWidth() + "\n");
        b.append("height: " + getHeight() + "\n");
        b.append("resize: " + getResizability() + "\n");
        b.append("originalWidth: " + getOriginalWidth() + "\n");
        b.append("originalHeight: " + getOriginalHeight() + "\n");
        writer.write(b.toString());

        shape.writeInternal(table, writer);

        for (TSDListCell c = connectorList.firstCell(); c != null; c = c.getNext()) {
            ((TSConnector) c.getObject()).writeInternal(table, writer);
        }

        for (TSDListCell c = labelList.firstCell(); c != null; c = c.getNext()) {
            ((TSNodeLabel) c.getObject()).writeInternal(table, writer);
        }

        writer.write('}');
        writer.write('\n');

        super.writeGeometryInternal(table, writer);
    }
}
