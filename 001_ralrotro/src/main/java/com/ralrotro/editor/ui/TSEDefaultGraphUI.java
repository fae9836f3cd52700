package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The drawing looks of a TSEGraph.
 */
public class TSEDefaultGraphUI extends TSEGraphUI {

    /**
     * Draws all the graph objects in the TSEGraph.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The transform of graph window.
     * @param bShowSelection If true, selected objects are drawn in the
     * selection color.
     */
    public void draw(TSEGraphWindow graphWindow, Graphics g, TSTransform transform,
                     boolean bShowSelection) {
        // draw nodes
        if (getOwnerGraph().numberOfNodes() > 0) {
            // Nodes are drawn before edges, and each object's labels right after that object.
            // Later items paint over earlier ones, so edges and edge labels end up on top of
            // nodes.
            TSIterator iter = getOwnerGraph().nodes().iterator();
            TSENode node;
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                if (node.isVisible()) {
                    // draw node
                    if (node.isSelected() && bShowSelection) {
                        // drawSelected is used only when bShowSelection is true; otherwise a
                        // selected node is drawn exactly like an unselected one.
                        node.getUI().drawSelected(graphWindow, g, transform);
                    } else {
                        node.getUI().draw(graphWindow, g, transform);
                    }
                    // draw node labels
                    if (node.numberOfLabels() > 0) {
                        // Labels are visited only when their node is visible, so a hidden node
                        // hides all its labels whatever their own visibility.
                        TSIterator labelsIter = node.labels().iterator();
                        TSENodeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSENodeLabel) labelsIter.next();
                            if (label.isVisible()) {
                                if (label.isSelected() && bShowSelection) {
                                    label.getUI().drawSelected(graphWindow,
                                                               g, transform);
                                } else {
                                    label.getUI().draw(graphWindow, g, transform);
                                }
                            }
                        }
                    }
                }
            }
        }
        // draw edge objects and labels.
        if (getOwnerGraph().numberOfEdges() > 0) {
            // Edges come after every node, so edge paths lie over node fills.
            TSIterator iter = getOwnerGraph().edges().iterator();
            TSEEdge edge;
            while (iter.hasNext()) {
                edge = (TSEEdge) iter.next();
                // A hidden edge skips its bends and labels too. When bShowSelection is true, bends
                // are drawn for every visible edge, selected or not, after the edge itself.
                if (edge.isVisible()) {
                    // draw edge
                    if (edge.isSelected() && bShowSelection) {
                        edge.getUI().drawSelected(graphWindow, g, transform);
                    } else {
                        edge.getUI().draw(graphWindow, g, transform);
                    }
                    // draw edge bends
                    if (bShowSelection) {
                        ((TSEEdgeUI) edge.getUI()).drawBends(graphWindow, g, transform);
                    }
                    // draw labels.
                    if (edge.numberOfLabels() > 0) {
                        // Edge labels are drawn after their edge and its bends, so they sit on top
                        // of them.
                        TSIterator labelsIter = edge.labels().iterator();
                        TSEEdgeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSEEdgeLabel) labelsIter.next();
                            if (label.isVisible()) {
                                if (label.isSelected() && bShowSelection) {
                                    label.getUI().drawSelected(graphWindow,
                                                               g, transform);
                                } else {
                                    label.getUI().draw(graphWindow, g, transform);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws all the graph objects in the TSEGraph whose invalid regions
     * intersect with the given damaged region.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of the graphWindow.
     * @param bShowSelection Indicates if the selected have a marker.
     * @param damagedRegion The damaged world coordinate rectangle.
     * @see #draw(TSEGraphWindow, Graphics, TSTransform, boolean, boolean,
     * TSConstRect, boolean)
     */
    public synchronized void draw(TSEGraphWindow graphWindow, Graphics g,
                                  TSTransform transform, boolean bShowSelection,
                                  TSConstRect damagedRegion) {
        // Passes bConsiderDamagedRegion as true, so the damaged region is cut to the window's
        // world bounds. Passes bSelectionOnly as false, so every visible object is tested. Both
        // region overloads are synchronized on this UI; the unclipped draw is not.
        this.draw(graphWindow, g, transform, bShowSelection, true,
                  damagedRegion, false);
    }

    /**
     * Draws all the graph objects in the TSEGraph whose invalid regions
     * intersect with the given damaged region.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of graphWindow.
     * @param bShowSelection Indicates if the selected objects have a marker.
     * @param bConsiderDamagedRegion If true, the damaged region is first
     * intersected with the world bounds of the transform.
     * @param damagedRegion The damaged world coordinate rectangle.
     * @param bSelectionOnly If true, Only the selected objects are drawn.
     */
    public synchronized void draw(TSEGraphWindow graphWindow, Graphics g,
                                  TSTransform transform, boolean bShowSelection,
                                  boolean bConsiderDamagedRegion,
                                  TSConstRect damagedRegion, boolean bSelectionOnly) {
        // Without bConsiderDamagedRegion the damaged region is used as given, even where it
        // reaches past the window's world bounds.
        TSConstRect worldClip = damagedRegion;
        // first determine if we need to intersect with the world bounds.
        if (bConsiderDamagedRegion) {
            // Get the world coordinates of the clipping rectangle.
            worldClip = transform.getWorldBounds().product(damagedRegion);
        }
        // The world bounds and damaged region may not overlap. A null damagedRegion passed with
        // bConsiderDamagedRegion false also ends here, with the clip untouched.
        if (worldClip == null) {
            // World doesn't intersect clip.
            return;
        }
        // build the device coordinates based on the world coordinates.
        int x = transform.xToDevice(worldClip.getLeft());
        // clipRect below intersects with the caller's existing clip, so drawing can only shrink
        // the area. The old clip is put back at the end.
        int y = transform.yToDevice(worldClip.getTop());
        int w = transform.widthToDevice(worldClip.getWidth());
        int h = transform.heightToDevice(worldClip.getHeight());
        // retrieve the old clip
        Rectangle oldClip = g.getClipBounds();

        // the clip is made one pixel bigger than the damaged region so that
        // it includes the edges on the boundary of the damaged rectangle.
        g.clipRect(x, y, w + 1, h + 1);

        // draw nodes
        if (getOwnerGraph().numberOfNodes() > 0) {

            // Nodes and their labels are tested against worldClip separately, so a node outside
            // the damaged region can still have its labels repainted.
            TSIterator iter = getOwnerGraph().nodes().iterator();
            TSENode node;
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                if (node.isVisible()) {
                    // The invalid region is in world coordinates and is compared with worldClip,
                    // which is also in world coordinates.
                    if (node.getUI().getInvalidRegion(transform)
                                   .intersects(worldClip) &&
                        (!bSelectionOnly || node.isSelected())) {
                        if (node.isSelected() && bShowSelection) {
                            node.getUI().drawSelected(graphWindow, g, transform);
                        } else {
                            node.getUI().draw(graphWindow, g, transform);
                        }
                    }
                    // draw node labels
                    if (node.numberOfLabels() > 0) {
                        // Each label has its own selection test, so with bSelectionOnly a selected
                        // label on an unselected node is still drawn.
                        TSIterator labelsIter = node.labels().iterator();
                        TSENodeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSENodeLabel) labelsIter.next();
                            if (label.isVisible()) {
                                if (label.getUI().getInvalidRegion(transform)
                                         .intersects(worldClip) &&
                                    (!bSelectionOnly || label.isSelected())) {
                                    if (label.isSelected() && bShowSelection) {
                                        label.getUI().drawSelected(graphWindow,
                                                g, transform);
                                    } else {
                                        label.getUI().draw(graphWindow, g, transform);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // draw edge objects and labels.
        if (getOwnerGraph().numberOfEdges() > 0) {
            TSIterator iter = getOwnerGraph().edges().iterator();
            TSEEdge edge;
            while (iter.hasNext()) {
                edge = (TSEEdge) iter.next();
                // Here, unlike nodes, the selection filter applies to the edge before its labels.
                // With bSelectionOnly, an unselected edge skips even its selected labels.
                if (edge.isVisible() && (!bSelectionOnly || edge.isSelected())) {
                    // Edges use their UI's own intersects test rather than an invalid region.
                    // Bends are drawn only for edges that pass it.
                    if (edge.getUI().intersects(worldClip)) {
                        if (edge.isSelected() && bShowSelection) {
                            edge.getUI().drawSelected(graphWindow, g, transform);
                        } else {
                            edge.getUI().draw(graphWindow, g, transform);
                        }
                        // draw edge bends
                        if (bShowSelection) {
                            ((TSEEdgeUI) edge.getUI()).drawBends(graphWindow, g, transform);
                        }

                    }
                    // draw the labels
                    if (edge.numberOfLabels() > 0) {
                        TSIterator labelsIter = edge.labels().iterator();
                        TSEEdgeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSEEdgeLabel) labelsIter.next();
                            if (label.isVisible()) {
                                if (label.getUI().getInvalidRegion(transform)
                                         .intersects(worldClip) &&
                                    (!bSelectionOnly || label.isSelected())) {
                                    if (label.isSelected() && bShowSelection) {
                                        label.getUI().drawSelected(graphWindow,
                                                g, transform);
                                    } else {
                                        label.getUI().draw(graphWindow, g, transform);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Puts back the caller's clip. If the caller had no clip, getClipBounds gave null and
        // setClip(null) clears the clip again.
        g.setClip(oldClip);
    }

    /**
     * Draw all items in the entire graph independent of damaged regions.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current transform of graphWindow.
     * @param worldClip worldClip
     */
    public void drawAll(TSEGraphWindow graphWindow, Graphics g,
                        TSTransform transform, TSConstRect worldClip) {
        // Passes bSelectionOnly as false, so every visible object is drawn.
        this.drawAll(graphWindow, g, transform, worldClip, false);
    }

    /**
     * Draw all items in the entire graph independent of damaged regions.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current transform of graphWindow.
     * @param worldClip worldClip
     * @param bSelectionOnly selectionOnly
     */
    public void drawAll(TSEGraphWindow graphWindow, Graphics g,
                        TSTransform transform, TSConstRect worldClip,
                        boolean bSelectionOnly) {
        // nothing to draw without a clip.
        if (worldClip == null) {
            // With no world clip, nothing is drawn and g's clip is left as it was.
            return;
        }
        // build the device coordinates based on the world coordinates.
        int x = transform.xToDevice(worldClip.getLeft());
        int y = transform.yToDevice(worldClip.getTop());
        int w = transform.widthToDevice(worldClip.getWidth());
        // setClip below replaces the caller's clip rather than intersecting with it. The origin
        // moves 50 pixels up and left, but width and height grow by only 50. The right and bottom
        // edges stay where the world clip ends: x=100, w=200 gives a clip from 50 to 300.
        int h = transform.heightToDevice(worldClip.getHeight());
        // retrieve the old clip
        Rectangle oldClip = g.getClipBounds();

        // the clip is moved 50 pixels up and left of the world clip.
        g.setClip(x - 50, y - 50, w + 50, h + 50);

        // draw nodes
        if (getOwnerGraph().numberOfNodes() > 0) {
            TSIterator iter = getOwnerGraph().nodes().iterator();
            TSENode node;
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                // This pass has no selected variants and draws no bends; every object uses plain
                // draw. Labels are visited only when their node passes the filter, so with
                // bSelectionOnly a selected label on an unselected node is skipped.
                if (node.isVisible() && (!bSelectionOnly || node.isSelected())) {
                    node.getUI().draw(graphWindow, g, transform);
                    // draw node labels
                    if (node.numberOfLabels() > 0) {
                        TSIterator labelsIter = node.labels().iterator();
                        TSENodeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSENodeLabel) labelsIter.next();
                            if (label.isVisible() && (!bSelectionOnly || label.isSelected())) {
                                label.getUI().draw(graphWindow, g, transform);
                            }
                        }
                    }
                }
            }

        }
        // draw edge objects and labels.
        if (getOwnerGraph().numberOfEdges() > 0) {
            TSIterator iter = getOwnerGraph().edges().iterator();
            TSEEdge edge;
            while (iter.hasNext()) {
                edge = (TSEEdge) iter.next();
                if (edge.isVisible() && (!bSelectionOnly || edge.isSelected())) {
                    edge.getUI().draw(graphWindow, g, transform);
                    // draw the labels
                    if (edge.numberOfLabels() > 0) {
                        TSIterator labelsIter = edge.labels().iterator();
                        TSEEdgeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSEEdgeLabel) labelsIter.next();
                            if (label.isVisible() && (!bSelectionOnly || label.isSelected())) {
                                label.getUI().draw(graphWindow, g, transform);
                            }
                        }
                    }
                }
            }
        }
        // Puts back the clip that was replaced above.
        g.setClip(oldClip);
    }

    /**
     * Draws ALL the graph objects in the TSEGraph
     * for DragAndDrop.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of graphWindow.
     */
    public void drawOutline(TSEGraphWindow graphWindow,
                            Graphics g,
                            TSTransform transform) {
        // draw the nodes.
        if (getOwnerGraph().numberOfNodes() > 0) {
            // Every visible object is outlined, with no clip, damaged-region or selection test.
            // Nodes come before edges, as in draw. No color is set here, so outlines use g's
            // current color unless a UI sets its own.
            TSIterator iter = getOwnerGraph().nodes().iterator();
            TSENode node;
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                if (node.isVisible()) {
                    // draw node outline
                    node.getUI().drawOutline(graphWindow, g, transform);
                    // draw node labels
                    if (node.numberOfLabels() > 0) {
                        TSIterator labelsIter = node.labels().iterator();
                        TSENodeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSENodeLabel) labelsIter.next();
                            if (label.isVisible()) {
                                label.getUI().drawOutline(graphWindow, g, transform);
                            }
                        }
                    }
                }
            }
        }
        // draw the edges.
        if (getOwnerGraph().numberOfEdges() > 0) {
            TSIterator iter = getOwnerGraph().edges().iterator();
            TSEEdge edge;
            while (iter.hasNext()) {
                edge = (TSEEdge) iter.next();
                if (edge.isVisible()) {
                    edge.getUI().drawOutline(graphWindow, g, transform);
                    // draw edge labels
                    if (edge.numberOfLabels() > 0) {
                        TSIterator labelsIter = edge.labels().iterator();
                        TSEEdgeLabel label;
                        while (labelsIter.hasNext()) {
                            label = (TSEEdgeLabel) labelsIter.next();
                            if (label.isVisible()) {
                                label.getUI().drawOutline(graphWindow, g, transform);
                            }
                        }
                    }
                }
            }
        }
    }
}
