/*
 * Draws a node label as an optional filled rectangle and border with its text on top. While the
 * label is dragged, it also draws a line and a filled grapple circle from the label's attachment
 * point to where the segment toward the label's center crosses the label bounds. getInvalidRegion
 * enlarges the base repaint region during a drag so that it also covers the grapple.
 */
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.Point;

/**
 * The drawing looks of a TSENodeLabel.
 */
public class TSEDefaultNodeLabelUI extends TSENodeLabelUI {

    /**
     * Called when a TSENodeLabel needs to be drawn.
     *
     * @param label The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The current transform.
     */
    @Override
    public void draw(TSEGraphWindow label, Graphics g, TSTransform t) {
        TSENodeLabel nodeLabel = getOwnerLabel();

        int x = t.xToDevice(nodeLabel.getLeft());
        int y = t.yToDevice(nodeLabel.getTop());
        int w = t.widthToDevice(nodeLabel.getWidth());
        int h = t.heightToDevice(nodeLabel.getHeight());

        // fill the label.
        if (!isTransparent()) {
            g.setColor(this.fillColor.getColor());
            g.fillRect(x, y, w, h);
        }

        if (isBorderDrawn()) {
            // draw the border.
            g.setColor(this.borderColor.getColor());
            g.drawRect(x, y, w, h);
        }

        // draw the label attachments when dragging
        if (nodeLabel.isDragged()) {
            g.setColor(getSelectedColor().getColor());

            TSConstPoint atp = nodeLabel.getAttachmentPoint();

            TSConstPoint center = nodeLabel.getCenter();

            TSConstPoint p2 = nodeLabel.getBounds().
                              intersection(atp.getX(), atp.getY(),
                                           center.getX(), center.getY());

            // With no crossing point, neither the line nor the grapple is drawn, but the fill,
            // border and text still are.
            if (p2 != null) {
                Point p1 = t.pointToDevice(atp);
                Point p3 = t.pointToDevice(p2);
                g.drawLine(p1.x, p1.y, p3.x, p3.y);

                // The grapple size follows the horizontal scale, and the half-size offset centers
                // the circle on p1; for example, a size of 8 gives an offset of 4, so the circle
                // spans p1.x-4 to p1.x+4.
                int grappleSize = getGrappleSize(t.getScaleX());
                int offset = grappleSize / 2;

                g.fillOval(p1 .x - offset, p1 .y - offset, grappleSize, grappleSize);
            }
        }
        // Text is drawn last so it stays visible over the fill and the attachment line.
        drawText(g, t);

    }

    /**
     *
     * @param t TSTransform
     * @return TSConstRect
     */
    public TSConstRect getInvalidRegion(TSTransform t) {
        TSENodeLabel nodeLabel = getOwnerLabel();
        if (nodeLabel.isDragged()) {
            TSConstPoint atp = nodeLabel.getAttachmentPoint();
            // The cast requires the superclass region to be a TSRect, and the merge below grows
            // that rectangle in place.
            TSRect box = (TSRect) super.getInvalidRegion(t);
            int grappleSize = getGrappleSize(t.getScaleX());
            // The device grapple size is converted to world units; for example, dx of 4 makes the
            // merged box span atp.x-2 to atp.x+2.
            double dx = t.widthToWorld(grappleSize);
            double dy = t.heightToWorld(grappleSize);
            box.merge(atp.getX() - dx / 2, atp.getY() - dy / 2,
                      atp.getX() + dx / 2, atp.getY() + dy / 2);
            return box;
        } else {
            return super.getInvalidRegion(t);
        }
    }
}
