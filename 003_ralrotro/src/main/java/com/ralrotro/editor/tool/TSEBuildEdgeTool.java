package com.ralrotro.editor.tool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.Clipping;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSECurvedEdgeUI;
import com.ralrotro.editor.ui.TSEEdgeUI;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * The base tool for building edges in the editor.
 * 
 */
public abstract class TSEBuildEdgeTool extends TSEWindowInputTool {

    boolean isBuildingEdge = false;
    /**
     * True from the press that picked the source until the following release.
     */
    boolean inFirstClick = false;
    /**
     * Set by moves and drags; reset when a build starts.
     */
    boolean mouseMoved = false;

    TSENode sourceNode;
    TSENode targetNode;
    TSEConnector sourceConnector;
    TSEConnector targetConnector;

    /**
     * Bends in world coordinates, in the order they were added. Created by initBuildEdge and set
     * to null when a build ends.
     */
    Vector pointList;

    /**
     * Center of the source connector or node, used as the default start for clipping.
     */
    TSConstPoint sourcePoint;

    /**
     * Current pointer position in world coordinates, used as the free end of the rubber band.
     */
    TSConstPoint lastPoint;

    /**
     * When enabled, clipPoint of the transformed shape bounds replaces the raw point as the
     * clipping origin.
     */
    Clipping sourceClipping;

    Clipping targetClipping;

    Timer timer;
    MouseEvent event;
    TSEEdgeUI edgeUI;
    /**
     * Half-width of the area invalidated around moving points, so arrowheads are repainted.
     */
    double arrowSize;

    /**
     * Default setting for the use anti-aliasing. Used for line drawing.
     */
    boolean useAntiAliasing = false;

    /**
     * Constructor. Sets the cursors of this tool.
     */
    public TSEBuildEdgeTool() {
        super();
        setCursors();
    }

    /**
     * Same as {@link #TSEBuildEdgeTool()} but defer to another tool if
     * available.
     * 
     * @param parentTool
     *            The tool to defer to.
     */
    public TSEBuildEdgeTool(TSEWindowTool parentTool) {
        super(parentTool);
        setCursors();
    }

