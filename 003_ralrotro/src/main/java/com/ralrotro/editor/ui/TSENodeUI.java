package com.ralrotro.editor.ui;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.List;

/**
 * User interface for nodes.  This is the base class for encapsulating the 
 * presentation and behavior of a node in Editor API.
 */
public abstract class TSENodeUI extends TSEAnnotatedUI {
    /**
     * The default fill color for the mark that represents
     * child graphs in composite nodes.
     */
    public static final TSEColor DEFAULT_CHILD_GRAPH_MARK_COLOR = new TSEColor(new Color(160, 160, 164));

    /**
     * The default fill color for the mark that represents
     * that a node hides neighbors.
     */
    public static final TSEColor DEFAULT_HIDE_MARK_COLOR = new TSEColor(new Color(0,0, 0));

    /**
     * The default fill color for the constraint badge.
     */
    public static final TSEColor DEFAULT_CONSTRAINT_BADGE_COLOR = new TSEColor(new Color(207,207,207));

    // the owner of the object UI
    private TSENode       ownerNode;
    // flag specifying whether to draw the chid graph mark
    boolean drawChildGraphMark = true;
    // flag specifying whether to draw the hidden neighbors mark
    boolean drawHideMark = false;

    /* constraint badge can be CHECKMARK_BADGE or a positive number that
     * is drawn as text in the badge. */
    int constraintType;

    /**
     * Sets it as a CHECKMARK_BADGE.
     */
    public static int CHECKMARK_BADGE = 0;

    /**
     * Both values are in local units. A mark spans 15 units inside the node's corner, 3 units in
     * from its top and side edges.
     */
    private static final int MARK_SIZE = 15;
    private static final int MARK_GAP = 3;

    /**
     * Name of the property for the child graph mark.
     */
    public static final String DRAW_CHILD_GRAPH_MARK = "childGraphMark";

    /**
     * Name of the property for the hidden neighbors mark.
     */
    public static final String DRAW_HIDE_MARK = "hideMark";

    /**
     * Gets the owning object of this node UI.
     *
     * @return  the owning object for this contains graphical data for the node
     *          UI
     */
    public TSEObject getOwner() {
        return (TSEObject)this.ownerNode;
    }

    /**
     * Gets the node owning this UI.
     *
     * @return  the node owning this UI
     */
    public TSENode getOwnerNode() {
        return this.ownerNode;
    }

