package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSTransform;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * The TSECreateEdgeState class is used for creating new edges with a mouse.
 *
 */
public class TSECreateEdgeState extends TSEWindowInputState {

    /**
     * Set by the typed constructor or a non-zero setType; when true, createEdge passes type to
     * addEdge.
     */
    private boolean typed = false;

    /**
     *  The edge type.
     */
    int type = 0;

    /**
     * The start node of the edge being created.
     */
    TSENode sourceNode;

    /**
     * The connector at which the edge starts.
     */
    TSConnector sourceConnector;

    /**
     *  The point from where the edge will start at the source node.
     * @see #setSourcePoint
     */
    TSConstPoint sourcePoint;

    /**
     * The list of bend points used to draw the edge being
     * created.
     */
    TSSList bendPoints;

    /**
     * The last mouse point in world coordinates.
     */
    TSConstPoint lastPoint;

    /**
     * Used to auto scroll the viewer when the mouse is dragged off screen.
     */
    Timer scrollTimer;

    /**
     * Used for auto scrolling the viewer.
     */
    MouseEvent mouseEvent;

    /**
     * The UI used for drawing the edge being created.
     */
    TSEEdgeUI edgeUI;

    /**
     * The max of the arrow sizes.
     */
    double arrowSize;

    /**
     * Constructs a state for creating an edge.
     */
    public TSECreateEdgeState() {
        super();
        typed    = false;
        // create cursors
        setDefaultCursor(TSECursorManager.getCursor("CreateEdge.32x32", Cursor.CROSSHAIR_CURSOR));
        setActionCursor(TSECursorManager.getCursor("CreateEdge.32x32", Cursor.CROSSHAIR_CURSOR));
    }
    /**
     * Constructs a state for creating edges of the given type.
     *
     * @param  type  The type of edge to create.
     */
    public TSECreateEdgeState(final int type) {
        this();
        // This is set before setType runs, so a typed instance built with type 0 still creates
        // edges through the typed addEdge with type 0.
        typed = true;
        setType(type);
    }

    /**
     * This method adds a bend point for the edge being created.
     *
     * @param worldPoint The bend point to be added to the edge.
     */
    public void addBendPoint(final TSConstPoint worldPoint) {
        // The list is created lazily. A null list means "no bend points yet", and createEdge,
        // paint and the mouse handlers all test for that.
        if (bendPoints == null) {
            bendPoints = new TSSList();
        }
        bendPoints.add(worldPoint);
    }

    /**
     *  This method is called when the user presses the escape key or some other
     * key that cancels an in-progress operation. It discards the edge being
     * created.
     */
    public void cancelAction() {
        // The dirty region is cleared even when no edge is in progress. The rest only runs during
        // a gesture.
        setDirtyRegion(null);
        if (sourceNode != null) {
            // Both fields are cleared before the repaint so that paint no longer draws the virtual
            // edge.
            bendPoints = null;
            sourceNode = null;
            getGraphWindow().fastRepaint();
            if (scrollTimer != null && scrollTimer.isRunning()) {
                scrollTimer.stop();
            }
        }
    }

    /**
     * This method creates a new edge.
     *
     * @param targetNode The target node of the edge being created.
     */
    public void createEdge(final TSENode targetNode) {
        // When the only press and release were on the source node, with no bend points and no
        // source connector, nothing is created. The state is still reset below.
        setDirtyRegion(null);
        TSDEdge edge = null;
        // only do this if we are not just clicking on the start node.
        if (sourceNode != targetNode || bendPoints != null || sourceConnector != null) {
            // connector, if available
            TSConnector targetConnector = getClosestConnector(targetNode, lastPoint, false);
            // skip creation when the source connector is hit again
            // without any bend points.
            if (targetConnector == null || targetConnector != sourceConnector || bendPoints != null) {
                // add the new edge.
                if (typed) {
                    // Typed and untyped creation differ only in the type argument. A null result
                    // from addEdge is not handled below.
                    edge = getGraphWindow().addEdge(type, sourceNode, targetNode, bendPoints, null);
                } else {
                    edge = getGraphWindow().addEdge(sourceNode, targetNode, bendPoints, null);
                }
                // Connectors are attached after the edge exists, because addEdge only receives
                // nodes and bend points.
                if (sourceConnector != null) {
                    edge.setSourceConnector(sourceConnector);
                }
                if (targetConnector != null) {
                    edge.setTargetConnector(targetConnector);
                }
                getGraphWindow().drawGraph();
                getGraphWindow().fastRepaint();
            }
        }
        // reset the state
        bendPoints = null;
        // This reset also runs when no edge was made, so clicking back on the source node ends the
        // gesture. sourceConnector and sourcePoint stay set until the next source node is picked.
        sourceNode = null;
    }

