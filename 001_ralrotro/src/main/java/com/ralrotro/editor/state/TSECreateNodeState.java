package com.ralrotro.editor.state;

import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEWindowInputState;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSTransform;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 *  This class organizes the behavior used when creating new nodes with a
 * mouse.
 *
 */
public class TSECreateNodeState extends TSEWindowInputState {
    /**
     * Set by the typed constructor or a non-zero setType; selects the typed addNode calls.
     */
    private boolean typed = false;
    /**
     * The type to create.
     * @see #setType
     */
    int type = 0;
    /**
     * Virtual node to display.
     */
    TSENode virtualNode;
    /**
     * True while a node is being created.
     */
    boolean creating;
    /**
     * Used for auto scrolling.
     */
    Timer scrollTimer;
    /**
     * Used for auto scrolling.
     */
    MouseEvent mouseEvent;

    /**
     * When false, the virtual node itself is reinserted as the real node on release. When true, it
     * is discarded and a new node is added at the release point.
     */
    boolean discardVirtualNode;

    /**
     * Constructs an untyped TSECreateNodeState instance.
     */
    public TSECreateNodeState() {
        super();
        typed    = false;
        setDefaultCursor(TSECursorManager.getCursor("CreateNode.32x32", Cursor.HAND_CURSOR));
        setActionCursor(TSECursorManager.getCursor("CreateNode.32x32", Cursor.HAND_CURSOR));
        // The default comes from an overridable method called during construction. An override
        // therefore runs before subclass fields are initialized.
        setDiscardVirtualNode(isDiscardVirtualNodeByDefault());
    }
    /**
     * Constructs a typed TSECreateNodeState instance.
     *
     * @param  type  The type of the virtual node to create.
     */
    public TSECreateNodeState(final int type) {
        this();
        // Set before setType, so type 0 still makes the typed addNode calls with type 0.
        typed = true;
        setType(type);
    }
    /**
     *  This method is called when the user presses the escape key or some
     * other key that cancels an in-progress operation. It discards the
     * virtual node.
     */
    public void cancelAction() {
        if (creating) {
            creating = false;
            // The virtual node was added to the graph on press, so canceling has to discard it.
            // Its region is invalidated afterwards and repainted immediately.
            getGraphWindow().getGraph().discard(virtualNode);
            getGraphWindow().addInvalidRegion(virtualNode);
            getGraphWindow().updateInvalidRegions(true);
            if (scrollTimer != null) {
                scrollTimer.stop();
            }
            virtualNode = null;
        }
    }
    /**
     * This method is called when the user creates the real node.
     *
     * @param  point  The point at which the node is created specified in world
     * coordinates.
     */
    public void createNode(final TSConstPoint point) {
        // This uses virtualNode, so onMouseReleased must call it before clearing that field.
        if (!isDiscardVirtualNode()) {
            getGraphWindow().insertNode(virtualNode);
        } else {
            if (typed) {
                getGraphWindow().addNode(type, point.getX(), point.getY(), null);
            } else {
                getGraphWindow().addNode(point.getX(), point.getY(), null);
            }
        }
    }
    /**
     * This method creates the virtual node.
     *
     * @param  point  The point at which virtual node is created calculated at world coordinates.
     * @return The virtual node.
     */
    TSENode createVirtualNode(final TSConstPoint point) {
        // The node is added to the graph at once and stays a graph member until release, cancel or
        // reset. The point argument is not used here.
        TSENode node;
        if (typed) {
            node = (TSENode)getGraphWindow().getGraph().addNode(type);
        } else {
            node = (TSENode)getGraphWindow().getGraph().addNode();
        }
        return node;
    }

