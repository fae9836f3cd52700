/*
 * Lets the user drag one end of an existing edge onto a node. Hovering or pressing near an edge
 * picks its nearer end through distanceFromEndPoint, which also records which end moves. A press
 * within range removes the edge from the graph, keeps the other end as sourceNode and seeds
 * bendPoints from the edge's path nodes. While reconnecting, moves and drags update lastPoint,
 * paint draws a rubber band from the fixed end through the bend points to the pointer, and further
 * presses add bend points. A release over a node calls reconnectEdge, which either passes old and
 * new bend points to the graph window or inserts the edge again, and then reset clears the state.
 */
package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSListIterator;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class TSEReconnectEdgeState extends TSEWindowInputState
{

    public TSEReconnectEdgeState(TSEWindowInputState input)
    {
        // Uses the same 4-unit default as DEFAULT_PROXIMITY for how close a point must be to an
        // edge end.
        this(input, 4D);
    }

    public TSEReconnectEdgeState(TSEWindowInputState input, double distanceFromNode)
    {
        super(input);
        // The setter ignores non-positive values, so the field then keeps Java's default of 0 and
        // only a point exactly on an end qualifies.
        setMaxDistanceFromNode(distanceFromNode);
        reconnecting = false;
        // Both cursors are the same image, so the pointer looks the same whether or not an action
        // is under way.
        setDefaultCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
    }

    public void addBendPoint(TSConstPoint p)
    {
        // The list is created lazily, so null means no bend points, which paint, reconnectEdge and
        // onMouseReleased all test.
        if(bendPoints == null)
        {
            bendPoints = new TSSList();
        }
        bendPoints.add(p);
    }

    public void cancelAction()
    {
        // A non-null edge is inserted back into the graph and its bounds redrawn, undoing the
        // remove done when reconnecting began.
        setDirtyRegion(null);
        if(edge != null)
        {
            getGraphWindow().getGraph().insert(edge);
            getGraphWindow().addInvalidRegion(edge.getUI().getBounds());
            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();
        }
        reconnecting = false;
        reconnectingSource = false;
        if(sourceNode != null)
        {
            bendPoints = null;
            sourceNode = null;
            getGraphWindow().fastRepaint();
        }
        // Stopping the timer keeps auto-scroll from firing after the gesture ends.
        if(autoScrollTimer != null && autoScrollTimer.isRunning())
        {
            autoScrollTimer.stop();
        }
    }

    /**
     * Returns the Euclidean distance from point to the nearer end of edge1 and, as a side effect,
     * sets reconnectingSource for that end. Ties go to the source: with target (0,0), source
     * (10,0) and point (5,0) both distances are 5, so reconnectingSource becomes true; at (3,0)
     * the target wins with 3 and it becomes false.
     */
    public double distanceFromEndPoint(TSEEdge edge1, TSConstPoint point)
    {
        double x = edge1.getTargetX();
        double y = edge1.getTargetY();
        double distance1 = Math.sqrt((x - point.getX()) * (x - point.getX()) + (y - point.getY()) * (y - point.getY()));
        x = edge1.getSourceX();
        y = edge1.getSourceY();
        double distance2 = Math.sqrt((x - point.getX()) * (x - point.getX()) + (y - point.getY()) * (y - point.getY()));
        if(distance1 < distance2)
        {
            reconnectingSource = false;
            return distance1;
        } else
        {
            reconnectingSource = true;
            return distance2;
        }
    }

    public void finalizeState()
    {
        super.finalizeState();
        // Dropping the edge here means reset also leaves edge null, so the next press must find an
        // edge again.
        edge = null;
    }

    public TSList getBendPoints()
    {
        return bendPoints;
    }

    /**
     * Tries the three-argument lookup first and falls back to the node's default connector when it
     * finds none; a null node gives null.
     */
    protected TSConnector getClosestConnector(TSENode node, TSConstPoint point)
    {
        if(node == null)
        {
            return null;
        }
        TSConnector c = getClosestConnector(node, point, false);
        if(c == null)
        {
            c = node.getDefaultConnector();
        }
        return c;
    }

    public TSEEdge getEdge()
    {
        return edge;
    }

    public TSConstPoint getLastPoint()
    {
        return lastPoint;
    }

    public double getMaxDistanceFromNode()
    {
        return maxDistanceFromNode;
    }

    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    public TSConnector getSourceConnector()
    {
        return sourceConnector;
    }

    public TSENode getSourceNode()
    {
        return sourceNode;
    }

    public TSConstPoint getSourcePoint()
    {
        return sourcePoint;
    }

    public boolean isReconnectingSource()
    {
        return reconnectingSource;
    }

    public void onMouseDragged(MouseEvent evt)
    {
        // Acts as a rubber band only once a fixed end exists. The dirty area is the pointer with
        // an arrowSize margin so the arrow head is redrawn, and it is painted here only when
        // updateVisibleArea returns false.
        if(sourceNode != null)
        {
            TSConstPoint point = getWorldPoint(evt);
            lastPoint = point;
            addDirtyRegion(lastPoint, arrowSize);
            if(!updateVisibleArea(point, true))
            {
                paintDirtyRegion(false);
            }
        } else
        {
            super.onMouseDragged(evt);
        }
    }

    public void onMouseEntered(MouseEvent evt)
    {
        if(autoScrollTimer != null && autoScrollTimer.isRunning())
        {
            autoScrollTimer.stop();
        }
    }

    public void onMouseExited(MouseEvent evt)
    {
        // While a reconnection is under way, leaving the window starts a 50 ms coalescing Swing
        // timer, created once and reused, whose listener is given this state and can read the
        // stored event through getMouseEvent.
        if(sourceNode != null)
        {
            if(autoScrollTimer == null)
            {
                autoScrollTimer = new Timer(50, new AutoScrollListener(this));
                autoScrollTimer.setCoalesce(true);
            }
            if(!autoScrollTimer.isRunning())
            {
                autoScrollTimer.start();
            }
            synchronized(evt)
            {
                setMouseEvent(evt);
            }
        }
    }

    public void onMouseMoved(MouseEvent evt)
    {
        // Before reconnecting, hovering only checks whether the pointer is near an edge end and
        // resets the state anywhere else; the distance call also sets reconnectingSource for the
        // end under the pointer.
        if(!reconnecting)
        {
            super.onMouseMoved(evt);
            TSConstPoint p = getNonalignedWorldPoint(evt);
            TSEObject obj = getObjectAt(p, null);
            if(!(obj instanceof TSEEdge))
            {
                reset();
                return;
            }
            TSEEdge e = (TSEEdge)obj;
            double distance = distanceFromEndPoint(e, p);
            if(distance > getMaxDistanceFromNode())
            {
                reset();
            }
        } else
        {
            TSConstPoint point = getWorldPoint(evt);
            lastPoint = point;
            addDirtyRegion(lastPoint, arrowSize);
            if(!updateVisibleArea(point, true))
            {
                paintDirtyRegion(false);
            }
        }
    }

    public void onMousePressed(MouseEvent evt)
    {
        int modifiers = evt.getModifiers();
        // When none of the bits in 28 is set, bit 16 is added: modifiers 0 become 16 and the press
        // is handled here, while modifiers 4 stay without bit 16 and go to the superclass.
        if((modifiers & 28) == 0)
        {
            modifiers += 16;
        }
        if((modifiers & 16) != 0)
        {
            TSConstPoint p1 = getNonalignedWorldPoint(evt);
            TSConstPoint p = getWorldPoint(evt);
            TSEObject obj = getObjectAt(p1, null);
            // With nothing under the pointer, an active reconnection gains a bend point at the
            // unaligned location while the rubber band follows the aligned point; otherwise any
            // chosen edge is dropped.
            if(obj == null)
            {
                if(reconnecting)
                {
                    addBendPoint(p1);
                    lastPoint = p;
                } else
                {
                    edge = null;
                }
                return;
            }
            if(obj instanceof TSEEdge)
            {
                if(reconnecting)
                {
                    addBendPoint(p1);
                    lastPoint = p;
                    return;
                }
                edge = (TSEEdge)obj;
                TSEEdgeUI eui = (TSEEdgeUI)edge.getUI();
                // The larger arrow dimension becomes the margin of dirty regions drawn around the
                // pointer.
                arrowSize = Math.max(eui.getArrowHeight(), eui.getArrowWidth());
                double distance = distanceFromEndPoint(edge, p);
                if(distance <= getMaxDistanceFromNode())
                {
                    // sourceNode is the end that stays: moving the target keeps the edge's source
                    // node, moving the source keeps its target node. sourcePoint falls back to
                    // that end's coordinates when the end has no connector.
                    if(!reconnectingSource)
                    {
                        sourceNode = (TSENode)edge.getSourceNode();
                        sourceConnector = edge.getSourceConnector();
                    } else
                    {
                        sourceNode = (TSENode)edge.getTargetNode();
                        sourceConnector = edge.getTargetConnector();
                    }
                    addDirtyRegion(sourceNode);
                    addDirtyRegion(edge);
                    sourcePoint = sourceConnector != null ? sourceConnector.getCenter()
                        : reconnectingSource ? new TSConstPoint(edge.getTargetX(), edge.getTargetY())
                        : new TSConstPoint(edge.getSourceX(), edge.getSourceY());
                } else
                {
                    // Too far from either end; reset also clears edge through finalizeState, so
                    // the check below returns.
                    reset();
                }
            } else
            if(!(obj instanceof TSENode))
            {
                return;
            }
            if(edge == null || reconnecting)
            {
                return;
            }
            if(!reconnecting)
            {
                // The edge leaves the graph while it is being moved; cancelAction or reconnectEdge
                // later puts it back or reconnects it.
                getGraphWindow().getGraph().remove(edge);
                getGraphWindow().addInvalidRegion(edge.getUI().getBounds());
                getGraphWindow().drawGraph();
                getGraphWindow().fastRepaint();
                reconnecting = true;
                lastPoint = p;
                // Path nodes become the first bend points in source-to-target order, reversed when
                // the source end moves, so the list runs from the fixed end toward the pointer as
                // paint draws it.
                TSIterator it = edge.pathNodes().iterator();
                TSPNode node;
                for(; it.hasNext(); addBendPoint(new TSConstPoint(node.getCenterX(), node.getCenterY())))
                {
                    node = (TSPNode)it.next();
                }

                if(reconnectingSource)
                {
                    bendPoints = reverseList(bendPoints);
                }
            } else
            {
                if(sourceNode != null)
                {
                    TSENode node = getNodeAt(p, null);
                    if(node != null)
                    {
                        if(!evt.isShiftDown() && !evt.isControlDown())
                        {
                            getGraphWindow().deselectAll(false);
                        }
                        reconnectEdge(node, getClosestConnector(node, p));
                    } else
                    if(reconnecting)
                    {
                        addBendPoint(p);
                        reconnecting = true;
                    }
                }
                lastPoint = p;
            }
        } else
        {
            super.onMousePressed(evt);
        }
    }

    public void onMouseReleased(MouseEvent evt)
    {
        int modifiers = evt.getModifiers();
        if((modifiers & 28) == 0)
        {
            modifiers += 16;
        }
        // A release over a node finishes the move, clearing the selection first unless Shift or
        // Control is held. Over empty space with no bend points, the release point becomes the
        // first one.
        if((modifiers & 16) != 0)
        {
            if(sourceNode != null)
            {
                TSConstPoint p = getWorldPoint(evt);
                TSENode node = getNodeAt(p, null);
                if(node != null)
                {
                    if(!evt.isShiftDown() && !evt.isControlDown())
                    {
                        getGraphWindow().deselectAll(false);
                    }
                    reconnectEdge(node, getClosestConnector(node, p));
                } else
                if(bendPoints == null)
                {
                    bendPoints = new TSSList();
                    addBendPoint(p);
                }
            }
        } else
        {
            super.onMouseReleased(evt);
        }
    }

    public void paint(Graphics g, TSTransform transform)
    {
        // Nothing is drawn until a press has chosen both an edge and its fixed end.
        if(sourceNode == null || edge == null)
        {
            return;
        }
        TSConstPoint source;
        // A non-default connector anchors at its center; otherwise the start is where the line
        // from sourcePoint toward the first bend point, or the pointer, crosses the fixed node's
        // shape, with sourcePoint used when there is no crossing.
        if(sourceConnector != null && sourceConnector != sourceNode.getDefaultConnector())
        {
            source = sourceConnector.getCenter();
        } else
        {
            TSConstPoint target = bendPoints == null ? lastPoint : (TSConstPoint)bendPoints.getFirst();
            source = sourceNode.getShape().intersection(sourcePoint.getX(), sourcePoint.getY(), target.getX(), target.getY());
        }
        if(source == null)
        {
            source = sourcePoint;
        }
        TSEEdgeUI eui = (TSEEdgeUI)edge.getUI();
        // Arrow bit 1 belongs to the edge's source end and bit 2 to its target end; they swap when
        // the source moves, because drawing then starts at the edge's target.
        boolean sourceArrow = (eui.getArrowType() & 1) != 0 && !reconnectingSource
            || (eui.getArrowType() & 2) != 0 && reconnectingSource;
        boolean targetArrow = (eui.getArrowType() & 2) != 0 && !reconnectingSource
            || (eui.getArrowType() & 1) != 0 && reconnectingSource;
        g = eui.convertGraphics(g, transform);
        boolean first = true;
        boolean last = true;
        // Only the first segment can carry the start arrow; later ones are plain lines, and first
        // stays true only when the list is empty.
        if(bendPoints != null)
        {
            TSIterator it = bendPoints.iterator();
            do
            {
                if(!it.hasNext())
                {
                    break;
                }
                TSConstPoint target = (TSConstPoint)it.next();
                if(sourceArrow && first)
                {
                    eui.drawLineWithArrow(g, transform, source.getX(), source.getY(), target.getX(), target.getY(), true, false, true, true);
                } else
                {
                    g.drawLine(transform.xToDevice(source.getX()), transform.yToDevice(source.getY()), transform.xToDevice(target.getX()), transform.yToDevice(target.getY()));
                }
                source = target;
                first = false;
            } while(true);
            last = true;
        }
        // The segment to the pointer carries the end arrow when the edge has one, and also the
        // start arrow when no bend point comes before it.
        if(sourceArrow && first || targetArrow && last)
        {
            eui.drawLineWithArrow(g, transform, source.getX(), source.getY(), lastPoint.getX(), lastPoint.getY(), sourceArrow && first, targetArrow && last, true, true);
        } else
        {
            g.drawLine(transform.xToDevice(source.getX()), transform.yToDevice(source.getY()), transform.xToDevice(lastPoint.getX()), transform.yToDevice(lastPoint.getY()));
        }
    }

    public void reconnectEdge(TSENode target, TSConnector targetConnector)
    {
        // Nothing is sent to the window when the edge would end where it already is and no bend
        // points were added; the edge is then put back into the graph. reset runs either way.
        if(sourceNode != target || sourceConnector != targetConnector || bendPoints != null)
        {
            TSEEdge e = edge;
            TSSList pBendPoints = bendPoints;
            TSSList nBendPoints = new TSSList();
            // Walks the edge's current chain from its source edge through each path node's out
            // edge to its target edge, collecting node centers in source-to-target order.
            for(TSEdge tmpSource = e.getSourceEdge(); tmpSource != e.getTargetEdge();)
            {
                TSPNode tmpTarget = (TSPNode)tmpSource.getTargetNode();
                nBendPoints.add(new TSConstPoint(tmpTarget.getCenterX(), tmpTarget.getCenterY()));
                tmpSource = tmpTarget.getOutEdge();
            }

            // The edited list runs from the fixed end, so it is turned back to source-to-target
            // order when the source end moved, matching nBendPoints.
            if(reconnectingSource)
            {
                pBendPoints = reverseList(bendPoints);
            }
            e.setSelected(true);
            getGraphWindow().reconnectEdge(e, target, targetConnector, reconnectingSource, pBendPoints, nBendPoints);
        } else
        {
            getGraphWindow().getGraph().insert(edge);
            getGraphWindow().addInvalidRegion(edge.getUI().getBounds());
            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();
        }
        reset();
    }

    void reset()
    {
        // Unlike resetState, this neither stops the timer nor repaints; finalizeState also drops
        // edge.
        bendPoints = null;
        sourceNode = null;
        reconnecting = false;
        setDirtyRegion(null);
        finalizeState();
    }

    public void resetState()
    {
        // Clears every part of the gesture, repaints when a window is attached and stops
        // auto-scrolling before the superclass reset runs.
        bendPoints = null;
        sourceNode = null;
        edge = null;
        reconnecting = false;
        if(getGraphWindow() != null)
        {
            getGraphWindow().fastRepaint();
        }
        if(autoScrollTimer != null && autoScrollTimer.isRunning())
        {
            autoScrollTimer.stop();
        }
        super.resetState();
    }

    TSSList reverseList(TSSList pointList)
    {
        // Walks the iterator to the end, then back with previous, so [a, b, c] gives a new list
        // [c, b, a]; null gives null and the input list is not changed.
        if(pointList == null)
        {
            return null;
        }
        TSSList rList = new TSSList();
        TSListIterator it = pointList.listIterator();
        for(; it.hasNext(); it.next())
        {
        }
        while(it.hasPrevious())
        {
            rList.add(it.previous());
        }
        return rList;
    }

    public void setMaxDistanceFromNode(double newVal)
    {
        // Zero or negative values are ignored and the previous distance kept.
        if(newVal > 0.0D)
        {
            maxDistanceFromNode = newVal;
        }
    }

    public void setMouseEvent(MouseEvent newVal)
    {
        mouseEvent = newVal;
    }

    /**
     * Edge being moved, held from the press until reset or finalizeState clears it.
     */
    TSEEdge edge;
    /**
     * The end that stays attached, whichever of the edge's two nodes that is.
     */
    TSENode sourceNode;
    TSConnector sourceConnector;
    TSConstPoint sourcePoint;
    /**
     * Bend points ordered from the fixed end toward the pointer; null means none.
     */
    TSSList bendPoints;
    /**
     * Current pointer location in world coordinates, where the rubber band ends.
     */
    TSConstPoint lastPoint;
    double maxDistanceFromNode;
    static final double DEFAULT_PROXIMITY = 4D;
    /**
     * True from the press that removes the edge until reset, cancelAction or resetState.
     */
    boolean reconnecting;
    /**
     * True when the edge's source end is the one being moved; set by distanceFromEndPoint.
     */
    boolean reconnectingSource;
    Timer autoScrollTimer;
    MouseEvent mouseEvent;
    /**
     * Larger of the edge's arrow height and width, used as the margin of dirty regions around the
     * pointer.
     */
    double arrowSize;
}
