package com.ralrotro.editor.state;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSResizeControl;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.graph.command.TSResizeGraphObjectCommand;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * User input state used to handle resizing an element such as a node, node or edge label.
 *
 */
public class TSEResizeGraphObjectState extends TSEWindowInputState
{

    // The graph object being resized.
    TSSolidGeometricObject resizeObject = null;

    // The resize type (edge of the rectangle or corner).
    int resizeType;

    // The offsets used to produce the correct rectangle.
    double offsetX, offsetY;

    // The resize control used to perform the resizing.
    TSResizeControl resizeControl;

    // The starting mouse position.
    TSConstPoint startPoint;

    // The starting alignment state.
    boolean startAligned;

    // Stores the visble edges connected to the object being resized.
    TSSList visibleAffectedEdges;

    // Stores the visible node labels connected to the node being resized.
    TSSList visibleAffectedNodeLabels;

    // The timer that is used to auto-scroll the viewing area when the
    // mouse goes outside the viewable region of the window.
    Timer autoScrollTimer;

    // The current mouse event for auto-scrolling.
    MouseEvent mouseEvent;

    /**
     * Constructor.
     *
     * @param state The parent state.
     * @param start The point where the object being resized was clicked on.
     * @param aligned Indicates if alignment is enabled for this state.
     */
    public TSEResizeGraphObjectState(TSEWindowInputState state, TSConstPoint start, boolean aligned)
    {
        // The parent state is required, and the start point is asserted non-null because init()
        // uses it to find the grapple and its owner.
        super(state);

        TSSystem.tsAssert(state != null);
        TSSystem.tsAssert(start != null);

        // startPoint keeps the world position where the grapple was clicked. computeOffset()
        // measures the grab offset from it.
        startPoint = start;
        startAligned = aligned;
    }

    public void cancelAction()
    {
        // stop the timer
        if (autoScrollTimer != null && autoScrollTimer.isRunning()) {
            autoScrollTimer.stop();
        }

        // The control is cancelled and the hidden objects are shown again before invalidating, so
        // the restored objects are drawn by the normal window paint.
        resizeControl.onCancel();
        setAffectedObjectsVisible(true);

        invalidateAffectedObjects();
        getGraphWindow().fastRepaint();

        // finalizeState() comes last, after the timer is stopped and the window repainted.
        finalizeState();
    }

    /**
     * Commit the resize to the graph.
     *
     * @param origBounds The original bounds of the object being resized.
     */
    public void commitResize(TSConstRect origBounds)
    {
        // stop the timer
        if (autoScrollTimer != null && autoScrollTimer.isRunning()) {
            autoScrollTimer.stop();
        }

        // The command receives the bounds the object had before the drag. The new bounds come from
        // the command, not from this state.
        getGraphWindow().transmit(new TSResizeGraphObjectCommand(resizeObject, origBounds));
    }

    /**
     * Compute the offset for the current resize operation based on
     * the corner the user grabbed the object at.
     *
     * @param point The point the user grabbed.
     */
    void computeOffset(TSConstPoint point)
    {
        // get the original bounds
        double right = 0, left = 0, top = 0, bottom = 0;
        // Offsets are reset first, so an axis the grapple does not move keeps a zero offset.
        offsetY = 0;
        offsetX = 0;

        // For any other object type the bounds stay 0, so the offset is just the negated grab
        // point.
        if (resizeObject instanceof TSENode)
        {
            right = ((TSENode) resizeObject).getRight();
            left = ((TSENode) resizeObject).getLeft();
            top = ((TSENode) resizeObject).getTop();
            bottom = ((TSENode) resizeObject).getBottom();
        }
        else if (resizeObject instanceof TSENodeLabel)
        {
            right = ((TSENodeLabel) resizeObject).getRight();
            left = ((TSENodeLabel) resizeObject).getLeft();
            top = ((TSENodeLabel) resizeObject).getTop();
            bottom = ((TSENodeLabel) resizeObject).getBottom();
        }
        else if (resizeObject instanceof TSEEdgeLabel)
        {
            right = ((TSEEdgeLabel) resizeObject).getRight();
            left = ((TSEEdgeLabel) resizeObject).getLeft();
            top = ((TSEEdgeLabel) resizeObject).getTop();
            bottom = ((TSEEdgeLabel) resizeObject).getBottom();
        }

        // compute the offset; corner grapples fall through to their side.
        switch (resizeType)
        {
            // Corner grapples set one axis and then fall through to the side case that sets the
            // other: 5 is right+top, 8 left+bottom, 7 right+bottom, 6 left+top. Sides: 1 top, 2
            // bottom, 3 right, 4 left.
            case 5:
                // The offset is the edge position minus the grab point. With right = 100 and a
                // grab at x = 98, offsetX = 2, so a later mouse x of 150 moves the edge to 152 and
                // the edge keeps its distance from the cursor.
                offsetX = right - point.getX();
            case 1:
                offsetY = top - point.getY();
                break;

            case 8:
                offsetX = left - point.getX();
            case 2:
                offsetY = bottom - point.getY();
                break;

            case 7:
                offsetY = bottom - point.getY();
            case 3:
                offsetX = right - point.getX();
                break;

            case 6:
                offsetY = top - point.getY();
            case 4:
                offsetX = left - point.getX();
                break;
            default:
                // Any grapple type outside 1..8 is rejected here rather than resizing with zero
                // offsets.
                throw new IllegalStateException("No such grappletype.");
        }
    }

