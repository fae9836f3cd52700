package com.ralrotro.editor.tool;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.command.TSAddNodeCommand;
import com.ralrotro.drawing.command.TSInsertNodeCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.command.TSEAddNodeCommand;
import com.ralrotro.editor.command.TSEInsertNodeCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.util.LicenseManager;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Tool for creating nodes in the editor.
 */
public class TSECreateNodeTool extends TSEWindowInputTool {

    /**
     * Graph that receives the new node; recomputed on every left press so a nested graph under the
     * cursor can be the target.
     */
    private TSEGraph selectedGraph;

    /**
     * Chooses between addNode(nodeType) and plain addNode(); it is set only by the int constructor
     * or by setType with a non-zero value.
     */
    private boolean typeSpecified = false;

    int nodeType = 0;

    /**
     * Preview node, detached from its graph, that follows the cursor between press and release; it
     * is null outside that span.
     */
    TSENode virtualNode;

    boolean whileCreating;

    Timer timer;

    /**
     * Last drag event, kept so the autoscroll timer can replay it while the view scrolls.
     */
    MouseEvent event;

    boolean discardVirtualNode;


    /**
     * Constructor.
     */
    public TSECreateNodeTool() {
        super();

        // The license is checked before any state is set, so an unlicensed feature stops
        // construction at this point.
        LicenseManager.checkFeature(LicenseManager.editAddFeature);
        typeSpecified = false;
        /*
         * Set default cursor. It will be used when tool is not in progress.This
         * happens when tool finishes the task or another tool must be selected
         * for work .
         */
        setDefaultCursor(TSECursorManager.getCursor("CreateNode.32x32", 12));
        /*
         * Set action cursor. It will be used when tool starts work (is
         * activated with mouse click on command button )
         */
        setActionCursor(TSECursorManager.getCursor("CreateNode.32x32", 12));

        // Goes through the overridable default, so a subclass can switch to add-by-position
        // without calling the setter.
        setDiscardVirtualNode(isDiscardVirtualNodeByDefault());
    }


    /**
     * Constructor that allows you to set the node type.
     * @param type Sets the node type.
     */
    public TSECreateNodeTool(int type) {
        this();
        this.typeSpecified = true;
        // setType ignores 0, so new TSECreateNodeTool(0) still reports typeSpecified as true while
        // nodeType stays 0.
        setType(type);
    }