    /**
     * Sets the node that owns this UI.
     *
     * @param newOwnerNode   the node that owns this UI
     */
    public void setOwner(final TSENode newOwnerNode) {
        this.ownerNode = newOwnerNode;
        if (this.ownerNode != null) {
            // The default text is assigned as the tag only when the node has no tag and no
            // original UI, so existing tags are never overwritten.
            if (this.getDefaultText() != null && newOwnerNode.getTag() == null &&
                this.ownerNode.getOriginalUI() == null) {
                this.ownerNode.setTag(getDefaultText());
            }
            // The owner must be set before these calls, because updateHideMark reads getOwnerNode.
            onTextChanged(ownerNode.getText());
            updateHideMark();
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.editor.TSEObjectUI#nullifyOwner()
     */
    protected void nullifyOwner() {
        this.ownerNode = null;
    }

    /**
     * Draws the user interface of the owner node's connectors.
     *
     * @param g             the given graphics object
     * @param showSelected  if <code>true</code> indicates that the selected
     *                      look should be used rather than the normal look
     *                      for selected connectors
     * @param onlySelected  if <code>true</code> indicates that only the
     *                      selected connectors should be drawn
     */
    public void drawConnectors(final TSEGraphics g, final boolean showSelected, final boolean onlySelected) {
        // draw connectors of the node on which this UI operates
        if (getOwnerNode().numberOfConnectors() > 0)
        {
            // A connector's labels are drawn whenever the connector is visible, even when
            // onlySelected skips the connector itself. Each label follows its own selected state.
            for (TSEConnector anchor : (List<TSEConnector>) getOwnerNode().connectors()) {
                if (anchor.isVisible()) {
                    if (anchor.isSelected() || !onlySelected) {
                        if (anchor.isSelected() && showSelected) {
                            anchor.getUI().drawSelected(g);
                        } else {
                            anchor.getUI().draw(g);
                        }
                    }
                    if (anchor.numberOfLabels() > 0) {
                        // draw the connector labels
                        for (Object anchObj : anchor.labels()) {
                            TSEConnectorLabel label = (TSEConnectorLabel) anchObj;
                            if (label.isVisible()) {
                                if (label.isSelected() && showSelected) {
                                    label.getUI().drawSelected(g);
                                } else {
                                    label.getUI().draw(g);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the user interface of the owner node's connectors.
     *
     * @param g  the given graphics object
     */
    public void drawConnectors(final TSEGraphics g) {
        this.drawConnectors(g, true, false);
    }

    /**
     * Draws the user interface of the owner node's connector outlines.
     *
     * @param g             the given graphics object
     * @param showSelected  if <code>true</code> indicates that the selected
     *                      look should be used rather than the normal look
     *                      for selected connectors
     * @param onlySelected  if <code>true</code> indicates that only the
     *                      selected connectors should be drawn
     */
    public void drawConnectorOutlines(final TSEGraphics g, final boolean showSelected, final boolean onlySelected) {
        if (getOwnerNode().numberOfConnectors() > 0)
        {
            // This mirrors drawConnectors. Here selected labels always get the selected outline,
            // whatever showSelected is.
            for (TSEConnector anchor : (List<TSEConnector>) getOwnerNode().connectors()) {
                if (anchor.isVisible()) {
                    if (anchor.isSelected() || !onlySelected) {
                        if (anchor.isSelected() && showSelected) {
                            anchor.getUI().drawSelectedOutline(g);
                        } else {
                            anchor.getUI().drawOutline(g);
                        }
                    }
                    if (anchor.numberOfLabels() > 0) {
                        for (Object anchObj : anchor.labels()) {
                            TSEConnectorLabel label = (TSEConnectorLabel) anchObj;
                            if (label.isVisible()) {
                                // showSelected is not consulted for labels here.
                                if (label.isSelected()) {
                                    label.getUI().drawSelectedOutline(g);
                                } else {
                                    label.getUI().drawOutline(g);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the user interface of the owner node's connector outlines.
     *
     * @param g  the given graphics object
     */
    public void drawConnectorOutlines(final TSEGraphics g) {
        this.drawConnectorOutlines(g, true, false);
    }

    /**
     * Copies the display properties from another user interface into this
     * object.
     *
     * @param originalUI    the given user interface
     */
    public void copy(TSEObjectUI originalUI) {
        super.copy(originalUI);
        // The badge type is reset rather than copied. 0 is the initial value of CHECKMARK_BADGE.
        constraintType = 0;
        drawChildGraphMark =
            ((TSENodeUI)originalUI).drawChildGraphMark;
        drawHideMark =
            ((TSENodeUI)originalUI).drawHideMark;
    }

    /**
     * Draws the constraint badge for the node.
     *
     * @param g  the given graphics object
     */
    public void drawConstraintBadge(TSEGraphics g) {
        // The badge is drawn only for a highlighted node, anchored at the node's top-left corner
        // in device pixels.
        if (getOwnerNode().isHighlighted()) {
            // The clip, color and stroke are saved here because the badge narrows the clip. They
            // are restored below so later drawing is not cut to the badge.
            Shape clip = g.getClip();

            TSBaseTransform trans =
                g.getTSTransform();
            int x = trans.xToDevice(getOwnerNode().getLocalLeft());
            int y = trans.yToDevice(getOwnerNode().getLocalTop());
            int badgeWidth = 12;
            int badgeHeight = 12;
            Color oldColor = g.getColor();
            Stroke oldStroke = g.getStroke();
            g.setColor(DEFAULT_CONSTRAINT_BADGE_COLOR.getColor());
            // Any value other than CHECKMARK_BADGE that is not positive draws nothing. Color,
            // stroke and clip are still restored.
            if (constraintType == CHECKMARK_BADGE) {
                g.clipRect(x, y, badgeWidth, badgeHeight);
                g.fillRect(x, y, badgeWidth, badgeHeight);
                g.setColor(Color.black);
                g.setStroke(new BasicStroke((float)2.0, BasicStroke.CAP_ROUND,
                                                       BasicStroke.JOIN_ROUND));
                // For a 12 by 12 badge, the check runs from (x, y+6) to (x+4, y+12) and then up to
                // (x+12, y).
                g.drawLine(x, y + badgeHeight / 2, x + badgeWidth / 3,
                        y + badgeHeight);
                g.drawLine(x + badgeWidth / 3, y + badgeHeight, x + badgeWidth,
                        y);
            } else if (constraintType > 0) {
                String numberString = String.valueOf(constraintType);
                // The width allows 7 pixels per digit, so a value of 12 gives a badge 14 pixels
                // wide.
                int stringWidth = numberString.length() * 7;
                g.clipRect(x, y, stringWidth, badgeHeight);
                g.fillRect(x, y, stringWidth, badgeHeight);
                g.setColor(Color.black);
                Font oldFont = g.getFont();
                g.setFont(new Font("Dialog", Font.PLAIN, 12));
                // The baseline is at the badge bottom, so the digits sit inside the box.
                g.drawString(numberString, x, y + badgeHeight);
                g.setFont(oldFont);
            }
            g.setColor(oldColor);
            g.setStroke(oldStroke);
            g.setClip(clip);
        }
    }

    /**
     * Sets the type of the constraint badge.
     *
     * @param constraintType    the given constraint type
     */
    public void setConstraintBadge(int constraintType)
    {
        this.constraintType = constraintType;
    }

    /**
     * Gets the rectangle enclosing the display area that needs to be refreshed
     * for the UI of the associated graphical object to refresh its image.
     *
     * @return rectangle enclosing the display area that needs to be refreshed
     */
    public TSConstRect getInvalidRegion() {
        // determine the invalid region given the graph's current transform
        TSDGraph ownerGraph = (TSDGraph) getOwnerNode().getOwnerGraph();
        return getInvalidRegion(
            ((TSEGraph)ownerGraph.getMainDisplayGraph()).
                getGraphWindow().getTransform(),
            ((TSDGraph)ownerGraph).getLocalToMainDisplayGraphTransform());
    }

    /**
     * Gets the rectangle enclosing the display area that needs to be refreshed
     * for the UI of the associated graphical object, given the map
     * coordinates of the screen.
     *
     * @param fromLocalToDevice     the transform mapping map coordinates to
     *                              device coordinates
     * @param fromLocalToMDG        the transform mapping local coordinates to
     *                              coordinates of the main display graph
     * @return                      a rectangle enclosing the display area that
     *                              needs to be refreshed
     */
    public TSConstRect getInvalidRegion(
        final TSTransform fromLocalToDevice,
        final TSExpTransform fromLocalToMDG) {
        // get the invalid region of the object selectionBounds
        TSRect selectionBounds =
            (TSRect)super.getInvalidRegion(fromLocalToDevice, fromLocalToMDG);

        // subclasses overriding this method must also include UI elements
        // belonging to other objects (e.g. selection handles)

        // merge in the invalid region for connector ui
        if (getOwnerNode().numberOfConnectors() > 0) {
            Iterator connectorIterator = getOwnerNode().connectors().iterator();
            // The rectangle from super is copied before merging connector regions into it. The
            // copy is made only when there are connectors.
            selectionBounds = new TSRect(selectionBounds);
            while (connectorIterator.hasNext()) {
                TSEConnector connector = (TSEConnector)connectorIterator.next();
                // Connectors without a UI add nothing to the region.
                if (connector.getUI() != null) {
                    selectionBounds.merge(
                        connector.getUI().getInvalidRegion(
                            fromLocalToDevice,
                            fromLocalToMDG));
                }
            }
        }
        return selectionBounds;
    }

    /**
     * Returns the shape that represents this node in the graphics device.
     * This base implementation returns <code>null</code>.
     */
    public TSShape getShape() {
        return null;
    }

    /**
     * Fills bounds with fillColor and draws a plus sign in markColor. Both are clipped to the
     * node's local bounds, so on a small node the mark is cut off.
     */
    private void drawMark(TSEGraphics g, TSEColor fillColor, TSEColor markColor, TSRect bounds) {
        // saves the previous clipping
        java.awt.Shape clip = g.getClip();

        // This clip rectangle is the bounds of this node.
        // draw marks only in the node's area.
        g.clipRect(getOwnerNode().getLocalBounds());

        TSBaseTransform trans = g.getTSTransform();

        int w = trans.widthToDevice(bounds.getWidth());
        int h = trans.heightToDevice(bounds.getHeight());

        // The plus bars are one fifth inset and one fifth thick. With w = h = 15, u = v = 3, p = q
        // = 6 and s = t = 3. That gives a horizontal bar at (x+3, y+6) sized 9 by 3, and a
        // vertical bar at (x+6, y+3) sized 3 by 9.
        int u = w / 5;
        int v = h / 5;
        int p = w * 2 / 5;
        int q = h * 2 / 5;
        int s = w - 2 * p;
        int t = h - 2 * q;

        int x = trans.xToDevice(bounds.getLeft());
        int y = trans.yToDevice(bounds.getTop());

        g.setColor(fillColor);

        g.fillRect(x, y, w, h);

        g.setColor(markColor);

        // horizontal and vertical bars of the plus sign
        g.fillRect(x + u, y + q, w - 2 * u, t);
        g.fillRect(x + p, y + v, s, h - 2 * v);

        // The saved clip is restored. The node clip set above intersects with the existing clip
        // and would otherwise limit all later drawing.
        g.setClip(clip);

    }

    /**
     * Returns whether or not the object should be marked
     * indicating it is a composite node.
     *
     * @return  true if the object should be marked indicating it is a
     *          composite node
     */
    public boolean hasChildGraphMark() {
        // A mark is reported only when the node has a child graph and the flag is on.
        return getOwnerNode().hasChildGraph() && drawChildGraphMark;
    }

    /**
     * Sets the configuration concerning whether child graph mark should be
     * drawn.
     *
     * @param draw  specifies whether the child graph mark should be drawn
     */
    public void setDrawChildGraphMark(boolean draw) {
        drawChildGraphMark = draw;
    }

    /**
     * Gets the bounds of the child graph mark in the local coordinate.
     *
     * @return the bounds of the child graph mark in the local coordinate
     */
    public TSRect getLocalChildGraphMarkBounds() {
        // Top is larger than bottom in these local coordinates, so the mark extends downward. For
        // a node with left 0 and top 100, the bounds run left 3, top 97, right 18, bottom 82.
        TSConstRect r = getOwnerNode().getLocalBounds();
        TSRect bounds = new TSRect();
        bounds.setLeft(r.getLeft() + MARK_GAP);
        bounds.setTop(r.getTop() - MARK_GAP);
        bounds.setRight(bounds.getLeft() + MARK_SIZE);
        bounds.setBottom(bounds.getTop() - MARK_SIZE);

        return bounds;
    }

    /**
     * Gets the bounds of the child graph mark in the map coordinates.
     *
     * @return the bounds of the child graph mark in the map coordinates
     */
    public TSRect getChildGraphMarkBounds() {
        TSRect bounds = getLocalChildGraphMarkBounds();
        TSExpTransform l2m = ((TSDGraph)getOwnerNode().getOwnerGraph()).
            getLocalToMainDisplayGraphTransform();

        // Without a local-to-main transform, the local bounds are returned as they are. Otherwise
        // they are transformed in place.
        if (l2m != null) {
            l2m.transformRect(bounds, bounds);
        }
        return bounds;
    }

    /**
     * Draws the child graph mark for composite node in the device coordinates.
     *
     * @param g the graphics on which to draw
     */
    public void drawChildGraphMark(TSEGraphics g) {
        // Only the flag is checked here. Callers that need the child-graph condition use
        // hasChildGraphMark.
        if (drawChildGraphMark) {
            drawMark(g, DEFAULT_CHILD_GRAPH_MARK_COLOR, TSEColor.white, getLocalChildGraphMarkBounds());
        }
    }

    /**
     * @return
     *   Whether or not the object should be marked indicating it has hidden
     *   neighbors.
     */
    public boolean hasHideMark() {
        return drawHideMark;
    }

    /**
     * Updates the hide mark flag according to current status of the owner.
     */
    public void updateHideMark() {

        TSENode node = getOwnerNode();
        // Without an owner, an owning graph or a graph manager, drawHideMark keeps its previous
        // value.
        if (node != null && node.isOwned() &&
            node.getOwnerGraph().getOwnerGraphManager() != null) {
            final TSHidingManager hidingManager =
                TSEHidingManager.getManager((TSEGraphManager)node.getOwnerGraph().getOwnerGraphManager());

            // 1L: check the node's immediate neighbors
            drawHideMark =
                !TSHidingManager.isHidden(node) &&
                (hidingManager.hasHiddenNeighbors(node, 1L) ||
                 hidingManager.hasHiddenIncidentEdges(node));
        }
    }

    /**
     * Gets the initial local bounds of the hide mark.
     *
     */
    public TSRect getLocalHideMarkBounds() {
        // This mirrors the child graph mark, but sits in the top-right corner. Its right edge is 3
        // units in from the node's right edge.
        TSConstRect r = getOwnerNode().getLocalBounds();
        TSRect bounds = new TSRect();
        bounds.setRight(r.getRight() - MARK_GAP);
        bounds.setTop(r.getTop() - MARK_GAP);
        bounds.setLeft(bounds.getRight() - MARK_SIZE);
        bounds.setBottom(bounds.getTop() - MARK_SIZE);

        return bounds;
    }

    /**
     * Gets the bounds of the hide mark in map coordinates.
     *
     * @return the bounds of the hide mark in map coordinates
     */
    public TSRect getHideMarkBounds() {
        TSRect bounds = getLocalHideMarkBounds();
        TSExpTransform l2m = ((TSDGraph)getOwnerNode().getOwnerGraph()).
            getLocalToMainDisplayGraphTransform();

        // The local bounds are returned unchanged when there is no transform.
        if (l2m != null) {
            l2m.transformRect(bounds, bounds);
        }
        return bounds;
    }

    /**
     * Draws the hide mark for the node whose neighbors are hidden.
     *
     * @param g     the graphics object for drawing
     */
    public void drawHideMark(TSEGraphics g) {
        if (hasHideMark()) {
            drawMark(g, DEFAULT_HIDE_MARK_COLOR, TSEColor.white, getLocalHideMarkBounds());
        }
    }

    /**
     * Sets up the UI when the owner node is inserted into the graph.
     */
    public void onOwnerInserted() {
        // The hiding state depends on the node's place in the graph, so it is recomputed on
        // insertion.
        updateHideMark();
    }

    /**
     * Cleans up the UI when the owner node is to be removed from the graph.
     */
    public void onOwnerRemoved() {
        // The hide mark is recomputed when the owner is removed. updateHideMark leaves it
        // unchanged when the node is no longer owned.
        updateHideMark();
    }

    /**
     *  Gets the properties of this node UI
     *
     * @return  the properties value of the UI
     */
    public List getProperties() {
        List props = super.getProperties();

        // Only the child graph mark is listed. The hide mark is recomputed from the hiding manager
        // by updateHideMark.
        props.add(new TSProperty(DRAW_CHILD_GRAPH_MARK,
                                 new Boolean(drawChildGraphMark)));

        return props;
    }

    /**
     *  Sets a property of this node UI
     *
     * @param  prop  The new property value
     */
    public void setProperty(TSProperty prop) {
        if (DRAW_CHILD_GRAPH_MARK.equals(prop.getName())) {
            Boolean oldValue = new Boolean(drawChildGraphMark);
            // The value is parsed from its string form. Only "true", in any letter case, yields
            // true.
            drawChildGraphMark = (Boolean.valueOf(prop.getValue().toString())).booleanValue();
            firePropertyChangedEvent(DRAW_CHILD_GRAPH_MARK, oldValue,
                                     new Boolean(drawChildGraphMark));
        } else if (DRAW_HIDE_MARK.equals(prop.getName())) {
            Boolean oldValue = new Boolean(drawHideMark);
            drawHideMark = (Boolean.valueOf(prop.getValue().toString())).booleanValue();
            firePropertyChangedEvent(DRAW_HIDE_MARK, oldValue,
                                     new Boolean(drawHideMark));
        } else {
            super.setProperty(prop);
        }
    }

    /**
     * @return
     *   properties that have been changed from their default values
     */
    public List getChangedProperties() {
        List properties = super.getChangedProperties();
        // Only values that differ from their field defaults are reported. The child graph mark
        // defaults to true and the hide mark to false.
        if (!drawChildGraphMark) {
            properties.add(new TSProperty(DRAW_CHILD_GRAPH_MARK, Boolean.FALSE));
        }
        if (drawHideMark) {
            properties.add(new TSProperty(DRAW_HIDE_MARK, Boolean.TRUE));
        }
        return properties;
    }
}
