package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNodeShape;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSTransform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.Writer;

/**
 * This class specifies the common properties of all node UI objects.
 */
public abstract class TSENodeUI extends TSEAnnotatedUI {

    // //////////////////////////////////////////////////////////////////////////////
    // Class Properties
    // //////////////////////////////////////////////////////////////////////////////
    public static final TSEColor DEFAULT_SUBGRAPH_MARK_COLOR = new TSEColor(
        new Color(0, 102, 204));

    /**
     * The node belonging to this object.
     */
    TSENode ownerNode;

    /**
     * Specifies whether we want to draw connectors around this node.
     */
    boolean connectorsDrawn;

    /**
     * The connector fill color.
     */
    TSEColor connectorFillColor;

    /**
     * Whether we are drawing the border or not.
     */
    boolean connectorBorderDrawn;

    /**
     * The connector border color.
     */
    TSEColor connectorBorderColor;

    // //////////////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor for loading.
     */
    public TSENodeUI() {
        super();
    }

    /**
     * Are connectors drawn around this node?
     * 
     * @return True if connectors are drawn around the node, false otherwise.
     */
    public boolean areConnectorsDrawn() {
        return connectorsDrawn;
    }

    /**
     * Should the connectors be drawn by default for this node type?
     * 
     * @return True or false, depending on whether the connectors should be
     *         drawn, or not.
     */
    public boolean areConnectorsDrawnByDefault() {
        return true;
    }

    /**
     * Copies the UI of the specified node to this node.
     */
    @Override
    public void copy(TSEObjectUI nodeUI) {
        super.copy(nodeUI);
        // The argument must be a TSENodeUI or this cast throws. The base properties are copied
        // first, then the connector settings.
        TSENodeUI source = (TSENodeUI) nodeUI;

        setDrawConnectors(source.areConnectorsDrawn());
        setDrawConnectorBorder(source.isConnectorBorderDrawn());
        setConnectorFillColor(source.getConnectorFillColor());
        setConnectorBorderColor(source.getConnectorBorderColor());
    }