    /**
     * This method will be called when the mouse is pressed down.
     */
    @Override
    public void onMousePressed(final MouseEvent e) {
        // Only a non-popup left press starts creation; every other press goes to the base tool.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            TSConstPoint point = getWorldPoint(e);
            TSEHitTesting hit = getHitTesting();
            this.selectedGraph = getGraph();
            if (getGraphWindow().isNestedGraphEditingEnabled()) {
                this.selectedGraph = hit.getGraphAt(point, getGraph());
            }

            // Store the current margins of all nested graphs
            storeOldMargins();

            boolean isFiringEvents = getEventManager().isFiringEvents();
            // Events stay off while the preview node is added, removed and styled, so listeners
            // never see the temporary node.
            getEventManager().setFireEvents(false);

            this.virtualNode = createVirtualNode(point);

            // Disconnect virtual node from graph
            this.selectedGraph.remove(virtualNode);

            virtualNode.setUI((TSEObjectUI) getGraphWindow().getCurrentNodeUI().clone());
            virtualNode.setCenter(point.getX(), point.getY());
            virtualNode.ltUpdateBoundsOfLabels();

            // The saved flag is restored on the graph manager's event manager; this assumes it is
            // the same object that getEventManager() returned above.
            getGraphWindow().getGraphManager().getEventManager().setFireEvents(isFiringEvents);

            this.whileCreating = true;

            getGraphWindow().drawGraph();
            getGraphWindow().fastRepaint();

        } else {
            super.onMousePressed(e);
        }
    }


    /**
     * This method will be called when the mouse is released.
     */
    @Override
    public void onMouseReleased(final MouseEvent e) {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0 || e.isPopupTrigger()) {
            super.onMouseReleased(e);
            return;
        }
        if (!this.whileCreating) {
            return;
        }
        // The flag is cleared first so that a second release without a new press does nothing.
        this.whileCreating = false;
        TSConstPoint point = getWorldPoint(e);

        boolean isCoalescing = getEventManager().isCoalesce();
        // Coalescing and context are switched for the creation only and restored afterwards, so
        // the deselect and the add reach listeners as a single event group.
        getEventManager().setCoalesce(true);

        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        // Shift or Ctrl keeps the current selection, so the new node is added to it.
        if (!e.isShiftDown() && !e.isControlDown()) {
            getGraphWindow().deselectAll(false);
        }

        createNode(point);
        getEventManager().setCoalesce(isCoalescing);
        getEventManager().setContext(context);

        this.virtualNode = null;
        if (timer != null) {
            timer.stop();
        }
    }


    /**
     * This method will be called when the mouse is dragged.
     */
    @Override
    public void onMouseDragged(final MouseEvent e) {
        if (!this.whileCreating) {
            return;
        }
        TSConstPoint point = getWorldPoint(e);
        // Both the old and the new bounds are marked dirty, so moving the preview erases its
        // previous image and paints the new one.
        addDirtyRegion(this.virtualNode.getBounds(7));
        addDirtyRegion(this.virtualNode);

        boolean isFiringEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);

        this.virtualNode.setCenter(point);
        this.virtualNode.ltUpdateBoundsOfLabels();

        getEventManager().setFireEvents(isFiringEvents);

        addDirtyRegion(this.virtualNode.getBounds(7));
        addDirtyRegion(this.virtualNode);

        this.event = e;

        // When the drag scrolls the view, a 50 ms coalescing timer replays the last event so the
        // preview keeps moving while the mouse is still.
        if (updateVisibleArea(point, true)) {
            if (this.timer == null) {
                this.timer = new Timer(50, new MouseEventReplayListener(this));
                this.timer.setCoalesce(true);
            }
            if (!this.timer.isRunning()) {
                this.timer.start();
            }
            // synchronize on the event itself

            synchronized (e) {
                setMouseEvent(e);
            }
        } else {
            if (this.timer != null && this.timer.isRunning()) {
                this.timer.stop();
            }

            paintDirtyRegion(true);
        }

    }


    /**
     * This method will be called when the mouse is moved.
     */
    @Override
    public void onMouseMoved(final MouseEvent e) {

    }


    /**
     * Draws this tool in an editor graphics.
     * @param g The <code>TSEGraphics</code> to draw to.
     */
    @Override
    public void paint(final TSEGraphics g) {
        if (this.selectedGraph == null) {
            return;
        }
        // The drawing is in the selected graph's local coordinates, so its transform to the main
        // display graph is composed onto the window transform.
        final TSEGraphics graphics = g.deriveGraphics(
                TSTransform.compose(g.getTSTransform(),
                this.selectedGraph.getLocalToMainDisplayGraphTransform()));
        if (this.whileCreating) {
            if (getGraphWindow().isDrawFullUIOnDragging()) {
                this.virtualNode.getUI().drawSelected(graphics);
            } else {
                this.virtualNode.getUI().drawSelectedOutline(graphics);
            }
            if (this.virtualNode.numberOfLabels() > 0) {
                for (TSENodeLabel label : (List<TSENodeLabel>) this.virtualNode.labels()) {
                    label.getUI().draw(graphics);
                }
            }
        }
    }


    /**
     * This method will be called when you need to cancel the current action.
     */
    @Override
    public void cancelAction() {
        if (this.whileCreating) {
            this.whileCreating = false;
            // The preview's area is repainted so no trace of it remains after the cancel.
            getGraphWindow().addInvalidRegion(this.virtualNode);
            getGraphWindow().updateInvalidRegion(true);
            if (this.timer != null) {
                this.timer.stop();
            }
            this.virtualNode = null;
        }
    }


    /**
     * This method will be called when the state of the tool must be returned to
     * the initial state. This method is generally called when the tool is reset
     * to give the graph editor a chance to reset.
     */
    @Override
    public void resetTool() {
        this.whileCreating = false;
        this.virtualNode = null;
        this.setCursor(getDefaultCursor());
        if (this.timer != null) {
            this.timer.stop();
        }
        super.resetTool();
    }


    /**
     * Creates a temporary virtual node.
     * @param p The point at which the node is being created.
     * @return A temporary visual node.
     */
    TSENode createVirtualNode(final TSConstPoint p) {
        // Bounds updating is paused while the temporary node and its label are added, so the
        // graph's bounds do not grow for a node that is removed right after.
        boolean oldState = this.selectedGraph.isBoundsUpdatingEnabled();
        this.selectedGraph.setBoundsUpdatingEnabled(false);
        TSENode resultNode = null;
        if (this.typeSpecified) {
            resultNode = (TSENode) this.selectedGraph.addNode(this.nodeType);
        } else {
            resultNode = (TSENode) this.selectedGraph.addNode();
        }

        if (getGraphWindow().isNodeCreatedWithLabel()) {
            TSENodeLabel label = (TSENodeLabel) resultNode.addLabel();
            label.setDefaultOffset();
            label.setUI(
                    (TSEObjectUI) getGraphWindow().getCurrentLabelUI().clone());
        }

        this.selectedGraph.setBoundsUpdatingEnabled(oldState);
        return resultNode;
    }


    /**
     * Creates a node with given position.
     */
    public void createNode(final TSConstPoint p) {
        // By default the preview node itself is inserted, keeping its UI and label; when
        // discarding, a new node is built at p from the window's current node UI.
        if (!isDiscardVirtualNode()) {
            TSInsertNodeCommand insertNodeCommand = new TSEInsertNodeCommand(
                    this.selectedGraph, this.virtualNode);
            getGraphWindow().transmit(insertNodeCommand);
            // The margin lists are attached after transmit, which assumes the command reads them
            // later, on undo or redo.
            insertNodeCommand.setMarginLists(this.graphs, this.margins);
        } else {
            if (this.typeSpecified) {
                TSAddNodeCommand addNodeCommand = new TSEAddNodeCommand(
                        this.nodeType, this.selectedGraph, p.getX(), p.getY(),
                        getGraphWindow().getCurrentNodeUI(),
                        getGraphWindow().isNodeCreatedWithLabel());
                getGraphWindow().transmit(addNodeCommand);
                addNodeCommand.setMarginLists(this.graphs, this.margins);
            } else {
                TSAddNodeCommand addNodeCommand = new TSEAddNodeCommand(
                        this.selectedGraph, p.getX(), p.getY(),
                        getGraphWindow().getCurrentNodeUI(),
                        getGraphWindow().isNodeCreatedWithLabel());
                getGraphWindow().transmit(addNodeCommand);
                addNodeCommand.setMarginLists(this.graphs, this.margins);
            }
        }
    }


    /**
     * Sets the node type for newly created node. A type of 0 is ignored.
     * @param type New type.
     */
    public void setType(int type) {
        if (type != 0) {
            this.typeSpecified = true;
            this.nodeType = type;
        }
    }


    /**
     * Sets if the virtual node created should be discarded during the drawing.
     * @param isToDiscard If this flag is true, the virtual node is discarded.
     */
    public void setDiscardVirtualNode(boolean isToDiscard) {
        discardVirtualNode = isToDiscard;
    }


    /**
     * Returns the node type for newly created node.
     * @return type
     */
    public int getType() {
        return nodeType;
    }


    /**
     * @return Returns the virtualNode.
     */
    protected TSENode getVirtualNode() {
        return virtualNode;
    }


    /**
     * @return Returns the event.
     */
    public MouseEvent getMouseEvent() {
        return event;
    }


    /**
     * @param event
     *            The event to set.
     */
    public void setMouseEvent(MouseEvent event) {
        this.event = event;
    }


    /**
     * Returns the state of the discard flag that indicates whether the
     * virtual node created should be discarded during the drawing.
     * @return True if the virtual node should be discarded, false otherwise.
     */
    public boolean isDiscardVirtualNode() {
        return discardVirtualNode;
    }


    /**
     * Returns the default state of the discard flag that indicates whether the
     * virtual node created should be discarded during the drawing.
     * @return True if the virtual node should be discarded by default,
     *         false otherwise.
     */
    public boolean isDiscardVirtualNodeByDefault() {
        return false;
    }


    /**
     * Get the selected graph.
     * @return The selected graph.
     */
    public TSEGraph getSelectedGraph() {
        return this.selectedGraph;
    }


    private List graphs;

    private List margins;


    private void storeOldMargins() {
        TSDGraphManager gm = getGraphWindow().getGraphManager();
        if (gm != null) {
            // Fresh lists on every press; margins[i] holds the left, right, bottom and top
            // constant margins of graphs[i].
            graphs = new Vector();
            margins = new Vector();
            TSNestingManager.buildNestedGraphList(gm.getMainDisplayGraph(),
                    graphs, false);
            if (graphs != null) {
                for (Iterator i = graphs.iterator(); i.hasNext();) {
                    double[] vector = new double[4];
                    TSGraphTailor info = ((TSEGraph) i.next()).getTailor();

                    vector[0] = info.getLeftConstantMargin();
                    vector[1] = info.getRightConstantMargin();
                    vector[2] = info.getBottomConstantMargin();
                    vector[3] = info.getTopConstantMargin();
                    margins.add(vector);
                }
            }
        }
    }


    @Override
    public int getEventContext() {
        // Event context reported for node creation; onMouseReleased sets it on the event manager
        // while the node is added.
        return 1;
    }
}
