package com.ralrotro.editor.tool;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.LicenseManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * This tool allows you to navigate along connected edges and nodes. To traverse
 * along edges, simply click on a graph object. If an edge is clicked, the graph
 * scrolls along the path of the edge. If the clicked edge is a multi-edge, the
 * graph scrolls along its path points. If the edge
 * <p>
 * is clicked near its target, for example, the graph scrolls backwards
 * towards the source. One can navigate node to node along connected
 * edges by repeatedly clicking on the source or target nodes of each edge
 * visited. The displayed tooltip for an edge shows the node at its other
 * end.
 */
public class TSELinkNavigationTool extends TSEWindowInputTool implements ActionListener
{
    /**
     * Set by startScrolling and dropped by stopScrolling; the listener reads the shared wayPoints
     * array rather than a copy.
     */
    TSEEdgeScroller scrollListener;
    private TSEEdgeBlinker blinkListener;
    private Timer scrollTimer, blinkTimer;
    /**
     * One chooser lives for the tool's lifetime so repeated clicks on the same node cycle through
     * its edges instead of restarting.
     */
    private TSEEdgeChooser edgeChooser = new TSEEdgeChooser(this);
    /**
     * Flat device-coordinate pairs x0,y0,x1,y1,...; non-null exactly while a scroll is pending,
     * which is what scrollingInProgress tests.
     */
    int[] wayPoints;
    /**
     * Captured in init and restored in finalizeTool, because onMouseClicked may raise the window's
     * hit tolerance while the tool is active.
     */
    int originalHitTolerance;

    boolean blinking = false;
    TSEEdge blinkingEdge;
    boolean forwardDirection;
    /**
     * lastNavigatedEdge lets the chooser rotate its list so the edge just travelled comes last;
     * lastHitEdge keeps a tooltip on an edge that blinked out of view.
     */
    TSEEdge lastNavigatedEdge, lastHitEdge;

    /**
     * Starts true so the very first right click hit-tests normally instead of reusing the
     * chooser's node.
     */
    private boolean movedSinceLastRightClick = true;

    /**
     * Creates a new <code>TSELinkNavigationTool</code>.
     */
    public TSELinkNavigationTool()
    {
        LicenseManager.checkFeature(LicenseManager.linkNavigatorFeature);
        setDefaultCursor(TSECursorManager.getCursor("LinkNavigation.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("LinkNavigation.32x32", Cursor.MOVE_CURSOR));
    }

    /**
     * Initializes the tool.
     */
    protected void init()
    {
        super.init();
        originalHitTolerance = getGraphWindow().getHitTolerance();
    }

    /**
     * Sets the trip duration property.
     * 
     * @param duration the duration property.
     */
    public void setTripDuration(int duration)
    {
        // Zero is allowed and gives a zero timer delay in startScrolling, so all frames fire back
        // to back.
        if (duration < 0)
        {
            throw new IllegalArgumentException("Link navigation trip duration has to be greater or equal to 0");
        }
        getGraphWindow().getPreferences().setValue("edgeNavigationTripDuration", duration);
    }

    /**
     * Sets the frame count property.
     * 
     * @param frameCount the frame count property.
     */
    public void setFrameCount(int frameCount)
    {
        // Zero is rejected because startScrolling divides the trip duration by this count and
        // scrollAlongEdge divides segment frames by it.
        if (frameCount <= 0)
        {
            throw new IllegalArgumentException("Link navigation frame count has to be greater than 0");
        }
        getGraphWindow().getPreferences().setValue("edgeNavigationFrameCount", frameCount);
    }

    /**
     * Sets the blink duration property.
     * 
     * @param duration the blink duration property.
     */
    public void setBlinkDuration(int duration)
    {
        if (duration < 0)
        {
            throw new IllegalArgumentException("Link navigation blink duration has to be greater or equal to 0");
        }
        getGraphWindow().getPreferences().setValue("edgeNavigationBlinkDuration", duration);
    }

    /**
     * Gets the trip duration property (in milliseconds).
     * 
     * @return the duration property.
     */
    public int getTripDuration()
    {
        return getGraphWindow().getPreferences().getIntValue("edgeNavigationTripDuration");
    }

    /**
     * Gets the frame count property.
     * 
     * @return the frame count property.
     */
    public int getFrameCount()
    {
        return getGraphWindow().getPreferences().getIntValue("edgeNavigationFrameCount");
    }

    /**
     * Gets the blink duration property (in milliseconds).
     * 
     * @return the duration property.
     */
    public int getBlinkDuration()
    {
        return getGraphWindow().getPreferences().getIntValue("edgeNavigationBlinkDuration");
    }

    /**
     * Gets the default trip duration property (in milliseconds).
     * 
     * @return the default trip duration property.
     */
    public int getDefaultTripDuration()
    {
        return 300;
    }

    /**
     * Gets the default frame count property.
     * 
     * @return the default frame count property.
     */
    public int getDefaultFrameCount()
    {
        return 10;
    }

    /**
     * Gets the default blink duration property (in milliseconds).
     * 
     * @return the default blink duration property.
     */
    public int getDefaultBlinkDuration()
    {
        return 500;
    }

    /**
     * Handle mouse click events.
     * 
     * @param e The <code>MouseEvent</code> to handle.
     */

    public void onMouseClicked(MouseEvent e)
    {
        // Work on a local copy so the event's own modifiers stay untouched for the tooltip manager
        // below.
        int modifiers = e.getModifiers();

        // Make sure there is at least one button modifier; assume a left click
        // if there is none.
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0 && (modifiers & InputEvent.BUTTON2_MASK) == 0
                && (modifiers & InputEvent.BUTTON3_MASK) == 0)
        {
            modifiers |= InputEvent.BUTTON1_MASK;
        }

        // Mac mouse events are treated as left clicks.
        if (System.getProperty("os.name").startsWith("Mac"))
        {
            modifiers |= InputEvent.BUTTON1_MASK;
            // Handle special case for right-click mouse trigger on Mac.
            if (e.isControlDown() && e.isAltDown() && !e.isPopupTrigger())
            {
                e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
                        e.getClickCount(), true);
            }
        }

        // Keeps the tolerance at least two device pixels; at zoom 0.25 and tolerance 4 the product
        // is 1.0, so it becomes (int)(2.0 / 0.25) = 8. The old value returns only through
        // finalizeTool.
        if (getGraphWindow().getHitTolerance() * getGraphWindow().getZoomLevel() < 2.0)
        {
            getGraphWindow().setHitTolerance((int) (2.0 / getGraphWindow().getZoomLevel()));
        }

        TSConstPoint p = getNonalignedWorldPoint(e);

        TSEObject toSelect = nextObjectHitTesting(p);

        if (toSelect != null)
        {
            actOnClick(toSelect, p, modifiers);
        }

        // Refreshes the tooltip at once, since the click may have started blinking an edge and so
        // changed the "To:" text.
        ToolTipManager.sharedInstance().mouseMoved(e);
    }