    /**
     * Draw the connectors, using graphics "g".
     * 
     * @param view
     *            The graph window to draw connectors within.
     * @param g
     *            The graphics object to draw the connectors to.
     * @param transform
     *            The coordinate transform to use, when drawing.
     */
    public void drawConnectors(TSEGraphWindow view, Graphics g,
        TSTransform transform) {

        // Each connector that is specified is drawn as an oval. Its center is the node center plus
        // a constant offset plus a magnified offset scaled by the node size. For example, center x
        // 100, constant 5, magnified 0.5 and width 40 give 100 + 5 + 20 = 125.
        for (TSIterator connectorItr = getOwnerNode().connectors()
            .iterator(); connectorItr.hasNext();) {
            TSConnector connector = (TSConnector) connectorItr.next();

            if (!connector.isSpecified()) {
                continue;
            }

            double x1 = getOwnerNode().getCenter().getX()
                + connector.getConstantXOffset()
                + connector.getMagnifiedXOffset() * getOwnerNode().getWidth();
            double y1 = getOwnerNode().getCenter().getY()
                + connector.getConstantYOffset()
                + connector.getMagnifiedYOffset() * getOwnerNode().getHeight();

            double width = connector.getWidth();
            double height = connector.getHeight();

            // This moves from the connector center to the oval's top-left corner. The y value
            // grows here because world y increases upward, as in getInvalidRegion. A 10 by 8
            // connector shifts 5 left and 4 up.
            x1 -= width / 2;
            y1 += height / 2;

            int x = transform.xToDevice(x1);
            int y = transform.yToDevice(y1);
            int w = transform.widthToDevice(width);
            int h = transform.heightToDevice(height);

            // A null fill color is allowed and falls back to the default. Only reset() guarantees
            // a non-null value.
            if (connectorFillColor == null) {
                g.setColor(getDefaultConnectorFillColor().getColor());
            } else {
                g.setColor(getConnectorFillColor().getColor());
            }

            g.fillOval(x, y, w, h);
            if (connectorBorderDrawn) {
                if (connectorBorderColor == null) {
                    g.setColor(getDefaultConnectorBorderColor().getColor());
                } else {
                    g.setColor(getConnectorBorderColor().getColor());
                }

                g.drawOval(x, y, w, h);
            }
            // The label is drawn in black at the connector center, not at the oval's corner.
            if (connector.getText() != null) {
                g.setColor(Color.black);
                g.drawString(connector.getText(), transform.xToDevice(connector
                    .getCenterX()), transform.yToDevice(connector.getCenterY()));
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Draw methods
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Draw the overlay that indicates a subgraph belongs in this node. This
     * overlay is drawn at the top left corner of the node.
     * 
     * @param g
     *            Graphics object to use.
     * @param transform
     *            The coordinate transform to use, when drawing.
     */
    public void drawSubgraphMark(Graphics g, TSTransform transform) {

        final int MINIMUM_DRAG_MOVE = 3;

        // Store the current clip and intersect it with the node bounds.
        Shape clip = g.getClip();
        // The node bounds are converted to device coordinates. clipRect intersects them with the
        // current clip, so the mark never paints outside the node or outside the earlier clip, and
        // that clip is restored at the end.
        int clipX = transform.xToDevice(getOwnerNode().getLeft());
        int clipY = transform.yToDevice(getOwnerNode().getTop());
        int clipWidth = transform.widthToDevice(getOwnerNode().getWidth());
        int clipHeight = transform.heightToDevice(getOwnerNode().getHeight());
        g.clipRect(clipX, clipY, clipWidth, clipHeight);

        // Node with pages is drawn with a grap rectangle of blue color.
        g.setColor(DEFAULT_SUBGRAPH_MARK_COLOR.getColor());

        // The size of the grap rectangle depends on scale factor.
        int w = transform.widthToDevice(15.0);
        // The mark is 15 world units square, so it grows and shrinks with the zoom.
        int h = transform.heightToDevice(15.0);

        // The x and y offsets of the page symbol inside the node.
        int x1 = w / 5;
        // This is the inset of the symbol from the node's top-left corner. With w = 15 it is 3
        // pixels.
        int y1 = h / 5;

        // Calculate the lengths of the various lines.
        int x2 = 2 * w / 5;
        // With w = h = 15: x1 = 3, x2 = 6, l1 = 15 - 12 = 3.
        int y2 = 2 * h / 5;

        int x3 = x2 - x1;
        int y3 = y2 - y1;

        int l1 = w - x2 * 2;
        int l2 = h - y2 * 2;

        // Top left corner of the symbol.
        int x = clipX + x1;
        int y = clipY + y1;

        // Draw the blue rectangle.
        g.fillRect(x, y, w, h);

        // Draw the white portion of the grap symbol.
        g.setColor(Color.white);

        // The two white bars form a centered cross. With a 15 pixel mark, the horizontal bar is 9
        // by 3 at offset (3, 6) and the vertical bar is 3 by 9 at offset (6, 3).
        g.fillRect(x + x1, y + y2, w - 2 * x1, l2);
        g.fillRect(x + x2, y + y1, l1, h - 2 * y1);

        // Restore the previous clip.
        g.setClip(clip);
    }

    /**
     * Return the border color for the connector drawn around this node, if one
     * is drawn.
     * 
     * @return Color.
     */
    public TSEColor getConnectorBorderColor() {
        return connectorBorderColor;
    }

    /**
     * Return the fill color for the connector drawn around this node, if one is
     * drawn.
     * 
     * @return Color.
     */
    public TSEColor getConnectorFillColor() {
        return connectorFillColor;
    }

    /**
     * Get default border color of the connector drawn around this node, if one
     * is drawn.
     * 
     * @return Default color of the border.
     */
    public TSEColor getDefaultConnectorBorderColor() {
        return TSEColor.black;
    }

    /**
     * Get default fill color of the connector drawn around this node, if one is
     * drawn.
     * 
     * @return Default fill color.
     */
    public TSEColor getDefaultConnectorFillColor() {
        return TSEColor.cyan;
    }

    /**
     * Get a rectangle that approximates the areas that require refresh.
     * 
     * @param transform
     *            The coordinate transform to use, when drawing.
     */
    public TSConstRect getInvalidRegion(TSTransform transform) {
        Rectangle innerBounds = getGrappleInnerBounds(transform);

        int grappleSize = getGrappleSize(transform.getScaleX());

        // The grapple size is converted to world units with a floor of 2.5, so the grapples
        // painted outside the inner bounds are included in the refresh.
        double xBuffer = Math.max(transform.widthToWorld(grappleSize), 2.5);
        double yBuffer = Math.max(transform.heightToWorld(grappleSize), 2.5);

        double leftX = transform.xToWorld(innerBounds.x) - xBuffer;
        // Top is raised and bottom lowered because world y increases upward, so topY is larger
        // than bottomY.
        double topY = transform.yToWorld(innerBounds.y) + yBuffer;
        double rightX = transform.xToWorld(innerBounds.x + innerBounds.width)
            + xBuffer;
        double bottomY = transform.yToWorld(innerBounds.y + innerBounds.height)
            - yBuffer;

        return new TSConstRect(leftX, topY, rightX, bottomY);
    }

    /**
     * Get the node to which this UI belongs.
     */
    @Override
    public TSEObject getOwner() {
        return ownerNode;
    }

    /**
     * Get the node to which this UI belongs.
     */
    public TSENode getOwnerNode() {
        return ownerNode;
    }

    public TSNodeShape getShape() {
        // No shape is defined at this level.
        return null;
    }

    /**
     * Returns true if a border is drawn around the connectors.
     * 
     * @return Returns the connectorBorderDrawn.
     */
    public boolean isConnectorBorderDrawn() {
        return connectorBorderDrawn;
    }

    /**
     * Returns whether the connector border should be drawn by default for this
     * type of node.
     * 
     * @return Returns the connectorBorderDrawnByDefault.
     */
    public boolean isConnectorBorderDrawnByDefault() {
        return true;
    }

    /**
     * Nullify the owner node, because it is being detached from it.
     */
    @Override
    protected void nullifyOwner() {
        ownerNode = null;
    }

    /**
     * Reset reverts back to the className defaults.
     */
    @Override
    public void reset() {
        super.reset();

        // This runs after super.reset() and reads every default through overridable methods, so a
        // subclass changes its defaults by overriding them.
        setDrawConnectors(areConnectorsDrawnByDefault());
        setDrawConnectorBorder(isConnectorBorderDrawnByDefault());
        setConnectorFillColor(getDefaultConnectorFillColor());
        setConnectorBorderColor(getDefaultConnectorBorderColor());
    }

    /**
     * Set the color for the border drawn around the connectors of the node.
     * 
     * @param color
     *            Color to use.
     */
    public void setConnectorBorderColor(TSEColor color) {
        connectorBorderColor = color;
    }

    /**
     * Set the color for the fill drawn in the connectors of the node.
     * 
     * @param color
     *            Color to use.
     */
    public void setConnectorFillColor(TSEColor color) {
        connectorFillColor = color;
    }

    /**
     * Set whether a border should be drawn around the connectors.
     * 
     * @param draw
     *            If true, draw the border. If false, don't.
     */
    public void setDrawConnectorBorder(boolean draw) {
        connectorBorderDrawn = draw;
    }

    /**
     * Set whether the connectors should be drawn.
     * 
     * @param draw
     *            If true, draw the connectors. If false, don't.
     */
    public void setDrawConnectors(boolean draw) {
        connectorsDrawn = draw;
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Configuration methods
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Set the node that owns this UI.
     * 
     * @param ownerNode
     *            The node to which this UI belongs.
     */
    public void setOwner(TSENode ownerNode) {
        this.ownerNode = ownerNode;

        // A null owner is accepted; the text is synchronized only when there is an owner.
        if (this.ownerNode != null) {
            onTextChanged(this.ownerNode.getText());
        }
    }

    /**
     * Writes node UI to output stream.
     */
    @Override
    protected void writeInternal(TSGraphObjectTable objTable, Writer writer)
        throws IOException {

        // Format: "ui:" and a brace block holding "name: <class>" and one line per changed
        // property. Unchanged properties are not written.
        StringBuffer buf = new StringBuffer(200);

        buf.append("ui:\n");
        buf.append("{\n");
        buf.append(new StringBuffer("name: ").append(getClass().getName()).append(
            "\n").toString());

        // Write all the properties that have been changed
        for (TSIterator propItr = getChangedProperties().iterator(); propItr
            .hasNext();) {
            buf.append(new StringBuffer(String.valueOf(propItr.next().toString())).append(
                "\n").toString());

        }

        writer.write(buf.toString());

        // write the original UI if there is a difference
        TSEObjectUI originalUI = ownerNode.getOriginalUI();
        if (originalUI != null && !originalUI.equals(ownerNode.getUI())) {
            writer.write("originalUI:\n");
            writer.write("{\n");
            writer.write(new StringBuffer("name: ").append(originalUI.getClass().getName()).append(
                "\n").toString());

            // Write all the properties that have been changed
            for (TSIterator propItr = originalUI.getChangedProperties()
                .iterator(); propItr.hasNext();) {
                writer.write(new StringBuffer(String.valueOf(propItr.next().toString())).append(
                    "\n").toString());
            }
            writer.write("}\n");
        }

        // This closes the outer ui block, after any originalUI block.
        writer.write('}');
        writer.write('\n');

        writer.flush();
    }
}