    /**
     * This method returns the current list of bend points.
     *
     * @return the current list of bendpoints.
     */
    public TSSList getBendPoints() {
        return bendPoints;
    }

    /**
     *  This method returns the edge ui that is being used to draw the new edge.
     *
     * @return The edge ui.
     */
    public TSEEdgeUI getEdgeUI() {
        return edgeUI;
    }

    /**
     * This method returns the last mouse point.
     *
     * @return the last point in world coordinates.
     */
    public TSConstPoint getLastPoint() {
        return lastPoint;
    }

    /**
     * This method is used for auto scroll the viewer.
     *
     * @return The last mouse event.
     */
    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    /**
     *  This method returns the connector at which the edge starts.
     *
     * @return The source connector.
     */
    public TSConnector getSourceConnector() {
        return sourceConnector;
    }

    /**
     * This method returns the source node of the edge being created.
     *
     * @return The source node.
     */
    public TSENode getSourceNode() {
        return sourceNode;
    }

    /**
     *  This method gets the point from where the edge will start.
     *
     * @return The source point.
     */
    public TSConstPoint getSourcePoint() {
        return sourcePoint;
    }

    /**
     *  This method gets the type of edge the state creates.
     *
     * @return The type of the edge.
     */
    public int getType() {
        return type;
    }

    /**
     *  This method is called when the mouse is dragged across the screen.
     * If a source node was selected, the virtual edge is drawn to the point
     * the mouse is being dragged to.
     * <p>
     * It adds the region around the new end point to the dirty region and
     * updates the visible area of the graph window to show the new position
     * of the edge.
     * </p>
     *
     * @param e The mouse event.
     */
    public void onMouseDragged(final MouseEvent e) {
        // update the area to be redrawn
        if (sourceNode != null) {
            final TSConstPoint viewerPoint = getWorldPoint(e);
            lastPoint = viewerPoint;
            // The arrowSize margin makes the repainted area include the arrowhead at the moving
            // end.
            addDirtyRegion(lastPoint, arrowSize);
            //Update the visible area of the viewer to show the new ending point of the edge
            if (!updateVisibleArea(viewerPoint, true)) {
                // A false result from updateVisibleArea leads to repainting only the dirty region
                // here.
                paintDirtyRegion(false);
            }
        }
    }

    /**
     * Called when the mouse enters the viewer widget. Stops the auto scroll
     * timer if it is running.
     *
     * @param e The mouse event.
     */
    public void onMouseEntered(final MouseEvent e) {
        if (scrollTimer != null && scrollTimer.isRunning()) {
            scrollTimer.stop();
        }
    }

    /**
     * Callback - Called when the mouse leaves the viewer widget.
     * Dragging off the screen starts the autoscroll behavior.
     *
     * @param e The mouse event.
     */
    public void onMouseExited(final MouseEvent e) {
        if (sourceNode != null) {
            //Start auto-scroll if not already running
            if (scrollTimer == null) {
                // The timer is created once and then reused. It fires every 50 ms, and coalescing
                // merges queued ticks when handling falls behind.
                scrollTimer = new Timer(50, new AutoScrollListener(this));
                scrollTimer.setCoalesce(true);
            }
            if (!scrollTimer.isRunning()) {
                scrollTimer.start();
            }
            // The event object is locked while it is stored, because the auto-scroll listener
            // reads it from timer ticks.
            synchronized (e) {
                setMouseEvent(e);
            }
        }
    }

    /**
     *  This method updates the location of the virtual edge as the mouse moves
     * across the screen.
     *
     * @param e The mouse event.
     */
    public void onMouseMoved(final MouseEvent e) {
        // Without a source node the state behaves like the base state. Otherwise the virtual edge
        // follows the mouse, as in onMouseDragged.
        if (sourceNode == null) {
            super.onMouseMoved(e);
        } else {
            final TSConstPoint viewerPoint = getWorldPoint(e);
            lastPoint = viewerPoint;
            addDirtyRegion(lastPoint, arrowSize);
            //Update the visible area of the viewer to show the new ending point of the edge
            if (!updateVisibleArea(viewerPoint, true)) {
                paintDirtyRegion(false);
            }
        }
    }

