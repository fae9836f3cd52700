package com.ralrotro.editor.tool;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.LicenseManager;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 *  Tool for creating path nodes or bends in the editor.
 */

public class TSECreatePNodeTool extends TSEWindowInputTool {

	TSEGraph selectedGraph;
	
    /**
     * Temporary path node that shows the drag position; it is discarded before the real path node
     * is created.
     */
    TSEPNode virtualBend;

    TSEEdge edge;

    TSPEdge pathSegment;

    TSConstPoint startPoint;


    /**
     *  Constructor. Takes a tool that preceded this tool. We must always have a
     *  chain of tools.
     */
    public TSECreatePNodeTool(
            TSEWindowInputTool previousTool, TSConstPoint p) {
        super(previousTool);

        LicenseManager.checkFeature(LicenseManager.editAddFeature);

        // A chain of tools is required, so both the previous tool and the start point must be
        // present.
        TSSystem.tsAssert(previousTool != null);
        TSSystem.tsAssert(p != null);
        /*
         *  Set default cursor. It will be used when tool is not in progress.This
         *  happens when tool finishes task or another tool must be selected for
         *  work .
         */
        setDefaultCursor(
                TSECursorManager.getCursor("OnEdge.32x32", 1));
        /*
         *  Set action cursor. It will be used when tool starts work.
         */
        setActionCursor(
                TSECursorManager.getCursor("OnEdge.32x32", 1));

        this.startPoint = p;
    }



    /**
     *  Prepares the tool to perform an action.
     */
    protected void init() {
        super.init();
        this.selectedGraph = getGraphWindow().getGraph();
        TSEHitTesting hit = getHitTesting();
        this.edge = hit.getEdgeAt(this.startPoint, selectedGraph, getGraphWindow().isNestedGraphEditingEnabled());
        // Afterwards, all work uses the graph whose transform the edge lives in, which can be a
        // nested graph rather than the window's top graph.
        this.selectedGraph = (TSEGraph)this.edge.getTransformGraph();
        // A curved edge may not pass exactly under the point, so the closest path segment is used;
        // otherwise there must be a hit on the segment.
        if (this.edge.isCurved()) {
            this.pathSegment = hit.getClosestPathEdge((TSConstPoint) this.startPoint, this.edge);
        } else {
            this.pathSegment = hit.getPathEdgeAt(this.startPoint, this.selectedGraph, getGraphWindow().isNestedGraphEditingEnabled());
        }
        if (this.pathSegment == null) {
            // The tool is finalized when no segment is found, and the lines below, which use
            // pathSegment, are skipped.
            finalizeTool();
            return;
        }

        boolean isFiringEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        // The preview bend is added with events off, so listeners do not see the temporary path
        // node.
        this.virtualBend = (TSEPNode)this.edge.addPathNode(this.pathSegment, this.startPoint);
        this.virtualBend.setUI((TSEObjectUI) getGraphWindow().getCurrentPathNodeUI().clone());
        this.virtualBend.setSelected(true);
        getEventManager().setFireEvents(isFiringEvents);

        // The real edge is hidden so that only the tool's drawing of it shows during the drag; its
        // old area is repainted once.
        this.edge.setVisible(false);
        getGraphWindow().addInvalidRegion(this.edge);
        getGraphWindow().addInvalidRegion(this.edge.labels());
        getGraphWindow().updateInvalidRegion(true);
    }



