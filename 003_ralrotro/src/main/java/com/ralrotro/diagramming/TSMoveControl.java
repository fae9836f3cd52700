package com.ralrotro.diagramming;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGEdge;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p/> This class allows moving diagram objects (such as diagram nodes, bends of diagram edges,
 * labels of diagram edges, and labels of diagram nodes), provides a mechanism to abort movement, and
 * provides a hook for encapsulating custom behavior when edges are moved.
 * </p>
 */
public class TSMoveControl {

    /**
     * Indicates that this move control object is idle.
     */
    public static final int IDLE = 100;

    /**
     * Indicates that this move control object is currently dragging diagram objects.
     */
    public static final int DRAGGING = 200;

    /**
     * Indicates that this move control object has completed moving diagram objects.
     */
    public static final int DONE = 300;

    /**
     * Indicates that this move control object has had its operation aborted.
     */
    public static final int ABORTED = 400;

    /**
     * List of all diagram nodes to be dragged.
     */
    Vector draggedDrawableNodes;

    /**
     * List of all diagram edges to be dragged.
     */
    Vector draggedDrawableEdges;

    /**
     * List of all bends to be dragged.
     */
    Vector draggedPathNodes;

    /**
     * List of all edge labels to be dragged.
     */
    Vector draggedEdgeLabels;

    /**
     * List of all node labels to be dragged.
     */
    Vector draggedNodeLabels;

    /**
     * List of all connector labels to be dragged.
     */
    Vector draggedConnectorLabels;

    /**
     * List of all bends of edges who are assigned points.
     */
    Vector draggedAssignedEdgePathNodes;

    /**
     * List of selected diagram nodes to be dragged.
     */
    Vector selectedDrawableNodes;

    /**
     * List of selected bends to be dragged.
     */
    Vector selectedPathNodes;

    /**
     * List of selected edge labels to be dragged.
     */
    Vector selectedEdgeLabels;

    /**
     * List of selected node labels to be dragged.
     */
    Vector selectedNodeLabels;

    /**
     * List of selected connector labels to be dragged.
     */
    Vector selectedConnectorLabels;

    /**
     * List of the owner graphs of the moved objects.
     */
    List ownerGraphs;

    /**
     * Initial cursor position.
     */
    TSPoint initialCursorPosition;

    /**
     * Current cursor position.
     */
    TSPoint currentCursorPosition;

    /**
     * The object's state.
     */
    int objectState = DONE;

    /**
     * Indicates whether something is currently being dropped.
     */
    boolean dropping;

    /**
     * Indicates (after drop) whether anything was moved during the drag operation.
     */
    boolean somethingMoved;

    // constructs a move control
    public TSMoveControl() {
        // Every list is created once here and only cleared afterwards, so the references returned
        // by the accessors stay valid for the life of the control.
        selectedDrawableNodes = new Vector();
        selectedPathNodes = new Vector();
        selectedEdgeLabels = new Vector();
        selectedNodeLabels = new Vector();
        selectedConnectorLabels = new Vector();
        draggedDrawableNodes = new Vector();
        draggedDrawableEdges = new Vector();
        draggedPathNodes = new Vector();
        draggedEdgeLabels = new Vector();
        draggedNodeLabels = new Vector();
        draggedConnectorLabels = new Vector();
        draggedAssignedEdgePathNodes = new Vector();
    }

    /**
     * Initializes this move control with the given diagram objects.
     *
     * @param ownerGraphs the list of owner {@code TSDGraph}s
     * @param nodeList the list of diagram nodes
     * @param pathNodeList the list of diagram path nodes
     * @param edgeLabelList the list of diagram edge labels
     * @param nodeLabelList the list of diagram node labels
     * @param connectorLabelList the list of connector labels
     */
    public void init(List ownerGraphs, List nodeList, List pathNodeList,
                     List edgeLabelList, List nodeLabelList, List connectorLabelList) {
        // Init is accepted only when no drag is running and the control is not ABORTED. A null
        // ownerGraphs is ignored and leaves the state unchanged. The other lists must be non-null,
        // and ownerGraphs is kept by reference.
        if ((objectState == DONE) || (objectState == IDLE)) {
            if (ownerGraphs != null) {   //if ownerGraphs LIST is null,
                //something is wrong with the entire app.

                //initialize owner graphs
                this.ownerGraphs = ownerGraphs;

                //clear selected lists
                selectedDrawableNodes.clear();
                selectedPathNodes.clear();
                selectedEdgeLabels.clear();
                selectedNodeLabels.clear();
                selectedConnectorLabels.clear();

                //put diagram nodes into selected list
                selectedDrawableNodes.addAll(nodeList);

                //put path nodes into selected list
                Iterator pathNodeIterator = pathNodeList.iterator();

                while (pathNodeIterator.hasNext()) {
                    TSPNode pathNode = (TSPNode)pathNodeIterator.next();
                    TSEdge pathNodeEdge = (TSEdge)pathNode.getOwner();

                    // Bends and edge labels of edges that are not viewable are dropped already at
                    // selection time.
                    if (pathNodeEdge.isViewable()) {
                        selectedPathNodes.add(pathNode);
                    }
                }

                //put edge labels into selected list
                Iterator edgeLabelIterator = edgeLabelList.iterator();

                while (edgeLabelIterator.hasNext()) {
                    TSEdgeLabel edgeLabel = (TSEdgeLabel)edgeLabelIterator.next();
                    TSEdge labelEdge = (TSEdge)edgeLabel.getOwner();

                    if (labelEdge.isViewable()) {
                        selectedEdgeLabels.add(edgeLabel);
                    }
                }

                //make selected node labels into selected list
                selectedNodeLabels.addAll(nodeLabelList);

                //make selected connector labels into selected list
                selectedConnectorLabels.addAll(connectorLabelList);

                //calculate move objects
                computeMovedObjects();

                //set state to IDLE
                objectState = IDLE;
            }
        }
    }