    /**
     *  This method is called when the mouse button is pressed. It selects the
     * source node, adds a bend point, or creates the edge at a target node.
     *
     * @param e The mouse event.
     */
    public void onMousePressed(final MouseEvent e) {
        // An event with no button bit set is treated as a left-button press. The bit is known to
        // be clear, so += sets it; for example, 0 becomes BUTTON1_MASK.
        int modifiers = e.getModifiers();
        //If there's no button pressed set the left to be pressed instead.
        if (((modifiers & InputEvent.BUTTON1_MASK) == 0) && ((modifiers & InputEvent.BUTTON3_MASK) == 0) && ((modifiers & InputEvent.BUTTON2_MASK) == 0)) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            // The edge UI and arrow size are taken again on every left press. paint depends on
            // edgeUI, which is set here before sourceNode can become non-null.
            edgeUI = getGraphWindow().getCurrentEdgeUI();
            arrowSize = Math.max(edgeUI.getArrowHeight(), edgeUI.getArrowWidth());
            //Sets the values for source node, source connectors, and source points
            final TSConstPoint viewerPoint = getWorldPoint(e);
            // if no source node is selected yet, the node at the
            // click point becomes the source node.
            if (sourceNode == null) {
                // filter used during hit calculation
                sourceNode = getNodeAt(viewerPoint, null);
                // A press on empty space leaves sourceNode null, so no gesture starts.
                if (sourceNode != null) {
                    addDirtyRegion(sourceNode);
                    // connector if one exists
                    sourceConnector = getClosestConnector(sourceNode, viewerPoint, false);
                    // The start point is the connector center when a connector is hit, and
                    // otherwise the node center.
                    if (sourceConnector != null) {
                        sourcePoint = sourceConnector.getCenter();
                    } else {
                        sourcePoint = sourceNode.getCenter();
                    }
                }
            } else {
                final TSENode targetNode = getNodeAt(viewerPoint, null);
                if (targetNode != null) {
                    // A press on a different node finishes the edge. A press on the source node
                    // only finishes it when the edge started at a connector and a connector is hit
                    // again. createEdge still skips the same connector if there are no bend
                    // points.
                    if (targetNode != sourceNode) {
                        // Shift or Ctrl keeps the current selection.
                        if (!e.isShiftDown() && !e.isControlDown()) {
                            getGraphWindow().deselectAll(false);
                        }
                        createEdge(targetNode);
                    } else if (sourceConnector != null && getClosestConnector(targetNode, viewerPoint, false) != null) {
                        if (!e.isShiftDown() && !e.isControlDown()) {
                            getGraphWindow().deselectAll(false);
                        }
                        createEdge(targetNode);
                    }
                } else {
                    // A press on exactly the single bend point already stored, such as the one
                    // added by the preceding release, is not added a second time.
                    if (bendPoints == null || bendPoints.size() != 1 || !bendPoints.contains(viewerPoint)) {
                        addBendPoint(viewerPoint);
                    }
                }
            }
            // Updated on every left press, even when no source node was found.
            lastPoint = viewerPoint;
        } else {
            super.onMousePressed(e);
        }
    }

    /**
     * This method is called when the mouse button is released. If it is
     * released over a node, the edge may be created; otherwise a bend point
     * may be added.
     *
     * @param e The mouse event.
     */
    public void onMouseReleased(final MouseEvent e) {
        int modifiers = e.getModifiers();
        //If there's no button pressed set the left to be pressed instead.
        if (((modifiers & InputEvent.BUTTON1_MASK) == 0) && ((modifiers & InputEvent.BUTTON3_MASK) == 0) && ((modifiers & InputEvent.BUTTON2_MASK) == 0)) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            if (sourceNode != null) {
                final TSConstPoint viewerPoint = getWorldPoint(e);
                // A release after dragging from the source node can finish the edge in one
                // gesture.
                final TSENode targetNode = getNodeAt(viewerPoint, null);
                //If the mouse is released on a node, add an edge.
                if (targetNode != null) {
                    // if the nodes are not the same, that's simple;
                    // create the edge
                    if (targetNode != sourceNode) {
                        if (!e.isShiftDown() && !e.isControlDown()) {
                            getGraphWindow().deselectAll(false);
                        }
                        createEdge(targetNode);
                    } else if (sourceConnector != null) {
                        final TSConnector conn = getClosestConnector(targetNode, viewerPoint, false);
                        // same node with a source connector: check whether
                        // all bend points lie inside the node.
                        final TSConstRect nodeRect = targetNode.getBounds();
                        // A self-loop from a connector needs either a bend point outside the node
                        // or a second connector. Otherwise the release only adds a bend point.
                        boolean bendsInside = true;
                        if (bendPoints != null) {
                            for (final TSIterator i = bendPoints.iterator(); i.hasNext();) {
                                if (!nodeRect.contains((TSConstPoint) i.next())) {
                                    bendsInside = false;
                                    break;
                                }
                            }
                        }
                        // Example: the edge starts at a connector, has no bend points, and is
                        // released inside the node away from any connector. Only a bend point is
                        // added here.
                        if (conn == null && bendsInside) {
                            //No connector was hit and no bend point lies outside
                            //the node, so only add a bend point.
                            addBendPoint(viewerPoint);
                        } else if (conn != sourceConnector || bendPoints != null) {
                            //A path has been made from the source node back to itself so add the edge.
                            if (!e.isShiftDown() && !e.isControlDown()) {
                                getGraphWindow().deselectAll(false);
                            }
                            createEdge(targetNode);
                        }
                    } else {
                        if (!e.isShiftDown() && !e.isControlDown()) {
                            getGraphWindow().deselectAll(false);
                        }
                        if (bendPoints != null) {
                            // we have bend points so just add the edge.
                            createEdge(targetNode);
                        }
                    }
                } else {
                    // if we
                    // haven't even
                    // selected any points.
                    if (bendPoints == null) {
                        // A release over empty space adds a bend point only while no list exists.
                        // The new list is empty, so the point is always added. Once bend points
                        // exist, releases off a node add nothing, and presses add them instead.
                        bendPoints = new TSSList();
                        if (bendPoints.size() != 1 || !bendPoints.contains(viewerPoint)) {
                            addBendPoint(viewerPoint);
                        }
                    }
                }
            }
        } else {
            super.onMouseReleased(e);
        }
    }

    /**
     * This method paints the virtual edge while it is being created.  The edge
     * is drawn from the source node, through through any bend points and to the
     * current point of the mouse in world coordintes.
     *
     * @param g Graphics used to draw the edge.
     * @param t of the graph window.
     */
    public void paint(final Graphics g, final TSTransform t) {
        if (sourceNode != null) {
            TSConstPoint startPoint;
            // The segment leaving the source is aimed at the first bend point if there is one, and
            // otherwise at the mouse.
            final TSConstPoint endPoint = (bendPoints == null) ? lastPoint : (TSConstPoint) bendPoints.getFirst();
            //Intersect the source node with the first point of the edge
            if (sourceConnector != null) {
                startPoint = sourceConnector.getCenter();
            } else {
                // Without a connector, the start is where the line from sourcePoint toward
                // endPoint crosses the node's shape, so the preview starts on the node boundary.
                startPoint = sourceNode.getShape().intersection(
                        sourcePoint.getX(), sourcePoint.getY(), endPoint.getX(), endPoint.getY());
            }
            // When the shape yields no intersection, the segment starts at endPoint.
            if (startPoint == null) {
                startPoint = endPoint;
            }
            // arrow type bits: 1 = source arrow, 2 = target arrow
            final int srcArrowType = edgeUI.getArrowType();
            boolean tgtArrow = true;
            // All drawing goes through the converted graphics returned by the edge UI, not through
            // g directly.
            final Graphics copy = edgeUI.convertGraphics(g, t);
            boolean first    = true;
            TSConstPoint oldPnt    = null;
            TSConstPoint nextPnt   = null;
            //Draw the edge through any bend points
            if (bendPoints != null) {
                for (final TSIterator i = bendPoints.iterator(); i.hasNext();) {
                    nextPnt   = (TSConstPoint) i.next();
                    //If need to draw source arrow and currently drawing the
                    //segment from the source to the first bend point...draw an
                    //arrow
                    final boolean drawsourceArrow = (first && (srcArrowType & 1) != 0);
                    //if there's an arrow to draw for the source end point..
                    if (drawsourceArrow) {
                        edgeUI.drawLineWithArrow(copy, t, startPoint.getX(), startPoint.getY(),
                                nextPnt.getX(), nextPnt.getY(), true, false, true, true);
                    } else {
                        copy.drawLine(t.xToDevice(oldPnt !=
                                                  null ? oldPnt.getX() : startPoint.getX()),
                                      t.yToDevice(oldPnt !=
                                                  null ? oldPnt.getY() : startPoint.getY()),
                                      t.xToDevice(nextPnt.getX()),
                                      t.yToDevice(nextPnt.getY()));
                    }
                    oldPnt    = nextPnt; //Have a reference to the previous point for next iteration
                    first = false;
                }
                tgtArrow = true;
            }
            // The last segment ends at the mouse point. It carries the source arrow only when
            // there are no bend points, and the target arrow whenever bit 2 is set.
            if ((first && (srcArrowType & 1) != 0) ||
                (tgtArrow && (srcArrowType & 2) != 0)) {
                edgeUI.drawLineWithArrow(copy, t, oldPnt != null ? oldPnt.getX() : startPoint.getX(),
                                         oldPnt != null ? oldPnt.getY() : startPoint.getY(),
                                         lastPoint.getX(), lastPoint.getY(),
                                         first &&
                                         (srcArrowType & 1) != 0,
                                         tgtArrow &&
                                         (srcArrowType & 2) != 0, true,
                                         true);
            } else { //no arrows to draw
                copy.drawLine(t.xToDevice(oldPnt !=
                                          null ? oldPnt.getX() : startPoint.getX()),
                              t.yToDevice(oldPnt !=
                                          null ? oldPnt.getY() : startPoint.getY()),
                              t.xToDevice(lastPoint.getX()),
                              t.yToDevice(lastPoint.getY()));
            }
        }
    }

    /**
     * This method notifies the window to revert to any saved state.
     */
    public void resetState() {
        // Clearing sourceNode stops paint from drawing. The repaint is guarded because the state
        // may not be attached to a window.
        bendPoints = null;
        sourceNode = null;
        if (getGraphWindow() != null) {
            getGraphWindow().fastRepaint();
        }
        if (scrollTimer != null && scrollTimer.isRunning()) {
            scrollTimer.stop();
        }
        super.resetState();
    }

    /**
     * This sets the list of bendpoints.
     *
     * @param bendPoints List of bend points for the new edge.
     */
    protected void setBendPoints(final TSSList bendPoints) {
        this.bendPoints = bendPoints;
    }

    /**
     * Sets the UI of the edge to be created.
     *
     * @param edgeUI Edge UI to be used for drawing the new edge.
     */
    protected void setEdgeUI(final TSEEdgeUI edgeUI) {
        this.edgeUI = edgeUI;
    }

    /**
     * This sets the last point drawn by the mouse.
     *
     * @param lastPoint the last point in world coordinates.
     */
    protected void setLastPoint(final TSConstPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    /**
     * Sets the value of the mouse event used to auto scroll the viewer.
     *
     * @param event The mouse event.
     */
    public void setMouseEvent(final MouseEvent event) {
        mouseEvent = event;
    }

    /**
     *  This method sets the connector at which the edge starts.
     *
     * @param sourceConnector The source connector.
     */
    protected void setSourceConnector(final TSConnector sourceConnector) {
        this.sourceConnector = sourceConnector;
    }

    /**
     * This sets the source node of the edge being created.
     *
     * @param node The source node.
     */
    protected void setSourceNode(final TSENode node) {
        sourceNode = node;
    }

    /**
     *  This method sets the point from where the edge will start.
     *
     * @param sourcePoint The source point.
     */
    protected void setSourcePoint(final TSConstPoint sourcePoint) {
        this.sourcePoint = sourcePoint;
    }

    /**
     *  This method is used to set the type of edge for the state to create.
     * A type of zero is ignored.
     *
     * @param type The specified edge type.
     * @see #getType
     */
    public void setType(final int type) {
        // setType(0) keeps the previous type and typed flag.
        if (type != 0) {
            typed = true;
            this.type = type;
        }
    }
}
