/*
 * Implements rubber-band selection over a graph window. The tool starts at a fixed anchor, follows
 * the drag point and draws a gray rectangle between the two while it is active. Inside a nested
 * graph, the drag point is clamped to the frame of that node's child graph. On release of the left
 * button, the rectangle's hits are collected, either by intersection or by full containment. The
 * window selection is then replaced, extended or toggled and the tool finalizes itself. Cancelling
 * ends the tool without selecting.
 */
package com.ralrotro.editor.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

public class TSESelectRegionTool extends TSEWindowInputTool
{
    /**
     * Graph the drag began in; when it differs from the window's graph and belongs to a node, the
     * end point is confined to that node's child frame.
     */
    private TSEGraph selectedGraph;
    TSConstPoint startPoint;
    TSConstPoint currentPoint;
    /**
     * True from construction until release or cancel; paint draws and release selects only while
     * it is set.
     */
    boolean marqueeActive;
    boolean partialSelection;
    /**
     * Filled on release by getSelectedObjects, which appends to the list it is given.
     */
    List hitList;

    public TSESelectRegionTool(TSEWindowInputTool tool, TSConstPoint point, TSEGraph graph)
    {
        // Defaults partial to true, so objects merely touching the marquee are selected.
        this(tool, point, graph, true);
    }

    public TSESelectRegionTool(TSEWindowInputTool tool, TSConstPoint point,
                               TSEGraph graph, boolean partial)
    {
        super(tool);
        currentPoint = point;
        // Both corners start equal, so the first marquee is a zero-size rectangle.
        startPoint = currentPoint;
        marqueeActive = true;
        partialSelection = partial;
        selectedGraph = graph;
        hitList = new Vector();
    }

    protected void setGraphWindow(TSEGraphWindow graphWindow)
    {
        super.setGraphWindow(graphWindow);
        // The anchor is marked for repaint only once a window is attached.
        addDirtyRegion(startPoint);
    }

    public void onMouseDragged(MouseEvent e)
    {
        TSConstPoint worldPoint = getNonalignedWorldPoint(e);

        if (selectedGraph != getGraph() && selectedGraph.getParent() instanceof TSENode)
        {
            // Bounds come from the parent node's child graph frame.
            TSConstRect rect = ((TSEGraph) ((TSENode) selectedGraph.getParent()).getChildGraph()).getFrameBounds();

            if (rect.contains(worldPoint))
            {
                currentPoint = worldPoint;
            }

            else
            {
                // Outside the frame the end point is snapped to its border rather than left
                // unchanged.
                arrangeEndPoint(rect, worldPoint);
            }
        }

        else
        {
            currentPoint = worldPoint;
        }

        addDirtyRegion(currentPoint);

        // Only when updateVisibleArea returns false is the dirty region painted here.
        if (!updateVisibleArea(worldPoint, true))
        {
            paintDirtyRegion(false);
        }
    }

    public void onMouseReleased(MouseEvent e)
    {
        // 0x10 is AWT's left-button modifier bit; other buttons and popup triggers go to the
        // superclass.
        if (((e.getModifiers() & 0x10) != 0) && !e.isPopupTrigger())
        {
            setDirtyRegion(null);

            if (marqueeActive)
            {
                // Cleared before selecting so later repaints no longer draw the rectangle.
                marqueeActive = false;

                hitList = getSelectedObjects(new TSRect(startPoint, currentPoint), hitList);

                // The event manager's context is switched to this tool's context for the selection
                // calls and restored afterwards.
                int preContext = getEventManager().getContext();
                getEventManager().setContext(getEventContext());

                // No modifier replaces the selection, Shift adds to it, and Control toggles each
                // hit while keeping the rest.
                if (!e.isShiftDown() && !e.isControlDown())
                {
                    getGraphWindow().deselectAll(true);
                }

                if (e.isControlDown())
                {
                    getGraphWindow().toggleGroupSelection(hitList, true);
                }

                else
                {
                    getGraphWindow().selectGroup(hitList, true);
                }

                getEventManager().setContext(preContext);
            }

            getGraphWindow().fastRepaint();
            finalizeTool();
        }

        else
        {
            super.onMouseReleased(e);
        }
    }