    /**
     * Starts the move operation at the given location.
     *
     * @param x x-coordinate of location
     * @param y y-coordinate of location
     */
    public void onStartAt(double x, double y) {
        // The start positions are captured from the dragged lists computed by init. Calling this
        // again after a drop needs a new init, because the drop cleared those lists.
        if (objectState == IDLE) {

            //a new drag operation is not dropping yet
            dropping = false;

            //set all the diagram objects' utility objects
            storeInitialPositions();

            //set the initial cursor position
            initialCursorPosition = new TSPoint(x, y);

            //set the current cursor position
            currentCursorPosition = new TSPoint(x, y);

            //change state
            objectState = DRAGGING;
        }
    }

    /**
     * Moves to the given location.
     *
     * @param x the x-coordinate of the location the move control will move to
     * @param y the y-coordinate of the location the move control will move to
     */
    public void onDragTo(double x, double y) {
        // Offsets are always measured from the cursor position saved by onStartAt and added to
        // each object's stored start center, so each call places objects absolutely rather than
        // stepping them. Start at (10, 20), a call at (15, 18) gives (5, -2), and a stored node
        // center of (100, 100) becomes (105, 98). Repeating the same call gives the same result.
        if (objectState == DRAGGING) {
            // reset the moved flag
            somethingMoved = false;

            //calculate the displacement vector
            double translationX = x - initialCursorPosition.getX();
            double translationY = y - initialCursorPosition.getY();

            // iterate through the dragged diagram nodes
            for (TSDNode node : (Vector<TSDNode>)draggedDrawableNodes) {
                //get node center
                TSConstPoint nodeCenter = (TSConstPoint)node.getUtilityObject();

                //get owner graph
                TSGraph graph = (TSDGraph)node.getOwnerGraph();

                //creates a point that represents the translation
                TSConstSize translation = new TSSize(translationX, translationY);

                //obtain new node center
                double newNodeCenterX = nodeCenter.getX() + translation.getWidth();
                double newNodeCenterY = nodeCenter.getY() + translation.getHeight();

                //compute displacement vector of node
                double nodeTranslationX = (newNodeCenterX - node.getLocalCenterX());
                // This is measured against the node's current center before assignCenter runs, so
                // it is only the change since the previous drag step. That keeps the nested
                // graph's offset shift incremental: a center going from 105 to 107 adds 2 to the
                // offset. Moving these lines below assignCenter would make the delta zero.
                double nodeTranslationY = (newNodeCenterY - node.getLocalCenterY());

                // During the drag, objects are placed with assignCenter and no events are fired.
                // Only the final call from onDropAt fires an event per object. The event carries
                // the current local center and the proposed one, and setLocalCenter runs only if
                // fireEvent returns true.
                if (dropping) {
                    //create drawing change event
                    TSDrawingChangeEvent event =
                            new TSDrawingChangeEvent(4096L,
                                                     new TSDrawingChangeEventData(node,
                                                                                  node
                                                                                          .getLocalCenter(),
                                                                                  new TSConstPoint(
                                                                                          newNodeCenterX,
                                                                                          newNodeCenterY)));
                    //fire event to validate or invalidate move
                    if (graph.fireEvent(event, true)) {
                        //move the node
                        node.setLocalCenter(newNodeCenterX, newNodeCenterY);
                        // Set only in drop mode and only when the event was accepted. Because the
                        // flag is cleared at the start of every onDragTo, it stays false
                        // throughout the preview and reports on the drop alone.
                        somethingMoved = true;
                    }
                }
                else {
                    // move node without affecting owner
                    node.assignCenter(newNodeCenterX, newNodeCenterY);

                    // if node is expanded, update transform of nested graph
                    if (node.isExpanded()) {
                        // get display graph
                        TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
                        //get display graph's transform
                        TSExpTransform transform = nestedGraph.getTransform();
                        //modify transform
                        transform.setOffsetX(transform.getOffsetX() + nodeTranslationX);
                        transform.setOffsetY(transform.getOffsetY() + nodeTranslationY);
                        //update display graph transform
                        nestedGraph.updateTransform(transform);
                        //ensure all children intersect interior
                        node.recomputeClippingPoints();
                    }
                }
                // This runs for every node in both modes, passing whether this is the drop step.
                node.ltUpdateBoundsOfLabels(dropping);
            }

            //iterate through the dragged path nodes
            for (TSPNode pathNode : (Vector<TSPNode>)draggedPathNodes) {
                // Unlike nodes, bends and labels have the cursor offset converted by their owner
                // graph's inverseExpandedTransformSize before it is added to the stored center.
                TSConstPoint pathNodeCenter =
                        (TSConstPoint)pathNode.getUtilityObject();

                //get owner graph
                TSDGraph graph = (TSDGraph)pathNode.getOwnerGraph();

                //creates a point that represents the translation
                TSSize translation = new TSSize(translationX, translationY);

                //get transform size to local coordinates
                graph.inverseExpandedTransformSize(translation);

                //obtain new path node center
                double newPathNodeCenterX =
                        pathNodeCenter.getX() + translation.getWidth();
                double newPathNodeCenterY =
                        pathNodeCenter.getY() + translation.getHeight();

                //need to only fire event when dropping
                if (!dropping) {
                    pathNode.assignCenter(newPathNodeCenterX, newPathNodeCenterY);
                }
                else {
                    //create drawing change event
                    TSDrawingChangeEvent event =
                            new TSDrawingChangeEvent(16384L,
                                                     new TSDrawingChangeEventData(pathNode,
                                                                                  pathNode
                                                                                          .getLocalCenter(),
                                                                                  new TSConstPoint(
                                                                                          newPathNodeCenterX,
                                                                                          newPathNodeCenterY)));

                    //fire event to validate or invalidate move
                    if (graph.fireEvent(event, true)) {
                        //move the path node
                        pathNode.setLocalCenter(newPathNodeCenterX, newPathNodeCenterY);
                        somethingMoved = true;
                    }
                }
            }

            // iterate through the path nodes of assigned edges
            for (TSPNode pathNode : (Vector<TSPNode>)draggedAssignedEdgePathNodes) {
                // get the utility object
                TSConstPoint pathNodeCenter = (TSConstPoint)pathNode.getUtilityObject();

                // get the owner graph
                TSDGraph graph = (TSDGraph)pathNode.getOwnerGraph();

                // creates a point that represents the translation
                TSSize translation = new TSSize(translationX, translationY);

                // get transformed size for local coordinates
                graph.inverseExpandedTransformSize(translation);

                // get the new displacement
                double newPathNodeCenterX =
                        pathNodeCenter.getX() + translation.getWidth();
                double newPathNodeCenterY =
                        pathNodeCenter.getY() + translation.getHeight();

                //need to only fire event when dropping
                if (!dropping) {
                    pathNode.assignCenter(newPathNodeCenterX, newPathNodeCenterY);
                }
                else {
                    //create drawing change event
                    TSDrawingChangeEvent event =
                            new TSDrawingChangeEvent(16384L,
                                                     new TSDrawingChangeEventData(pathNode,
                                                                                  pathNode
                                                                                          .getLocalCenter(),
                                                                                  new TSConstPoint(
                                                                                          newPathNodeCenterX,
                                                                                          newPathNodeCenterY)));

                    //fire event to validate or invalidate move
                    if (graph.fireEvent(event, true)) {
                        //move the path node
                        pathNode.setLocalCenter(newPathNodeCenterX, newPathNodeCenterY);
                        somethingMoved = true;
                    }
                }
            }

            //iterate through the dragged labels
            for (TSEdgeLabel label : (Vector<TSEdgeLabel>)
                    draggedEdgeLabels) {
                //get label center
                TSConstPoint labelCenter = (TSConstPoint)label.getUtilityObject();

                //get owner graph
                TSDGraph graph = (TSDGraph)label.getOwnerGraph();

                //creates a point that represents the translation
                TSSize translation = new TSSize(translationX, translationY);

                //get transform size to local coordinates
                graph.inverseExpandedTransformSize(translation);

                //obtain new label center point
                double newLabelCenterX =
                        labelCenter.getX() + translation.getWidth();
                double newLabelCenterY =
                        labelCenter.getY() + translation.getHeight();

                //need to only fire event when dropping
                if (!dropping) {
                    label.assignCenter(newLabelCenterX, newLabelCenterY);
                }
                else {
                    //create drawing change event
                    TSDrawingChangeEvent event =
                            new TSDrawingChangeEvent(8192L,
                                                     new TSDrawingChangeEventData(label,
                                                                                  label
                                                                                          .getLocalCenter(),
                                                                                  new TSConstPoint(
                                                                                          newLabelCenterX,
                                                                                          newLabelCenterY)));

                    //fire event to validate or invalidate move
                    if (graph.fireEvent(event, true)) {
                        //move the label
                        label.setLocalCenter(newLabelCenterX, newLabelCenterY);
                        somethingMoved = true;
                    }
                }
            }

            //iterate through the dragged labels
            for (TSNodeLabel label : (Vector<TSNodeLabel>)
                    draggedNodeLabels) {
                TSConstPoint labelCenter = (TSConstPoint)label.getUtilityObject();

                //get owner graph
                TSDGraph graph = (TSDGraph)label.getOwnerGraph();

                //creates a point that represents the translation
                TSSize translation = new TSSize(translationX, translationY);

                //get transform size to local coordinates
                graph.inverseExpandedTransformSize(translation);

                //obtain new label center point
                double newLabelCenterX =
                        labelCenter.getX() + translation.getWidth();
                double newLabelCenterY =
                        labelCenter.getY() + translation.getHeight();

                //need to only fire event when dropping
                if (!dropping) {
                    label.assignCenter(newLabelCenterX, newLabelCenterY);
                }
                else {
                    //create drawing change event
                    TSDrawingChangeEvent event =
                            new TSDrawingChangeEvent(8192L,
                                                     new TSDrawingChangeEventData(label,
                                                                                  label
                                                                                          .getLocalCenter(),
                                                                                  new TSConstPoint(
                                                                                          newLabelCenterX,
                                                                                          newLabelCenterY)));

                    //fire event to validate or invalidate move
                    if (graph.fireEvent(event, true)) {
                        //move the label
                        label.setLocalCenter(newLabelCenterX, newLabelCenterY);
                        somethingMoved = true;
                    }
                }
            }

            //iterate through the dragged labels
            for (TSConnectorLabel label : (Vector<TSConnectorLabel>)
                    draggedConnectorLabels) {
                TSConstPoint labelCenter = (TSConstPoint)label.getUtilityObject();

                //get owner graph
                TSDGraph graph = (TSDGraph)label.getOwnerGraph();

                //creates a point that represents the translation
                TSSize translation = new TSSize(translationX, translationY);

                //get transform size to local coordinates
                graph.inverseExpandedTransformSize(translation);

                //obtain new label center point
                double newLabelCenterX =
                        labelCenter.getX() + translation.getWidth();
                double newLabelCenterY =
                        labelCenter.getY() + translation.getHeight();

                //need to only fire event when dropping
                if (!dropping) {
                    label.assignCenter(newLabelCenterX, newLabelCenterY);
                }
                else {
                    //create drawing change event
                    TSDrawingChangeEvent event =
                            new TSDrawingChangeEvent(8192L,
                                                     new TSDrawingChangeEventData(label,
                                                                                  label
                                                                                          .getLocalCenter(),
                                                                                  new TSConstPoint(
                                                                                          newLabelCenterX,
                                                                                          newLabelCenterY)));

                    //fire event to validate or invalidate move
                    if (graph.fireEvent(event, true)) {
                        //move the label
                        label.setLocalCenter(newLabelCenterX, newLabelCenterY);
                        somethingMoved = true;
                    }
                }
            }

            //update label bounds of all dragged diagram edges
            for (TSDEdge edge : (Vector<TSDEdge>)draggedDrawableEdges) {
                // Dragged edges are not repositioned themselves. Only their label bounds are
                // recomputed, after every node, bend and label has moved.
                edge.ltUpdateBoundsOfLabels(dropping);
            }

            // set the current point to the cursor position
            currentCursorPosition.setLocation(x, y);
        }
    }