    /**
     * Handle mouse pressed events.
     * 
     * @param e The <code>MouseEvent</code> to handle.
     */

    public void onMousePressed(MouseEvent e)
    {
    }

    public void onMouseReleased(MouseEvent e)
    {
        int modifiers = e.getModifiers();
        // Make sure there is at least one button modifier; assume a left click
        // if there is none.
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0 && (modifiers & InputEvent.BUTTON2_MASK) == 0
                && (modifiers & InputEvent.BUTTON3_MASK) == 0)
        {
            modifiers |= InputEvent.BUTTON1_MASK;
        }

        // Mac mouse events are treated as left clicks.
        if (System.getProperty("os.name").startsWith("Mac"))
        {
            modifiers |= InputEvent.BUTTON1_MASK;
            // Handle special case for right-click mouse trigger on Mac.
            if (e.isControlDown() && e.isAltDown() && !e.isPopupTrigger())
            {
                e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
                        e.getClickCount(), true);
            }
        }

        // Hit testing runs before the popup check so a popup over nodes, edges, connectors or path
        // nodes can be held back while the tool handles that right click itself.
        TSEObject toSelect = nextObjectHitTesting(getNonalignedWorldPoint(e));
        if (e.isPopupTrigger())
        {
            if (!(toSelect instanceof TSENode) && !(toSelect instanceof TSEEdge) && !(toSelect instanceof TSEConnector)
                    && !(toSelect instanceof TSEPNode))
            {
                super.onMouseReleased(e);
            }
        }
        else
        {
            super.onMouseReleased(e);
        }
    }

    /**
     * Handle mouse moved events. Updates the tooltip and records that the mouse
     * has moved since the last right click.
     * 
     * @param e The <code>MouseEvent</code> to handle.
     */
    public void onMouseMoved(MouseEvent e)
    {
        ToolTipManager.sharedInstance().mouseMoved(e);
        movedSinceLastRightClick = true;
    }

    /**
     * Finds a good candidate for an objectHit: first takes the topmost object at
     * the point. If there is none or it is an edge, looks for a connector, or if
     * none is found, for a node, and prefers it when it belongs to the hit edge.
     * 
     * @param p the point in world coordinates to hit test and handle accordingly.
     * @return <code>TSEObject</code> the object found. It could be <code>null</code>.
     */
    private TSEObject nextObjectHitTesting(TSConstPoint p)
    {
        TSEObject objectHit;
        TSEHitTesting hitTest = getHitTesting();

        // Obtain the topmost <code>TSEObject</code> at the specified input point.
        objectHit = hitTest.getGraphObjectAt(p, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

        // Only a miss or an edge leads to the wider search; a node or label hit directly is
        // returned as is.
        if (objectHit == null || objectHit instanceof TSEEdge)
        {
            // The graph objects are too narrow in zoomed-out
            // mode to hit. Be greedy - search for connectors and nodes
            // with a temporarily changed hit tolerance.
            int hitTolerance = hitTest.getHitTolerance();
            int hitToleranceThreshold = hitTest.getHitToleranceThreshold();
            // Event firing is turned off so the temporary tolerance changes below reach no
            // listeners; all three settings go back to their old values before the method returns.
            boolean originalFireState = getGraphWindow().getGraphManager().getEventManager().isFiringEvents();
            getGraphWindow().getGraphManager().getEventManager().setFireEvents(false);
            getGraphWindow().setHitTolerance(2);
            getGraphWindow().setHitToleranceThreshold(Integer.MAX_VALUE);

            // connectors first
            TSEConnector connector = hitTest.getConnectorAt(p, getGraph(),
                    getGraphWindow().isNestedGraphEditingEnabled());
            if (connector != null)
            {
                // With an edge underneath, the connector wins only if it is one of that edge's
                // ends, so clicking along an edge that passes near some other connector still
                // picks the edge.
                if (objectHit != null) // if object underneath found
                {
                    TSDEdge otherEdge = (TSEEdge) objectHit;
                    // check if on an edge who's connector is at that location
                    if (otherEdge.getSourceConnector() == connector || otherEdge.getTargetConnector() == connector)
                    {
                        objectHit = connector;
                    }
                }
                else
                {
                    objectHit = connector;
                }
            }
            else
            {
                // nodes next
                TSENode node = hitTest.getNodeAt(p, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
                if (objectHit != null)
                {
                    TSEEdge otherEdge = (TSEEdge) objectHit;
                    // node may be null here; the comparison then fails and the edge hit is kept.
                    if (otherEdge.getSourceNode() == node || otherEdge.getTargetNode() == node)
                    {
                        objectHit = node;
                    }
                }
                else
                {
                    objectHit = node;
                }
            }
            getGraphWindow().setHitTolerance(hitTolerance);
            getGraphWindow().setHitToleranceThreshold(hitToleranceThreshold);
            getGraphWindow().getGraphManager().getEventManager().setFireEvents(originalFireState);
        }
        return objectHit;
    }

    /**
     * Cancels the current blinking and scrolling.
     * 
     * @param e <code>ActionEvent</code> the action event.
     */
    public void actionPerformed(ActionEvent e)
    {
        cancelAction();
    }

    /**
     * Restores the original hit tolerance and stops scrolling and blinking in
     * progress.
     */
    public void finalizeTool()
    {
        getGraphWindow().setHitTolerance(originalHitTolerance);
        stopScrolling();
        stopBlinking();
        super.finalizeTool();
    }

    /**
     * Selects the specified object. Starts navigating along edges from node to
     * node.
     * 
     * @param objectHit the objectHit as determined by hit testing.
     * @param point the mouse coordinates.
     * @param modifiers the modifiers.
     */
    void actOnClick(TSEObject objectHit, TSConstPoint point, int modifiers)
    {
        TSEEdge edge = null;
        boolean shouldGoAlongTheEdge = false;
        // Reset on every click; each branch below sets it again from the chooser or from which end
        // is nearer.
        forwardDirection = true;
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0 && (modifiers & InputEvent.CTRL_MASK) == 0)
        {
            // Node, connector or edge was objectHit.

            // Pathnode was objectHit.
            if (objectHit instanceof TSPNode)
            {
                // A path node or connector stands for its owner, so a click on it acts on the edge
                // or node.
                objectHit = (TSEEdge) objectHit.getOwner();
            }
            else if (objectHit instanceof TSEConnector)
            {
                objectHit = (TSENode) objectHit.getOwner();
            }

            if (objectHit instanceof TSENode)
            {
                // Get the current node.
                TSENode node = (TSENode) objectHit;

                // If the edge currently blinking is adjacent to the node, reuse it.  Otherwise, choose the next edge.
                boolean useCurrentEdge = (isEdgeBlinking()) && (blinkingEdge != null && (blinkingEdge.getSourceNode() == node || blinkingEdge.getTargetNode() == node));

                if (useCurrentEdge)
                {
                    edge = blinkingEdge;
                }
                else
                {
                    edge = edgeChooser.nextEdge(node, false, point);
                }

                if (edge != null)
                {
                    boolean chooserForward;
                    // When the blinking edge was reused, the chooser may hold no current edge, so
                    // the direction comes from whether the node is the edge's source.
                    if (edgeChooser.hasCurrent())
                    {
                        chooserForward = edgeChooser.isCurrentForward();
                    }
                    else
                    {
                        chooserForward = edge.getSourceNode() == node;
                    }

                    if (chooserForward)
                    {
                        forwardDirection = true;
                    }
                    else
                    {
                        forwardDirection = false;
                    }
                }
            }
            else if (objectHit instanceof TSEEdge)
            {
                // Check to see if the user wants to go to a connected
                // node instead of scrolling along the edge.

                // If a blinking edge, and a node was clicked, treat as a node selection.
                if (isEdgeBlinking())
                {
                    TSEHitTesting hitTest = getHitTesting();
                    TSENode node = hitTest.getNodeAt(point, getGraph(), true);
                    if (node == null)
                    {
                        node = hitTest.getExpandedNodeAt(point, getGraph(), true);
                    }
                    if (node != null)
                    {
                        actOnClick(node, point, modifiers);
                        return;
                    }
                }

                edge = (TSEEdge) objectHit;
                shouldGoAlongTheEdge = true;

                // Ensure edge drawn forwards if clicked closer to source,
                // and backwards if clicked closer to target.
                double disp1x = point.getX() - edge.getSourceClippingPoint().getX();
                double disp1y = point.getY() - edge.getSourceClippingPoint().getY();
                double disp2x = point.getX() - edge.getTargetClippingPoint().getX();
                double disp2y = point.getY() - edge.getTargetClippingPoint().getY();

                // Ties go backward: a point exactly midway between the clipping points travels
                // toward the source.
                if (disp1x * disp1x + disp1y * disp1y >= disp2x * disp2x + disp2y * disp2y)
                {
                    forwardDirection = false;
                }
            }

            if (edge != null)
            {
                // Both are stopped first so scrollAlongEdge builds its points while the blinking
                // flag is false, which adds the node centre as a final point.
                stopBlinking();
                stopScrolling();
                scrollAlongEdge(point, edge, shouldGoAlongTheEdge);
            }
        }
        // Right mouse button or control-click.
        else if ((modifiers & InputEvent.BUTTON1_MASK) != 0 && (modifiers & InputEvent.CTRL_MASK) != 0 || (modifiers & InputEvent.BUTTON3_MASK) != 0)
        {
            // Reuse the last node if the mouse has not moved since the last right click.
            if (!movedSinceLastRightClick && edgeChooser.getNode() != null && edgeChooser.getNode().contains(point))
            {
                objectHit = edgeChooser.getNode();
            }
            // Pathnode was hit.
            else if (objectHit instanceof TSPNode)
            {
                objectHit = (TSEEdge) (objectHit.getOwner());
            }
            else if (objectHit instanceof TSEConnector)
            {
                objectHit = (TSENode) (objectHit.getOwner());
            }

            // Must be cleared after the reuse test above and before recursing, so the recursive
            // call sees the same state.
            movedSinceLastRightClick = false;
            if (objectHit instanceof TSENode)
            {
                // Get the current node.
                TSENode selectedNode = (TSENode) objectHit;

                // Choose the next edge.
                TSEEdge chosenEdge = edgeChooser.nextEdge(selectedNode, true, point);
                if (chosenEdge != null)
                {
                    boolean chooserForward = edgeChooser.isCurrentForward();
                    if (chooserForward)
                    {
                        forwardDirection = true;
                    }
                    else
                    {
                        forwardDirection = false;
                    }

                    // Order matters: startBlinking sets the blinking flag, and the scroll below
                    // then ends short of the node centre.
                    stopScrolling();
                    stopBlinking();
                    startBlinking(chosenEdge);
                    scrollToEndOfEdge(selectedNode, chosenEdge, point, chooserForward);
                }
            }
            else if (objectHit instanceof TSEEdge)
            {
                // Check to see if the user wants to go to a connected
                // node instead of scrolling along the edge.
                TSEHitTesting hitTest = getHitTesting();
                TSENode node = hitTest.getNodeAt(point, getGraph(), true);
                if (node == null)
                {
                    node = hitTest.getExpandedNodeAt(point, getGraph(), true);
                }
                if (node != null && isEdgeBlinking())
                {
                    actOnClick(node, point, modifiers);
                }
                else
                {
                    // Each clipping-point comparison below sets direction opposite to the
                    // left-click branch, and blinking starts before scrolling so the path stops
                    // before the node centre.
                    if (((TSEEdge) objectHit).getSourceNode() == hitTest.getNodeAt(point,
                            hitTest.getGraphAt(point, getGraph()), true))
                    {
                        actOnClick((TSENode) ((TSEEdge) objectHit).getSourceNode(), point, modifiers);
                        return;
                    }
                    else if (((TSEEdge) objectHit).getTargetNode() == hitTest.getNodeAt(point,
                            hitTest.getGraphAt(point, getGraph()), true))
                    {
                        actOnClick((TSENode) ((TSEEdge) objectHit).getTargetNode(), point, modifiers);
                        return;
                    }

                    edge = (TSEEdge) objectHit;
                    // We know the user clicked on a valid point on an edge and
                    // supplied a reasonable input point.
                    shouldGoAlongTheEdge = true;

                    // Go backwards if clicked closer to source,
                    // and forwards if clicked closer to target.
                    double disp1x = point.getX() - edge.getSourceClippingPoint().getX();
                    double disp1y = point.getY() - edge.getSourceClippingPoint().getY();
                    double disp2x = point.getX() - edge.getTargetClippingPoint().getX();
                    double disp2y = point.getY() - edge.getTargetClippingPoint().getY();

                    if (disp1x * disp1x + disp1y * disp1y < disp2x * disp2x + disp2y * disp2y)
                    {
                        forwardDirection = false;
                    }
                    else
                    {
                        forwardDirection = true;
                    }

                    if (edge != null)
                    {
                        stopBlinking();
                        stopScrolling();
                        startBlinking(edge);
                        scrollAlongEdge(point, edge, shouldGoAlongTheEdge);
                    }
                }
            }
        }
    }

    public boolean scrollingInProgress()
    {
        return wayPoints != null;
    }

    /**
     * Scrolls along the given edge.
     * 
     * @param point the point along the given edge.
     * @param edge the edge that is clicked or selected.
     * @param doAlongTheEdgePath determines if scrolling should be done along the
     * edge's path or just the direct edge.
     */
    private void scrollAlongEdge(TSConstPoint point, TSEEdge edge, boolean doAlongTheEdgePath)
    {
        if (scrollingInProgress())
        {
            stopScrolling();
        }

        lastNavigatedEdge = edge;

        // The list starts with the click point, so the scroll always begins where the user
        // clicked.
        List<TSConstPoint> clippingPoints = new Vector<TSConstPoint>();
        clippingPoints.add(point);

        if (doAlongTheEdgePath)
        {
            TSPEdge hitEdge = getHitTesting().getClosestPathEdge(point, edge);
            if (hitEdge != null)
            {
                List<TSPEdge> thePathEdges = edge.pathEdges();

                int index = thePathEdges.indexOf(hitEdge);

                // If the hit path edge is not in the list, index is -1, the backward loop below
                // adds nothing, and only the end points are used.
                if (forwardDirection && index > -1)
                {
                    for (int i = index; i < thePathEdges.size(); ++i)
                    {
                        clippingPoints.add(thePathEdges.get(i).getTargetPoint());
                    }
                }
                else
                {
                    for (int i = index; i > -1; --i)
                    {
                        clippingPoints.add(thePathEdges.get(i).getSourcePoint());
                    }
                }
            }
        }
        else
        {
            if (forwardDirection)
            {
                clippingPoints.add(edge.getSourceClippingPoint());

                // Iterate through the path nodes.
                for (TSPNode node : (List<TSPNode>) edge.pathNodes())
                {
                    clippingPoints.add(node.getCenter());
                }
            }
            else
            {
                List<TSPNode> thePathNodes = edge.pathNodes();

                clippingPoints.add(edge.getTargetClippingPoint());
                ListIterator<TSPNode> it = thePathNodes.listIterator(thePathNodes.size());
                while (it.hasPrevious())
                {
                    clippingPoints.add(it.previous().getCenter());
                }
            }
        }

        if (forwardDirection)
        {
            // Add a last point just before the target node.
            TSDNode target = (TSENode) (edge.getTargetNode());
            TSConstPoint lastPoint = edge.getTargetPoint();
            // The point lies 5% of the way from the edge end toward the node centre; with end x
            // 100 and centre x 200 it gives x 105.
            clippingPoints.add(new TSConstPoint(target.getCenterX() * 0.05 + lastPoint.getX() * 0.95,
                    target.getCenterY() * 0.05 + lastPoint.getY() * 0.95));
            // While blinking, scrolling stops at the edge end so the node centre is not reached.
            if (!blinking)
            {
                clippingPoints.add(((TSENode) edge.getTargetNode()).getCenter());
            }
        }
        else
        {
            // Add a last point just before the source node.
            TSDNode source = (TSENode) (edge.getSourceNode());
            TSConstPoint lastPoint = edge.getSourcePoint();
            clippingPoints.add(new TSConstPoint(source.getCenterX() * 0.05 + lastPoint.getX() * 0.95,
                    source.getCenterY() * 0.05 + lastPoint.getY() * 0.95));
            if (!blinking)
            {
                clippingPoints.add(((TSENode) edge.getSourceNode()).getCenter());
            }
        }

        // Compute the lengths of each fragment of the multi-edge.
        double[] lengths = new double[clippingPoints.size() - 1];
        double totalLength = 0;

        for (int i = 0; i < clippingPoints.size() - 1; ++i)
        {
            TSConstPoint p0 = clippingPoints.get(i);
            TSConstPoint p1 = clippingPoints.get(i + 1);

            double lengthX = p0.getX() - p1.getX();
            double lengthY = p0.getY() - p1.getY();

            lengths[i] = Math.sqrt(lengthX * lengthX + lengthY * lengthY);
            totalLength += lengths[i];
        }

        // Compute for the number of frames on each segment.
        int[] numberOfFrames = new int[clippingPoints.size()];
        // Starts at 1 for the first segment's starting point, which the loop below writes at j =
        // 0.
        int totalNumberOfFrames = 1;
        for (int i = 0; i < lengths.length; ++i)
        {
            if (lengths[i] <= 0)
            {
                numberOfFrames[i] = 0;
            }
            else
            {
                // Round up the ratio.
                numberOfFrames[i] = (int) (((double) lengths[i] * (double) getFrameCount() + 0.5) / totalLength);
                // Let's reject low values in order to get a smoother scroll.
                if (numberOfFrames[i] < 2)
                {
                    numberOfFrames[i] = 2;
                }

                // Keep track of the total number of frames.
                totalNumberOfFrames += numberOfFrames[i];
            }
        }

        // Adding the frames.
        int index = 0;
        // Two ints, device x and y, per frame; the loop below fills exactly this many pairs
        // because zero-length segments add none and other segments add numberOfFrames[i] each.
        wayPoints = new int[totalNumberOfFrames * 2];
        TSBaseTransform tr = getGraphWindow().getTransform();
        for (int i = 0; i < clippingPoints.size() - 1; ++i)
        {
            TSConstPoint p0 = clippingPoints.get(i);
            TSConstPoint p1 = clippingPoints.get(i + 1);

            double x0 = p0.getX();
            double y0 = p0.getY();
            double x1 = p1.getX();
            double y1 = p1.getY();

            // Skip the start point shared with the previous segment.
            int start = 1;
            // Later segments start at j = 1 to avoid repeating the point already written as the
            // previous segment's end.
            if (i == 0)
            {
                start = 0;
            }
            for (int j = start; j <= numberOfFrames[i]; ++j)
            {
                double ratio = (double) j / numberOfFrames[i];
                double x = x0 * (1.0 - ratio) + x1 * ratio;
                double y = y0 * (1.0 - ratio) + y1 * ratio;

                // Points are stored in device coordinates taken from the transform at this moment;
                // the listener scrolls by the differences between them.
                wayPoints[index++] = tr.xToDevice(x);
                wayPoints[index++] = tr.yToDevice(y);
            }
        }

        // Start scrolling.
        startScrolling();
    }

    /**
     * Scrolls from the input point to the end of the edge at the selected node.
     * 
     * @param selectedNode the currently navigated node.
     * @param edge the edge connected to the selected node.
     * @param interfaceInputPoint the point selected by the user.
     * @param followSourceToTarget <code>true</code> to end near the edge's
     * source point, <code>false</code> to end near its target point.
     */
    private void scrollToEndOfEdge(TSENode selectedNode, TSEEdge edge, TSConstPoint interfaceInputPoint,
            boolean followSourceToTarget)
    {
        // Five points, ratios 0, 0.25, 0.5, 0.75 and 1, two ints each.
        wayPoints = new int[10];
        edge.getSourcePoint();
        TSBaseTransform tr = getGraphWindow().getTransform();
        int index = 0;

        // Compute the start and the end world points.
        TSConstPoint inputPoint;
        if (followSourceToTarget)
        {
            inputPoint = edge.getSourcePoint();
        }
        else
        {
            inputPoint = edge.getTargetPoint();
        }
        double x0 = interfaceInputPoint.getX();
        double y0 = interfaceInputPoint.getY();
        // Stops 5% short of the edge end toward the selected node's centre, matching the
        // scrollAlongEdge end point.
        double x1 = selectedNode.getCenterX() * 0.05 + inputPoint.getX() * 0.95;
        double y1 = selectedNode.getCenterY() * 0.05 + inputPoint.getY() * 0.95;

        for (int i = 0; i < 5; ++i)
        {
            double ratio = (double) i / 4.0;
            double x = x0 * (1.0 - ratio) + x1 * ratio;
            double y = y0 * (1.0 - ratio) + y1 * ratio;

            // Convert the points to screen points.
            wayPoints[index * 2] = tr.xToDevice(x);
            wayPoints[index * 2 + 1] = tr.yToDevice(y);

            ++index;
        }

        // Start scrolling.
        startScrolling();
    }

    /**
     * Starts the timer that drives the scroll listener.
     */
    private void startScrolling()
    {
        // Start scrolling through the points.
        scrollListener = new TSEEdgeScroller(this, getGraphWindow());
        // The preferences could hold values the setters never checked, so they are tested again
        // before dividing.
        if (getTripDuration() < 0)
        {
            throw new IllegalArgumentException("Link navigation trip duration has to be greater or equal to 0");
        }
        if (getFrameCount() <= 0)
        {
            throw new IllegalArgumentException("Link navigation frame count has to be greater than 0");
        }
        // Tick delay is trip over frames; the defaults give 300 / 10 = 30 ms. Coalescing drops
        // extra queued ticks so a slow repaint does not burst through several scrolls.
        scrollTimer = new Timer((int) ((double) getTripDuration() / (double) getFrameCount()), scrollListener);
        scrollTimer.setRepeats(true);
        scrollTimer.setInitialDelay(0);
        scrollTimer.setCoalesce(true);
        scrollTimer.start();
    }

    /**
     * Stops the scrolling operation.
     */
    private void stopScrolling()
    {
        if (scrollTimer != null)
        {
            scrollTimer.stop();
            scrollTimer = null;
        }
        scrollListener = null;
        // Clearing wayPoints is what ends scrollingInProgress.
        wayPoints = null;
    }

    /**
     * Starts blinking the given edge.
     * 
     * @param graphObject the <code>TSGraphObject</code> to blink.
     */
    private void startBlinking(TSGraphObject graphObject)
    {
        // Restores any edge already blinking before a new one replaces blinkingEdge.
        stopBlinking();

        blinkListener = new TSEEdgeBlinker(this, getGraphWindow(), graphObject);
        // Each tick flips visibility, so one hide-and-show cycle lasts the full blink duration.
        blinkTimer = new Timer(getBlinkDuration() / 2, blinkListener);

        blinking = true;
        blinkingEdge = (TSEEdge) graphObject;
        // The edge is hidden first and toggleVisibility runs straight after, so blinking starts in
        // the visible phase: the listener begins with visible true and flips it to false.
        blinkingEdge.setVisible(false);
        getGraphWindow().addInvalidRegion(blinkingEdge);
        getGraphWindow().addInvalidRegion(blinkingEdge.labels());
        getGraphWindow().updateInvalidRegion(true);

        blinkListener.toggleVisibility();
        blinkTimer.start();
    }

    /**
     * Stops blinking.
     */
    private void stopBlinking()
    {
        if (blinkTimer != null)
        {
            blinkTimer.stop();
            blinkTimer = null;
        }

        if (blinkListener != null)
        {
            blinkListener.restoreVisibility();
            blinkListener = null;
        }

        // Cleared even when no timer existed, so cancelAction and isEdgeBlinking reflect the stop.
        blinking = false;

        if (blinkingEdge != null)
        {
            blinkingEdge.setVisible(true);

            getGraphWindow().addInvalidRegion(blinkingEdge);
            getGraphWindow().updateInvalidRegion(true);
            blinkingEdge = null;
        }
    }

    /**
     * Draws the blinking edge and its labels.
     * 
     * @param g the graphics to use for drawing.
     */
    public void paint(TSEGraphics g)
    {
        if (blinking)
        {
            TSTransform tm = g.getTSTransform();
            // The edge may sit in a nested graph, so its local-to-main transform is combined with
            // the current one before drawing.
            tm = TSTransform.compose(tm, ((TSEGraph) blinkingEdge.getTransformGraph()).getLocalToMainDisplayGraphTransform());
            TSEGraphics blinkg = g.deriveGraphics(tm);
            if (blinkingEdge.isVisible())
            {
                if (blinkingEdge.isSelected())
                {
                    blinkingEdge.getUI().drawSelected(blinkg);
                }
                else
                {
                    blinkingEdge.getUI().draw(blinkg);
                }

            }
            if (blinkingEdge.isVisible() && blinkingEdge.numberOfLabels() > 0)
            {
                Iterator<TSEEdgeLabel> it = blinkingEdge.labels().iterator();
                TSEEdgeLabel elabel;

                while (it.hasNext())
                {
                    elabel = it.next();

                    if (elabel.isVisible())
                    {
                        if (elabel.isSelected())
                        {
                            elabel.getUI().drawSelected(blinkg);
                        }
                        else
                        {
                            elabel.getUI().draw(blinkg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops blinking and scrolling in progress.
     */
    public void cancelAction()
    {
        if (blinking)
        {
            stopBlinking();
        }
        if (scrollingInProgress())
        {
            stopScrolling();
        }
    }

    /**
     * Indicates if the current edge is blinking.
     * 
     * @return <code>true</code> if the current edge is blinking,
     * <code>false</code> otherwise.
     */
    public boolean isEdgeBlinking()
    {
        return blinking;
    }

    /**
     * Returns the <code>TSEEdge</code> being blinked.
     * 
     * @return <code>TSEEdge</code> the <code>TSEEdge</code> being blinked.
     */
    public TSEEdge getBlinkingEdge()
    {
        return blinkingEdge;
    }

    /**
     * Returns the direction of the edge scrolling.
     * 
     * @return <code>true</code> if navigation along the selected edge is in forward
     * direction; otherwise <code>false</code>.
     */
    public boolean isForwardDirection()
    {
        return forwardDirection;
    }

    /**
     * Returns tooltip text based on the object being hovered over.
     * 
     * @param e the mouse event invoking the tooltip
     * @return String the tool tip text.
     */

    public String getToolTipText(MouseEvent e)
    {
        String toolTipText = null;
        String prefName = null;
        int mid = 0;
        int high = 0;
        TSENode toNode;

        TSConstPoint p = getNonalignedWorldPoint(e);

        Object tag = null;

        TSEHitTesting hitTest = getHitTesting();
        TSEGraph currentGraph = getGraph();
        if (getGraphWindow().isNestedGraphEditingEnabled())
        {
            currentGraph = hitTest.getGraphAt(p, getGraph());
        }

        TSENode toNodeTest = hitTest.getNodeAt(p, currentGraph, getGraphWindow().isNestedGraphEditingEnabled());
        if (toNodeTest == null)
        {
            toNodeTest = hitTest.getExpandedNodeAt(p, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
        }

        // If the tool is trying to navigate an edge but it is rendered hidden, show its tooltip
        // instead of edges it might be connected to.  This is useful whenever it is scrolling
        // along a multi edge with hidden segments and traverses off this edge onto another.
        TSEEdge toEdge = hitTest.getEdgeAt(p, currentGraph, getGraphWindow().isNestedGraphEditingEnabled());
        // A blinking edge that is hidden cannot be hit, so the last one hit stands in until the
        // pointer reaches a different visible edge.
        if (toEdge == null && lastHitEdge != null && !lastHitEdge.isVisible())
        {
            toEdge = lastHitEdge;
        }
        else 
        {
            lastHitEdge = toEdge;
        }

        TSEdge blinkingEdge = getBlinkingEdge();
        boolean isEdgeBlinking = isEdgeBlinking();
        boolean scrollingInProgress = scrollingInProgress();

        // check for edges
        if (toEdge != null && scrollingInProgress == false)
        {
            double disp1x = p.getX() - toEdge.getSourceClippingPoint().getX();
            double disp1y = p.getY() - toEdge.getSourceClippingPoint().getY();
            double disp2x = p.getX() - toEdge.getTargetClippingPoint().getX();
            double disp2y = p.getY() - toEdge.getTargetClippingPoint().getY();

            // The tooltip names the far end: a point nearer the source shows the target's tag.
            if (disp1x * disp1x + disp1y * disp1y < disp2x * disp2x + disp2y * disp2y)
            {
                tag = toEdge.getTargetNode().getTag();
            }
            else
            {
                tag = toEdge.getSourceNode().getTag();
            }
        }
        // check for nodes
        else if (toNodeTest != null && isEdgeBlinking && blinkingEdge != null
                && blinkingEdge.getSourceNode() == toNodeTest)
        {
            toNode = (TSENode) blinkingEdge.getTargetNode();
            tag = toNode.getToolTipText();
        }
        else if (toNodeTest != null && isEdgeBlinking && blinkingEdge != null
                && blinkingEdge.getTargetNode() == toNodeTest)
        {
            toNode = (TSENode) blinkingEdge.getSourceNode();
            tag = toNode.getToolTipText();
        }

        // Only non-empty String tags make a "To:" tooltip; other tag types fall through to the
        // object's own tooltip.
        if (tag != null && tag instanceof String && ((String) tag).length() > 0)
        {
            toolTipText = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("To:");
            toolTipText = new StringBuffer().append(toolTipText).append(" ").append(tag).toString();
        }
        // The plain object tooltip is shown only when the tool is idle, so navigation hints are
        // not mixed with ordinary ones.
        if (toolTipText == null && isEdgeBlinking == false && scrollingInProgress == false)
        {
            TSEObject toolTipTextObject = hitTest.getGraphObjectAt(p, getGraph(), getGraphWindow()
                    .isNestedGraphEditingEnabled());
            if (toolTipTextObject != null)
            {
                toolTipText = toolTipTextObject.getToolTipText();
            }
            else
            {
                toolTipText = null;
            }
        }

        if (toolTipText != null && toolTipText.length() > 0)
        {
            boolean whiteSpacePure = true;
            for (int i = 0; i < toolTipText.length(); i++)
            {
                if (toolTipText.charAt(i) != ' ' && toolTipText.charAt(i) != '\n')
                {
                    whiteSpacePure = false;
                    break;
                }
            }
            if (whiteSpacePure)
            {
                toolTipText = null;
            }
            else
            {
                int index = -1;
                // This is because Java's tool tips ignores lone line
                // characters.
                while ((index = toolTipText.indexOf("\n", index)) != -1)
                {
                    toolTipText = new StringBuffer().append(toolTipText.substring(0, index)).append("<br>").append(
                            toolTipText.substring(index + 1)).toString();
                }
                // Put html wrapper around it so that it still wordwraps.

                toolTipText = TSSystem.replace(TSEGraphWindow.getToolTipFormat(), TSEGraphWindow.TOOLTIP_PLACEHOLDER,
                        toolTipText);

            }
        }
        else
        {
            toolTipText = null;
        }
        return toolTipText;
    }

    /**
     * Gets the tooltip location.
     * 
     * @param e The Mouse Event invoking the tooltip
     * @return Point the tooltip location
     */
    public Point getToolTipLocation(MouseEvent e)
    {
        TSConstPoint p = getNonalignedWorldPoint(e);

        TSEObject objectHit = getHitTesting().getGraphObjectAt(p, getGraph(),
                getGraphWindow().isNestedGraphEditingEnabled());

        if (((objectHit instanceof TSENode) && isEdgeBlinking()) || objectHit instanceof TSEEdge)
        {
            if (getToolTipText(e) != null)
            {
                // Placed up and left of the pointer so the tooltip does not sit on the edge or
                // node being navigated.
                return new Point(e.getX() - 30, e.getY() - 30);
            }
        }

        return getGraphWindow().getDefaultToolTipLocation(e);
    }
}