    /**
     * Get the current mouse event.
     *
     * @return The current mouse event.
     */
    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    /**
     * Get an interior pointer to the resize control.
     *
     * @return An interior pointer to the resize control.
     */
    public TSResizeControl getResizeControl()
    {
        return resizeControl;
    }

    /**
     * Get an interior pointer to the object being resized.
     *
     * @return An interior pointer to the object being resized.
     */
    public TSSolidGeometricObject getResizeGraphObject()
    {
        return resizeObject;
    }

    /**
     * Get the type of grapple being used.
     *
     * @return The type of grapple being used.
     */
    public int getResizeType()
    {
        return resizeType;
    }

    /**
     * Get the original starting point before graphical translation.
     *
     * @return The original starting point before graphical translation.
     */
    public TSConstPoint getStartPoint()
    {
        return startPoint;
    }

    /**
     * Get the world point from the given mouse event. This function performs
     * alignment constraint if necessary.
     *
     * @param m The mouse event to get the world point from.
     */
    public TSConstPoint getWorldPoint(MouseEvent m)
    {
        // grab the current translation point
        double x = offsetX + getGraphWindow().getTransform().xToWorld(m.getX());
        // The grab offset is added before grid snapping, so the object's edge lands on the grid,
        // not the cursor.
        double y = offsetY + getGraphWindow().getTransform().yToWorld(m.getY());

        // check if alignment is enabled...
        if (isAlignmentEnabled(m) && getGraphWindow().hasGrid())
        {
            // The grid offset is removed before snapping and added back after, so the value snaps
            // to the nearest line of the grid shifted by the state's grid offset.
            x = getGridOffsetX() + getGraphWindow().getGrid().getNearestGridX(x - getGridOffsetX());
            y = getGridOffsetY() + getGraphWindow().getGrid().getNearestGridY(y - getGridOffsetY());
        }

        return new TSConstPoint(x, y);
    }

    /**
     * Initialize the class.
     */
    protected void init()
    {
        super.init();

        // Owner and grapple type are both taken from the start point, and must be set before the
        // control is initialized and before computeOffset(), which reads both.
        resizeObject = getOwnerOfGrappleAt(startPoint);
        resizeType = getGrappleAt(startPoint);
        resizeControl = new TSResizeControl();
        resizeControl.init(resizeObject, resizeType);
        resizeControl.onStart();
        // Runs after resizeType is known, because the switch in computeOffset() depends on it.
        computeOffset(startPoint);

        // cache visible edges and node labels.
        if (resizeObject instanceof TSENode)
        {
            // Only node resizes cache these lists. setAffectedObjectsVisible() reads them only in
            // its node branch, and paint() reads them only when the resized object is a node.
            visibleAffectedEdges = new TSSList();
            visibleAffectedNodeLabels = new TSSList();

            TSIterator edges = resizeControl.getAffectedEdges().iterator();
            while (edges.hasNext())
            {
                TSGraphObject oEdge = (TSGraphObject) edges.next();
                // Only objects visible before the resize are recorded. Restoring visibility later
                // then leaves hidden edges hidden.
                if (oEdge.isVisible())
                {
                    visibleAffectedEdges.add(oEdge);
                }
            }

            TSIterator nodeLabels =
                resizeControl.getAffectedNodeLabels().iterator();
            while (nodeLabels.hasNext())
            {
                TSGraphObject oNodeLabel = (TSGraphObject) nodeLabels.next();
                if (oNodeLabel.isVisible())
                {
                    visibleAffectedNodeLabels.add(oNodeLabel);
                }
            }
        }

        // Hides the real objects so the normal draw skips them while paint() draws the resize
        // preview. This must follow the visibility caching above, or the cache would record
        // everything as hidden.
        setAffectedObjectsVisible(false);

        invalidateAffectedObjects();
    }