    /**
     * Moves to the given location and change the state to done.
     *
     * @param x the x-coordinate of the location the move control will move to
     * @param y the y-coordinate of the location the move control will move to
     */
    public void onDropAt(double x, double y) {
        // The DRAGGING branch commits the move. Below it, the state becomes DONE even when no drag
        // was in progress, so a drop from IDLE or ABORTED also ends in DONE, without clearing any
        // lists.
        if (objectState == DRAGGING) {
            //indicate dropping
            dropping = true;

            //drop drawable objects
            onDragTo(x, y);

            //update graph bounds
            updateGraphsBounds();

            //clear utility objects
            deleteInitialPositions();

            //clear lists
            selectedDrawableNodes.clear();
            selectedPathNodes.clear();
            selectedEdgeLabels.clear();
            selectedNodeLabels.clear();
            selectedConnectorLabels.clear();

            // updateGraphsBounds reads the dragged lists, so they may only be cleared after it has
            // run. The accessor methods return these same Vector objects, so callers holding them
            // see them empty after the drop.
            draggedDrawableNodes.clear();
            draggedDrawableEdges.clear();
            draggedPathNodes.clear();
            draggedEdgeLabels.clear();
            draggedNodeLabels.clear();
            draggedConnectorLabels.clear();
        }

        //change state back to done
        objectState = DONE;
    }

