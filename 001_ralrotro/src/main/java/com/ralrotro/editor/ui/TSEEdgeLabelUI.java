package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.Point;

/**
 * The superclass for all user interface graph items of TSEEdgeLabel objects.
 */
public abstract class TSEEdgeLabelUI extends TSELabelUI {

    /**
     * this member variable points to the owning label object.
     *
     */
    TSEEdgeLabel ownerLabel;

    /**
     * Called when a TSEEdgeLabel needs to be drawn for DragAndDrop.
     *
     * @param label The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param t The current transform.
     */
    public void drawOutline(TSEGraphWindow label, Graphics g, TSTransform t) {
        // draw the label attachments when dragging.
        TSEEdgeLabel edgeLabel = getOwnerLabel();
        // The attachment point, center and intersection are computed even when the label is not
        // being dragged; they are used only while dragging.
        TSConstPoint atp = edgeLabel.getAttachmentPoint();
        TSConstPoint center = edgeLabel.getCenter();
        TSConstPoint p2 = edgeLabel.getBounds().
                          intersection(atp.getX(), atp.getY(),
                                       center.getX(), center.getY());
        // The attachment line and grapple appear only while dragging, and only when the line from
        // the attachment point toward the center meets the bounds. The outline rectangle is always
        // drawn.
        if ((p2 != null) && edgeLabel.isDragged()) {
            Point p1 = t.pointToDevice(atp);
            Point p3 = t.pointToDevice(p2);
            g.drawLine(p1.x, p1.y, p3.x, p3.y);

            int grappleSize = getGrappleSize(t.getScaleX());
            int offset = grappleSize / 2;
            // The grapple here is an unfilled circle, unlike the filled one in the node label's
            // draw.
            g.drawOval(p1 .x - offset, p1 .y - offset, grappleSize, grappleSize);
        }
        g.drawRect(t.xToDevice(edgeLabel.getLeft()),
                   t.yToDevice(edgeLabel.getTop()),
                   t.widthToDevice(edgeLabel.getWidth()),
                   t.heightToDevice(edgeLabel.getHeight()));
    }

    /**
     * Returns the default background color of an EdgeLabel.
     *
     * @return white.
     */
    public TSEColor getDefaultFillColor() {
        return (TSEColor.white);
    }

    /**
     * Returns the vertical margin around the label.
     *
     * @return 0.
     */
    public double getMarginHeight() {
        return 0.0;
    }

    /**
     * Returns the horizontal margin around the label.
     *
     * @return 1.
     */
    public double getMarginWidth() {
        return 1.0;
    }

    /**
     * Returns the owning label.
     *
     * @return the owning label
     */
    public TSEObject getOwner() {
        // getOwner and getOwnerLabel return the same field. Both give null after nullifyOwner.
        return ownerLabel;
    }

    /**
     * Returns the owning label.
     *
     * @return the owning label
     */
    public TSEEdgeLabel getOwnerLabel() {
        return ownerLabel;
    }

    /**
     * This method sets the ownerLabel to null.
     *
     */
    public void nullifyOwner() {
        // Unlike setOwner, this only detaches the label and does not call onTextChanged.
        this.ownerLabel = null;
    }

    /**
     * Sets the owning label.
     *
     * @param newLabel the new owning label.
     */
    public void setOwner(TSEEdgeLabel newLabel) {
        this.ownerLabel = newLabel;
        // onTextChanged runs only for a non-null label, so setOwner(null) just detaches, like
        // nullifyOwner.
        if (this.ownerLabel != null) {
            onTextChanged(ownerLabel.getText());
        }
    }
}