    /**
     * Invalidate the dirty region so the affected objects can be drawn properly.
     */
    void invalidateAffectedObjects()
    {
        // A node resize also invalidates its labels and every affected edge with its labels, since
        // edge routes follow the node.
        if (resizeObject instanceof TSENode)
        {
            getGraphWindow().addInvalidRegion((TSENode) resizeObject);
            getGraphWindow().addInvalidRegion(((TSENode) resizeObject).labels());

            TSIterator edges = resizeControl.getAffectedEdges().iterator();
            while (edges.hasNext())
            {
                TSEEdge edge = (TSEEdge) edges.next();
                getGraphWindow().addInvalidRegion(edge.labels());
                getGraphWindow().addInvalidRegion(edge);
            }
        }
        else if (resizeObject instanceof TSENodeLabel)
        {
            getGraphWindow().addInvalidRegion((TSENodeLabel) resizeObject);
        }
        else if (resizeObject instanceof TSEEdgeLabel)
        {
            getGraphWindow().addInvalidRegion((TSEEdgeLabel) resizeObject);
        }

        // Applies the regions gathered above in one update.
        getGraphWindow().updateInvalidRegions();
    }

    public void onMouseDragged(MouseEvent m)
    {
        TSConstPoint point = getWorldPoint(m);

        // The dirty region is added both before and after onDragTo(), so the area at the old size
        // is erased and the area at the new size is painted.
        updateDirtyRegion();

        // update the resize control, and update the dirty region
        resizeControl.onDragTo(point.getX(), point.getY());
        updateDirtyRegion();
        // The dirty region is painted only when no scrolling was needed.
        boolean needsScrolling = updateVisibleArea(point, true);

        if (!needsScrolling)
        {
            //repaint the dirty region
            paintDirtyRegion(true);
        }

        synchronized (m)
        {
            // The latest drag event is kept for the auto-scroll timer.
            setMouseEvent(m);
        }
    }

    public void onMouseEntered(MouseEvent m)
    {
        // Re-entering the window stops auto-scrolling; dragging inside takes over again.
        if (autoScrollTimer != null && autoScrollTimer.isRunning())
        {
            autoScrollTimer.stop();
        }
    }

    public void onMouseExited(MouseEvent m)
    {
        // Auto-scroll starts only when a resize object exists.
        if (resizeObject != null)
        {
            if (autoScrollTimer == null)
            {
                // The timer is created once, on the first exit, and reused on later exits. It
                // fires every 50 ms, and coalescing merges queued ticks when the event thread
                // falls behind.
                autoScrollTimer = new Timer(50, new AutoScrollListener(this));
                autoScrollTimer.setCoalesce(true);
            }

            // Starting only when stopped avoids restarting a running timer on repeated exit
            // events.
            if (!autoScrollTimer.isRunning())
            {
                autoScrollTimer.start();
            }

            synchronized (m)
            {
                // The exit event is stored so the timer has a current mouse position.
                setMouseEvent(m);
            }
        }
    }

    public void onMouseReleased(MouseEvent m)
    {
        // get the original bounds
        TSConstRect rOrig = null;

        // The original bounds are read before cancelling and committing. For any other object type
        // rOrig stays null and is passed to the command as is.
        if (resizeObject instanceof TSENode)
        {
            rOrig = ((TSENode) resizeObject).getBounds();
        }
        else if (resizeObject instanceof TSENodeLabel)
        {
            rOrig = ((TSENodeLabel) resizeObject).getBounds();
        }
        else if (resizeObject instanceof TSEEdgeLabel)
        {
            rOrig = ((TSEEdgeLabel) resizeObject).getBounds();
        }

        resizeControl.onCancel();
        // Objects are made visible again before the command is transmitted, so the committed
        // result is drawn normally.
        setAffectedObjectsVisible(true);
        commitResize(rOrig);
        // finalizeState() runs last, after the command has been transmitted.
        finalizeState();
    }