    /**
     * Updates the bounds of all owner graphs of this move control.
     */
    public void updateGraphsBounds() {
        // new collection of dgraphs to be updated
        Vector graphs = new Vector(ownerGraphs);

        //get all edges that are dragged
        List<TSDEdge> draggedEdges = draggedEdges();

        //place each graph of each dragged edge into list (if not already there)
        for (TSDEdge edge: draggedEdges) {

            // get the transform graph
            TSDGraph graph = (TSDGraph)edge.getTransformGraph();

            // Each graph is added once. It collects the owner graphs plus the transform graphs of
            // dragged edges, edge labels and bends, so nested graphs touched by the drag also get
            // their bounds updated. The owner list is copied first so the caller's list is not
            // altered. Calling this before init fails, because the Vector copy constructor rejects
            // null.
            if (!graphs.contains(graph)) {
                graphs.add(graph);
            }
        }

        //get all edge labels that are dragged
        List edgeLabels = draggedEdgeLabels();
        Iterator edgeLabelIterator = edgeLabels.iterator();

        //place each graph of each dragged label into list (if not already there)
        while (edgeLabelIterator.hasNext()) {
            //get transform graph from current label
            Object nextObject = edgeLabelIterator.next();
            TSDGraph graph = ((TSEdgeLabel)nextObject).getTransformGraph();

            if (!graphs.contains(graph)) {
                graphs.add(graph);
            }
        }

        //get all path nodes that are dragged
        List pathNodes = draggedPathNodes();
        Iterator pathNodesIterator = pathNodes.iterator();

        //place each graph of each dragged path node into list (if not already there)
        while (pathNodesIterator.hasNext()) {
            //get transform graph from current path node
            Object nextObject = pathNodesIterator.next();
            TSDGraph graph = (TSDGraph)((TSPNode)nextObject).getTransformGraph();

            if (!graphs.contains(graph)) {
                graphs.add(graph);
            }
        }

        //iterate through list of owner and additional graphs and update their bounds
        Iterator graphIterator = graphs.iterator();

        // For every collected graph, the tailor's constant margins go back to their original
        // values before updateBounds recomputes the bounds.
        while (graphIterator.hasNext()) {
            //get graph
            TSDGraph graph = (TSDGraph)graphIterator.next();

            //get graph tailor
            TSGraphTailor tailor = graph.getTailor();

            //reset constant margins
            tailor.setTopConstantMargin(tailor.getOriginalTopConstantMargin());
            tailor.setBottomConstantMargin(tailor.getOriginalBottomConstantMargin());
            tailor.setLeftConstantMargin(tailor.getOriginalLeftConstantMargin());
            tailor.setRightConstantMargin(tailor.getOriginalRightConstantMargin());

            //update the bounds
            graph.updateBounds();
        }
    }