    /**
     * Clamps endPoint into rect, treating top as above bottom. With rect left 0, right 100, bottom
     * 0, top 50: (150, 20) becomes (100, 20), and (150, 80) becomes corner (100, 50). A point
     * already inside is kept as is.
     */
    private void arrangeEndPoint(TSConstRect rect, TSConstPoint endPoint)
    {
        TSPoint tempPoint = new TSPoint(endPoint);

        if (rect.getRight() < endPoint.getX())
        {
            if (rect.getTop() < endPoint.getY())
            {
                tempPoint.setLocation(rect.getRight(), rect.getTop());
            }

            else if (rect.getBottom() > endPoint.getY())
            {
                tempPoint.setLocation(rect.getRight(), rect.getBottom());
            }

            else
            {
                tempPoint.setX(rect.getRight());
            }
        }

        else if (rect.getLeft() > endPoint.getX())
        {
            if (rect.getTop() < endPoint.getY())
            {
                tempPoint.setLocation(rect.getLeft(), rect.getTop());
            }

            else if (rect.getBottom() > endPoint.getY())
            {
                tempPoint.setLocation(rect.getLeft(), rect.getBottom());
            }

            else
            {
                tempPoint.setX(rect.getLeft());
            }
        }

        else
        {
            if (rect.getTop() < endPoint.getY())
            {
                tempPoint.setY(rect.getTop());
            }

            else if (rect.getBottom() > endPoint.getY())
            {
                tempPoint.setY(rect.getBottom());
            }
        }

        // Stored as a fresh constant point built from the adjusted coordinates.
        currentPoint = new TSConstPoint(tempPoint.getX(), tempPoint.getY());
    }

    public void paint(TSEGraphics graphics)
    {
        if (marqueeActive)
        {
            graphics.setColor(java.awt.Color.gray);
            // The rectangle is built from two corners, so dragging up or left draws correctly too.
            graphics.drawRect(new TSConstRect(startPoint, currentPoint));
        }
    }

    public void cancelAction()
    {
        // Deactivating before the repaint keeps the marquee from being drawn again.
        marqueeActive = false;
        getGraphWindow().fastRepaint();
        finalizeTool();
    }

    /**
     * Chooses intersection or containment by partialSelection; results are appended to
     * selectedObjects.
     */
    public List getSelectedObjects(TSConstRect boundingRect, List selectedObjects)
    {
        if (partialSelection)
        {
            selectedObjects = getObjectsTouchingBounds(boundingRect, selectedObjects);
        }

        else
        {
            selectedObjects = getObjectsInsideBounds(boundingRect, selectedObjects);
        }

        return selectedObjects;
    }

    public List getObjectsTouchingBounds(TSConstRect boundingRect, List selectedObjectList)
    {
        // The same list is passed for each output slot, so every hit kind lands in one list.
        getHitTesting().findObjectsIntersectingRect(boundingRect, getGraph(),
                                                    getGraphWindow().isNestedGraphEditingEnabled(),
                                                    selectedObjectList,
                                                    selectedObjectList,
                                                    selectedObjectList,
                                                    selectedObjectList,
                                                    selectedObjectList,
                                                    selectedObjectList,
                                                    selectedObjectList,
                                                    null);
        return selectedObjectList;
    }

    public List getObjectsInsideBounds(TSConstRect boundingRect, List selectedObjects)
    {
        // Hits go to a scratch list first so objects that only intersect never reach
        // selectedObjects.
        List tempList = new Vector();

        tempList = getObjectsTouchingBounds(boundingRect, tempList);

        // Only the seven listed element types can be kept; any other hit is dropped.
        for (Object obj : tempList)
        {
            if (obj instanceof TSENode && ((TSENode) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }

            else if (obj instanceof TSEEdge && ((TSEEdge) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }

            else if (obj instanceof TSEConnector && ((TSEConnector) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }

            else if (obj instanceof TSEPNode && ((TSEPNode) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }

            else if (obj instanceof TSENodeLabel && ((TSENodeLabel) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }

            else if (obj instanceof TSEEdgeLabel && ((TSEEdgeLabel) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }

            else if (obj instanceof TSEConnectorLabel && ((TSEConnectorLabel) obj).inside(boundingRect))
            {
                selectedObjects.add(obj);
            }
        }

        return selectedObjects;
    }

    public List getHitObjectList()
    {
        return hitList;
    }

    public TSConstPoint getStartPoint()
    {
        return startPoint;
    }

    public TSConstPoint getEndPoint()
    {
        return currentPoint;
    }

    /**
     * A new rectangle is built on each call from the current corners.
     */
    public TSConstRect getMarqueeBounds()
    {
        TSConstRect rect = new TSConstRect(startPoint, currentPoint);
        return rect;
    }

    public int getEventContext()
    {
        return 10;
    }
}
