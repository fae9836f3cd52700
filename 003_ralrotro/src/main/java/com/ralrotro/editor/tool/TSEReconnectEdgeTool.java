package com.ralrotro.editor.tool;

import com.ralrotro.drawing.Clipping;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.util.LicenseManager;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 *  A tool that reconnects the source or target end of an existing edge,
 *  whichever end is nearer to the mouse, to another node or connector.
 */
public class TSEReconnectEdgeTool extends TSEBuildEdgeTool {

    /**
     * The edge to be reconnected.
     */
    TSEEdge edge;

    /**
     * The graph of the edge to be reconnected.
     */
    TSEGraph oldGraph;

    /**
     * The original node to which the edge is connected.
     */
    TSENode oldNode;

    /**
     * The original connector to which the edge is connected.
     */
    TSEConnector oldConnector;

    /**
     * The new node to which the reconnected edge will be connected.
     */
    TSENode newNode;

    /**
     * The new connector to which the reconnected edge will be connected.
     */
    TSEConnector newConnector;

    /**
     * A list of points associated with the old edge connection.
     */
    Vector oldPointList;

    /**
     * Flag to indicate if the source of the edge is being reconnected.
     */
    boolean reconnectingSource = false;


    /**
     * Sole constructor for this class.
     */
    public TSEReconnectEdgeTool(TSEWindowInputTool parentTool) {
        super(parentTool);
        LicenseManager.checkFeature(LicenseManager.editReconnectFeature);
    }