    /**
     * This method is used to auto scroll the viewer.
     *
     * @return The mouse event of the viewer.
     */
    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }
    /**
     * The type of the node created by the state.
     *
     * @return  The node type.
     */
    public int getType() {
        return type;
    }

    /**
     * This method returns virtual node to be created.
     *
     * @return virtual node in the graph window.
     */
    protected TSENode getVirtualNode() {
        return virtualNode;
    }

    public boolean isDiscardVirtualNode() {
        return discardVirtualNode;
    }

    public boolean isDiscardVirtualNodeByDefault() {
        return false;
    }

    /**
     * This method is called when the mouse is dragged. The virtual node is
     * moved to the current point of the mouse and the viewer is auto
     * scrolled when needed.
     *
     * @param  e  The mouse event.
     */
    public void onMouseDragged(final MouseEvent e) {
        if (creating) {
            final TSConstPoint createPoint = getWorldPoint(e);
            // The dirty region is added before and after the move, so both the old and the new
            // positions are repainted.
            addDirtyRegion(virtualNode);
            virtualNode.setCenter(createPoint);
            addDirtyRegion(virtualNode);
            mouseEvent = e;
            boolean isVisibleAreaUpdated = updateVisibleArea(createPoint, true);
            // If the visible area did not change, auto-scroll stops and only the dirty region is
            // painted. Otherwise the auto-scroll timer is started.
            if (!isVisibleAreaUpdated) {
                if (scrollTimer != null && scrollTimer.isRunning()) {
                    scrollTimer.stop();
                }
                paintDirtyRegion(true);
            } else {
                //Start auto-scroll if not already running
                if (scrollTimer == null) {
                    // Created once and reused. It fires every 50 ms, and coalescing merges queued
                    // ticks.
                    scrollTimer = new Timer(50, new AutoScrollListener(this));
                    scrollTimer.setCoalesce(true);
                }
                if (!scrollTimer.isRunning()) {
                    scrollTimer.start();
                }
                synchronized (e) {
                    setMouseEvent(e);
                }
            }
        }
    }
    /**
     *  This method is called when the mouse button is pressed. It creates a
     * virtual node at the point of the mouse.
     *
     * @param  e  The mouse event.
     */
    public void onMousePressed(final MouseEvent e) {
        int modifiers = e.getModifiers();
        //If there's no button pressed set the left to be pressed instead.
        if (((modifiers & InputEvent.BUTTON1_MASK) == 0) && ((modifiers & InputEvent.BUTTON3_MASK) == 0) &&((modifiers & InputEvent.BUTTON2_MASK) == 0)) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            final TSConstPoint worldPoint = getWorldPoint(e);
            virtualNode = createVirtualNode(worldPoint);
            // The virtual node gets its own clone of the current node UI rather than the window's
            // instance.
            virtualNode.setUI((TSEObjectUI)getGraphWindow().getCurrentNodeUI().clone());
            virtualNode.setCenter(worldPoint.getX(), worldPoint.getY());
            // The node is hidden from normal drawing. While creating, paint draws it itself as
            // selected.
            virtualNode.setVisible(false);
            creating = true;
            getGraphWindow().fastRepaint();
        } else {
            super.onMousePressed(e);
        }
    }
    /**
     *  This method is called when the mouse button is released. It creates
     * the real node at the point of the mouse.
     * @param  e  The mouse event.
     */
    public void onMouseReleased(final MouseEvent e) {
        int modifiers = e.getModifiers();
        //If there's no button pressed set the left to be pressed instead.
        if (((modifiers & InputEvent.BUTTON1_MASK) == 0) && ((modifiers & InputEvent.BUTTON3_MASK) == 0) && ((modifiers & InputEvent.BUTTON2_MASK) == 0)) {
            modifiers += InputEvent.BUTTON1_MASK;
        }
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
            if (creating) {
                // Cleared first, so paint and later drag events no longer treat the node as in
                // progress.
                creating = false;
                //Get the point in world coordinates.
                final TSConstPoint createPoint = getWorldPoint(e);
                if (!e.isShiftDown() && !e.isControlDown()) {
                    getGraphWindow().deselectAll(false);
                }
                if (!isDiscardVirtualNode()) {
                    // The virtual node is taken out of the graph and made visible, so that
                    // createNode can insert the same object.
                    getGraphWindow().getGraph().remove(virtualNode);
                    virtualNode.setVisible(true);
                } else {
                    getGraphWindow().getGraph().discard(virtualNode);
                }

                // Must run before virtualNode is cleared below.
                createNode(createPoint);
                virtualNode = null;
                if (scrollTimer != null) {
                    scrollTimer.stop();
                }
            }
        } else {
            super.onMouseReleased(e);
        }
    }
    /**
     * This method paints any user interface of the state. This implementation paints the
     * virtual node, either fully or as an outline.
     *
     * @param g The associated Graphics instance in device coordinates.
     * @param t The transform, if any, used to display the diagram for panning and zooming.
     */
    public void paint(final Graphics g, final TSTransform t) {
        if (creating) {
            if (getGraphWindow().isDrawFullUIOnDragging()) {
                virtualNode.getUI().drawSelected(getGraphWindow(), g, t);
            } else {
                virtualNode.getUI().drawSelectedOutline(getGraphWindow(), g, t);
            }
        }
    }
    /**
     * This method notifies the window to revert to any saved state.
     */
    public void resetState() {
        // The node is only discarded if a press created it and no release or cancel has handled it
        // yet.
        if (creating && virtualNode != null) {
            getGraphWindow().getGraph().discard(virtualNode);
        }
        creating = false;
        virtualNode = null;
        setCursor(getDefaultCursor());
        if (scrollTimer != null) {
            scrollTimer.stop();
        }
        super.resetState();
    }

    public void setDiscardVirtualNode(final boolean discardVirtualNode) {
        this.discardVirtualNode = discardVirtualNode;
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
     * This method is used to set the type of node created for the state.
     * A type of zero is ignored.
     *
     * @param  type  The specified node type.
     */
    public void setType(final int type) {
        // setType(0) keeps the previous type and typed flag.
        if (type != 0) {
            typed = true;
            this.type = type;
        }
    }
}
