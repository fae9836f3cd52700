package com.ralrotro.editor.state;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * This state creates a path node on an edge. A virtual path node is
 * dragged with the mouse while the edge is hidden, and the real path node
 * is created when the mouse button is released.
 *
 */
public class TSECreatePNodeState extends TSEWindowInputState {
    /**
     * The virtual node being created
     */
    TSEPNode virtualPathNode;

    /**
     * The edge of the path node that is being created.
     */
    TSEEdge edge;

    /**
     * The path edge on which the path node is created.
     */
    TSPEdge pathEdge;

    /**
     * The start point of the path node.
     */
    TSConstPoint startPoint;

    /**
     * Constructs a state with the specified previous state
     * and start point.
     *
     * @param state The state.
     * @param point The point where the path node is created.
     */
    public TSECreatePNodeState(final TSEWindowInputState state, final TSConstPoint point) {
        // Both the previous state and the start point are required. The start point must lie on a
        // path edge when init runs.
        super(state);
        TSSystem.tsAssert(state != null);
        TSSystem.tsAssert(point != null);
        startPoint    = point;
    }

    /**
     * This method is called when the user presses the escape key or some
     * other key that cancels an in-progress operation. It discards the
     * virtual path node and shows the edge again.
     */
    public void cancelAction() {
        // This needs edge and virtualPathNode from init. The edge is shown again and its area
        // invalidated before the virtual path node is removed.
        edge.setVisible(true);
        getGraphWindow().addInvalidRegion(edge.getBounds(7));
        edge.discard(virtualPathNode);
        virtualPathNode = null;
        getGraphWindow().updateInvalidRegions(true);
        finalizeState();
    }

    /**
     * Creates the path node.
     *
     * @param point The point where the path node is created specified at world coordinates.
     */
    public void createPathNode(final TSConstPoint point) {
        // The real path node is added on the path edge stored in init, whatever point the mouse
        // reached.
        getGraphWindow().addPathNode(point.getX(), point.getY(), pathEdge, null);
    }

    /**
     * The edge being manipulated.
     *
     * @return The edge.
     */
    public TSEEdge getEdge() {
        return edge;
    }

    /**
     * The path edge being manipulated.
     *
     * @return The path edge.
     */
    public TSPEdge getPathEdge() {
        return pathEdge;
    }

    /**
     * The initial point specified in world coordinates at which the path node
     * is created.
     *
     * @return The point on the path edge where the path node is being created.
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    /**
     * References the virtual path node being created.
     *
     * @return The virtual path node.
     */
    public TSEPNode getVirtualPathNode() {
        return virtualPathNode;
    }
    /**
     * Initializes the state. Creates and selects the virtual path node and hides the edge.
     * <p>
     * The path edge at the start point and its owning edge are stored. A virtual
     * path node is added at the start point and selected. The edge is made
     * invisible while the path node is dragged, and its region on the graph
     * window is invalidated and updated.
     */
    protected void init() {
        // getPathEdgeAt is not checked for null, so init fails unless startPoint hits a path edge.
        super.init();
        //Retrieve the path edge at the point at which the path node should be created.
        pathEdge = getPathEdgeAt(startPoint, null);
        //Store the edge that owns the path edge.
        edge = (TSEEdge) pathEdge.getOwner();
        // The virtual path node is added to the edge itself, so the edge's drawn shape follows it
        // during the drag.
        virtualPathNode = (TSEPNode)edge.addPathNode(pathEdge, startPoint);
        virtualPathNode.setSelected(true);
        //Make the edge invisible while drawing the path node.
        edge.setVisible(false);
        //Invalidate the region of the edge.
        getGraphWindow().addInvalidRegion(edge);
        // Repaints at once, so the hidden edge disappears from the normal drawing. paint then
        // draws it instead.
        getGraphWindow().updateInvalidRegions(true);
    }