    /**
     * Paints the window, or this state. All UI must be done from here
     * because only here is the drawable's origin and scale guaranteed to be
     * correct. This method paints the object we are resizing and the
     * objects affected by the resize.
     *
     * @param context The graphics context.
     * @param transform The transformation used for coordinate conversion.
     */
    public void paint(Graphics context, TSTransform transform)
    {
        // paint only while the resize control is active.
        if (resizeControl.getState() == 200)
        {
            TSSList nodeLabels = new TSSList();
            TSSList edges = new TSSList();

            // With draw-invisible on, all affected edges and node labels are drawn. Otherwise only
            // the ones cached as visible in init() are drawn.
            if (getGraphWindow().isDrawInvisibleOnDragging())
            {
                nodeLabels = (TSSList) resizeControl.getAffectedNodeLabels();
                edges = (TSSList) resizeControl.getAffectedEdges();
            }
            else
            {
                nodeLabels = visibleAffectedNodeLabels;
                edges = visibleAffectedEdges;
            }

            // Full UI draws the objects as they normally look, while the other branch draws only
            // outlines.
            if (getGraphWindow().isDrawFullUIOnDragging())
            {
                if (resizeObject instanceof TSENode)
                {
                    ((TSENode) resizeObject).getUI().drawSelected(getGraphWindow(), context, transform);

                    TSIterator labels = ((TSENode) resizeObject).labels().iterator();
                    while (labels.hasNext())
                    {
                        // filter out invisible objects
                        TSENodeLabel label = (TSENodeLabel) labels.next();

                        // The node's own labels are not in the cached lists, so they are filtered
                        // here on their own visibility.
                        if (!getGraphWindow().isDrawInvisibleOnDragging() && !label.isVisible())
                        {
                            continue;
                        }

                        if (label.isSelected())
                        {
                            label.getUI().drawSelected(getGraphWindow(), context, transform);
                        }
                        else
                        {
                            label.getUI().draw(getGraphWindow(), context, transform);
                        }

                    }

                    TSIterator oEdges = edges.iterator();
                    while (oEdges.hasNext())
                    {
                        TSEEdge oEdge = (TSEEdge) oEdges.next();

                        if (oEdge.isSelected())
                        {
                            oEdge.getUI().drawSelected(getGraphWindow(), context, transform);
                        }
                        else
                        {
                            oEdge.getUI().draw(getGraphWindow(), context, transform);
                        }
                        ((TSEEdgeUI) oEdge.getUI()).drawBends(getGraphWindow(), context, transform);

                        TSIterator oLabels = oEdge.labels().iterator();
                        while (oLabels.hasNext())
                        {
                            // filter out invisible UI object
                            TSEEdgeLabel oLabel = (TSEEdgeLabel) oLabels.next();

                            // Edge labels are not hidden by the resize, so their own visibility
                            // decides whether they are drawn.
                            if (!getGraphWindow().isDrawInvisibleOnDragging()&& !oLabel.isVisible())
                            {
                                continue;
                            }

                            if (oLabel.isSelected())
                            {
                                oLabel.getUI().drawSelected(getGraphWindow(), context, transform);
                            }
                            else
                            {
                                oLabel.getUI().draw(getGraphWindow(), context, transform);
                            }
                        }
                    }

                    // nodelabels
                    labels = nodeLabels.iterator();
                    while (labels.hasNext())
                    {
                        TSENodeLabel label = (TSENodeLabel) labels.next();
                        if (label.isSelected())
                        {
                            label.getUI().drawSelected(getGraphWindow(), context, transform);
                        }
                        else
                        {
                            label.getUI().draw(getGraphWindow(), context, transform);
                        }
                    }
                    return;
                }
                else if (resizeObject instanceof TSENodeLabel)
                {
                    ((TSENodeLabel) resizeObject).getUI().drawSelected(getGraphWindow(), context, transform);
                }
                else if (resizeObject instanceof TSEEdgeLabel)
                {
                    ((TSEEdgeLabel) resizeObject).getUI().drawSelected(getGraphWindow(), context, transform);
                }
            }
            else
            {
                if (resizeObject instanceof TSENode)
                {
                    ((TSENode) resizeObject).getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                    TSIterator labels = ((TSENode) resizeObject).labels().iterator();

                    while (labels.hasNext())
                    {
                        // filter out invisible objects
                        TSENodeLabel label = (TSENodeLabel) labels.next();
                        if (!getGraphWindow().isDrawInvisibleOnDragging() && !label.isVisible()) //filter out invisible TSEObjects
                        {
                            continue;
                        }

                        if (label.isSelected())
                        {
                            label.getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                        }
                        else
                        {
                            label.getUI().drawOutline(getGraphWindow(), context, transform);
                        }
                    }

                    TSIterator oEdges = edges.iterator();
                    while (oEdges.hasNext())
                    {
                        TSEEdge oEdge = (TSEEdge) oEdges.next();

                        if (oEdge.isSelected())
                        {
                            oEdge.getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                        }
                        else
                        {
                            oEdge.getUI().drawOutline(getGraphWindow(), context, transform);
                        }
                        ((TSEEdgeUI) oEdge.getUI()).drawBendOutlines(getGraphWindow(), context, transform);

                        TSIterator oLabels = oEdge.labels().iterator();

                        while (oLabels.hasNext())
                        {
                            // filter out invisible objects
                            TSEEdgeLabel oLabel = (TSEEdgeLabel) oLabels.next();
                            if (!getGraphWindow().isDrawInvisibleOnDragging() && !oLabel.isVisible())
                            {
                                continue;
                            }

                            if (oLabel.isSelected())
                            {
                                oLabel.getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                            }
                            else
                            {
                                oLabel.getUI().drawOutline(getGraphWindow(), context, transform);
                            }
                        }
                    }

                    // nodelabels
                    labels = nodeLabels.iterator();
                    while (labels.hasNext())
                    {
                        TSENodeLabel label = (TSENodeLabel) labels.next();
                        if (label.isSelected())
                        {
                            label.getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                        }
                        else
                        {
                            label.getUI().drawOutline(getGraphWindow(), context, transform);
                        }
                    }
                    return;
                }
                else if (resizeObject instanceof TSENodeLabel)
                {
                    ((TSENodeLabel) resizeObject).getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                }
                else if (resizeObject instanceof TSEEdgeLabel)
                {
                    ((TSEEdgeLabel) resizeObject).getUI().drawSelectedOutline(getGraphWindow(), context, transform);
                }
            }
        }
    }

