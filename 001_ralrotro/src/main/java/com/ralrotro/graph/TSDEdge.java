package com.ralrotro.graph;

import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.data.TSEdgeData;
import com.ralrotro.layout.data.TSEdgeTopology;
import com.ralrotro.layout.data.TSLabelTopology;
import com.ralrotro.layout.data.TSPNodeTopology;
import com.ralrotro.layout.data.TSStreamable;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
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
 * Edge which directly stores its labels and its path. The path is a chain of
 * path edges (instances of TSPEdge) joined by path nodes (instances of
 * TSPNode), running from a source connector to a target connector.
 */
public class TSDEdge extends TSGEdge {

    // Variables.
    /**
     * The first path edge of a path of segments.
     */
    TSPEdge firstPathEdge;

    /**
     * The last path edge of a path of segments.
     */
    TSPEdge lastPathEdge;

    /**
     * The list of labels owned by this edge.
     */
    EdgeLabelList labelList;

    /**
     * A counter to give the number of path edges.
     */
    int pathEdgeCount;


    // Constructors
    /**
     * Creates an empty edge.
     */
    protected TSDEdge() {
        super();
        // Every edge starts with one path edge and no path nodes, so the source and target edge
        // accessors are never null after construction.
        initialize();
    }

    // Methods.
    /**
     * Creates a label and attaches it to the edge. The label's position is
     * determined by
     * {@link #moveToDefaultPosition(TSEdgeLabel)
     * moveToDefaultPosition()}.
     * 
     * @return The newly constructed label.
     */
    public TSEdgeLabel addLabel() {
        // Create the label and insert it into the edge
        TSEdgeLabel label = newLabel();
        insert(label);

        // Move the label to its default position
        moveToDefaultPosition(label);

        // Return the new label
        return label;
    }

    /**
     * Creates a path edge between the given nodes and inserts it into this
     * edge. Neither endpoint may be <i>null</i>.
     * 
     * @param source The source node of the new path edge.
     * @param target The target node of the new path edge.
     * @return The newly constructed path edge.
     */
    TSPEdge addPEdge(TSGNode source, TSGNode target) {
        // Pre-condition
        TSSystem.tsAssert(source != null);
        TSSystem.tsAssert(target != null);
        TSSystem.tsAssert(source.isOwned());
        TSSystem.tsAssert(target.isOwned());
        TSSystem.tsAssert(source.isPathNode() || source.isConnector());
        TSSystem.tsAssert(target.isPathNode() || target.isConnector());

        // Create the path edge and attach it sequentially to the path
        TSPEdge pEdge = newPathEdge();
        pEdge.setSourceNode(source);
        pEdge.setTargetNode(target);
        insert(pEdge);

        // Return the new path edge
        return pEdge;
    }

    /**
     * Instantiates a new path node and inserts it into this edge.
     * 
     * @param location The location of the new path node.
     * @return The newly constructed path node.
     */
    TSPNode addPNode(TSConstPoint location) {
        // Pre-condition
        TSSystem.tsAssert(location != null);

        // Create and insert the new path node
        TSPNode pNode = newPathNode();
        pNode.setCenter(location);
        insert(pNode);

        // Return the new path node
        return pNode;
    }

    /**
     * Splits the specified <code>affectedPathEdge</code> of this edge by a new
     * path node. The affected path edge ends at the new path node, and a new
     * path edge runs from the new path node to the old target of the affected
     * path edge.
     * 
     * @param affectedPathEdge The path edge to split.
     * @param location The location of the new path node.
     * @return The newly constructed path node.
     */
    public TSPNode addPathNode(TSPEdge affectedPathEdge, TSConstPoint location) {
        // Pre-condition
        TSSystem.tsAssert(affectedPathEdge != null);
        TSSystem.tsAssert(location != null);
        TSSystem.tsAssert(affectedPathEdge.getOwner() == this);

        // Create and insert a new path node
        TSPNode pathNode = addPNode(location);

        // Attach the path node to affectedPathEdge
        TSGNode oldPathNode = (TSGNode) affectedPathEdge.getTargetNode();
        affectedPathEdge.setTargetNode(pathNode);

        // If affectedPathEdge is the target path edge, update the target path edge
        if (affectedPathEdge == getTargetEdge()) {
            // Clearing the target edge here lets insert() inside addPEdge record the new path edge
            // as the target edge. Otherwise lastPathEdge would stay on the shortened segment.
            setTargetEdge(null);
        }

        // Attach a new path edge to the newly inserted path node
        addPEdge(pathNode, oldPathNode);

        // We must update bounds of the labels owned. No need to add them to
        // graph bounds.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            updateBoundsOfLabels();
        }