    /**
     * Aborts the move operation that was in progress and change the state to aborted.
     */
    public void onCancel() {
        // Cancel is honoured only mid-drag. The lists are kept, and the state stays ABORTED until
        // reset is called; init refuses to run until then.
        if (objectState == DRAGGING) {
            //undo any translation that occured while dragging
            restoreInitialPositions();

            // need to update expanded transforms to make sure nesting is not compromised
            // iterate through the dragged diagram nodes
            for (TSDNode node : (Vector<TSDNode>)draggedDrawableNodes) {
                // if node is expanded, update transform of nested graph
                if (node.isExpanded()) {
                    //get the owner graph
                    TSGraph ownerGraph = node.getOwnerGraph();
                    //remember the current value of firing graph events
                    boolean fireEvents = ownerGraph.isFiringEvents();
                    //turn off the firing of events
                    ownerGraph.setFireEvents(false);
                    //get new transform to fit nested graph in bounds
                    TSExpTransform transform = TSNestingManager.fitToNestedGraph(node);
                    //get display graph
                    TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
                    //update display graph transform
                    nestedGraph.updateTransform(transform);
                    //set the event firing back to the original value
                    ownerGraph.setFireEvents(fireEvents);
                }
            }

            //delete utility objects to release their references
            deleteInitialPositions();

            //set current cursor position to initial cursor position
            currentCursorPosition.setLocation(initialCursorPosition);

            //change state to aborted
            objectState = ABORTED;
        }
    }

    /**
     * Resets the state from aborted to done.
     */
    public void reset() {
        // Any other state is left unchanged.
        if (objectState == ABORTED) {
            //change state back to done
            objectState = DONE;
        }
    }

    /**
     * Returns the list of dragged selected nodes.
     *
     * @return the list of dragged selected nodes
     */
    public List draggedNodes() {
        return draggedDrawableNodes;
    }

    /**
     * Returns the list of dragged edges.
     *
     * @return the list of dragged edges
     */
    public List draggedEdges() {
        return draggedDrawableEdges;
    }

    /**
     * Returns the list of dragged edge labels.
     *
     * @return the list of dragged edge labels
     */
    public List draggedEdgeLabels() {
        return draggedEdgeLabels;
    }

    /**
     * Returns the list of dragged node labels.
     *
     * @return the list of dragged node labels
     */
    public List draggedNodeLabels() {
        return draggedNodeLabels;
    }