    /**
     * Set the visiblity of the object being resized. Used to change the visibility
     * of the object so it is not rendered when resizing. We need to set it based
     * on our cached information about what was visible before dragging began.
     *
     * @param visible True if we want the objects to be visible, false
     *                otherwise.
     */
    void setAffectedObjectsVisible(boolean visible)
    {
        // Only objects recorded as visible in init() are toggled, so showing them again never
        // reveals objects that were hidden before the resize.
        if (resizeObject instanceof TSENode)
        {
            ((TSENode) resizeObject).setVisible(visible);

            // Relies on init() having filled both lists for a node; for nodes they are never null
            // here.
            TSIterator edges = visibleAffectedEdges.iterator();
            while (edges.hasNext())
            {
                ((TSEObject) edges.next()).setVisible(visible);
            }
            TSIterator labels = visibleAffectedNodeLabels.iterator();
            while (labels.hasNext())
            {
                ((TSEObject) labels.next()).setVisible(visible);
            }
        }
        else if (resizeObject instanceof TSENodeLabel)
        {
            ((TSENodeLabel) resizeObject).setVisible(visible);
        }
        else if (resizeObject instanceof TSEEdgeLabel)
        {
            ((TSEEdgeLabel) resizeObject).setVisible(visible);
        }
    }

    /**
     * Set the latest mouse event.
     *
     * @param e The mouse event to store in the state.
     */
    public void setMouseEvent(MouseEvent e)
    {
        mouseEvent = e;
    }

    /**
     * Add the elements that must be updated on the next draw. This
     * includes the object being resized, its labels, and the
     * elements that may be affected, such as edges on a
     * node, which may have to be redrawn.
     */
    void updateDirtyRegion()
    {
        // For a node, the dirty region covers the node, its labels, and each affected edge with
        // its labels, because all of them move with the resize.
        if (resizeObject instanceof TSENode)
        {
            addDirtyRegion((TSENode) resizeObject);
            addDirtyRegion(((TSENode) resizeObject).labels());

            TSIterator edges = resizeControl.getAffectedEdges().iterator();
            while (edges.hasNext())
            {
                TSEEdge edge = (TSEEdge) edges.next();
                addDirtyRegion(edge);
                addDirtyRegion(edge.labels());
            }
            // Returns early so only the node branch applies.
            return;
        }
        else if (resizeObject instanceof TSENodeLabel)
        {
            addDirtyRegion((TSENodeLabel) resizeObject);
        }
        else if (resizeObject instanceof TSEEdgeLabel)
        {
            addDirtyRegion((TSEEdgeLabel) resizeObject);
        }
    }

}