    /**
     * Event handling method.
     */
    public void onMousePressed(MouseEvent event) {
        // Only a primary-button, non-popup press drives the build. Everything else goes to the
        // parent tool.
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0
                && !event.isPopupTrigger()) {
            // The press uses the non-aligned world point, while release and move use
            // getWorldPoint.
            TSConstPoint p = getNonalignedWorldPoint(event);

            if (!isBuildingEdge()) {
                // when we're not already in the process of building an edge, we
                // need to see if a node is under the selected point in order to
                // determine the source node
                if (possibleSourceAt(p)) {
                    // The flag must be set first, because possibleTargetAt and the other checks do
                    // nothing unless an edge is being built.
                    isBuildingEdge = true;
                    mouseMoved = false;
                    initBuildEdge();
                    addDirtyRegion(getSourceNode());
                    // Lets the release of this same press connect at once on a drag, or cancel a
                    // click that did not move.
                    inFirstClick = true;
                }
            } else {
                // gets here once source node has been selected, need to
                // determine if a target node is under the connector
                if (possibleTargetAt(p)) {
                    // if a target node is under the selected point, we'll see
                    // if connecting can be done.
                    if (canConnectEdge(p)) {
                        addDirtyRegion(getTargetNode());
                        // target node is good and we can connect the edge.

                        // deselect anything that's selected only if shift
                        // wasn't down
                        if (!event.isShiftDown() && !event.isControlDown()) {
                            // Shift or Control keeps the current selection when the edge is
                            // connected.
                            getGraphWindow().deselectAll(false);
                        }

                        connectEdge();

                        // Cleared here as well, in case a subclass's connectEdge leaves it set.
                        isBuildingEdge = false;
                    } else if (canAddBendInSourceNode()) {
                        addBendPoint(p);
                    }
                } else if(mouseMoved && (pointList.size() != 1 || !pointList.contains(p))) {
                    //only add bend point after user moved the mouse
                    addBendPoint(p);
                }
            }
            // Recorded on every primary press, even when nothing was added.
            setLastPoint(p);
        } else
            super.onMousePressed(event);
    }

    /**
     * Event handling method.
     */
    public void onMouseReleased(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0
                && !event.isPopupTrigger()) {
            if (isBuildingEdge()) {
                TSConstPoint p = getWorldPoint(event);
                if (possibleTargetAt(p)) {
                    if (canConnectEdge(p)) {
                        addDirtyRegion(getTargetNode());
                        // deselect anything that's selected only if shift
                        // wasn't down
                        if (!event.isShiftDown() && !event.isControlDown()) {
                            getGraphWindow().deselectAll(false);
                        }
                        connectEdge();
                        isBuildingEdge = false;
                    } else if (inFirstClick && canAddBendInSourceNode()) {
                        addBendPoint(p);
                    }
                } else if (inFirstClick) {
                    // add a new bend if the mouse was moved between
                    // pressed() and released()
                    if (mouseMoved)
                        addBendPoint(p);
                    else
                        cancelAction();
                }

                // Releases after the first are ignored, and the following presses drive the build
                // click by click.
                inFirstClick = false;
            }
        } else
            super.onMouseReleased(event);
    }

    /**
     * Event handling method.
     * 
     * @param event
     *            The mouse event.
     */
    public void onMouseMoved(MouseEvent event) {
        if (isBuildingEdge()) {
            mouseMoved = true;
            TSConstPoint worldPoint = getWorldPoint(event);
            setLastPoint(worldPoint);
            // the region invalidated is the neighbor of the line being
            // displayed.
            addDirtyRegion(lastPoint, arrowSize);
            // If updateVisibleArea returns false, only the dirty region is repainted.
            if (!updateVisibleArea(worldPoint, true))
                paintDirtyRegion(false);
        } else
            super.onMouseMoved(event);
    }

    /**
     * Event handling method.
     * 
     * @param event
     *            The mouse event.
     */
    public void onMouseDragged(MouseEvent event) {
        if (isBuildingEdge()) {
            mouseMoved = true;
            TSConstPoint worldPoint = getWorldPoint(event);
            // remember the event so that it can be replayed while the mouse
            // is outside the window.
            setMouseEvent(event);
            setLastPoint(worldPoint);
            // the region invalidated is the neighbor of the line being
            // displayed.
            addDirtyRegion(lastPoint, arrowSize);
            if (!updateVisibleArea(worldPoint, true))
                paintDirtyRegion(false);
        }
    }

    /**
     * See {@link TSEWindowInputTool#onMouseEntered(MouseEvent)}.
     * <p>
     * Involved in flushing mouse move events from a timer.
     * 
     * @param event
     *            The mouse entered event to handle.
     */
    public void onMouseEntered(MouseEvent event) {
        // we stop any flushing of mouse movements once mouse re-enters
        // this window
        if (timer != null && timer.isRunning()) {
            // Replay ends once the pointer is back and real events arrive.
            timer.stop();
        }
    }

    /**
     * See {@link TSEWindowInputTool#onMouseExited(MouseEvent)}.
     * <p>
     * Involved in flushing mouse move events from a timer.
     * 
     * @param event
     *            The mouse exited event to handle.
     */
    public void onMouseExited(MouseEvent event) {
        if (isBuildingEdge()) {
            // we start flushing all subsequent mouse movements to this window
            // since the mouse is outside of the window, and just wait for it to
            // re-enter
            if (timer == null) {
                // Created on the first exit during a build. It replays the stored event every 50
                // ms, and coalescing merges ticks that queue up.
                timer = new Timer(50, new MouseEventReplayListener(this));
                timer.setCoalesce(true);
            }

            if (!timer.isRunning()) {
                timer.start();
            }
            synchronized (event) {
                setMouseEvent(event);
            }
        }
    }

    /**
     * Paints the edge that is being built.
     */
    public void paint(TSEGraphics g) {
        if (isBuildingEdge()) {
            Color oldColor = g.getColor();
            g.setColor(edgeUI.getLineColor().getColor());

            // The antialiasing hint, color and stroke are all restored at the end.
            Object oldAntiAliasingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

            if (useAntiAliasing) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
            } else {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            // because we draw from source then bend points, we need to
            // determine
            // the first point we can put the source node, the rest of the
            // algorithm for determining the bend point is in the method
            // Also, the start of this edge is determined by where the source
            // node hit the inside of the source node shape.
            TSShape sourceNodeShape = null;
            TSConstPoint startSourcePoint = null;
            TSConstPoint lastPointInSource = null;

            if (getSourceConnector() != null) {
                sourceNodeShape = getSourceConnector().getShape();
            } else if (getSourceNode() != null) {
                sourceNodeShape = getSourceNode().getShape();
            }

            if (sourceNodeShape != null && sourceNode != null) {
                // The source shape is in node-local coordinates, so each world bend is
                // inverse-transformed before the test. The scan stops at the first bend outside
                // the shape. Example: bends b0 and b1 lie inside and b2 outside, so drawing starts
                // at b2 and clipping runs from b1 towards b2.
                TSDGraph graph = (TSDGraph) sourceNode.getOwnerGraph();
                for (int i = 0; i < pointList.size(); i++) {
                    TSConstPoint tempPt =
                        (TSConstPoint) pointList.elementAt(i);
                    TSPoint pt = new TSPoint(tempPt);
                    graph.inverseExpandedTransformPoint(pt);
                    if (!sourceNodeShape.contains(pt)) {
                        startSourcePoint = tempPt;
                        break;
                    }
                    // Bends inside a connector are drawn, so only bends inside a plain source node
                    // are skipped.
                    if (getSourceConnector() == null) {
                        lastPointInSource = tempPt;
                    }
                }

            }

            // draw a line from source node to test point or bend point is
            // outside source node
            TSConstPoint firstPoint;
            if (startSourcePoint != null) {
                firstPoint = startSourcePoint;
            } else {
                firstPoint = lastPoint;
            }

            // if bend points still lie inside the source node, the line is
            // clipped starting from the last of them instead of the source
            // point.
            TSConstPoint secondPoint;
            if (lastPointInSource != null) {
                secondPoint =
                    findClippingPoint(getSourceNode(), getSourceConnector(),
                                      sourceClipping, lastPointInSource,
                                      firstPoint);
            } else if (sourceClipping != null && sourceClipping.isEnabled()) {
                // With clipping enabled, the clipping point of the transformed shape bounds
                // replaces sourcePoint as the start of the clipping segment.
                TSRect bounds =
                    new TSRect(((TSShape) sourceNodeShape).getBounds());
                ((TSEGraph) getSourceNode().getOwnerGraph())
                    .expandedTransformRect(bounds);
                TSConstPoint tempPt = sourceClipping.clipPoint(bounds);
                secondPoint =
                    findClippingPoint(getSourceNode(), getSourceConnector(),
                                      sourceClipping, tempPt, firstPoint);
            } else {
                secondPoint =
                    findClippingPoint(getSourceNode(), getSourceConnector(),
                                      sourceClipping, sourcePoint, firstPoint);
            }

            boolean useStartArrow = true;
            boolean useEndArrow = true;
            Stroke oldStroke = g.getStroke();
            // The stroke is saved before conversion and restored at the end, because the edge UI's
            // line style is applied to the graphics.
            TSEGraphics lineGraphics = edgeUI.convertGraphics(g);

            // the following code handles the display of the edges that pass
            // through the source node into the target node.
            // we need to determine the first of the trailing bend points that
            // lie inside the target node. When rendering the list, if we get
            // to that bend point, we stop rendering
            TSConstPoint lastVisibleBendPosition = null;
            TSShape targetNodeShape = null;

            if (getTargetConnector() != null) {
                targetNodeShape = getTargetConnector().getShape();
            } else if (getTargetNode() != null) {
                targetNodeShape = getTargetNode().getShape();
            }

            if (targetNodeShape != null && targetNode != null) {
                TSDGraph graph = (TSDGraph) targetNode.getOwnerGraph();

                // This scans backwards and keeps overwriting, so it ends on the earliest bend of
                // the trailing run inside the target. Example: of b0..b3, b2 and b3 lie inside, so
                // drawing stops at b2.
                for (int i = pointList.size() - 1; i >= 0; i--) {
                    TSConstPoint tempPt =
                        (TSConstPoint) pointList.elementAt(i);
                    TSPoint pt = new TSPoint(tempPt);
                    graph.inverseExpandedTransformPoint(pt);
                    if (!targetNodeShape.contains(pt))
                        break;
                    if (getTargetConnector() == null) {
                        lastVisibleBendPosition = tempPt;
                    }
                }
            }

            boolean isCurvedEdge = edgeUI instanceof TSECurvedEdgeUI;
            List<TSConstPoint> curvePoints = null;

            if (isCurvedEdge) {
                curvePoints = new Vector<TSConstPoint>();
            }

            // draw from source node to each bend point.
            Iterator bendIter = null;
            boolean canDraw = false;
            TSConstPoint lastBendPosition = null;

            // drawing starts at once unless bend points were found inside
            // the source node
            if (lastPointInSource == null) {
                canDraw = true;
            }

            if (!pointList.isEmpty()) {
                boolean isFirstSegment = true;
                bendIter = pointList.iterator();

                // The reference check stops the loop before any segment would run into the target
                // node.
                while (bendIter.hasNext()
                        && secondPoint != lastVisibleBendPosition) {
                    TSConstPoint bendPosition = (TSConstPoint)bendIter.next();
                    if (isFirstSegment) {
                        addDirtyRegion(secondPoint, arrowSize);
                    }
                    
                    // if target exists, we need to paint up until the point
                    // the target is, otherwise, we simply display the rest of
                    // the bend points (which is the entire point list)
                    if (!canDraw && bendPosition == startSourcePoint) {
                        canDraw = true;

                    } else if (canDraw
                            && bendPosition == lastVisibleBendPosition) {
                        break;
                    }

                    if (canDraw) {
                        // bit 1 of the arrow type is the source arrow
                        boolean useArrow =
                            isFirstSegment
                                    && ((edgeUI.getArrowType() & 1) != 0);

                        if (isCurvedEdge) {
                            // curve processing, just add all points to the list
                            // we may have already drawn the first point, but
                            // that's ok
                            curvePoints.add(secondPoint);
                        } else {
                            if (useArrow) {
                                edgeUI.drawLineWithArrow(lineGraphics,
                                        secondPoint.getX(),
                                        secondPoint.getY(),
                                        bendPosition.getX(),
                                        bendPosition.getY(), true, false, true,
                                        true);
                            } else {
                                lineGraphics.drawLine(secondPoint,
                                        bendPosition);
                            }
                        }

                        // iterate to next edge, as well as next point array
                        lastBendPosition = bendPosition;
                        secondPoint = bendPosition;
                        useStartArrow = false;
                        isFirstSegment = false;
                    }
                }

                // Only the arrow-type bit decides the end arrow.
                useEndArrow = true;
            }

            // This local shadows the field, so the mouse point is read explicitly as
            // this.lastPoint below.
            TSConstPoint lastPoint;

            // bit 1 of the arrow type is the source arrow, bit 2 the target
            // arrow
            useStartArrow = useStartArrow
                    && ((edgeUI.getArrowType() & 1) != 0);
            useEndArrow = useEndArrow
                    && ((edgeUI.getArrowType() & 2) != 0);

            // without bend points inside the target, the end is clipped from
            // the current mouse point (or the clipping point) towards the
            // previous point.
            if (lastVisibleBendPosition == null) {
                if (targetClipping != null && targetClipping.isEnabled()) {
                    // some quick and dirty path of getting a clipping point to
                    // the target.
                    TSRect bounds =
                        new TSRect(((TSShape) targetNodeShape).getBounds());
                    ((TSEGraph) targetNode.getOwnerGraph())
                        .expandedTransformRect(bounds);
                    TSConstPoint tempPt = targetClipping.clipPoint(bounds);
                    lastPoint =
                        findClippingPoint(getTargetNode(),
                                          getTargetConnector(),
                                          targetClipping, tempPt, secondPoint);
                } else {
                    lastPoint =
                        findClippingPoint(getTargetNode(),
                                          getTargetConnector(),
                                          targetClipping, this.lastPoint,
                                          secondPoint);
                }
            } else {
            	// With bends inside the target, the end is clipped between the last drawn bend and
            	// the first bend inside the target.
            	if(lastBendPosition != null)
            		secondPoint = lastBendPosition;
            	
                lastPoint =
                    findClippingPoint(getTargetNode(), getTargetConnector(),
                                      targetClipping, secondPoint,
                                      lastVisibleBendPosition);
            }

            // findClippingPoint can return null when there is no intersection, clipping or
            // connector, and then nothing is drawn.
            if (secondPoint != null && lastPoint != null) {
                addDirtyRegion(lastPoint, arrowSize);

                if (isCurvedEdge) {
                    // curve processing, just add all points to the list then
                    // we're done.
                    curvePoints.add(secondPoint);
                    curvePoints.add(lastPoint);
                    paintCurve(lineGraphics, curvePoints);
                } else {
                    TSConstRect rect = null;

                    // The dirty rectangle covers only one arrow end, and the start arrow takes
                    // precedence. The segment itself is already covered by the dirty regions added
                    // during mouse moves.
                    if (useStartArrow || useEndArrow) {
                        
                        edgeUI.drawLineWithArrow(lineGraphics,
                                secondPoint.getX(),
                                secondPoint.getY(),
                                lastPoint.getX(),
                                lastPoint.getY(),
                                useStartArrow,
                                useEndArrow,
                                true, true);

                        if (useStartArrow) {
                            rect = new TSConstRect(
                                    secondPoint.getX() - edgeUI.getArrowWidth(),
                                    secondPoint.getY() - edgeUI.getArrowHeight(),
                                    secondPoint.getX() + edgeUI.getArrowWidth(),
                                    secondPoint.getY() + edgeUI.getArrowHeight());
                        } else if (useEndArrow) {
                            rect = new TSConstRect(
                                    lastPoint.getX() - edgeUI.getArrowWidth(),
                                    lastPoint.getY() - edgeUI.getArrowHeight(),
                                    lastPoint.getX() + edgeUI.getArrowWidth(),
                                    lastPoint.getY() + edgeUI.getArrowHeight());
                        }
                    } else {
                        lineGraphics.drawLine(secondPoint, lastPoint);
                        rect = new TSConstRect(secondPoint, lastPoint);
                    }

                    addDirtyRegion(rect);
                }
            }

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    oldAntiAliasingHint);
            g.setColor(oldColor);
            g.setStroke(oldStroke);
        }
    }

    private void paintCurve(TSEGraphics g, List points) {
        TSECurvedEdgeUI ui = null;

        if (edgeUI instanceof TSECurvedEdgeUI) {
            ui = (TSECurvedEdgeUI) edgeUI;
        } else
            return;

        if (points.isEmpty()) {
            
            TSConstPoint 
            	first = (TSConstPoint) points.get(0),
            	last = (TSConstPoint) points.get(points.size() - 1);
            g.drawLine(first, last);
            return;
        }

        int i;
        Stroke oldStroke = g.getStroke();
        // The control polygon uses the control line stroke, and the stroke is restored before the
        // curve itself is drawn.
        g.setStroke(ui.getControlLineStroke());
        TSConstPoint[] pts = new TSConstPoint[points.size()];
        i = 0;
        
        for (TSConstPoint p : (List<TSConstPoint>) points) {
            pts[i++] = p;
        }

        for (i = 0; i < pts.length - 1; i++) {
            ui.drawControlLine(g, pts[i], pts[i + 1]);
        }

        g.setStroke(oldStroke);

        ui.drawCurve(g, pts);

        // now let's see if we need to draw the arrows

        if ((ui.getArrowType() & 1) != 0) {
            TSConstPoint ref = (TSConstPoint) points.get(0);
            TSConstPoint pt01 = (TSConstPoint) points.get(1);

            // draw an arrow at the source
            ui.drawArrow(g, ref.getX(), ref.getY(), pt01.getX(), pt01.getY(),
                    true, false, true, true);
        }

        // paint always passes at least two points, so index sz - 2 is valid.
        if ((ui.getArrowType() & 2) != 0) {
            int sz = points.size();
            TSConstPoint ref = (TSConstPoint) points.get(sz - 1);
            TSConstPoint pt01 = (TSConstPoint) points.get(sz - 2);

            // draw an arrow at the target
            ui.drawArrow(g, ref.getX(), ref.getY(), pt01.getX(), pt01.getY(),
                    true, false, true, true);
        }
    }

    private TSConstPoint findClippingPoint(TSENode node,
            TSEConnector connector, Clipping clipping, TSConstPoint from,
            TSConstPoint to) {
        // Without a node under the end, the line simply ends at the given point.
        if (node == null) {
            return from;
        }

        // inverse transform the from and to points to node local coordinates. (
        // this is very performance intensive, maybe better caching schemes
        // could be used instead)
        TSPoint inverseFrom = new TSPoint(from);
        TSPoint inverseTo = new TSPoint(to);
        TSDGraph graph = (TSEGraph) node.getOwnerGraph();
        TSShape shape = null;

        if (connector != null) {
            shape = connector.getShape();
        } else if (node != null) {
            shape = node.getShape();
        }

        graph.inverseExpandedTransformPoint(inverseFrom);
        graph.inverseExpandedTransformPoint(inverseTo);

        TSConstPoint p =
            shape.intersection(inverseFrom.getX(), inverseFrom.getY(),
                               inverseTo.getX(), inverseTo.getY());
        TSPoint intersection =
            (p != null) ? new TSPoint(p) : null;
        if (intersection != null) {
            graph.expandedTransformPoint(intersection);
        }

        TSConstPoint result = intersection;

        // Fallback when the segment misses the shape: use the clipping point of the bounds, or
        // else the connector center. With neither, null is returned.
        if (result == null) {
            if (clipping != null && shape != null) {
                TSRect bounds = new TSRect(shape.getBounds());
                // If the expanded transform fails, the untransformed bounds are used.
                if (!graph.expandedTransformRect(bounds))
                    bounds = new TSRect(shape.getBounds());
                result = clipping.clipPoint(bounds);
            } else if (connector != null) {
                result = connector.getCenter();
            }
        }

        return result;
    }

    /**
     * Return whether or not a valid source can be selected at a current point.
     * For example, an edge can only be built from nodes or node connectors
     * (depending on sub-class implementation). This is called in onPressed().
     * 
     * @param p
     *            The point to consider.
     * 
     * @return <code>true</code> if an edge can be built with a source at the
     *         specified point.
     */
    public abstract boolean possibleSourceAt(TSConstPoint p);

    /**
     * Determines whether the specified point qualifies as a target for the
     * connection of an edge. A target qualifies if there is a node or a
     * connector under the mouse cursor.
     * 
     * @param p
     *            A point that its location value is in world coordinates.
     */
    public boolean possibleTargetAt(TSConstPoint p) {
        // Cleared on every call so a stale target never survives a miss.
        targetNode = null;
        targetConnector = null;

        if (isBuildingEdge()) {
            TSEHitTesting hitTesting = getHitTesting();

            // A connector takes precedence, and its owner becomes the target node.
            targetConnector =
                hitTesting.getConnectorAt(p, getGraph(), getGraphWindow()
                    .isNestedGraphEditingEnabled());

            if (targetConnector == null) {
                targetNode =
                    hitTesting.getNodeAt(p, getGraph(), getGraphWindow()
                        .isNestedGraphEditingEnabled());
            } else {
                targetNode = (TSENode)targetConnector.getOwner();
            }
        }

        return targetNode != null;
    }

    /**
     * Determines if the user can connect the currently built edge anywhere. This
     * is called at mouse release when the user selects the target.
     * 
     * @param p
     *            The point to hit test for a potential target. Point is in
     *            world coordinates.
     * 
     * @return <code>true</code> if a target was found and the edge can be
     *         connected anywhere.
     */
    public boolean canConnectEdge(TSConstPoint p) {
        boolean canConnect = false;
        if (isBuildingEdge() && (targetNode != null)) {
            // Edges between two different nodes are always allowed. A self-loop needs bends, or a
            // connector arrangement that leaves the source shape.
            if (targetNode != sourceNode) {
                // case 1: anything goes from one node to another
                canConnect = true;
            } else {
                if (sourceConnector != null) {
                    if (targetConnector != null && !pointList.isEmpty()) {
                        // case 2: from connector to connector with bends
                        canConnect = true;
                    } else if((targetConnector != null)
                            && (sourceConnector != targetConnector)) {
                        // case 3: from connector to another connector
                        canConnect = true;
                    } else if(!allBendsInSourceNode()) {
                        // case 4: some bend lies outside the source shape
                        canConnect = true;
                    }
                } else if (!pointList.isEmpty()) {
                    // case 5: from node to itself with bends
                    canConnect = true;
                }
            }

        }

        // On failure the target is cleared, so paint and later checks see no target.
        if (!canConnect) {
            targetNode = null;
            targetConnector = null;
        }

        return canConnect;
    }

    /**
     * Called when <code>{@link #possibleSourceAt(TSConstPoint)}</code>
     * succeeded. Setup desired properties.
     */
    protected abstract void initBuildEdge();

    /**
     * Connect the edge. All setup in <code>{@link #possibleSourceAt(TSConstPoint)}</code>
     * and <code>{@link #possibleTargetAt(TSConstPoint)}</code> is done.
     */
    public abstract void connectEdge();

    /**
     * Add a bend point to the list of points which to use to built the edge.
     * 
     * @param p
     *            The bend point in world coordinates. Must not be
     *            <code>null</code>.
     */
    public void addBendPoint(TSConstPoint p) {
        // Duplicates are not checked here, only null.
        if (p == null) {
            throw new IllegalArgumentException("null point");
        }
        pointList.add(p);
    }

    /**
     * Return whether a bend point can be added inside the source connector,
     * which requires that no target connector is selected and all bends so
     * far lie inside the source shape.
     * 
     * @return <code>true</code> if a bend point can be added.
     */
    private boolean canAddBendInSourceNode() {        
        boolean canAddBendPoint = false;

        // Only for a connector source with no target connector. During the first click it also
        // requires a node under the pointer.
        if (isBuildingEdge() && (sourceConnector != null)
                && (!inFirstClick || (targetNode != null))
                && targetConnector == null) {
            if(allBendsInSourceNode()) {
                canAddBendPoint = true;
            }
        }

        return canAddBendPoint;
    }
    
    private boolean allBendsInSourceNode() {
        TSShape sourceNodeShape = null;

        if (getSourceConnector() != null) {
            sourceNodeShape = getSourceConnector().getShape();
        } else if (getSourceNode() != null) {
            sourceNodeShape = getSourceNode().getShape();
        }

        boolean allBendsIsInSourceNode = true;

        // An empty list counts as all inside. The source node's graph transform is used even when
        // the shape is the connector's.
        for (Iterator it = pointList.iterator(); it.hasNext();) {
            TSPoint inversePoint =
                new TSPoint(((TSConstPoint) it.next()));
            ((TSDGraph)sourceNode.getOwnerGraph())
                    .inverseExpandedTransformPoint(inversePoint);
            if (!sourceNodeShape.contains(inversePoint)) {
                allBendsIsInSourceNode = false;
                break;
            }
        }
        
        return allBendsIsInSourceNode;
    }

    /**
     * Sets the cursors of this tool. The default does nothing.
     */
    public void setCursors() {
    }

    /**
     * Resets the tool so that the information about selected source node
     * and bend positions is cleared. Makes sure the transitional image is no
     * longer on the screen.
     */
    public void cancelAction() {
        // The dirty region is dropped first so the rubber band is not repainted. Only pointList
        // and sourceNode are cleared; connectors and targets are left as they are.
        setDirtyRegion(null);
        if (isBuildingEdge()) {
            isBuildingEdge = false;
            mouseMoved = false;
            pointList = null;
            sourceNode = null;
            getGraphWindow().fastRepaint();
        }

        // The timer is stopped even when no build was running.
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }

        setMouseEvent(null);
    }

    /**
     * Clears all the state information of this tool.
     */
    public void resetTool() {
        isBuildingEdge = false;
        mouseMoved = false;
        pointList = null;
        sourceNode = null;
        // Unlike cancelAction, this also drops the clippings. The parent reset runs last.
        sourceClipping = null;
        targetClipping = null;

        if (getGraphWindow() != null) {
            getGraphWindow().fastRepaint();
        }

        if (timer != null && timer.isRunning()) {
            timer.stop();
        }

        setMouseEvent(null);
        super.resetTool();
    }

    /**
     * See {@link com.ralrotro.editor.TSEWindowInputTool#finalizeTool()}.
     */
    public void finalizeTool() {
        super.finalizeTool();

        // The timer is stopped so no replayed event reaches a finalized tool.
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    /**
     * Return a list of all bend points as specified by user. These positions
     * are in world coordinates.
     * 
     * @return The list of bend position vectors.
     */
    public List getBendPositions() {
        // This is the same Vector being edited, and it is null when no edge is being built.
        return pointList;
    }

    /**
     * Return the source node of the edge being built.
     * 
     * @return The source node.
     */
    public TSENode getSourceNode() {
        return sourceNode;
    }

    /**
     * Set the source node of the edge.
     * 
     * @param sourceNode
     *            The node to set as source.
     */
    protected void setSourceNode(TSENode sourceNode) {
        this.sourceNode = sourceNode;
    }

    /**
     * Return the source connector of the edge being built.
     * 
     * @return The source connector.
     */
    public TSEConnector getSourceConnector() {
        return sourceConnector;
    }

    /**
     * Set the source connector of the edge.
     * 
     * @param c
     *            The connector to set as source.
     */
    protected void setSourceConnector(TSEConnector c) {
        sourceConnector = c;
    }

    /**
     * Return the target node of the edge being built.
     * 
     * @return the target node. May be <code>null</code>.
     */
    public TSENode getTargetNode() {
        return targetNode;
    }

    /**
     * Set the target node of the edge.
     * 
     * @param targetNode
     *            The node to set as target node.
     */
    protected void setTargetNode(TSENode targetNode) {
        this.targetNode = targetNode;
    }

    /**
     * Return the target connector of the edge being built.
     * 
     * @return the target connector. May be <code>null</code>.
     */
    public TSEConnector getTargetConnector() {
        return this.targetConnector;
    }

    /**
     * Set the target connector of the edge.
     * 
     * @param targetConnector
     *            The connector to set as target node.
     */
    protected void setTargetConnector(TSEConnector targetConnector) {
        this.targetConnector = targetConnector;
    }

    /**
     * Return the last point of the edge being built.
     * 
     * @return the last point in world coordinates.
     */
    public TSConstPoint getLastPoint() {
        return this.lastPoint;
    }

    /**
     * Set the last (and current) point to draw the edge.
     * 
     * @param lastPoint
     *            The last point set to use as the end point of the edge.
     *            Parameter is in world coordinates.
     */
    protected void setLastPoint(TSConstPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    /**
     * Return the list of points of this tool.
     * 
     * @return the point list of this tool.
     */
    public List getPointList() {
        return this.pointList;
    }

    /**
     * Set the list of points being used to build the edge.
     * 
     * @param pointList
     *            The list to set.
     */
    protected void setPointList(Vector pointList) {
        this.pointList = pointList;
    }

    /**
     * Return the most recent mouse event received by this tool.
     * 
     * @return The last received mouse event.
     */
    public MouseEvent getMouseEvent() {
        return this.event;
    }

    /**
     * Set the last mouse event for this tool. This event is used to simulate
     * mouse events from out of the graph window.
     * 
     * @param event
     *            The mouse event to set.
     */
    protected void setMouseEvent(MouseEvent event) {
        this.event = event;
    }

    /**
     * Whether we're currently building an edge.
     * 
     * @return <code>true</code> if currently building an edge.
     */
    public boolean isBuildingEdge() {
        return this.isBuildingEdge;
    }

    /**
     * Set whether we're currently building an edge.
     * 
     * @param isBuildingEdge
     *            <code>true</code> if currently building an edge.
     */
    public void setBuildingEdge(boolean isBuildingEdge) {
        this.isBuildingEdge = isBuildingEdge;
    }

}