    /**
     * Returns the list of dragged connector labels.
     *
     * @return the list of dragged connector labels
     */
    public List draggedConnectorLabels() {
        return draggedConnectorLabels;
    }

    /**
     * Returns the list of dragged path nodes of the dragged diagram edges.
     *
     * @return the list of dragged path nodes of the dragged diagram edges
     */
    public List draggedPathNodes() {
        return draggedPathNodes;
    }

    /**
     * Returns the current state of the move control.
     *
     * @return the current state of the move control
     */
    public int getState() {
        return objectState;
    }

    /**
     * Calculates objects to be moved and initializes the appropriate move control lists.
     */
    private void computeMovedObjects() {
        // get the owner manager
        TSDGraphManager mgr = (TSDGraphManager)((TSDGraph)ownerGraphs.get(0)).getOwnerGraphManager();

        // ownerGraphs must hold at least one graph, because get(0) supplies the manager. An empty
        // list throws IndexOutOfBoundsException.
        draggedDrawableNodes.clear();
        draggedDrawableEdges.clear();
        draggedPathNodes.clear();

        //put objects into move lists
        Iterator nodeIterator = selectedDrawableNodes.iterator();

        while (nodeIterator.hasNext()) {
            Object nextObject = nodeIterator.next();

            // Entries that are not TSDNode are skipped silently. Nodes whose owner is not one of
            // the owner graphs are neither dragged nor marked visited.
            if (nextObject instanceof TSDNode) {
                TSDNode node = (TSDNode)nextObject;
                // Any discarded node, edge or bend reached by these passes aborts the whole
                // computation. The edge pass checks every edge of every owner graph, including
                // edges unrelated to the selection.
                if (node.isDiscarded()) {
                    throw new RuntimeException("Moving discarded nodes");
                }
                if (ownerGraphs.contains(node.getOwner())) {
                    // A node inside an expanded node that is itself selected is not dragged on its
                    // own; the ancestor carries it by shifting the nested graph's transform in
                    // onDragTo. It is still marked visited below, so its edges and labels are
                    // treated as moving.
                    if (!hasSelectedAncestor((TSDGraph)node.getTransformGraph())) {
                        draggedDrawableNodes.add(node);
                        Vector incidentEdges =
                                (Vector)node.buildIncidentIntergraphEdgeList(true,
                                                                             false,
                                                                             true,
                                                                             true);
                        Iterator intergraphEdgeIterator = incidentEdges.iterator();

                        while (intergraphEdgeIterator.hasNext()) {
                            TSGEdge edge = (TSDEdge)intergraphEdgeIterator.next();
                            if (!draggedDrawableEdges.contains(edge)) {
                                if (!hasSelectedAncestor((TSDGraph)edge
                                        .getTransformGraph())) {
                                    draggedDrawableEdges.add(edge);
                                }
                            }
                        }
                    }
                    // The visited and traversed flags act as scratch marks for the rest of this
                    // method. They are cleared for the whole manager at the end. If one of the
                    // discarded-object exceptions is thrown, they are left set.
                    node.setVisited(true);
                }
            }
        }

        nodeIterator = ownerGraphs.iterator();

        while (nodeIterator.hasNext()) {
            List<TSDEdge> edges = ((TSDGraph)nodeIterator.next()).edges();
            Iterator edgeIterator = edges.iterator();

            while (edgeIterator.hasNext()) {
                TSDEdge edge = (TSDEdge)edgeIterator.next();
                // The discarded check runs before the selection test, so one discarded edge
                // anywhere in an owner graph throws.
                if (edge.isDiscarded()) {
                    throw new RuntimeException("Moving discarded edge");
                }

                TSNode sourceNode = edge.getSourceNode();
                TSNode targetNode = edge.getTargetNode();

                // An edge joins the drag once, when either end node was marked visited in the node
                // pass. The traversed flag stops it from being added twice, and edges under a
                // selected expanded ancestor or not viewable are left out.
                if ((sourceNode.isVisited() || targetNode.isVisited()) &&
                    !edge.isTraversed() && !hasSelectedAncestor((TSDGraph)edge
                        .getTransformGraph()) && edge.isViewable()) {
                    draggedDrawableEdges.add(edge);
                    edge.setTraversed(true);
                    // The subclass hook runs once per edge, only for edges found in this
                    // owner-graph pass. It does not run for intergraph edges or for edges added
                    // because one of their bends was selected.
                    adjust(edge);
                    // When both ends move together, the edge's bends are dragged as well.
                    // They are marked visited so that the selected-bend pass below does not add
                    // them a second time.
                    if (sourceNode.isVisited() && targetNode.isVisited()) {
                        Iterator bendIterator = edge.bendIterator();

                        while (bendIterator.hasNext()) {
                            TSPNode node = (TSPNode)bendIterator.next();
                            draggedPathNodes.add(node);
                            node.setVisited(true);
                        }
                    }
                }
            }
        }

        //put objects into move lists
        nodeIterator = selectedPathNodes.iterator();

        while (nodeIterator.hasNext()) {
            TSPNode node = (TSPNode)nodeIterator.next();
            if (node.isDiscarded()) {
                throw new RuntimeException("Moving discared bends");
            }

            if (!node.isVisited() &&
                !hasSelectedAncestor((TSDGraph)node.getTransformGraph())) {
                TSDEdge edge = (TSDEdge)node.getOwner();

                draggedPathNodes.add(node);

                // Marking the edge traversed here also keeps its labels out of draggedEdgeLabels.
                // Labels of any dragged edge are refreshed through ltUpdateBoundsOfLabels on the
                // edge instead.
                if (!edge.isTraversed() && edge.isViewable()) {
                    draggedDrawableEdges.add(edge);
                    edge.setTraversed(true);
                }
            }
        }

        draggedEdgeLabels.clear();
        Iterator edgeLabelIterator = selectedEdgeLabels.iterator();

        while (edgeLabelIterator.hasNext()) {
            TSEdgeLabel label = (TSEdgeLabel)edgeLabelIterator.next();

            // Null entries in the selected label lists are skipped.
            if (label != null) {
                TSDEdge edge = (TSDEdge)label.getOwner();
                // Labels are dragged individually only when their edge is not already moving as a
                // whole.
                if (!edge.isTraversed() &&
                    !hasSelectedAncestor((TSDGraph)edge.getTransformGraph()) &&
                    edge.isViewable()) {
                    draggedEdgeLabels.add(label);
                }
            }
        }

        draggedNodeLabels.clear();
        Iterator nodeLabelIterator = selectedNodeLabels.iterator();

        while (nodeLabelIterator.hasNext()) {
            TSNodeLabel label = (TSNodeLabel)nodeLabelIterator.next();

            if (label != null) {
                TSDNode node = (TSDNode)label.getOwner();
                // Labels of a node that is itself moving are skipped; they follow the node through
                // ltUpdateBoundsOfLabels.
                if (!node.isVisited() &&
                    !hasSelectedAncestor((TSDGraph)node.getTransformGraph())) {
                    draggedNodeLabels.add(label);
                }
            }
        }

        draggedConnectorLabels.clear();
        Iterator connectorLabelIterator = selectedConnectorLabels.iterator();

        while (connectorLabelIterator.hasNext()) {
            TSConnectorLabel label =
                    (TSConnectorLabel)connectorLabelIterator.next();

            if (label != null) {
                // A connector label's owner is a connector, and the node is the owner of that
                // connector.
                TSDNode node = (TSDNode)label.getOwner().getOwner();
                if (!node.isVisited() &&
                    !hasSelectedAncestor((TSDGraph)node.getTransformGraph())) {
                    draggedConnectorLabels.add(label);
                }
            }
        }

        // clean up
        mgr.setAllMarked(false);
        // These reset calls cover every object in the manager of the first owner graph, not just
        // those touched here. All owner graphs are assumed to share that manager.
        mgr.setAllNodesVisited(false);
        mgr.setAllPathNodesVisited(false);
        mgr.setAllEdgesTraversed(false);
    }