    /**
     * Listens for the press of a mouse button.
     */
    public void onMousePressed(MouseEvent e) {
        // A right press or popup trigger cancels first, and the base class still receives the
        // event.
        if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) ||
                e.isPopupTrigger()) {
            cancelAction();
        }

        // call base class so address any drag behavior
        super.onMousePressed(e);
    }


    /**
     * Listens for movement of the mouse.
     */
    public void onMouseMoved(MouseEvent e) {
        // not reconnecting yet
        if (!isReconnecting()) {
            TSConstPoint worldPt = getNonalignedWorldPoint(e);
            TSEObject object = getHitTesting().getGraphObjectAt(worldPt, getGraph(),
                    getGraphWindow().isNestedGraphEditingEnabled());

            // finalize if not on edge
            if (!(object instanceof TSEEdge)) {
                finalizeTool();
            }

            // finalize if too far from the nearer end of the edge
            else if (distanceFromEndPoint((TSEEdge) object, worldPt) >
                    getMaxDistanceFromNode()) {
                finalizeTool();
            }
        }

        // super will take care of building edges
        else {
            super.onMouseMoved(e);
        }
    }

    /**
     * Overrides <code>TSEBuildEdgeTool.paint</code> to ensure edge is drawn right.
     */
    public void paint(TSEGraphics g) {
        // reconnecting edge
        if (isReconnecting()) {
            // Paint temporarily rewrites the inherited build-edge fields so the base class draws
            // the edge toward the end being moved. All six fields are restored after super.paint,
            // so the tool's real state is unchanged.
            TSEConnector oldSourceConnector = sourceConnector;
            TSEConnector oldTargetConnector = targetConnector;
            TSENode oldSourceNode = sourceNode;
            TSENode oldTargetNode = targetNode;
            TSConstPoint oldSourcePoint = sourcePoint;
            TSConstPoint oldLastPoint = lastPoint;

            // When the source end moves, the line starts at the cursor and ends at the fixed
            // target end. That end is the target node's center when there is no connector,
            // otherwise the edge's target point. When the target end moves, the fields are left as
            // they are.
            if (reconnectingSource) {
                sourceConnector = null;
                sourceNode = null;
                sourcePoint = lastPoint;
                targetNode = (TSENode) (edge.getTargetNode());
                targetConnector = (TSEConnector) (edge.getTargetConnector());

                if (targetConnector == null) {
                    lastPoint = targetNode.getCenter();
                }
                else {
                    lastPoint = edge.getTargetPoint();
                }

            }

            super.paint(g);
            sourceNode = oldSourceNode;
            targetNode = oldTargetNode;
            sourceConnector = oldSourceConnector;
            targetConnector = oldTargetConnector;
            sourcePoint = oldSourcePoint;
            lastPoint = oldLastPoint;
        }
    }


    /**
     * Overrides <code>TSEBuildEdgeTool.possibleSourceAt</code> to identify the
     * source node more readily.
     * Switches the order of source and target in order to correctly track edge direction.
     */
    public boolean possibleSourceAt(TSConstPoint pt) {
        // Once reconnecting, the edge picked at the start is kept and only checked for null.
        if (!isReconnecting()) {
            edge = getHitTesting().getEdgeAt(pt, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

            if (edge != null) {
                // Meta edges are never picked for reconnection.
                if (edge.isMetaEdge()) {
                    edge = null;
                }
                else {
                    // This call is made only for its side effect of setting reconnectingSource.
                    // The returned distance is ignored.
                    distanceFromEndPoint(edge, pt);

                    // The end that stays fixed becomes the base tool's source, so the edge is
                    // built from the fixed end toward the cursor.
                    if (isReconnectingSource()) {
                        sourceNode = (TSENode) edge.getTargetNode();
                        sourceConnector = (TSEConnector) edge.getTargetConnector();
                    }
                    else {
                        sourceNode = (TSENode) edge.getSourceNode();
                        sourceConnector = (TSEConnector) edge.getSourceConnector();
                    }
                }
            }
        }

        return edge != null;
    }

    /**
     * Overrides <code>TSEBuildEdgeTool.possibleTargetAt</code> to identify the
     * target node more readily.
     * This method returns <code>true</code> if the point specified is inside the
     * boundary of the target node. Otherwise, this method returns <code>false</code>
     * the boolean value indicating whether the mouse was clicked on a node.
     *
     * @param  pt  Point in world coordinates at which a possible node might be found.
     * @return <code>true</code> if the specified point is inside the boundary
     *         of the target node.
     */
    public boolean possibleTargetAt(TSConstPoint pt) {
        boolean result = super.possibleTargetAt(pt);

        if (result) {
            // The connector at the point replaces the base tool's choice and is null when none is
            // hit. The result is stored for the unchanged-edge test in connectEdge.
            targetConnector = getHitTesting().getConnectorAt(pt, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
            newNode = targetNode;
            newConnector = targetConnector;
        }

        return result;
    }


    /**
     * Overrides <code>TSEBuildEdgeTool.initBuildEdge</code> to reconnect
     * and not build the edge.
     */
    protected void initBuildEdge() {
        edgeUI = (TSEEdgeUI) (edge.getUI());
        edge.setSelected(true);

        if (edgeUI.isUsingAntiAliasing()) {
            useAntiAliasing = true;
        }
        else {
            useAntiAliasing = false;
        }

        arrowSize =
                Math.max(edgeUI.getArrowHeight(), edgeUI.getArrowWidth());

        // both lists start with the centers of the edge's path nodes
        pointList = new Vector();
        // Both lists start as the same path-node centers. pointList then grows through
        // addBendPoint, and connectEdge compares the two to detect a reconnection that changed
        // nothing.
        oldPointList = new Vector();

        for (TSEPNode node : (java.util.List<TSEPNode>) edge.pathNodes()) {
            oldPointList.add(node.getCenter());
            pointList.add(node.getCenter());
        }

        oldGraph = (TSEGraph) (edge.getOwnerGraph());
        // The clipping of the fixed end is kept. When the target end moves, the build starts at
        // the source node's center, or at the source clipping point if the edge has a source
        // connector.
        if (isReconnectingSource()) {
            oldNode = (TSENode) (edge.getSourceNode());
            oldConnector = (TSEConnector) (edge.getSourceConnector());
            targetClipping = new Clipping(edge.getTargetClipping());
        }
        else {
            oldNode = (TSENode) (edge.getTargetNode());
            oldConnector = (TSEConnector) (edge.getTargetConnector());
            sourceClipping = new Clipping(edge.getSourceClipping());
            if (edge.getSourceConnector() == null) {
                sourcePoint = ((TSENode) edge.getSourceNode()).getCenter();
            }
            else {
                sourcePoint = edge.getSourceClippingPoint();
            }
        }

        // Dirty regions are added both before and after removal, so the area the edge occupied is
        // redrawn.
        addDirtyRegion(oldNode);
        addDirtyRegion(edge);

        // remove the edge from the graph, so it will not be drawn
        boolean firingEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        oldGraph.remove(edge);
        getGraphWindow().getGraphManager().getEventManager().setFireEvents(firingEvents);
        oldGraph.updateBounds();

        addDirtyRegion(edge);
        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
    }


    /**
     * Overrides <code>TSEBuildEdgeTool.addBendPoint</code>.
     */
    public void addBendPoint(TSConstPoint pt) {

        if (pt == null) {
            throw new IllegalArgumentException("null point");
        }

        if (isReconnectingSource()) {
            // While the source end moves, new bends go to the front of the list, ahead of the
            // existing path points.
            pointList.add(0, pt);
        }
        else {
            pointList.add(pt);
        }
    }


    /**
     * Overrides <code>TSEBuildEdgeTool.connectEdge</code> to reconnect the edge.
     */
    public void connectEdge() {
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        boolean reconnected = true;

        // When the bends, node and connector are all unchanged, no reconnect is sent and the edge
        // is only reselected. Points are compared with equals, while nodes and connectors are
        // compared by reference.
        if (pointList.equals(oldPointList) &&
                ((newNode == oldNode) && (newConnector == oldConnector))) {
            reconnected = false;
            edge.setSelected(true);
        }

        if (reconnected) {
            getGraphWindow().reconnectEdge(edge,
                    newNode, newConnector,  isReconnectingSource(),
                    pointList, oldPointList);
        }

        // If the edge was not reconnected, nothing shown has put it back since initBuildEdge
        // removed it, so it is reinserted into its old graph without firing events.
        if (!edge.isOwned()) {
            boolean firingEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            oldGraph.insert(edge);
            getEventManager().setFireEvents(firingEvents);
        }

        getEventManager().setContext(context);

        pointList = null;

        // Clear the references used by this class.
        sourceNode = null;
        sourceConnector = null;
        sourceClipping = null;
        targetClipping = null;
        targetNode = null;
        targetConnector = null;
        edge = null;
        oldPointList = null;
        oldNode = null;
        oldConnector = null;
        newNode = null;
        newConnector = null;

        getGraphWindow().drawGraph();
        getGraphWindow().fastRepaint();
        finalizeTool();
    }


    /**
     * Calculates the distance of the specified target point from the nearer end of the
     * specified edge and records whether that end is the source. If the distance from the
     * target is less than the distance from the source, the distance from the target is
     * returned, otherwise the distance from the source is returned.
     *
     * @param  edge       The edge to use to compute the distance.
     * @param  targetPt   The target point used to computer to distance from the end point.
     * @return The distance of the specified target point to the proper end of the edge.
     */
    protected double distanceFromEndPoint(TSEEdge edge, TSConstPoint targetPt) {
        // Worked example: with the target clipping point at (10, 0), the source at (0, 0) and the
        // point at (3, 4), dist1 is about 8.06 and dist2 is 5. The source is nearer, so
        // reconnectingSource becomes true. Ties also pick the source.
        if ((edge == null) || (targetPt == null)) {
            throw new IllegalArgumentException("null edge or currPoint");
        }

        double dx, dy, dist1, dist2, result;
        double xt = (double) edge.getTargetClippingPoint().getX();
        double yt = (double) edge.getTargetClippingPoint().getY();

        dx = xt - (double) targetPt.getX();
        dy = yt - (double) targetPt.getY();
        dist1 = Math.sqrt(dx * dx + dy * dy);

        double xs = (double) edge.getSourceClippingPoint().getX();
        double ys = (double) edge.getSourceClippingPoint().getY();

        dx = xs - (double) targetPt.getX();
        dy = ys - (double) targetPt.getY();
        dist2 = Math.sqrt(dx * dx + dy * dy);

        if (dist1 < dist2) {
            reconnectingSource = false;
            result = dist1;
        }
        else {
            reconnectingSource = true;
            result = dist2;
        }
        return result;
    }


    /**
     * Sets the maximum distance from the node. If the mouse is farther than this
     * from both ends of an edge, the tool is finalized instead of reconnecting it.
     * This value will be modified in the default graph window preferences.
     *
     * @param  maxDistanceFromNode  The maximum distance from the node allowed.
     */
    public void setMaxDistanceFromNode(double maxDistanceFromNode) {
        // Zero and negative values are rejected. The value lives in the window preferences, not in
        // a field of this tool.
        if (maxDistanceFromNode > 0) {
            getGraphWindow().getPreferences().setValue("reconnectEdgeSensitivity",
                    maxDistanceFromNode);
        }
        else {
            throw new IllegalArgumentException
                    ("maxDistanceFromNode <= 0");
        }
    }


    /**
     * Sets the cursors for the reconnect edge tool.
     *
     */
    public void setCursors() {
        setDefaultCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
    }


    /**
     * Cancels the reconnection and puts the edge back into its original graph.
     */
    public void cancelAction() {
        // The edge is put back with events suppressed so the restore is not reported as a change.
        if (edge != null) {
            boolean firingEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            oldGraph.insert(edge);
            getEventManager().setFireEvents(firingEvents);
            getGraphWindow().drawGraph();
        }

        // Clear the references used by this class.
        targetNode = null;
        targetConnector = null;
        edge = null;
        oldPointList = null;
        oldNode = null;
        oldConnector = null;
        newNode = null;
        newConnector = null;

        super.cancelAction();
        finalizeTool();
    }


    /**
     * Returns whether the reconnect edge tool is currently reconnecting an edge.
     *
     * @return <code>true</code> if the reconnect edge tool is currently reconnecting,
     * otherwise, <code>false</code>.
     */
    public boolean isReconnecting() {
        return isBuildingEdge();
    }


    /**
     * For the reconnection routine. This method returns the edge being reconnected.
     *
     * @return The edge being reconnected.
     */
    public TSEEdge getEdge() {
        return edge;
    }


    /**
     * For the reconnection routine. This method returns which graph the specified edge belongs to.
     *
     * @return The graph which the specified edge belongs to.
     */
    public TSEGraph getOldGraph() {
        return oldGraph;
    }


    /**
     * For the reconnection routine. This method returns the old connection node of the edge.
     *
     * @return The old connection node of the edge.
     */
    public TSENode getOldNode() {
        return oldNode;
    }


    /**
     * For the reconnection routine. This method returns the old connection connector of the edge.
     *
     * @return The old connection connector of the edge.
     */
    public TSEConnector getOldConnector() {
        return oldConnector;
    }


    /**
     * For the reconnection routine. This method returns the new connection node of the edge.
     *
     * @return The new connection node of the edge.
     */
    public TSENode getNewNode() {
        return newNode;
    }


    /**
     * For the reconnection routine. This method returns the new connection connector of the edge.
     *
     * @return The new connection connector of the edge.
     */
    public TSEConnector getNewConnector() {
        return newConnector;
    }


    /**
     * Returns the current maximum distance from the node, as stored in the
     * graph window preferences.
     *
     * @return The maximum distance from the node.
     */
    public double getMaxDistanceFromNode() {
        // The value is read through the parent tool's graph window.
        return ((TSEWindowInputTool) getParentTool()).
                getGraphWindow().getPreferences().getDoubleValue("reconnectEdgeSensitivity");
    }


    /**
     * Returns the default maximum distance from the node.
     *
     * @return The default maximum distance from the node.
     */
    public double getDefaultMaxDistanceFromNode() {
        return 4.0;
    }


    /**
     * Determines if reconnecting source. Returns <code>true</code> if reconnecting source,
     * otherwise returns <code>false</code>.
     *
     * @return <code>true</code> if reconnecting source, otherwise returns <code>false</code>.
     */
    public boolean isReconnectingSource() {
        return reconnectingSource;
    }
    
    /**
     * Returns an integer representing the current event context which is used
     * for the user event tracking framework.
     *
     * @return An integer representing the current event context
     */
     public int getEventContext ()
     {
         // Reconnect events are tagged with context 7. The paste tool uses 8.
         return 7;
     }
}