    /**
     * This method is called when the mouse is dragged.  The path node under the mouse
     * pointer is moved to the current location of the mouse pointer.
     *
     * @param e The mouse event.
     */
    public void onMouseDragged(final MouseEvent e) {
        final TSConstPoint worldPoint = getWorldPoint(e);
        // Called before and after the move, so both the old and the new shape of the edge and its
        // labels are repainted.
        updateDirtyRegion();
        //Move the virtual path node to the point of the mouse pointer.
        virtualPathNode.setCenter(worldPoint);
        updateDirtyRegion();
        //Update the visible area to make sure the keep the graph window to show the path node while dragging
        if (!updateVisibleArea(worldPoint, true)) {
            paintDirtyRegion(true);
        }
    }

    /**
     * This method is called when the mouse button is released. It replaces the
     * virtual path node with a real one at the point of the mouse.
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
            //Make sure the path edge is still owned by the stored edge.
            TSSystem.tsAssert(pathEdge.isOwned());
            // The stored edge must still own the path edge, because createPathNode uses pathEdge
            // after the virtual node is removed.
            TSSystem.tsAssert(pathEdge.getOwner() == edge);
            //Make the edge of the path node visible again
            edge.setVisible(true);
            //Discard the virtual Node
            edge.discard(virtualPathNode);
            // The virtual path node is removed before the real one is created, so the edge never
            // holds both.
            virtualPathNode = null;
            createPathNode(getWorldPoint(e));
            // Ends this state after the path node is created.
            finalizeState();
        } else {
            super.onMouseReleased(e);
        }
    }

    /**
     * This method paints any user interface of the state. This implementation
     * paints the edge, its bends and its labels while the path node is dragged.
     *
     * @param g The associated Graphics instance in device coordinates.
     * @param t The transform, if any, used to display the diagram for panning and zooming.
     */
    public void paint(final Graphics g, final TSTransform t) {
        // The edge is hidden during the drag, so this state draws it. It draws full UI or outlines
        // depending on the window's dragging setting.
        if (getGraphWindow().isDrawFullUIOnDragging()) {
            //Draw the edge
            edge.getUI().drawSelected(getGraphWindow(), g, t);
            //Draw all bends of the edge.
            ((TSEEdgeUI)edge.getUI()).drawAllBends(getGraphWindow(), g, t);
            TSEEdgeLabel edgeLabel;
            for (TSIterator i = edge.labels().iterator(); i.hasNext();) {
                edgeLabel = (TSEEdgeLabel)i.next();
                //If InvisibleOnDragging mode is turned on or the edge label is a visible object,
                //the method of drawing the edge label depends if it's selected or not.
                if ((getGraphWindow().isDrawInvisibleOnDragging()) || (edgeLabel.isVisible())) {
                    if (edgeLabel.isSelected()) {
                        edgeLabel.getUI().drawSelected(getGraphWindow(), g, t);
                    } else {
                        edgeLabel.getUI().draw(getGraphWindow(), g, t);
                    }
                }
            }
        } else {
            //Draw the outline of the edge.
            edge.getUI().drawSelectedOutline(getGraphWindow(), g, t);
            //Draw the outlines of all bends of the edge.
            ((TSEEdgeUI)edge.getUI()).drawAllBendOutlines(getGraphWindow(), g, t);
            TSEEdgeLabel edgeLabel;
            //Draw the outline of the all labels of the edge.
            for (TSIterator i = edge.labels().iterator(); i.hasNext();) {
                edgeLabel = (TSEEdgeLabel)i.next();
                //If InvisibleOnDragging mode is turned on or the edge label is a visible object,
                //the method of drawing the edge label depends if it's selected or not.
                if ((getGraphWindow().isDrawInvisibleOnDragging()) || (edgeLabel.isVisible())) {
                    if (edgeLabel.isSelected()) {
                        edgeLabel.getUI().drawSelectedOutline(getGraphWindow(), g, t);
                    } else {
                        edgeLabel.getUI().drawOutline(getGraphWindow(), g, t);
                    }
                }
            }
        }
    }

    /**
     * Sets the updated region for the edge and its labels.
     */
    void updateDirtyRegion() {
        // Labels are included so that their areas are repainted along with the edge.
        addDirtyRegion(edge);
        addDirtyRegion(edge.labels());
    }
}