    /**
     * Allows the subclasses to add custom adjustments.
     *
     * @param edge the edge for which the adjustments are computed.
     */
    protected void adjust(TSDEdge edge) {
    }

    /**
     * Return true if there is a selected parent node somewhere upwards
     * the parent chain.
     *
     * @param displayGraph the child graph in question.
     * @return true if there is a selected parent node somewhere upwards
     * the parent chain.
     */
    private boolean hasSelectedAncestor(TSDGraph displayGraph) {
        // while there is a parent and this is not the main display graph...
        while (!displayGraph.isMainDisplayGraph() && displayGraph.getParent() != null) {
            // ...get parent
            TSGraphObject obj = displayGraph.getParent();

            // if this parent is selected, return true
            if (selectedDrawableNodes.contains(obj)) {
                // This compares against the selection, not the dragged list. A node counts as
                // covered if any expanded ancestor was selected, even one filtered out of the drag
                // itself.
                return true;
            }

            // get parent's owner graph
            displayGraph = (TSDGraph)obj.getOwnerGraph();
        }
        // The walk stops at the main display graph or at a graph without a parent node.
        return false;
    }

    /**
     * Sets each object's utility object to their current local center.
     */
    private void storeInitialPositions() {
        // set utility object of all dragged objects to their local center
        for (TSDNode node : (Vector<TSDNode>)draggedDrawableNodes) {
            // The stored start center is the base every onDragTo step adds to. It must stay
            // unchanged until the drop or cancel deletes or restores it.
            node.setUtilityObject(node.getLocalCenter());
        }

        // set all labels to their local center
        for (TSEdgeLabel label : (Vector<TSEdgeLabel>) draggedEdgeLabels) {
            label.setUtilityObject(label.getLocalCenter());
        }

        // set all labels to their local center
        for (TSNodeLabel label : (Vector<TSNodeLabel>) draggedNodeLabels) {
            label.setUtilityObject(label.getLocalCenter());
        }

        // set all labels to their local center
        for (TSConnectorLabel label : (Vector<TSConnectorLabel>) draggedConnectorLabels) {
            label.setUtilityObject(label.getLocalCenter());
        }

        // set all bends to their local center
        for (TSPNode pathNode : (Vector<TSPNode>)draggedPathNodes) {
            pathNode.setUtilityObject(new TSConstPoint(pathNode.getLocalCenter()));
        }

        // set all bends to their local center
        for (TSPNode pathNode : (Vector<TSPNode>)draggedAssignedEdgePathNodes) {
            pathNode.setUtilityObject(new TSConstPoint(pathNode.getLocalCenter()));
        }
    }

