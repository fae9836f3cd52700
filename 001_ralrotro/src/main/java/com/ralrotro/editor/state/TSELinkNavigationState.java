package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSBaseTransform;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSTransform;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Instances of this class represent the link navigation input state.
 * 
 * Clicking a node or an edge animates a scroll of the graph window along an
 * edge toward one of its end nodes. The edge being navigated to can be made
 * to blink.
 */
public class TSELinkNavigationState extends TSEWindowInputState {

    // ////////////////////////////////////////////////////////////////////////////
    // Private inner class
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Cycles through the outgoing and then incoming edges of a node.
     */
    private class EdgeChooser {

        private int edgeIndex = -1;

        private TSENode currentNode;

        private TSEEdge[] nodeEdges;

        EdgeChooser() {
        }

        /**
         * The edge list is rebuilt only when a different node is passed. The array is sized by
         * degree and filled with the out-edges first, then the in-edges.
         */
        TSEEdge choose(TSENode node, boolean advance) {
            if (node != currentNode) {
                int i = 0;
                currentNode = node;
                nodeEdges = new TSEEdge[node.degree()];
                TSIterator outIter = currentNode.outEdges().iterator();
                while (outIter.hasNext()) {
                    nodeEdges[i++] = (TSEEdge) outIter.next();
                }
                TSIterator inIter = currentNode.inEdges().iterator();
                while (inIter.hasNext()) {
                    nodeEdges[i++] = (TSEEdge) inIter.next();
                }
                edgeIndex = -1;
            }

            if (currentNode != null) {
                if (edgeIndex < 0 || advance) {
                    edgeIndex++;
                }

                if (edgeIndex >= nodeEdges.length) {
                    edgeIndex = 0;
                }
            }

            // Returns null for a node with no edges, since index 0 is then out of range.
            return edgeIndex < nodeEdges.length && edgeIndex >= 0 ? nodeEdges[edgeIndex]
                    : null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Instance variables
    // ////////////////////////////////////////////////////////////////////////////

    private int blinkDuration;

    private int tripDuration;

    private int frameCount;

    int[] pathPoints;

    private TSELinkNavigationState$BlinkTimerListener blinkTimerListener;

    TSELinkNavigationState$ScrollTimerListener scrollTimerListener;

    private EdgeChooser edgeChooser = new EdgeChooser();

    private Timer scrollTimer;

    private Timer blinkTimer;

    int hitTolerance;

    boolean navigating = false;

    TSEEdge navigatedEdge;

    // ////////////////////////////////////////////////////////////////////////////
    // Constructors
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor that constructs a default
     * <code>TSELinkNavigationState</code> object.
     */
    public TSELinkNavigationState() {
        super();
        setDefaultCursor(TSECursorManager.getCursor("LinkNavigation.32x32",
            Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("LinkNavigation.32x32",
            Cursor.MOVE_CURSOR));
        setTripDuration(getDefaultTripDuration());
        setBlinkDuration(getDefaultBlinkDuration());
        setFrameCount(getDefaultFrameCount());
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Instance methods
    // ////////////////////////////////////////////////////////////////////////////

    public void cancelAction() {
        // Only the blink is stopped; a running scroll continues.
        if (navigating) {
            stopBlinking();
        }
    }

    /**
     * Finalizes this input state. By finalizing this input state, additional
     * operations, such as resetting the cursor, and restoring changes made by
     * this input state, etc, are performed.
     * 
     */
    public void finalizeState() {
        // Undoes any enlargement of the hit tolerance made in onMouseClicked.
        getGraphWindow().setHitTolerance(hitTolerance);
        stopScrolling();
        stopBlinking();

        super.finalizeState();
    }

    /**
     * Gets the duration of a link navigation blink in milliseconds. This value
     * determines the flash time of the edge to be navigated to.
     * 
     * @return The duration, in milliseconds, of a link navigation blink.
     */
    public int getBlinkDuration() {
        return this.blinkDuration;
    }

    /**
     * Gets the default value of the duration of a link navigation blink in
     * milliseconds, which is 500.
     * 
     * @return The default duration, in milliseconds, of a link navigation
     *         blink.
     */
    public int getDefaultBlinkDuration() {
        // relatively short duration for fast blink
        final int defaultBlinkDuration = 500;

        return defaultBlinkDuration;
    }

    /**
     * Gets the default value of the number of frames to navigate. This controls
     * the number of steps the navigation is broken into
     * 
     * @return The default number of frames to navigate
     */
    public int getDefaultFrameCount() {
        final int defaultFrameCount = 10;

        return defaultFrameCount;
    }

    /**
     * Gets the default value of the duration of a link navigation scroll in
     * milliseconds, which is 300.
     * 
     * @return The default duration, in milliseconds, of a link navigation
     *         scroll.
     */
    public int getDefaultTripDuration() {
        // relatively short time for quick animation
        final int defaultScrollDuration = 300;

        return defaultScrollDuration;
    }

    /**
     * Gets the number of steps to navigate. This controls the number of steps
     * the navigation is broken into
     * 
     * @return The number of frames to navigate
     */
    public int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Gets the duration of a link navigation scroll in milliseconds. This value
     * determines how fast the scroll is.
     * 
     * @return The duration, in milliseconds, of a link navigation scroll.
     */
    public int getTripDuration() {
        return tripDuration;
    }

    /**
     * This method initializes the input state and remembers the hit tolerance
     * of the graph window.
     * 
     */
    protected void init() {
        super.init();
        // Saved so finalizeState can restore it after clicks have changed it.
        this.hitTolerance = getGraphWindow().getHitTolerance();
    }

    /**
     * Implements the onMouseClicked method. A left click on a node or an edge
     * starts an animated scroll along an edge. A control+left click or a right
     * click on a node makes its next edge blink and scrolls toward it.
     * 
     * @param event
     *            Represents a mouse event that occurred.
     */
    public void onMouseClicked(MouseEvent event) {
        int modifiers = event.getModifiers();

        // With no button bit set, this clears every modifier bit, including CTRL, so neither
        // branch below matches.
        if (((modifiers & MouseEvent.BUTTON1_MASK) == 0)
                && ((modifiers & MouseEvent.BUTTON2_MASK) == 0)
                && ((modifiers & MouseEvent.BUTTON3_MASK) == 0)) {
            modifiers &= MouseEvent.BUTTON1_MASK;
        }

        // Keeps the hit tolerance at no less than 2 device pixels so thin edges stay clickable
        // when zoomed out; for example, tolerance 3 at zoom 0.5 gives 1.5, so it becomes 4.
        // finalizeState restores the value saved by init.
        if (getGraphWindow().getHitTolerance() * getGraphWindow().getZoomLevel() < 2.0) {
            getGraphWindow().setHitTolerance(
                (int) (2.0 / getGraphWindow().getZoomLevel()));
        }
        TSConstPoint startPoint = getNonalignedWorldPoint(event);
        TSEObject tseObject = getObjectAt(startPoint, null);
        if (tseObject != null) {
            if (((modifiers & MouseEvent.BUTTON1_MASK) != 0)
                    && ((modifiers & MouseEvent.CTRL_MASK) == 0)) {
                TSEEdge navigateTo = null;
                boolean opposite = false;
                boolean fromSource = false;
                // A click on a bend is handled as a click on the edge that passes through it.
                if (tseObject instanceof TSPNode) {
                    tseObject = getEdgeAt(startPoint, null);
                }
                if (tseObject instanceof TSENode) {
                    TSENode node = (TSENode) tseObject;
                    // Passing false returns the current edge of this node without advancing, so
                    // repeated plain clicks follow the same edge.
                    navigateTo = edgeChooser.choose(node, false);
                    if (navigateTo != null) {
                        fromSource = (navigateTo.getSourceNode() == node);
                    }
                } else if (tseObject instanceof TSEEdge) {
                    navigateTo = (TSEEdge) tseObject;
                    TSDNode fromNode = (TSENode) navigateTo.getSourceNode();
                    TSDNode toNode = (TSENode) navigateTo.getTargetNode();
                    // The click lies on the edge itself, so no extra source or target point is
                    // added before the bends.
                    opposite = true;
                    double dx = startPoint.getX() - fromNode.getCenterX();
                    double dy = startPoint.getY() - fromNode.getCenterY();
                    double fromDistance = dx * dx + dy * dy;
                    dx = startPoint.getX() - toNode.getCenterX();
                    dy = startPoint.getY() - toNode.getCenterY();
                    double toDistance = dx * dx + dy * dy;
                    // The end nearer the click is treated as the start, and the scroll heads to
                    // the farther end; fromSource means the trip runs from source to target.
                    if (fromDistance < toDistance) {
                        tseObject = (TSENode) toNode;
                        fromSource = true;
                    } else {
                        tseObject = (TSENode) fromNode;
                        fromSource = false;
                    }
                }

                if (navigateTo != null) {
                    stopBlinking();
                    stopScrolling();
                    computePath(startPoint, navigateTo, opposite, fromSource);
                }
            } else if ((((modifiers & MouseEvent.BUTTON1_MASK) != 0)
                    && ((modifiers & MouseEvent.CTRL_MASK) != 0)
                    || ((modifiers & MouseEvent.BUTTON3_MASK) != 0))
                    && tseObject instanceof TSENode) {
                // Passing true moves to the next edge of the node and wraps after the last one.
                TSEEdge navigateTo =
                        edgeChooser.choose((TSENode) tseObject, true);
                if (navigateTo != null) {
                    stopScrolling();
                    stopBlinking();
                    startBlinking(navigateTo);
                    computeApproachPath((TSENode) tseObject, navigateTo,
                        startPoint);
                }
            }
        }
    }

    /**
     * Does nothing; navigation is started when the mouse is clicked.
     * 
     * @param event
     *            represents the mouse event that occurred.
     */
    public void onMousePressed(MouseEvent event) {

    }

    /**
     * Overrides the method. A right button release that is not over a node or
     * an edge is handled by the super class.
     * 
     * @param event
     *            Represents the mouse event that occurred.
     */
    public void onMouseReleased(MouseEvent event) {
        int modifiers = event.getModifiers();

        if (((modifiers & MouseEvent.BUTTON1_MASK) == 0)
                && ((modifiers & MouseEvent.BUTTON2_MASK) == 0)
                && ((modifiers & MouseEvent.BUTTON3_MASK) == 0)) {
            modifiers &= MouseEvent.BUTTON1_MASK;
        }

        TSConstPoint startPoint = getNonalignedWorldPoint(event);

        TSEObject tseObject = getObjectAt(startPoint, null);
        if ((modifiers & MouseEvent.BUTTON3_MASK) != 0) {
            // A right release over a node or an edge is consumed here, because clicks on them
            // drive the navigation.
            if (!(tseObject instanceof TSENode)
                    && !(tseObject instanceof TSEEdge)) {
                super.onMouseReleased(event);
            }
        }
    }

    /**
     * Draws any animation that may be taking place.
     * 
     * @param graphics
     *            A <code>Graphics</code> object that will be used
     *            to render this graph.
     * @param transform
     *            A <code>TSTransform</code> object that will be used to
     *            transform from world coordinates to device coordinates.
     */
    public void paint(Graphics graphics, TSTransform transform) {
        // While navigating, the edge is drawn here only during visible phases, but its visible
        // labels are drawn on every paint.
        if (navigating) {
            if (navigatedEdge.isVisible()) {
                if (navigatedEdge.isSelected()) {
                    navigatedEdge.getUI().drawSelected(getGraphWindow(),
                        graphics, transform);
                } else {
                    navigatedEdge.getUI().draw(getGraphWindow(), graphics,
                        transform);
                }
            }
            if (navigatedEdge.numberOfLabels() > 0) {
                TSIterator iter = navigatedEdge.labels().iterator();
                while (iter.hasNext()) {
                    TSEEdgeLabel label = (TSEEdgeLabel) iter.next();
                    if (label.isVisible()) {
                        if (label.isSelected()) {
                            label.getUI().drawSelected(getGraphWindow(),
                                graphics, transform);
                        } else {
                            label.getUI().draw(getGraphWindow(), graphics,
                                transform);
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the device points of a scroll from the start point along the
     * given edge to the center of one of its end nodes, and starts scrolling.
     */
    private void computePath(
            TSConstPoint startPoint,
            TSEEdge navigateTo,
            boolean opposite,
            boolean fromSource) {
        if (hasPath()) {
            stopScrolling();
        }

        int numPoints = navigateTo.numberOfPathNodes() + 3;
        if (!opposite) {
            numPoints++;
        }
        int pIndex = 0;
        TSConstPoint[] points = new TSConstPoint[numPoints];
        points[pIndex++] = new TSConstPoint(startPoint);
        if (!opposite) {
            points[pIndex++] =
                    new TSConstPoint(navigateTo.getSourceX(),
                        navigateTo.getSourceY());
        }

        boolean start = false;
        // The path segment under the click marks the bend where the walk along the edge begins, so
        // the scroll skips bends already behind the click point.
        TSPEdge intersectingBendEdge =
                getPathEdgeAt(startPoint, null);
        TSConstPoint intersectingBend = null;
        if (intersectingBendEdge != null) {
            if (fromSource) {
                intersectingBend =
                        new TSConstPoint(intersectingBendEdge.getTargetX(),
                            intersectingBendEdge.getTargetY());
            } else {
                intersectingBend =
                        new TSConstPoint(intersectingBendEdge.getSourceX(),
                            intersectingBendEdge.getSourceY());
            }
        }

        int bendLimit = 0;
        TSIterator iter = navigateTo.pathNodes().iterator();
        while (iter.hasNext()) {

            TSEPNode node = (TSEPNode) iter.next();
            if (fromSource && !start && intersectingBend != null
                    && intersectingBend.equals(node.getCenter())) {
                start = true;
            }

            // Toward the target, bends are kept from the bend at the clicked segment onward.
            // Toward the source, they are kept up to and including that bend. With no segment
            // under the click, every bend is kept.
            if (fromSource && start || !fromSource && !start) {
                points[pIndex++] =
                        new TSConstPoint(node.getCenterX(), node.getCenterY());
                bendLimit++;
            } else if (intersectingBend == null) {
                points[pIndex++] =
                        new TSConstPoint(node.getCenterX(), node.getCenterY());
                bendLimit++;
            }

            if (!fromSource && intersectingBend != null
                    && intersectingBend.equals(node.getCenter())) {
                start = true;
            }
            // Shrinks the point count to the bends actually kept, so the distance and frame loops
            // below only read filled slots. Points are the start, an optional source point, the
            // kept bends, the edge end and the end node center.
            numPoints = bendLimit + 3;
            if (!opposite) {
                numPoints++;
            }
        }

        if (!fromSource) {
            if (!opposite) {
                points[pIndex++] =
                        new TSConstPoint(navigateTo.getTargetX(),
                            navigateTo.getTargetY());
            }
            // Reverses slots 1 to pIndex-1 and leaves the click point at slot 0. The target side
            // then comes first and the path runs back toward the source; with pIndex 5, slots 1
            // and 4 swap, and so do 2 and 3.
            for (int i = 1; i < (pIndex + 1) / 2; i++) {
                TSConstPoint temp = points[i];
                points[i] = points[pIndex - i];
                points[pIndex - i] = temp;
            }
        }

        if (fromSource) {
            points[pIndex++] =
                    new TSConstPoint(navigateTo.getTargetX(),
                        navigateTo.getTargetY());

            TSDNode node = (TSENode) navigateTo.getTargetNode();
            points[pIndex++] =
                    new TSConstPoint(node.getCenterX(), node.getCenterY());
        } else {
            if (opposite) {
                points[pIndex++] =
                        new TSConstPoint(navigateTo.getSourceX(),
                            navigateTo.getSourceY());
            }

            TSDNode node = (TSENode) navigateTo.getSourceNode();
            points[pIndex++] =
                    new TSConstPoint(node.getCenterX(), node.getCenterY());
        }

        double[] distances = new double[numPoints - 1];
        double totalDistance = 0.0;
        for (int i = 0; i < numPoints - 1; i++) {
            double dx = points[i].getX() - points[i + 1].getX();
            double dy = points[i].getY() - points[i + 1].getY();
            distances[i] = Math.sqrt(dx * dx + dy * dy);
            totalDistance += distances[i];
        }
        int[] frameCounts = new int[points.length];

        // Starts at 1 for the shared first frame. Later segments skip their frame 0 because it
        // equals the end of the previous segment.
        int totalFrameCount = 1;
        for (int i = 0; i < distances.length; i++) {
            if (distances[i] <= 0.0) {
                frameCounts[i] = 0;
            } else {
                // Each segment gets frames in proportion to its length, at least 2; with 10 frames
                // and segments of 30 and 70, that gives 3 and 7. Zero-length segments get none.
                frameCounts[i] =
                        (int) ((distances[i] * frameCount + 0.5) / totalDistance);
                frameCounts[i] = Math.max(frameCounts[i], 2);
                totalFrameCount += frameCounts[i];
            }
        }

        pIndex = 0;
        pathPoints = new int[totalFrameCount * 2];
        TSBaseTransform transform = getGraphWindow().getTransform();
        for (int k = 0; k < numPoints - 1; k++) {
            double srcX = points[k].getX();
            double srcY = points[k].getY();
            double dstX = points[k + 1].getX();
            double dstY = points[k + 1].getY();

            int startFrame = (k == 0) ? 0 : 1;
            for (int itr = startFrame; itr <= frameCounts[k]; itr++) {
                double scale = (double) (itr) / (double) (frameCounts[k]);
                double x = srcX * (1 - scale) + dstX * scale;
                double y = srcY * (1 - scale) + dstY * scale;
                // Positions are converted to device coordinates with the transform as it is now.
                // The scroll listener only uses the differences between consecutive frames.
                pathPoints[pIndex++] = transform.xToDevice(x);
                pathPoints[pIndex++] = transform.yToDevice(y);
            }
        }
        startScrolling();
    }

    /**
     * Computes a short scroll from the start point toward the end of the edge
     * at the given node, and starts scrolling.
     */
    private void computeApproachPath(
            TSENode node,
            TSEEdge edge,
            TSConstPoint startPoint) {
        pathPoints = new int[10];

        TSConstPoint endPoint = edge.getSourcePoint();
        TSBaseTransform transform = getGraphWindow().getTransform();
        if (edge.getSourceNode() == node) {
            endPoint = edge.getSourcePoint();
        } else {
            endPoint = edge.getTargetPoint();
        }

        double srcX = startPoint.getX();
        double srcY = startPoint.getY();
        // Aims three quarters of the way from the node center to the edge end at that node. Five
        // points give four scroll steps.
        double dstX = node.getCenterX() * 0.25 + endPoint.getX() * 0.75;
        double dstY = node.getCenterY() * 0.25 + endPoint.getY() * 0.75;

        for (int itr = 0; itr < 5; itr++) {
            double scale = itr / 4.0;
            double x = srcX * (1 - scale) + dstX * scale;
            double y = srcY * (1 - scale) + dstY * scale;
            pathPoints[itr * 2] = transform.xToDevice(x);
            pathPoints[itr * 2 + 1] = transform.yToDevice(y);
        }
        startScrolling();
    }

    private boolean hasPath() {
        return pathPoints != null;
    }

    /**
     * Sets the duration of the link navigation blink.
     * 
     * @param blinkDuration
     *            The duration, in milliseconds, of a link navigation blink.
     */
    public void setBlinkDuration(int blinkDuration) {
        this.blinkDuration = blinkDuration;
    }

    public void setFrameCount(int count) {
        this.frameCount = count;
    }

    /**
     * Sets the duration of the link navigation scroll.
     * 
     * @param tripDuration
     *            The duration, in milliseconds, of a link navigation scroll.
     */
    public void setTripDuration(int tripDuration) {
        this.tripDuration = tripDuration;
    }

    private void startBlinking(TSGraphObject navigateTo) {
        stopBlinking();
        blinkTimerListener = new TSELinkNavigationState$BlinkTimerListener(this,
            getGraphWindow(), navigateTo);
        // The visibility flips every half period, so one hidden-and-shown cycle lasts the full
        // blink duration; 500 ms gives 250 ms flips.
        blinkTimer = new Timer((int) (getBlinkDuration() / 2), blinkTimerListener);
        navigating = true;
        navigatedEdge = (TSEEdge) navigateTo;
        // The edge is hidden and its region repainted before the first flip. The listener starts
        // out visible, so that flip hides the edge as well.
        navigatedEdge.setVisible(false);

        getGraphWindow().addInvalidRegion(navigatedEdge);
        getGraphWindow().updateInvalidRegions(true);
        blinkTimerListener.flipFlop();
        blinkTimer.start();
    }

    private void startScrolling() {
        scrollTimerListener = new TSELinkNavigationState$ScrollTimerListener(this,
            getGraphWindow());
        // The frame delay spreads the trip over the frames; 300 ms over 10 frames is 30 ms per
        // step. With no initial delay, the first step happens at once.
        scrollTimer = new Timer(
                (int) ((double) getTripDuration() / (double) getFrameCount()),
                scrollTimerListener);
        scrollTimer.setRepeats(true);
        scrollTimer.setInitialDelay(0);
        scrollTimer.setCoalesce(true);
        scrollTimer.start();
    }

    private void stopBlinking() {
        if (blinkTimer != null) {
            blinkTimer.stop();
            blinkTimer = null;
        }

        if (blinkTimerListener != null) {
            blinkTimerListener.cleanup();
            blinkTimerListener = null;
        }
        // Clearing this stops paint from drawing the edge. The edge is then made visible again
        // whatever phase the blink was in.
        navigating = false;
        if (navigatedEdge != null) {
            navigatedEdge.setVisible(true);

            getGraphWindow().addInvalidRegion(navigatedEdge);
            getGraphWindow().updateInvalidRegions(true);
        }
    }

    private void stopScrolling() {
        if (scrollTimer != null) {
            scrollTimer.stop();
            scrollTimer = null;
        }
        // Clearing pathPoints makes hasPath false until a new path is computed.
        scrollTimerListener = null;
        pathPoints = null;
    }
}
