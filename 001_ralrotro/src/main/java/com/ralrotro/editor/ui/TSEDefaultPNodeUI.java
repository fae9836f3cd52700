package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEPNode;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * The drawing looks of a TSEPNode.
 */
public class TSEDefaultPNodeUI extends TSEPNodeUI {

    /**
     * Construct a drawing looks of an TSEPNode.
     */
    public TSEDefaultPNodeUI() {
    }

    /**
     * Called when a TSEPNode needs to be drawn.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The transform of graphWindow.
     */
    public void draw(TSEGraphWindow graphWindow, Graphics g, TSTransform t) {
        // Path nodes are drawn as ovals inscribed in their bounds, not as rectangles.
        TSEPNode node = getOwnerPathNode();
        int x = t.xToDevice(node.getLeft());
        int y = t.yToDevice(node.getTop());
        int w = t.widthToDevice(node.getWidth());
        int h = t.heightToDevice(node.getHeight());
        // fill the node.
        if (!isTransparent()) {
            g.setColor(getFillColor().getColor());
            g.fillOval(x, y, w, h);
        }
        if (isBorderDrawn()) {
            // draw the border.
            g.setColor(getBorderColor().getColor());
            g.drawOval(x, y, w, h);
        }
    }

    /**
     * Called when a TSEPNode needs to be drawn for DragAndDrop.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The transform of graphWindow.
     */
    public void drawOutline(TSEGraphWindow graphWindow, Graphics g, TSTransform t) {
        TSEPNode node = getOwnerPathNode();
        // No color is set here, so the oval uses g's current color. drawSelectedOutline sets the
        // selected color before calling this.
        g.drawOval(t.xToDevice(node.getLeft()), t.yToDevice(node.getTop()),
                   t.widthToDevice(node.getWidth()), t.heightToDevice(node.getHeight()));
    }

    /**
     * Called when a TSEPNode is selected and needs to be drawn in
     * the Selected marker.  The Selected marker is the current designated
     * color of selected objects.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The transform of graphWindow.
     */
    public void drawSelected(TSEGraphWindow graphWindow, Graphics g, TSTransform t) {
        TSEPNode node = getOwnerPathNode();
        int x = t.xToDevice(node.getLeft());
        int y = t.yToDevice(node.getTop());
        int w = t.widthToDevice(node.getWidth());
        int h = t.heightToDevice(node.getHeight());
        // One color serves both fill and border, so a filled selected node shows no separate
        // border. A node that is transparent and has no border draws nothing, even when selected.
        g.setColor(getSelectedColor().getColor());
        if (!isTransparent()) {
            g.fillOval(x, y, w, h);
        }
        if (isBorderDrawn()) {
            g.drawOval(x, y, w, h);
        }
    }

    /**
     * Draws a TSEPNode in the Selected marker in DragAndDrop.
     * That is the current designated color of selected objects.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The transform of graphWindow.
     */
    public void drawSelectedOutline(TSEGraphWindow graphWindow, Graphics g, TSTransform t) {
        g.setColor(getSelectedColor().getColor());
        drawOutline(graphWindow, g, t);
    }

    /**
     * Returns the default fill color of a TSEPNode.
     *
     * @return black.
     */
    public TSEColor getDefaultFillColor() {
        // Path nodes fill black by default, unlike edge labels, which fill white.
        return (TSEColor.black);
    }

    /**
     * Queries if the default drawing looks uses a border around the node.
     *
     * @return false
     */
    public boolean isBorderDrawnByDefault() {
        // By default there is no border, so a transparent path node with default settings is
        // invisible in draw and drawSelected.
        return (false);
    }
}