    /**
     * Sets each object's local center to their utility object's location.
     */
    private void restoreInitialPositions() {
        // set local center of all dragged objects to their utility object's location
        for (TSDNode node : (Vector<TSDNode>)draggedDrawableNodes) {
            TSConstPoint point = (TSConstPoint)node.getUtilityObject();
            // Restoring uses assignCenter and fires no events. Expanded nodes have their nested
            // graph transform refitted afterwards in onCancel, not here.
            node.assignCenter(point.getX(), point.getY());
            node.setUtilityObject(null);
            node.ltUpdateBoundsOfLabels();
        }

        // set all bends to their utility object's location
        for (TSPNode pathNode : (Vector<TSPNode>)draggedPathNodes) {
            TSConstPoint pathNodeCenter = (TSConstPoint)pathNode.getUtilityObject();
            pathNode.assignCenter(pathNodeCenter.getX(), pathNodeCenter.getY());
            pathNode.setUtilityObject(null);
        }

        // set all bends to their utility object's location
        for (TSPNode pathNode : (Vector<TSPNode>)draggedAssignedEdgePathNodes) {
            TSConstPoint pathNodeCenter = (TSConstPoint)pathNode.getUtilityObject();
            pathNode.assignCenter(pathNodeCenter.getX(), pathNodeCenter.getY());
            pathNode.setUtilityObject(null);
        }

        // set labels to their utility object's location
        for (TSEdgeLabel label : (Vector<TSEdgeLabel>) draggedEdgeLabels) {
            TSConstPoint labelCenter = (TSConstPoint)label.getUtilityObject();
            label.assignCenter(labelCenter.getX(), labelCenter.getY());
            label.setUtilityObject(null);
        }

        // set labels to their utility object's location
        for (TSNodeLabel label : (Vector<TSNodeLabel>) draggedNodeLabels) {
            TSConstPoint labelCenter = (TSConstPoint)label.getUtilityObject();
            label.assignCenter(labelCenter.getX(), labelCenter.getY());
            label.setUtilityObject(null);
        }

        // set labels to their utility object's location
        for (TSConnectorLabel label : (Vector<TSConnectorLabel>) draggedConnectorLabels) {
            TSConstPoint labelCenter = (TSConstPoint)label.getUtilityObject();
            label.assignCenter(labelCenter.getX(), labelCenter.getY());
            label.setUtilityObject(null);
        }

        // update label bounds of all dragged edges
        for (TSDEdge edge : (Vector<TSDEdge>)draggedDrawableEdges) {
            // Edges are refreshed last so their labels see the restored positions of both end
            // nodes and bends.
            edge.ltUpdateBoundsOfLabels();
        }
    }

    /**
     * Sets each object's utility object to null.
     */
    private void deleteInitialPositions() {
        // set all utility objects to null
        for (TSDNode node : (Vector<TSDNode>)draggedDrawableNodes) {
            // Utility objects are nulled so the stored start points do not stay attached to the
            // objects after the move ends.
            node.setUtilityObject(null);
        }

        for (TSEdgeLabel label : (Vector<TSEdgeLabel>) draggedEdgeLabels) {
            label.setUtilityObject(null);
        }

        for (TSNodeLabel label : (Vector<TSNodeLabel>) draggedNodeLabels) {
            label.setUtilityObject(null);
        }

        for (TSConnectorLabel label : (Vector<TSConnectorLabel>) draggedConnectorLabels) {
            label.setUtilityObject(null);
        }

        for (TSPNode pathNode : (Vector<TSPNode>)draggedPathNodes) {
            pathNode.setUtilityObject(null);
        }

        for (TSPNode pathNode : (Vector<TSPNode>)draggedAssignedEdgePathNodes) {
            pathNode.setUtilityObject(null);
        }
    }

    //---------------accessor methods---------------

    /**
     * Returns whether anything was moved during the drag operation, for use in drop handlers.
     *
     * @return whether anything was moved during the drag operation
     */
    public boolean isSomethingMoved() {
        // This is only meaningful after onDropAt, since the flag is cleared by every drag step and
        // set only while dropping.
        return somethingMoved;
    }
}