        // Return the new path node
        return pathNode;

    }

    /**
     * Allocates the post-layout properties of this edge and of its labels.
     */
    @Override
    public void allocatePostLayoutProperties() {
        super.allocatePostLayoutProperties();
        TSIterator labelIter = labels().iterator();
        while (labelIter.hasNext()) {
            TSEdgeLabel label = (TSEdgeLabel) labelIter.next();
            label.allocatePostLayoutProperties();
        }
    }

    /**
     * Assigns IDs to path nodes, path edges and labels.
     * 
     * @param idTable The ID table.
     * @param startID The ID to start assigning from.
     * @return The ID of the next object.
     */
    long assignIDs(TSGraphObjectTable idTable,
            long startID) {
        long endID;

        // Assign an ID for the edge.
        if (startID >= 0) {
            idTable.put(startID, this);
            endID = startID + 1;
        } else {
            // Otherwise keep the edge's existing ID
            idTable.put(getID(), this);
            endID = startID;
        }

        // Assign IDs for the bends.
        for (TSIterator bendIter = bendIterator(); bendIter.hasNext();) {
            // IDs go in this order: the edge, then the bends, then the path edges, then the
            // labels. The returned value is the next free ID. For example, startID 10 with two
            // bends, three path edges and one label returns 17.
            endID = ((TSPNode) bendIter.next()).assignIDs(idTable,
                    endID);
        }

        // Assign IDs for the path edges.
        for (TSIterator pathEdgeIter = pathIterator(); pathEdgeIter.hasNext();) {
            endID = ((TSPEdge) pathEdgeIter.next()).assignIDs(idTable,
                    endID);
        }

        // Assign IDs for the labels.
        for (TSDListCell labelCell = labelList.firstCell(); labelCell != null; labelCell =
                labelCell.getNext()) {
            endID = ((TSEdgeLabel) labelCell.getObject()).assignIDs(idTable,
                    endID);
        }

        return endID;
    }

    /**
     * Returns a bend node iterator.
     * 
     * @return An iterator over bend nodes.
     */
    public TSIterator bendIterator() {
        // Return the bend iterator for this edge.
        return new BendIterator(this);
    }

    /**
     * Connects this edge and its source and target path edges.
     */
    @Override
    void connect() {
        if (isConnected()) {
            return;
        }

        // Connect stubs, then itself.
        if (getSourceEdge() != null) {
            getSourceEdge().connect();
        }

        if (getTargetEdge() != null) {
            getTargetEdge().connect();
        }

        super.connect();

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            // Option 7 covers bits 1, 2 and 4: path nodes and labels, plus any further part the
            // lowest bit flags select.
            notifyGraphOnInsert(getBounds(7));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graph.TSGEdge#copy(java.lang.Object)
     */
    @Override
    public void copy(Object object) {
        super.copy(object);
        // initialize() gives this edge a fresh label list and one stub path edge. Without it, the
        // copy would share the source object's list and path.
        initialize();
        TSDEdge e = (TSDEdge) object;
        copyPath(e);

        // Copy label list.
        for (TSDListCell cell = e.labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            // Labels are cloned, so the copy owns its own label objects.
            TSEdgeLabel label = (TSEdgeLabel) ((TSEdgeLabel) cell.getObject()).clone();
            insert(label);
        }

        // This overwrites the count that copyPath kept through its own inserts. The two values
        // agree only if the source edge's count matched its path.
        pathEdgeCount = e.pathEdgeCount;
    }

    /**
     * Replaces the path of this edge by a copy of the path of the specified
     * edge.
     * 
     * @param e The source edge for copying the path from.
     */
    void copyPath(TSDEdge e) {
        // Pre-condition
        TSSystem.tsAssert(e != null);

        // Discard this path
        discardAllPathNodes();
        // After this, both source and target edge are null, so the first inserted copy becomes the
        // source edge.
        discard(getSourceEdge());

        // Copy the path
        TSPNode newTargetNode = null;
        for (PathEdgeIterator it = new PathEdgeIterator(e); it.hasNext();) {
            TSPEdge tEdge = (TSPEdge) it.next();
            TSPEdge newEdge = (TSPEdge) tEdge.clone();
            TSGNode source = (TSGNode) tEdge.getSourceNode();
            TSGNode target = (TSGNode) tEdge.getTargetNode();

            // These elements must be inserted explicitly in the graph.
            if (newTargetNode != null) {
                newEdge.setSourceNode(newTargetNode);
            } else {
                TSSystem.tsAssert(source.isConnector(),
                        "A non-connector is not cloned");
                newEdge.setSourceNode(source);
            }

            if (target.isConnector()) {
                newEdge.setTargetNode(target);
            } else {
                // Each cloned path node is inserted before the path edge that ends at it, so
                // insert(TSPEdge) finds both endpoints set.
                newTargetNode = (TSPNode) target.clone();
                insert(newTargetNode);
                newEdge.setTargetNode(newTargetNode);
            }

            // Update the target edge
            setTargetEdge(null);

            // Update the path edge
            insert(newEdge);
        }
    }

    /**
     * Discard the given label from this edge.
     * 
     * @param label The label to discard.
     */
    public void discard(TSEdgeLabel label) {
        // Pre-condition
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(label.isOwned());
        TSSystem.tsAssert(label.getOwner() == this);

        // Remove and discard the label
        remove(label);
        label.onDiscard(this);
    }

    /**
     * Removes the specified path edge from this edge and discards it.
     * 
     * @param pathEdge The path edge to be removed.
     */
    void discard(TSPEdge pathEdge) {
        // Pre-condition
        TSSystem.tsAssert(pathEdge != null);
        TSSystem.tsAssert(pathEdge.isOwned());
        TSSystem.tsAssert(pathEdge.getOwner() == this);

        // Remove the path edge from the path
        remove(pathEdge);
        pathEdge.onDiscard(this);
    }

    /**
     * Discards the given path node.
     * 
     * @param pathNode The node to discard.
     */
    public void discard(TSPNode pathNode) {
        // Pre-condition
        TSSystem.tsAssert(pathNode != null);
        TSSystem.tsAssert(pathNode.isOwned());
        TSSystem.tsAssert(pathNode.getOwner() == this);

        // Update the pointer of path edges
        TSPEdge inEdge = pathNode.getInEdge();
        TSPEdge outEdge = pathNode.getOutEdge();
        // The target is read before the outgoing path edge is discarded, because discarding it may
        // clear the edge's pointers.
        TSGNode targetNode = (TSGNode) outEdge.getTargetNode();
        // If outEdge is the target edge, remove() clears lastPathEdge. The null check below then
        // points it at inEdge.
        discard(outEdge);
        // The incoming path edge is joined to the removed segment's target, so the chain stays
        // continuous from source connector to target connector.
        inEdge.setTargetNode(targetNode);

        // Update the target edge
        if (getTargetEdge() == null) {
            setTargetEdge(inEdge);
        }

        // Discard the path node
        discardBend(pathNode);

        // We must update bounds of the labels owned. No need to add them to
        // graph bounds.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            updateBoundsOfLabels();
        }

    }

    /**
     * Deletes all labels of the edge.
     */
    public void discardAllLabels() {
        TSDListCell cell = labelList.firstCell();
        TSDListCell next;
        while (cell != null) {
            // The next cell is saved before discarding, because discard unlinks the current cell
            // from the list.
            next = cell.getNext();
            discard((TSEdgeLabel) cell.getObject());
            cell = next;
        }
    }

    /**
     * Deletes all the path nodes of the edge.
     */
    public void discardAllPathNodes() {
        // An edge whose path has already been torn down has no path edge to walk, so there is
        // nothing to discard.
        if (firstPathEdge == null) {
            return;
        }
        // Each pass removes the first path node and its outgoing path edge, so pathEdgeCount falls
        // by one per pass. The loop stops with exactly one path edge left. For example, a count of
        // 4 takes three passes.
        while (pathEdgeCount > 1) {
            discard((TSPNode) firstPathEdge.getTargetNode());
        }
    }

    /**
     * Removes the specified node from the graph.
     * 
     * @param pathNode The node to discard.
     */
    void discardBend(TSPNode pathNode) {
        // Pre-condition
        TSSystem.tsAssert(pathNode != null);
        TSSystem.tsAssert(pathNode.isOwned());
        TSSystem.tsAssert(pathNode.getOwner() == this);

        // Remove the node from graph and discard it
        remove(pathNode);
        pathNode.onDiscard(this);
    }

    /**
     * Disconnects this edge and its source and target path edges.
     */
    @Override
    void disconnect() {
        if (!isConnected()) {
            return;
        }

        // We must get the bounding box here!
        TSConstRect rect = getBounds(7);

        // Disconnect stubs, then itself.
        if (getSourceEdge() != null) {
            getSourceEdge().disconnect();
        }

        if (getTargetEdge() != null) {
            getTargetEdge().disconnect();
        }

        super.disconnect();

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            notifyGraphOnRemove(rect);
        }
    }

    /**
     * Discards all labels and path nodes, then empties the topology of the
     * edge.
     */
    @Override
    public void emptyTopology() {
        // Labels and path nodes are discarded before the superclass empties the topology, while
        // the path is still intact enough to walk.
        discardAllLabels();
        discardAllPathNodes();
        super.emptyTopology();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graph.TSGEdge#getAttributeString()
     */
    @Override
    protected String getAttributeString() {
        return super.getAttributeString() + TSSystem.eol + "\tpathSegments = " +
            numberOfPathEdges() + TSSystem.eol + "\tlabels = " +
            numberOfLabels();
    }

    /**
     * Gets the y coordinate of the bottom side of the bounding box of the edge.
     * 
     * @return The y coordinate of the bottom side.
     */
    public double getBottom() {
        return getBottom(1);
    }

    /**
     * Gets the Y coordinate of the bottom side of the bounding box of the edge.
     * @param options Bit 1 includes the path nodes, bit 2 includes the labels.
     * @return The Y coordinate of the bottom side.
     */
    public double getBottom(int options) {
        // Get the bottom side of nodes.
        double value = Math.min(getSourceConnector().getBottom(),
                getTargetConnector().getBottom());

        // Now get the bottom side within the bounding box.
        TSEdge edge = firstPathEdge;

        // Update the bottom side of nodes.
        if ((options & 1) != 0) {
            // The loop walks only the bends. Both connectors were already counted, and the target
            // edge adds no new node.
            while (edge != lastPathEdge) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                double nodeBottom = pathNode.getBottom();

                if (nodeBottom < value) {
                    value = nodeBottom;
                }

                edge = pathNode.getOutEdge();
            }
        }

        // Update the bottom side of labels.
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                    cell.getNext()) {
                double labelBottom = ((TSEdgeLabel) cell.getObject()).getBottom();

                if (labelBottom < value) {
                    value = labelBottom;
                }

            }
        }

        return value;

    }

    public TSConstRect getBounds() {
        return getBounds(1);
    }

    public TSConstRect getBounds(int options) {
        // Get the bounding of nodes.
        TSGNode sourceConnector = getSourceConnector();
        TSGNode targetConnector = getTargetConnector();
        TSRect rect =
                new TSRect(sourceConnector.getLeft(), sourceConnector.getBottom(),
                        sourceConnector.getRight(), sourceConnector.getTop());
        rect.merge(targetConnector.getLeft(), targetConnector.getBottom(),
                targetConnector.getRight(), targetConnector.getTop());

        // Now get the bounding box of path nodes and labels.
        TSEdge edge = firstPathEdge;

        // Update the bounding box of path nodes.
        if ((options & 1) != 0) {
            // Option bit 1 adds path nodes and bit 2 adds labels. The default of 1 leaves labels
            // out.
            while (edge != lastPathEdge) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                rect.merge(pathNode.getLeft(), pathNode.getBottom(),
                        pathNode.getRight(), pathNode.getTop());

                edge = pathNode.getOutEdge();
            }
        }

        // Update the bounding box of labels.
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                    cell.getNext()) {
                rect.merge(((TSEdgeLabel) cell.getObject()).getBounds());
            }
        }

        return rect;
    }

    /**
     * Determines and retrieves the first edge label within the specified bounds
     * after the indicated label is reached.
     * @param rect The bounds that the labels must touch.
     * @param after The label after which to look for the next edge label that
     * is within bounds.
     * @return The first edge label that touches the bounds.
     */
    public TSEdgeLabel getFirstLabelTouchingBounds(TSConstRect rect, Object after) {
        // Initialize locally.
        boolean found = after == null;

        // Traverse to all labels.
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            // Get the label and perform check when visible and touches bounds.
            TSEdgeLabel label = (TSEdgeLabel) cell.getObject();
            if (label.isVisible() && label.intersects(rect)) {
                // The first match after 'after' is returned. With 'after' null, the first visible
                // touching label is returned. If 'after' never matches, the result is null.
                if (found) {
                    return label;
                } else {
                    found = label.equals(after);
                }
            }

        }

        // Return null.
        return null;

    }

    /**
     * Determines and retrieves the first edge path touching the specified
     * bounds after the indicated edge path is reached.
     * @param rect The bounds that the edge paths must touch.
     * @param after The edge path after which the next edge path touching the
     * bounds is looked for.
     * @return The first edge path touching the specified bounds.
     */
    public TSPEdge getFirstPathEdgeTouchingBounds(TSConstRect rect, Object after) {
        // Initialize locally.
        boolean found = after == null;

        // Get the source edge.
        TSPEdge pathEdge = getSourceEdge();

        // Traverses all path edges.
        while (pathEdge != null) {
            // Get the edge and perform check when visible and touches bounds.
            if (pathEdge.isVisible() && pathEdge.intersects(rect)) {
                if (found) {
                    return pathEdge;
                } else {
                    found = pathEdge.equals(after);
                }
            }

            // Get the next path edge.
            if (pathEdge != getTargetEdge()) {
                TSPNode pathNode = (TSPNode) pathEdge.getTargetNode();
                pathEdge = pathNode.getOutEdge();
            } else {
                pathEdge = null;
            }

        }

        // Return null.
        return null;
    }

    /**
     * Determines and retrieves the first visible path node touching the
     * specified bounds after the indicated node. To determine the first such
     * path node, specify <code>null</code> as <code>after</code>.
     * 
     * @param rect The bounds the path node must touch.
     * @param after The node after which to look, or <code>null</code>.
     * @return The first path node that touches the bounds, or
     * <code>null</code>.
     */
    public TSPNode getFirstPathNodeTouchingBounds(TSConstRect rect, Object after) {
        // Initialize locally.
        boolean found = after == null;

        // Iterate through all nodes
        TSEdge edge = getSourceEdge();
        // The walk stops before the target edge, whose target is the connector rather than a bend.
        while (edge != null && edge != getTargetEdge()) {
            // Get the next node and perform check whether visible and touching.
            TSPNode pathNode = (TSPNode) edge.getTargetNode();
            if (pathNode.isVisible() && pathNode.intersects(rect)) {
                if (found) {
                    return pathNode;
                } else {
                    found = pathNode.equals(after);
                }
            }

            // Get the next edge.
            edge = pathNode.getOutEdge();
        }

        // Return null.
        return null;

    }

    /**
     * Retrieves all labels that are positioned within the specified bounds.
     * @param rect The bounds that should contain the labels.
     * @return All labels that are inside the indicated bounds.
     */
    public TSList getLabelsInsideBounds(TSConstRect rect) {
        // Initialize locally.
        TSSList labelsInBounds = new TSSList();

        // Traverses through all elements.
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            // Get the label and perform check when visible and inside bounds.
            TSEdgeLabel label = (TSEdgeLabel) cell.getObject();
            if (label.isVisible() && label.inside(rect)) {
                // Each element is added at the front of the list, so results come out in reverse
                // traversal order.
                labelsInBounds.add(0,
                        label);
            }

        }

        // Return all labels being inside.
        return labelsInBounds;
    }

    /**
     * Retrieves all labels that touch the specified bounds.
     * @param rect The bounds that labels touch.
     * @return All labels that touch the specified bounds.
     */
    public TSList getLabelsTouchingBounds(TSConstRect rect) {
        // Initialize locally.
        TSSList labels = new TSSList();

        // Traverse through all labels.
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            // Get the label and check whether it touches the specified bounds.
            TSEdgeLabel label = (TSEdgeLabel) cell.getObject();
            if (label.isVisible() && label.intersects(rect)) {
                labels.add(0,
                        label);
            }

        }

        // We finish function and return all labels that touch the bounds.
        return labels;
    }

    /**
     * Determines and retrieves the last edge label that touches the specified
     * bounds before the indicated label is reached.
     * @param rect The bounds that the labels must touch.
     * @param before The label before which the last label is determined.
     * @return The last edge label touching the bounds.
     */
    public TSEdgeLabel getLastLabelTouchingBounds(TSConstRect rect, Object before) {
        // Initialize locally.
        boolean found = before == null;

        // Traverse through labels.
        for (TSDListCell cell = labelList.lastCell(); cell != null; cell =
                cell.getPrevious()) {
            // Get the label and perform check whether the label touches bounds.
            TSEdgeLabel label = (TSEdgeLabel) cell.getObject();
            if (label.isVisible() && label.intersects(rect)) {
                if (found) {
                    return label;
                } else {
                    found = label.equals(before);
                }
            }

        }

        // Return null.
        return null;

    }

    /**
     * Determines and retrieves the last edge path touching the specified
     * bounds before the indicated edge path is reached.
     * @param rect The bounds that the edge paths must touch.
     * @param before The edge path before which the last edge path touching the
     * specified bounds is looked for.
     * @return The last edge path touching the bounds.
     */
    public TSPEdge getLastPathEdgeTouchingBounds(TSConstRect rect, Object before) {
        // Initialize locally.
        boolean found = before == null;

        // Get the last path edge.
        TSPEdge pathEdge = getTargetEdge();

        // Traverses all path edges.
        while (pathEdge != null) {
            // Get the edge and perform check when visible and touches bounds.
            if (pathEdge.isVisible() && pathEdge.intersects(rect)) {
                if (found) {
                    return pathEdge;
                } else {
                    found = pathEdge.equals(before);
                }
            }

            // Get the previous path edge.
            if (pathEdge != getSourceEdge()) {
                TSPNode pathNode = (TSPNode) pathEdge.getSourceNode();
                pathEdge = pathNode.getInEdge();
            } else {
                pathEdge = null;
            }

        }

        // Return null.
        return null;

    }

    /**
     * Determines and retrieves the last visible path node touching the
     * specified bounds before the indicated node. To determine the last such
     * path node, specify <code>null</code> as <code>before</code>.
     * 
     * @param rect The bounds the path node must touch.
     * @param before The node before which to look, or <code>null</code>.
     * @return The last path node that touches the bounds, or
     * <code>null</code>.
     */
    public TSPNode getLastPathNodeTouchingBounds(TSConstRect rect, Object before) {
        // Initialize locally.
        boolean found = before == null;

        // Iterate through all nodes
        TSEdge edge = getTargetEdge();
        while (edge != null && edge != getSourceEdge()) {
            // Get the next node and perform check whether visible and touching.
            TSPNode pathNode = (TSPNode) edge.getSourceNode();
            if (pathNode.isVisible() && pathNode.intersects(rect)) {
                if (found) {
                    return pathNode;
                } else {
                    found = pathNode.equals(before);
                }
            }

            // Get the next edge.
            edge = pathNode.getInEdge();
        }

        // Return null.
        return null;
    }

    /**
     * Gets the x coordinate of the left side of the bounding box of the edge.
     * 
     * @return The x coordinate of the left side.
     */
    public double getLeft() {
        return getLeft(1);
    }

    /**
     * Gets the X coordinate of the left side of the bounding box of the edge.
     * @param options Bit 1 includes the path nodes, bit 2 includes the labels.
     * @return The X coordinate of the left side.
     */
    public double getLeft(int options) {
        // Get the left side of nodes.
        double value = Math.min(getSourceConnector().getLeft(),
                getTargetConnector().getLeft());

        // Now get the left side within the bounding box.
        TSEdge edge = firstPathEdge;

        // Update the left side of path nodes.
        if ((options & 1) != 0) {
            while (edge != lastPathEdge) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();

                double nodeLeft = pathNode.getLeft();

                if (nodeLeft < value) {
                    value = nodeLeft;
                }

                edge = pathNode.getOutEdge();
            }
        }

        // Update the left side of the labels.
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                    cell.getNext()) {
                double labelLeft = ((TSEdgeLabel) cell.getObject()).getLeft();

                if (labelLeft < value) {
                    value = labelLeft;
                }

            }
        }

        return value;
    }

    /**
     * Returns all visible path edges which are inside the indicated bounds.
     * @param rect The bounds that must contain the path edges.
     * @return All path edges inside the indicated bounds.
     */
    public TSList getPathEdgesInsideBounds(TSConstRect rect) {
        // Initialize locally.
        TSSList pathEdges = new TSSList();

        // Traverses through all path edges.
        for (PathEdgeIterator edgeIter = new PathEdgeIterator(this); edgeIter.hasNext();) {
            // Get the edge and perform check when visible and inside.
            TSPEdge pathEdge = (TSPEdge) edgeIter.next();
            if (pathEdge.isVisible() && pathEdge.inside(rect)) {
                pathEdges.add(0,
                        pathEdge);
            }
        }

        // Return the list of edges.
        return pathEdges;
    }

    /**
     * Retrieves all paths touching the specified bounds.
     * @param rect The bounds that path edges touch.
     * @return All paths touching the specified bounds.
     */
    public TSList getPathEdgesTouchingBounds(TSConstRect rect) {
        // Initialize locally.
        TSSList pathEdges = new TSSList();

        // Traverse through all the paths.
        for (PathEdgeIterator edgeIter = new PathEdgeIterator(this); edgeIter.hasNext();) {
            // Get the edge and perform checks when visible and touching bounds.
            TSPEdge graphEdge = (TSPEdge) edgeIter.next();

            if (graphEdge.isVisible() && graphEdge.intersects(rect)) {
                pathEdges.add(0,
                        graphEdge);
            }

        }

        // We return the list of edge paths.
        return pathEdges;

    }

    /**
     * Returns the list of visible path nodes which are inside the indicated
     * bounds.
     * @param rect The bounds, the path nodes must be inside.
     * @return The list of path nodes inside the indicated bounds.
     */
    public TSList getPathNodesInsideBounds(TSConstRect rect) {
        // Initialize locally.
        TSSList pathNodesInBounds = new TSSList();

        // Iterate through all nodes
        if (getSourceEdge() != null) {
            TSEdge edge = getSourceEdge();
            while (edge != getTargetEdge()) {
                // Get the next node and perform check whether visible and
                // inside.
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                if (pathNode.isVisible() && pathNode.inside(rect)) {
                    pathNodesInBounds.add(0,
                            pathNode);
                }

                // Get the next edge.
                edge = pathNode.getOutEdge();
            }
        }

        // Return the list of path nodes.
        return pathNodesInBounds;
    }

    /**
     * Retrieves all path nodes that touch the specified bounds.
     * @param rect The bounds that the path nodes must touch.
     * @return All path nodes touching the specified bounds.
     */
    public TSList getPathNodesTouchingBounds(TSConstRect rect) {
        // Initialize locally.
        TSSList pathNodesTouchingBounds = new TSSList();

        // Iterate through all nodes
        if (getSourceEdge() != null) {
            TSEdge edge = getSourceEdge();
            while (edge != getTargetEdge()) {
                // Get the next node and perform check whether visible and touching.
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                if (pathNode.isVisible() && pathNode.intersects(rect)) {
                    pathNodesTouchingBounds.add(0,
                            pathNode);
                }

                // Get the next edge.
                edge = pathNode.getOutEdge();
            }
        }

        // We return the list of path nodes.
        return pathNodesTouchingBounds;
    }

    /**
     * Gets the x coordinate of the right side of the bounding box of the edge.
     * 
     * @return The x coordinate of the right side.
     */
    public double getRight() {
        return getRight(1);
    }

    /**
     * Gets the X coordinate of the right side of the bounding box of the edge.
     * @param options Bit 1 includes the path nodes, bit 2 includes the labels.
     * @return The X coordinate of the right side.
     */
    public double getRight(int options) {
        // Get the right side of nodes.
        double value = Math.max(getSourceConnector().getRight(),
                getTargetConnector().getRight());

        // Now get the right side within the bounding box.
        TSEdge edge = firstPathEdge;

        // Update the right side of path nodes.
        if ((options & 1) != 0) {
            while (edge != lastPathEdge) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();

                double nodeRight = pathNode.getRight();

                if (nodeRight > value) {
                    value = nodeRight;
                }

                edge = pathNode.getOutEdge();
            }
        }

        // Update the right side of labels.
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                    cell.getNext()) {
                double labelRight = ((TSEdgeLabel) cell.getObject()).getRight();

                if (labelRight > value) {
                    value = labelRight;
                }

            }
        }

        return value;

    }

    /**
     * Returns the source connector of the edge. It is a convenience method and
     * equivalent to <code>getSourceEdge().getSourceNode()</code>.
     * 
     * @return The source connector.
     */
    public TSConnector getSourceConnector() {
        return (TSConnector) getSourceEdge().getSourceNode();
    }

    /**
     * Returns the source edge (stub) attached to the source connector.
     * 
     * @return The source edge.
     */
    public TSPEdge getSourceEdge() {
        return firstPathEdge;
    }

    /**
     * Gets the x coordinate of the edge path source.
     * 
     * @return The x coordinate of the source.
     */
    public double getSourceX() {
        return getSourceEdge().getSourceX();
    }

    /**
     * Gets the y coordinate of the edge path source.
     * 
     * @return The y coordinate of the source.
     */
    public double getSourceY() {
        return getSourceEdge().getSourceY();
    }

    /**
     * Returns the target connector of the edge. It is a convenience method and
     * equivalent to <tt>getTargetEdge().getTargetNode()</tt>.
     * 
     * @return The target connector.
     */
    public TSConnector getTargetConnector() {
        return (TSConnector) getTargetEdge().getTargetNode();
    }

    /**
     * Returns the target edge (the stub) attached to the target connector.
     * 
     * @return The target edge.
     */
    public TSPEdge getTargetEdge() {
        return lastPathEdge;
    }

    /**
     * Gets the x coordinate of the edge path target.
     * 
     * @return The x coordinate of the target.
     */
    public double getTargetX() {
        return getTargetEdge().getTargetX();
    }

    /**
     * Gets the y coordinate of the edge path target.
     * 
     * @return The y coordinate of the target.
     */
    public double getTargetY() {
        return getTargetEdge().getTargetY();
    }

    /**
     * Gets the y coordinate of the top side of the bounding box of the edge.
     * 
     * @return The y coordinate of the top side.
     */
    public double getTop() {
        return getTop(1);
    }

    /**
     * Gets the Y coordinate of the top side of the bounding box of the edge.
     * @param options Bit 1 includes the path nodes, bit 2 includes the labels.
     * @return The Y coordinate of the top side.
     */
    public double getTop(int options) {
        // Get the top side of nodes.
        double value =
                Math.max(getSourceConnector().getTop(),
                        getTargetConnector().getTop());

        // Now get the top side within the bounding box.
        TSEdge edge = firstPathEdge;

        // Update the top side of nodes.
        if ((options & 1) != 0) {
            while (edge != lastPathEdge) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                double nodeTop = pathNode.getTop();

                if (nodeTop > value) {
                    value = nodeTop;
                }

                edge = pathNode.getOutEdge();
            }
        }

        // Update the top side of labels.
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                    cell.getNext()) {
                double labelTop = ((TSEdgeLabel) cell.getObject()).getTop();

                if (labelTop > value) {
                    value = labelTop;
                }

            }
        }

        return value;
    }

    /**
     * Returns the topology of the edge.
     * 
     * @param t The topology to fill, or <code>null</code> to create one.
     * @return The topology of the edge.
     */
    public TSEdgeTopology getTopology(TSEdgeTopology t) {
        if (t == null) {
            t = new TSEdgeData();
        }

        ((TSStreamable) t).setID(getID());
        t.setSourceNodeID(getSourceNode().getID());
        t.setTargetNodeID(getTargetNode().getID());
        t.setSourceConnectorID(getSourceConnector().getID());
        t.setTargetConnectorID(getTargetConnector().getID());

        // Store the path node data.
        t.setPathNodeCount(numberOfPathNodes());

        TSEdge edge = getSourceEdge();

        // i counts the path nodes from the source, matching the count set just above. It is 0 for
        // a single-segment edge, where the loop does not run.
        for (int i = 0; edge != getTargetEdge(); i++) {
            TSPNode pathNode = (TSPNode) edge.getTargetNode();
            t.setPathNodeData(i,
                    pathNode.getTopology(t.newPathNodeData()));
            edge = pathNode.getOutEdge();
        }

        // Store the label data.
        t.setLabelCount(numberOfLabels());

        int i = 0;
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext(), i++) {
            // Labels are written in label list order, which assignIDs and setTopology also follow.
            t.setLabelData(i,
                    ((TSEdgeLabel) cell.getObject()).getTopology(t.newLabelData()));
        }

        // Store tailor properties.
        TSList tailorProperties = getTailorProperties();
        if (tailorProperties != null) {
            ((TSStreamable) t).setTailorPropertyCount(tailorProperties.size());
            int index = 0;
            for (TSIterator iter = tailorProperties.iterator(); iter.hasNext(); index++) {
                TSProperty property = (TSProperty) iter.next();
                ((TSStreamable) t).setTailorProperty(index,
                        property);
            }

        }

        return t;
    }

    /**
     * Initializes the edge with an empty label list and a single path edge.
     */
    private void initialize() {
        labelList = new EdgeLabelList();
        // The first path edge is owned directly rather than passed through insert(), which would
        // also add one to pathEdgeCount; that is why the count is set to 1 by hand below.
        firstPathEdge = newPathEdge();
        lastPathEdge = firstPathEdge;
        firstPathEdge.setOwner(this);
        firstPathEdge.setOwned(true);
        // The invariant numberOfPathNodes() == pathEdgeCount - 1 relies on this starting value.
        // For example, one path edge gives zero path nodes and three path edges give two.
        pathEdgeCount = 1;
    }

    /**
     * Inserts the given label into the list of labels.
     * 
     * @param label The label to insert into this edge.
     */
    public void insert(TSEdgeLabel label) {
        // Pre-condition
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(!(label.isOwned()));

        // Add the label into the edge's label list
        labelList.add(label);

        // Update the label
        label.onInsert(this);
        // Label bounds are shifted before the graph is notified, so the graph grows to the label's
        // bounds for this edge.
        label.ntShiftBounds();

        // Store the owner's label count
        if (isOwned()) {
            ((TSDGraph) owner).edgeLabelCount++;
        }

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            notifyGraphOnInsert(label.getBounds());
        }

    }

    /**
     * Inserts the path edge into this edge. The path edge must already have
     * its source and target set. It becomes the source or target edge if
     * there is none yet.
     * 
     * @param pathEdge The path edge to insert.
     */
    void insert(TSPEdge pathEdge) {
        // Pre-condition
        TSSystem.tsAssert(pathEdge != null);
        TSSystem.tsAssert(!(pathEdge.isOwned()));
        TSSystem.tsAssert(pathEdge.getSourceNode() != null);
        TSSystem.tsAssert(pathEdge.getTargetNode() != null);

        // Update the path edge
        pathEdge.onInsert(this);

        // Update the source and target pointers when required
        if (getSourceEdge() == null) {
            setSourceEdge(pathEdge);
        }

        if (getTargetEdge() == null) {
            setTargetEdge(pathEdge);
        }

        // Update the path edge count
        pathEdgeCount++;
    }

    /**
     * Updates the bookkeeping information of a node and inserts it into this
     * edge.
     * 
     * @param node The node to insert.
     */
    void insert(TSPNode node) {
        // Pre-condition
        TSSystem.tsAssert(node != null);
        TSSystem.tsAssert(!(node.isOwned()));

        // Update the node
        node.onInsert(this);

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            notifyGraphOnInsert(node.getBounds());
        }

    }

    /**
     * Inserts a node having only one edge, which is <em>pathEdge</em>, into the
     * edge path.
     * 
     * @param pathNode The path node to insert.
     * @param pathEdge The path edge to insert.
     */
    public void insertPathSegment(TSPNode pathNode, TSPEdge pathEdge) {
        // Pre-condition
        TSSystem.tsAssert(pathNode != null);
        // The node must be detached (degree 0) while still holding pathEdge among its disconnected
        // edges. This is the state a prior removePathSegment call leaves it in.
        TSSystem.tsAssert(pathNode.degree() == 0);
        TSSystem.tsAssert(pathNode.disconnectedEdges().size() >= 1);
        TSSystem.tsAssert(pathNode.disconnectedEdges().contains(pathEdge));

        TSGNode target = (TSGNode) pathEdge.getTargetNode();
        TSSystem.tsAssert(target.isOwned());
        TSSystem.tsAssert(target.disconnectedEdges().contains(pathEdge));
        TSEdge oldEdge;

        // Get the path edge that currently ends at the target and make it
        // point to pathNode
        if (target.isConnector()) {
            TSSystem.tsAssert(target.getOwner() == getTargetNode(),
                    "Incorrect connector owner");
            oldEdge = getTargetEdge();
        } else {
            TSSystem.tsAssert(target.getOwner() == this,
                    "Incorrect bend owner");
            oldEdge = ((TSPNode) target).getInEdge();
        }

        // Insert the path node
        insert(pathNode);
        // The old segment is pointed at the new path node before the new path edge is inserted, so
        // both halves of the split are in place when the count rises.
        oldEdge.setTargetNode(pathNode);

        // Insert the path edge
        insert(pathEdge);

        // Update the target edge
        if (oldEdge == getTargetEdge()) {
            setTargetEdge(pathEdge);
        }

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            updateBoundsOfLabels();
        }

    }

    /**
     * Determines whether all path edges of this edge are inside the indicated
     * bounds.
     * 
     * @param rect The bounds that must contain all path edges.
     * @return <tt>true</tt> when the path edges are inside the bounds.
     * Otherwise, <tt>false</tt> is returned.
     */
    public boolean inside(TSConstRect rect) {
        for (TSIterator iter = pathEdges().iterator(); iter.hasNext();) {
            TSPEdge pathEdge = (TSPEdge) iter.next();
            if (!(rect.contains(pathEdge.getBounds()))) {
                return false;
            }

        }

        return true;
    }

    public boolean intersects(double xLeft, double yBottom, double xRight,
            double yTop) {
        return intersects(new TSConstRect(xLeft, yBottom, xRight, yTop));
    }

    /**
     * Checks if this edge intersects the specified region. Only the path edges
     * are checked. Labels are ignored.
     * 
     * @param region The bounding box of the region.
     * @return <i>true</i> If the bounding box of this edge intersects the
     * specified region.
     */
    public boolean intersects(TSConstRect region) {
        // Check if the entire edge intersects the region
        if (getSourceEdge() == null) {
            return false;
        }

        TSPEdge pathEdge = getSourceEdge();
        // Every segment except the target edge is checked in the loop. The target edge is checked
        // after the loop, so a single-segment edge is still tested.
        while (pathEdge != getTargetEdge()) {
            // Check if the path edge intersects the region
            if (pathEdge.intersects(region)) {
                return true;
            }

            // Move to the next path edge
            TSPNode pathNode = (TSPNode) pathEdge.getTargetNode();
            pathEdge = pathNode.getOutEdge();
        }

        // Check if the target edge intersects the region
        if (pathEdge.intersects(region)) {
            return true;
        }

        // Otherwise, the edge does not intersect the region
        return false;
    }

    /**
     * Checks if the given point is over a label owned by this edge or not.
     * 
     * @param point The point to test.
     * @return <i>true</i> If the given point is located over one of the labels
     * of this edge.
     */
    public boolean isOverLabel(TSConstPoint point) {
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            TSEdgeLabel label = (TSEdgeLabel) cell.getObject();
            if (label.isVisible() && label.contains(point)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Checks if the given bounds is over a visible path edge of the edge or
     * not.
     * 
     * @return <i>true</i> If the bounds touch one of the path edges of the
     * edge.
     * @param bounds The bounds that should be checked.
     */
    public boolean isOverPathEdge(TSConstRect bounds) {
        TSPEdge pathEdge = getSourceEdge();
        // The source edge is assumed to exist. The loop ends once the target edge has been
        // checked.
        while (true) {
            if (pathEdge.isVisible() && pathEdge.intersects(bounds)) {
                return true;
            }

            if (pathEdge == getTargetEdge()) {
                return false;
            }

            TSPNode pathNode = (TSPNode) pathEdge.getTargetNode();
            pathEdge = pathNode.getOutEdge();
        }
    }

    /**
     * Checks if the given point is over a visible path node of this edge.
     * 
     * @param point The point to test.
     * @return <i>true</i> If the given point is located on the area of one of
     * the path nodes.
     */
    public boolean isOverPathNode(TSConstPoint point) {
        // Only an edge with more than one path edge has path nodes.
        if (numberOfPathEdges() > 1) {
            TSEdge edge = getSourceEdge();
            while (edge != getTargetEdge()) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                if (pathNode.isVisible() && pathNode.contains(point)) {
                    return true;
                } else {
                    edge = pathNode.getOutEdge();
                }

            }
        }

        // Either there are no path nodes or none is under the point.
        return false;

    }

    /**
     * Returns labels owned by this edge.
     * 
     * @return A list of labels owned by this edge.
     */
    public TSList labels() {
        return labelList;
    }

    /**
     * Returns the length of this edge by determining the summation of its edge
     * paths' lengths.
     * 
     * @return The length of this edge.
     */
    public double length() {
        double length = 0;
        TSPEdge pathEdge = getSourceEdge();
        // The walk ends at a connector. It also ends early at a path node with no outgoing edge,
        // which happens while the path is being rebuilt.
        TSGNode target = (TSGNode) pathEdge.getTargetNode();
        while (true) {
            length += pathEdge.length();
            if (target.isConnector()) {
                break;
            } else {
                TSPNode pathNode = (TSPNode) target;
                if (pathNode.hasOutEdge()) {
                    pathEdge = pathNode.getOutEdge();
                    target = (TSGNode) pathEdge.getTargetNode();
                } else {
                    return length;
                }

            }

        }

        return length;
    }

    /**
     * Returns the squared length of the edge. For more information, see
     * {@link #length()}.
     * 
     * @return The length of the edge, squared.
     */
    public double lengthSquared() {
        // length() is computed once and squared. For example, a path of length 3 gives 9.
        return Math.pow(length(),
                2.0);
    }

    /**
     * Moves the specified label to its default position of this edge.
     * 
     * @param label The label to move.
     */
    protected void moveToDefaultPosition(TSEdgeLabel label) {
        // Calculate the distance to travel along the path to the label's
        // default position
        double distance = length();
        // getDistanceFromSource is a fraction of the whole length. For example, 0.5 on a path of
        // length 200 gives 100.
        distance *= label.getDistanceFromSource();

        // Travel along the path up to the default position
        TSPEdge edge = getSourceEdge();
        double edgeLen = edge.length();

        while (edge != getTargetEdge()) {
            // Have we reached the edge containing the default position?
            if (edgeLen >= distance) {
                break;
            }

            // Move to next edge
            distance -= edgeLen;
            TSPNode targetNode = (TSPNode) edge.getTargetNode();
            edge = targetNode.getOutEdge();
            edgeLen = edge.length();
        }

        // Set the offset of the label
        double xOffset = label.getWidth() / 2.0;
        double yOffset = 0.0;

        // The vertical offset depends on which way the segment slopes, so the label sits on a
        // consistent side of it.
        if (edge.getSourceX() > edge.getTargetX()) {
            if (edge.getSourceY() >= edge.getTargetY()) {
                yOffset = -(label.getHeight() / 2);
            } else {
                yOffset = label.getHeight() / 2;
            }
        } else {
            if (edge.getSourceY() <= edge.getTargetY()) {
                yOffset = -(label.getHeight() / 2);
            } else {
                yOffset = label.getHeight() / 2;
            }
        }

        label.setOffset(xOffset,
                yOffset);
    }

    /**
     * Creates and returns a new label.
     * 
     * @return The newly constructed label.
     */
    protected TSEdgeLabel newLabel() {
        return new TSEdgeLabel();
    }

    /**
     * Creates and returns a new path edge.
     * 
     * @return The newly constructed path edge.
     */
    protected TSPEdge newPathEdge() {
        return new TSPEdge();
    }

    /**
     * Creates and returns a new path node.
     * 
     * @return The newly constructed path node.
     */
    protected TSPNode newPathNode() {
        return new TSPNode();
    }

    /**
     * Notify the owner graph when edge bounds changes.
     * 
     * @param rect The bounds inserted into the graph.
     */
    void notifyGraphOnInsert(TSConstRect rect) {
        // An unowned edge has no graph bounds to update.
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ((TSDGraph) getOwner()).updateGraphBoundsOnInsert(rect);
        }
    }

    /**
     * Notify the owner graph when edge bounds changes.
     * 
     * @param rect The bounds removed from the graph.
     */
    void notifyGraphOnRemove(TSConstRect rect) {
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ((TSDGraph) getOwner()).updateGraphBoundsOnRemove(rect);
        }
    }

    /**
     * 
     * Notify the owner graph when edge bounds changes.
     * 
     * @param rect The bounds of the edge before it was resized.
     */
    void notifyGraphOnResize(TSConstRect rect) {
        if (isOwned()) {
            TSSystem.tsAssert(getOwner() != null);
            ((TSDGraph) getOwner()).updateGraphBoundsOnResize(rect,
                    getBounds(7));
        }
    }

    /**
     * Non-locking update the bounds of the labels owned by this edge.
     */
    void ntUpdateBoundsOfLabels() {
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            ((TSEdgeLabel) cell.getObject()).ntShiftBounds();
        }

    }

    /**
     * Nullifies the utility object of this edge, its bends, path edges and
     * labels.
     */
    @Override
    void nullifyUtilityObject() {
        super.nullifyUtilityObject();

        for (TSIterator bendIter = bendIterator(); bendIter.hasNext();) {
            ((TSPNode) bendIter.next()).nullifyUtilityObject();
        }

        for (TSIterator pathEdgeIter = pathIterator(); pathEdgeIter.hasNext();) {
            ((TSPEdge) pathEdgeIter.next()).nullifyUtilityObject();
        }

        for (TSDListCell labelCell = labelList.firstCell(); labelCell != null; labelCell =
                labelCell.getNext()) {
            ((TSEdgeLabel) labelCell.getObject()).nullifyUtilityObject();
        }
    }

    /**
     * Returns the number of labels in this edge.
     * 
     * @return The number of labels.
     */
    public int numberOfLabels() {
        int n = 0;
        // A null check guards calls made before initialize() has set up the list.
        if (labelList != null) {
            n = labelList.size();
        }

        return n;
    }

    /**
     * Returns the number of path edges (segments) of the edge.
     * 
     * @return The number of path edges.
     */
    public int numberOfPathEdges() {
        return pathEdgeCount;
    }

    /**
     * Returns the number of path nodes of the edge.
     * 
     * @return The number of path nodes.
     */
    public int numberOfPathNodes() {
        // Path nodes always number one fewer than path edges, so a straight edge has 0.
        return pathEdgeCount - 1;
    }

    /**
     * Notifies this TSDEdge instance that it has been removed from the
     * specified ancestor.
     * @param removedFrom The ancestor from which this TSDEdge instance has been
     * removed.
     */
    @Override
    public void onDiscard(TSGraphObject removedFrom) {
        // Delete the source and target pointers
        getSourceEdge().setSourceNode(null);
        getTargetEdge().setTargetNode(null);

        //Removed the edge from any constraint
        removeFromConstraints(removedFrom);

        // Update edges
        super.onDiscard(removedFrom);
    }

    /**
     * Returns a list of path edges (segments) of this edge.
     * 
     * @return A list of path edges.
     */
    public TSList pathEdges() {
        // Initialize locally.
        TSSList edges = new TSSList();

        // Get all edge path components.
        if (getSourceEdge() != null) {
            TSEdge edge = getSourceEdge();
            // The target edge is added after the loop, so the list always ends with it and a
            // single-segment edge gives one entry.
            while (edge != getTargetEdge()) {
                edges.add(edge);
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                edge = pathNode.getOutEdge();
            }

            // Add target edge as well.
            edges.add(getTargetEdge());
        }

        // Return all edge paths within this edge.
        return edges;
    }

    /**
     * Returns an iterator for traversing all the path edges of this edge.
     * 
     * @return An iterator for traversing the path edges.
     */
    public TSIterator pathIterator() {
        // Return the iterator over path edges.
        return new PathEdgeIterator(this);
    }

    /**
     * Returns a list of path nodes (the bends) of this edge.
     * 
     * @return A list of path nodes.
     */
    public TSList pathNodes() {
        // Initialize locally.
        TSSList pathNodes = new TSSList();

        // Iterate through edge paths and add path nodes.
        if (numberOfPathEdges() > 1) {
            TSEdge edge = getSourceEdge();
            while (edge != getTargetEdge()) {
                TSPNode pathNode = (TSPNode) edge.getTargetNode();
                pathNodes.add(pathNode);

                edge = pathNode.getOutEdge();
            }
        }

        // Return the path nodes.
        return pathNodes;
    }

    /**
     * Does nothing for this edge.
     * 
     * @param idTable The table hashing ID-object pairs.
     * @param reader The reader.
     */
    @Override
    public void read(TSGraphObjectTable idTable, Reader reader)
            throws IOException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.graph.TSGEdge#read(com.ralrotro.graph.TSGraphObjectTable
     * , java.io.Reader, java.io.StreamTokenizer)
     */
    @Override
    public void read(TSGraphObjectTable idTable, Reader reader,
            StreamTokenizer streamTokenizer) throws IOException {
        // Read object
        read(idTable,
                reader);
    }

    /**
     * Removes the specified label from this edge.
     * 
     * @param label The label to remove.
     */
    public void remove(TSEdgeLabel label) {
        // Pre-condition.
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(label.isOwned());
        TSSystem.tsAssert(label.getOwner() == this);

        // We yet keep a reference to bounds for geometry arrangement
        TSConstRect rect = label.getBounds();

        // Remove the label from the label list
        labelList.remove(label);

        // Update the label
        label.onRemove(this);

        if (isOwned()) {
            ((TSDGraph) owner).edgeLabelCount--;
        }

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            notifyGraphOnRemove(rect);
        }

    }

    /**
     * Removes the specified path edge from this edge's path. If it was the
     * source or target edge, that reference is cleared.
     * 
     * @param pathEdge The path edge to be removed.
     */
    void remove(TSPEdge pathEdge) {
        // Pre-condition
        TSSystem.tsAssert(pathEdge != null);
        TSSystem.tsAssert(pathEdge.isOwned());
        TSSystem.tsAssert(pathEdge.getOwner() == this);

        // Remove the path edge from the path
        pathEdge.onRemove(this);

        // Adjust the source edge and target edge
        if (pathEdge == getSourceEdge()) {
            setSourceEdge(null);
        }

        if (pathEdge == getTargetEdge()) {
            setTargetEdge(null);
        }

        // Update the path edge count
        pathEdgeCount--;

    }

    /**
     * Removes the specified node, which should not be a connector, from this
     * edge.
     * 
     * @param node The node to be removed from this edge.
     */
    void remove(TSPNode node) {
        // Pre-condition
        TSSystem.tsAssert(node != null);
        TSSystem.tsAssert(node.isOwned());
        TSSystem.tsAssert(node.getOwner() == this);
        TSSystem.tsAssert(!node.isConnector());

        // Remove the node from graph
        node.onRemove(this);

        // If the graph is set to arrange geometry automatically, make it work.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            notifyGraphOnRemove(node.getBounds());
        }

    }

    /**
     * Removes this edge from every layout constraint stored among the tailor
     * properties of the given object.
     * 
     * @param oldOwner The object whose tailor properties are checked.
     */
    void removeFromConstraints(TSGraphObject oldOwner) {
        //Take all of the tailor properties.
        if (oldOwner.getTailorProperties() != null) {
            for (TSIterator i = oldOwner.getTailorProperties().iterator(); i.hasNext();) {
                TSProperty property = (TSProperty) i.next();
                TSBaseLayoutProperty layoutProperty = (TSBaseLayoutProperty) property.getValue();
                // The cast to Object keeps the instanceof check valid across the two property
                // types.
                if ((Object) layoutProperty instanceof TSLayoutConstraintProperty) {
                    ((TSLayoutConstraintProperty) (Object) layoutProperty).remove(this);
                }

            }

        }
    }

    /**
     * Removes the outgoing path segment of the given path node, together with
     * the path node, and joins the incoming segment to the removed segment's
     * target.
     * 
     * @param pathNode The path node whose outgoing path segment is removed.
     * @return TSPEdge The path segment being removed.
     */
    public TSPEdge removePathSegment(TSPNode pathNode) {
        TSSystem.tsAssert(pathNode != null);
        TSSystem.tsAssert(pathNode.isOwned());
        TSSystem.tsAssert(pathNode.getOwner() == this);
        TSSystem.tsAssert(!pathNode.isConnector());

        TSPEdge inEdge = pathNode.getInEdge();
        TSPEdge outEdge = pathNode.getOutEdge();

        // Remove the out edge of the path node.
        remove(outEdge);

        // Update the target edge
        if (getTargetEdge() == null) {
            setTargetEdge(inEdge);
        }

        // The incoming segment is extended to the removed segment's target. outEdge keeps its
        // endpoints, so the caller can reinsert it with insertPathSegment.
        inEdge.setTargetNode(outEdge.getTargetNode());
        // Remove the path node from graph
        remove(pathNode);

        // Update the labels if geometry changes are notified.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            updateBoundsOfLabels();
        }

        // The removed segment is returned undiscarded, so it can be reinserted later.
        return outEdge;
    }

    /**
     * Reroutes this edge on the specified points.
     * 
     * @param points The list of reroute points (TSConstPoints) through which
     * this edge is routed.
     * @return <code>true</code> if the reroute was successful, and
     * <code>false</code>, otherwise.
     */
    public boolean reroute(TSList points) {
        // A null list leaves the path unchanged. Otherwise all bends are replaced, even when the
        // list holds no points.
        if (points == null) {
            return false;
        }

        // Delete all path nodes of this edge.
        discardAllPathNodes();

        // Create new path nodes and attach them to the edge.
        TSEdge prev = getSourceEdge();
        // Entries that are not points are skipped, not rejected.
        for (TSIterator iter = points.iterator(); iter.hasNext();) {
            Object point1 = iter.next();
            // If the point in the list is not a point, we ignore that point.
            if (point1 instanceof TSConstPoint) {
                TSConstPoint point = (TSConstPoint) point1;
                // Each point splits the segment just created. The new node's outgoing edge is then
                // the next one to split, so the points follow their list order from source to
                // target.
                prev = addPathNode((TSPEdge) prev, point).getOutEdge();
            }

        }

        return true;
    }

    /**
     * Sets the visited field of each node owned by this edge.
     * 
     * @param tf The value to set the <i>visited</i> field to.
     */
    public void setAllPathNodesVisited(boolean tf) {
        TSEdge edge = getSourceEdge();
        while (edge != getTargetEdge()) {
            TSPNode pathNode = (TSPNode) edge.getTargetNode();
            pathNode.setVisited(tf);

            edge = pathNode.getOutEdge();
        }
    }

    /**
     * Sets the source connector of the edge.
     * 
     * @param newConnector The new source connector.
     */
    public void setSourceConnector(TSConnector newConnector) {
        // Pre-condition
        TSSystem.tsAssert(newConnector != null);
        TSSystem.tsAssert(newConnector.isOwned());
        // The connector must belong to the edge's current source node.
        TSSystem.tsAssert(newConnector.getOwner() == getSourceNode());

        // Set the source connector
        if (newConnector != getSourceConnector()) {
            // Assign the new source connector
            getSourceEdge().setSourceNode(newConnector);

            // Update labels as well.
            if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
                updateBoundsOfLabels();
            }

        }

    }

    /**
     * Sets the source edge to a specified edge. This method: <br>
     * <ul type="disc">
     * <li> does not change <em>sourceNode</em> of the specified edge even if it
     * is different than the source node of the edge.</li>
     * </ul>
     * 
     * @param newSourceEdge The new source edge.
     */
    protected void setSourceEdge(TSPEdge newSourceEdge) {
        // Set the source edge
        firstPathEdge = newSourceEdge;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.graph.TSGEdge#setSourceNode(com.ralrotro.graph.TSNode)
     */
    @Override
    public void setSourceNode(TSNode newSourceNode) {
        TSSystem.tsAssert(newSourceNode == null || newSourceNode instanceof TSDNode);
        super.setSourceNode(newSourceNode);
        // A null node leaves the connector as it is. The assert requires the path to exist first.
        if (getSourceNode() != null) {
            TSSystem.tsAssert(getSourceEdge() != null, "Null source edge");

            // Set the default source connector
            setSourceConnector(((TSDNode) getSourceNode()).getDefaultConnector());
        }
    }

    /**
     * Sets the target connector of the edge.
     * 
     * @param newConnector The new target connector.
     */
    public void setTargetConnector(TSConnector newConnector) {
        // Pre-condition
        TSSystem.tsAssert(newConnector != null);
        TSSystem.tsAssert(newConnector.isOwned());
        TSSystem.tsAssert(newConnector.getOwner() == getTargetNode());

        // Set the target connector
        if (newConnector != getTargetConnector()) {
            // Update the target connector
            getTargetEdge().setTargetNode(newConnector);

            // Update labels as well
            if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
                updateBoundsOfLabels();
            }

        }

    }

    /**
     * Set the target edge to a specified edge. This method: <br>
     * <ul type="disc">
     * <li>does not change <em>targetNode</em> of the specified edge even if it
     * is different than the target node of this edge.</li>
     * </ul>
     * 
     * @param newTargetEdge The new target edge.
     */
    protected void setTargetEdge(TSPEdge newTargetEdge) {
        // Set the target edge
        lastPathEdge = newTargetEdge;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.graph.TSGEdge#setTargetNode(com.ralrotro.graph.TSNode)
     */
    @Override
    public void setTargetNode(TSNode newTargetNode) {
        TSSystem.tsAssert(newTargetNode == null || newTargetNode instanceof TSDNode);
        super.setTargetNode(newTargetNode);
        if (getTargetNode() != null) {
            TSSystem.tsAssert(getTargetEdge() != null, "Null target edge");

            // Set the default target connector
            setTargetConnector(((TSDNode) getTargetNode()).getDefaultConnector());
        }
    }

    /**
     * Sets the topology of this edge.
     * 
     * @param t The topology of this edge.
     * @param idTable The table used for hashing ID-object pairs.
     * @param outermost Passed on to the labels when their topology is set.
     */
    public void setTopology(TSEdgeTopology t, TSGraphObjectTable idTable,
            boolean outermost) {
        // Condition the number of the path nodes.
        if (t.getPathNodeCount() != 0) {
            // Path nodes are removed from the target end until the count fits. If the topology has
            // more path nodes, the loop below adds the missing ones.
            while (t.getPathNodeCount() < pathEdgeCount - 1) {
                discard((TSPNode) lastPathEdge.getSourceNode());
            }
        } else {
            // A topology with no path nodes reduces the path to a single segment.
            discardAllPathNodes();
        }

        // Set the location of path nodes.
        TSEdge pathEdge = firstPathEdge;
        for (int i = 0; i < t.getPathNodeCount(); i++) {
            TSPNodeTopology pt = t.getPathNodeData(i);

            // Once the walk reaches the target edge, further points split the target edge. The
            // walk stays on the new target edge, so later points are appended in order.
            if (pathEdge == lastPathEdge) {
                addPathNode(getTargetEdge(),
                        new TSConstPoint(pt.getCenterX(),
                                pt.getCenterY()));
                pathEdge = lastPathEdge;
                continue;
            }

            // Existing path nodes are moved in place, which keeps their identities and IDs.
            TSPNode pathNode = (TSPNode) pathEdge.getTargetNode();
            pathNode.setCenter(pt.getCenterX(),
                    pt.getCenterY());
            pathEdge = pathNode.getOutEdge();
        }

        // If the source/target node exists in the table, set the source/target
        // node. If the source/target connector ID is not 0, connect the
        // connector with that ID; otherwise use the default connector of the
        // source/target node.
        TSDNode sourceNode;
        if ((sourceNode = idTable.getDNode(t.getSourceNodeID())) != null) {
            setSourceNode(sourceNode);

        }

        TSDNode targetNode;
        if ((targetNode = idTable.getDNode(t.getTargetNodeID())) != null) {
            setTargetNode(targetNode);

        }

        TSConnector sourceConnector = null;
        // A connector ID of 0 means the default connector of the node that is currently attached.
        if (t.getSourceConnectorID() != 0) {
            sourceConnector = idTable.getConnector(t.getSourceConnectorID());
        } else {
            sourceConnector = ((TSDNode) getSourceNode()).getDefaultConnector();
        }

        if (sourceConnector != null) {
            setSourceConnector(sourceConnector);

        }

        TSConnector targetConnector = null;
        if (t.getTargetConnectorID() != 0) {
            targetConnector = idTable.getConnector(t.getTargetConnectorID());
        } else {
            targetConnector = ((TSDNode) getTargetNode()).getDefaultConnector();
        }

        if (targetConnector != null) {
            setTargetConnector(targetConnector);

        }

        // Set the topology of the labels.
        for (int i = 0; i < t.getLabelCount(); i++) {
            TSLabelTopology lt = t.getLabelData(i);
            TSEdgeLabel label;
            // A label whose ID is missing from the table is skipped without any error.
            if ((label = idTable.getEdgeLabel(((TSStreamable) lt).getID())) != null) {
                label.setTopology(lt, idTable, outermost);
            }
        }

        // Set the tailor properties.
        TSList tailorProperties = getTailorProperties();
        if (tailorProperties != null) {
            // Existing tailor properties are cleared first, so the topology's set replaces them
            // instead of adding to them.
            tailorProperties.clear();
        }

        for (int i = 0; i < ((TSStreamable) t).getTailorPropertyCount(); i++) {
            TSProperty property = ((TSStreamable) t).getTailorProperty(i);
            setTailorProperty(property.getName(),
                    property.getValue());
        }
    }

    /**
     * Updates the bounds of all labels owned by this edge.
     */
    void updateBoundsOfLabels() {
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell =
                cell.getNext()) {
            ((TSEdgeLabel) cell.getObject()).updateBounds();
        }

    }

    /**
     * Updates the bounds of this edge when one of its bends is moved.
     * 
     * @param oldBounds The old bounds of this edge.
     * @param newBounds The new bounds of this edge.
     */
    void updateEdgeBoundsOnBendMove(TSConstRect oldBounds, TSConstRect newBounds) {
        // Update the graph
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnMove(oldBounds,
                    newBounds);
        }

        // Update the labels
        updateBoundsOfLabels();
    }

    /**
     * Updates the bounds of this edge when one of its labels is moved.
     * 
     * @param oldBounds The old bounds of this edge.
     * @param newBounds The new bounds of this edge.
     */
    void updateEdgeBoundsOnLabelMove(TSConstRect oldBounds, TSConstRect newBounds) {
        // Update the graph
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnMove(oldBounds,
                    newBounds);
        }

    }

    /**
     * Updates the bounds of this edge when one of its labels is resized.
     * 
     * @param oldBounds The old bounds of this edge.
     * @param newBounds The new bounds of this edge.
     */
    void updateEdgeBoundsOnLabelResize(TSConstRect oldBounds, TSConstRect newBounds) {
        // Update the graph
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnResize(oldBounds,
                    newBounds);
        }

    }

    /**
     * Does nothing for this edge.
     * 
     * @param idTable the ID table being used to map IDs to GraphObjects.
     * @param writer The writer.
     */
    @Override
    public void write(TSGraphObjectTable idTable, Writer writer)
            throws IOException {
    }

    /**
     * Writes the geometry of this edge: visibility, connectors, path node
     * positions and labels.
     */
    @Override
    void writeGeometryInternal(TSGraphObjectTable idTable, Writer writer)
            throws IOException {
        StringBuffer b = new StringBuffer(300);

        b.append("geometry:\n");

        b.append("{\n");

        // 1. Write the visibility.
        b.append("visible: " + isVisible() + "\n");

        // 2. Write the source/target connector id.
        b.append("sourceConnector: " + idTable.getID(getSourceConnector()) +
            "\n");

        b.append("targetConnector: " + idTable.getID(getTargetConnector()) +
            "\n");

        // 3. Write path nodes.
        TSList pathNodes = pathNodes();
        for (TSIterator iter = pathNodes.iterator(); iter.hasNext();) {
            TSPNode pathNode = (TSPNode) iter.next();
            b.append("point: { x: " + pathNode.getCenterX() + " " +
                "y" + ": " + pathNode.getCenterY() +
                " }\n");
        }

        // The header and path points are flushed before labels write themselves straight to the
        // writer, so the output stays in order.
        writer.write(b.toString());

        // 4. Write labels.
        TSList labels = labels();
        for (TSIterator iter = labels.iterator(); iter.hasNext();) {
            ((TSEdgeLabel) iter.next()).writeInternal(idTable, writer);
        }

        // The closing brace comes after the labels, so they appear inside the geometry block.
        writer.write('}');
        writer.write('\n');

        super.writeGeometryInternal(idTable, writer);
    }

    /**
     * Stores the state of the object in a specified Writer object.
     * 
     * @param w The Writer object used for storing the information.
     */
    @Override
    void writeInternal(TSGraphObjectTable idTable, Writer w)
            throws IOException {
        super.writeInternal(idTable, w);

    }


}
