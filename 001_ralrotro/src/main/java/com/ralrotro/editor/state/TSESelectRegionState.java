package com.ralrotro.editor.state;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * User input state used by the graph window to select an area of objects.
 *
 */
public class TSESelectRegionState extends TSEWindowInputState
{

    // The start point of the rect bounds
    TSConstPoint startPoint;

    // The end point of the rect bounds.
    TSConstPoint endPoint;

    // True, if selecting, false otherwise.
    boolean selecting;

    // If true, then objects that touch the rect bounds will be selected.
    // If false, then only objects inside the rect bounds will be selected.
    boolean selectTouching;

    /**
     * Constructor. Select touching objects.
     *
     * @param state The parent state.
     * @param start The start point of the rect bound.
     */
    public TSESelectRegionState(TSEWindowInputState state, TSConstPoint start)
    {
        // By default, anything touching the rectangle is selected.
        this(state, start, true);
    }

    /**
     * Constructor. State specifies whether objects that touch the bounds should
     * be selected, or if only objects that are contained within the rect should
     * be selected.
     *
     * @param state The parent state.
     * @param start The start point of the rect bound.
     * @param selectTouching True, if touching objects should be selected, false
     *                       otherwise.
     */
    public TSESelectRegionState(TSEWindowInputState state, TSConstPoint start, boolean selectTouching)
    {
        super(state);
        // Start and end begin equal, so the rectangle starts with zero size until the first drag.
        endPoint = start;
        startPoint = start;
        selecting = true;
        this.selectTouching = selectTouching;
    }

    /**
     * Cancel the state.
     */
    public void cancelAction()
    {
        selecting = false;
        getGraphWindow().fastRepaint();
        finalizeState();
    }

    /**
     * Get a list of edges, nodes, labels inside the given bounds.
     *
     * @param bounds The bounds of the area to check.
     * @return List of objects inside the area.
     */
    public TSList getObjectsInsideBounds(TSConstRect bounds)
    {
        // The edge query's list is extended in place: edges, then nodes, edge labels, path nodes
        // and node labels. An object returned by more than one query appears more than once.
        TSList insideEdges = getGraph().getEdgesInsideBounds(bounds);
        insideEdges.addAll(getGraph().getNodesInsideBounds(bounds));
        insideEdges.addAll(getGraph().getEdgeLabelsInsideBounds(bounds));
        insideEdges.addAll(getGraph().getPathNodesInsideBounds(bounds));
        insideEdges.addAll(getGraph().getNodeLabelsInsideBounds(bounds));
        return insideEdges;
    }

    /**
     * Get a list of edges, nodes, labels touching the given bounds.
     *
     * @param bounds The bounds of the area to check.
     * @return List of objects touching the area.
     */
    public TSList getObjectsTouchingBounds(TSConstRect bounds)
    {
        TSList touchingEdges = getGraph().getEdgesTouchingBounds(bounds);
        touchingEdges.addAll(getGraph().getNodesTouchingBounds(bounds));
        touchingEdges.addAll(getGraph().getEdgeLabelsTouchingBounds(bounds));
        touchingEdges.addAll(getGraph().getPathNodesTouchingBounds(bounds));
        touchingEdges.addAll(getGraph().getNodeLabelsTouchingBounds(bounds));
        return touchingEdges;
    }

    /**
     * Get the objects to be selected.
     *
     * @param bounds The bounds to get objects in.
     * @return The list of selected objects.
     */
    public TSList getSelectedObjects(TSConstRect bounds)
    {
        TSList elements = null;
        if (selectTouching)
        {
            elements = getObjectsTouchingBounds(bounds);
        }
        else
        {
            elements = getObjectsInsideBounds(bounds);
        }
        return elements;
    }

    public void onMouseDragged(MouseEvent m)
    {
        // The rubber band follows the raw cursor and is not snapped to the grid.
        TSConstPoint point = getNonalignedWorldPoint(m);
        endPoint = point;
        // Only the end point is added here; the start point was added in setGraphWindow().
        addDirtyRegion(endPoint);

        boolean needsScrolling = updateVisibleArea(point, true);
        if (!needsScrolling)
        {
            paintDirtyRegion(false);
        }
    }

    public void onMouseReleased(MouseEvent m)
    {
        int m1 = m.getModifiers();
        // A release that reports no button is handled as button 1. Adding the mask is safe because
        // the bit is known to be clear.
        if (((m1 & InputEvent.BUTTON1_MASK) == 0)
            && ((m1 & InputEvent.BUTTON2_MASK) == 0)
            && ((m1 & InputEvent.BUTTON3_MASK) == 0))
        {
            m1 = m1 + InputEvent.BUTTON1_MASK;
        }

        if ((m1 & InputEvent.BUTTON1_MASK) != 0)
        {
            // Clearing the dirty region drops the rubber-band area before the final repaint.
            setDirtyRegion(null);

            if (selecting)
            {
                getNonalignedWorldPoint(m);
                selecting = false;
                // The rectangle is built from the two corners, so dragging in any direction works.
                TSList selected = getSelectedObjects(new TSConstRect(startPoint, endPoint));
                // Without Shift or Ctrl the new region replaces the selection. Ctrl toggles the
                // region's objects, and Shift adds to the selection.
                if (!m.isShiftDown() && !m.isControlDown())
                {
                    getGraphWindow().deselectAll(false);
                }

                if (m.isControlDown())
                {
                    getGraphWindow().toggleGroupSelection(selected, true);
                }
                else
                {
                    getGraphWindow().selectGroup(selected, true);
                }
            }
            getGraphWindow().fastRepaint();
            finalizeState();
        }
        else
        {
            // Releases of other buttons are left to the parent handling and do not end the
            // selection.
            super.onMouseReleased(m);
        }
    }

    /**
     * Paint the rectangular area.
     *
     * @param context The graphics context.
     * @param transform The current transformation.
     */
    public void paint(Graphics context, TSTransform transform)
    {
        if (selecting)
        {
            context.setColor(Color.gray);
            // Lines are drawn between device corners, so the rectangle draws correctly for any
            // drag direction.
            int left = transform.xToDevice(startPoint.getX());
            int right = transform.xToDevice(endPoint.getX());
            int top = transform.yToDevice(startPoint.getY());
            int bottom = transform.yToDevice(endPoint.getY());
            context.drawLine(left, top, right, top);
            context.drawLine(left, top, left, bottom);
            context.drawLine(left, bottom, right, bottom);
            context.drawLine(right, bottom, right, top);
        }
    }

    /**
     * Set the current graph window associated with the state.
     *
     * @param window The new graph window to associate with the state.
     */
    protected void setGraphWindow(TSEGraphWindow window)
    {
        super.setGraphWindow(window);
        // Marks the anchor point dirty once a window exists, so the first repaint covers the
        // rectangle's start.
        addDirtyRegion(startPoint);
    }

}