    /**
     *  This method will be called when the mouse is released.
     */
    public void onMouseReleased(MouseEvent e) {
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && !e.isPopupTrigger()) {
            // The segment must still belong to this edge; the real path node is added to it after
            // the preview has been removed.
            TSSystem.tsAssert(this.pathSegment.isOwned());
            TSSystem.tsAssert(this.pathSegment.getOwner() == this.edge);
            this.edge.setVisible(true);
            boolean isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            // The preview must be removed before the real path node is created, so the edge never
            // holds both.
            this.edge.discard(this.virtualBend);
            getEventManager().setFireEvents(isFiringEvents);
            this.virtualBend = null;
            TSConstPoint p = getWorldPoint(e);
            createPathNode(p);
            finalizeTool();
        } else {
            super.onMouseReleased(e);
        }
    }



    /**
     * This method will be called when the mouse is dragged.
     */
    public void onMouseDragged(MouseEvent e) {
        TSConstPoint p = getWorldPoint(e);
        updateDirtyRegion();

        boolean isFiringEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        TSPoint p1 = new TSPoint(p);
        ((TSEGraph)this.virtualBend.getTransformGraph()).inverseExpandedTransformPoint(p1);
        this.virtualBend.assignCenter(p1.getX(), p1.getY());
        getEventManager().setFireEvents(isFiringEvents);

        updateDirtyRegion();

        // When the view scrolls it repaints itself; only a still view needs the dirty region
        // painted.
        if (!updateVisibleArea(p, true)) {
            paintDirtyRegion(true);
        }
    }


    void updateDirtyRegion() {
        addDirtyRegion(this.edge.getUI().getInvalidRegion(
                getGraphWindow().getTransform(),
                this.selectedGraph.getLocalToMainDisplayGraphTransform()));

        addDirtyRegion(this.edge.labels());
    }


    /**
     * Draws this tool in an editor graphics.
     */
    public void paint(TSEGraphics g) {
        if (this.selectedGraph == null) {
            return;
        }
        final TSEGraphics graphics = g.deriveGraphics(
                TSTransform.compose(g.getTSTransform(),
                this.selectedGraph.getLocalToMainDisplayGraphTransform()));
        if (getGraphWindow().isDrawFullUIOnDragging()) {
            // Draw the edge including bends and labels
            this.edge.getUI().drawSelected(graphics);
            this.edge.getEdgeUI().drawAllBends(graphics);
            // Draw labels.
            for (TSEEdgeLabel label : (List<TSEEdgeLabel>) this.edge.labels()) {
                // Hidden labels are skipped unless the window chooses to draw invisible objects
                // while dragging.
                if (!getGraphWindow().isDrawInvisibleOnDragging() &&
                        !label.isVisible()) {
                    continue;
                }
                if (label.isSelected()) {
                    label.getUI().drawSelected(graphics);
                } else {
                    label.getUI().draw(graphics);
                }
            }
        } else {
            // Draw edge including bends and labels
            this.edge.getUI().drawSelectedOutline(graphics);
            this.edge.getEdgeUI().drawAllBendOutlines(graphics);

            // Draw labels.
            for (TSEEdgeLabel label : (List<TSEEdgeLabel>) this.edge.labels()) {
                if (!getGraphWindow().isDrawInvisibleOnDragging() &&
                        !label.isVisible()) {
                    continue;
                }
                if (label.isSelected()) {
                    label.getUI().drawSelectedOutline(graphics);
                } else {
                    label.getUI().drawOutline(graphics);
                }
            }
        }
    }


    /**
     *  This method will be called when you need to cancel current action.
     */
    public void cancelAction() {
        this.edge.setVisible(true);
        // The edge is made visible again and its area plus nearby node areas are repainted to
        // remove the drag image; the constants 7 and 4 are passed to getBounds as given.
        getGraphWindow().addInvalidRegion(this.edge.getBounds(7));
        if (this.edge.getSourceNode() != null) {
            getGraphWindow().addInvalidRegion(
                    ((TSENode) this.edge.getSourceNode()).getBounds(4));
        }
        if (this.edge.getTargetNode() != null) {
            getGraphWindow().addInvalidRegion(
                    ((TSENode) this.edge.getTargetNode()).getBounds(4));
        }
        boolean isFiringEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        this.edge.discard(this.virtualBend);
        getEventManager().setFireEvents(isFiringEvents);
        this.virtualBend = null;
        getGraphWindow().updateInvalidRegion(true);
        finalizeTool();
    }



    /**
     *  Creates a path node at the given position.
     */
    public void createPathNode(TSConstPoint p) {
        int context = getEventManager().getContext();
        // The context is switched only around the add, so listeners see the path node creation
        // under this tool's context.
        getEventManager().setContext(getEventContext());
        getGraphWindow().addPathNode(
                p.getX(), p.getY(), this.pathSegment);
        getEventManager().setContext(context);
    }


    /**
     * @return Returns the virtual path node.
     */
    public TSEPNode getVirtualPathNode() {
        return virtualBend;
    }

    /**
     * @return Returns the edge.
     */
    public TSEEdge getEdge() {
        return edge;
    }

    /**
     * @return Returns the pathSegment.
     */
    public TSPEdge getPathEdge() {
        return pathSegment;
    }

    /**
     * @return Returns the startPoint.
     */
    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    public int getEventContext() {
        return 6;
    }
}
