package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;

/**
 * A label of a drawing edge. It is attached to the point of the edge path
 * that lies at a given fraction of the path length from the source (its
 * distance from source), and its center is moved from there by an offset.
 */
public class TSEdgeLabel extends TSLabel {

    protected TSEdgeLabel() {
    }

    protected void initGraphObject() {
        super.initGraphObject();
        // A fraction of 0.5 attaches a new label halfway along the edge path, with no offset.
        distanceFromSource = 0.5;
        offsetX = 0;
        offsetY = 0;
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSEdgeLabel) {
            TSEdgeLabel label = (TSEdgeLabel) source;
            // Only another edge label supplies a fraction and an offset; any other source leaves
            // them as they were.
            distanceFromSource = label.distanceFromSource;
            offsetX = label.offsetX;
            offsetY = label.offsetY;
        }
    }

    TSDEdge getOwnerEdge() {
        return (getOwner() instanceof TSDEdge) ? (TSDEdge) getOwner() : null;
    }

    public TSConstPoint getLocalAttachmentPoint() {
        TSDEdge edge = getOwnerEdge();
        // With no edge owner the attachment point is the origin, so the center equals the offset.
        return (edge == null) ? new TSConstPoint(0, 0) : edge.getLocalPathPoint(distanceFromSource);
    }

    public TSConstPoint getLocalCenter() {
        TSConstPoint attachment = getLocalAttachmentPoint();
        return new TSConstPoint(attachment.getX() + offsetX, attachment.getY() + offsetY);
    }

    /**
     * Moves the label by changing its offset; the distance from the source
     * is kept.
     */
    public void setLocalCenter(double x, double y) {
        TSConstPoint attachment = getLocalAttachmentPoint();
        // The new offset is center minus attachment. Attachment (10, 20) and center (15, 28) give
        // offset (5, 8); the fraction is unchanged.
        offsetX = x - attachment.getX();
        offsetY = y - attachment.getY();
    }

    /**
     * Returns the fraction of the path length, from 0 at the source to 1 at
     * the target, where the label is attached.
     */
    public double getDistanceFromSource() {
        return distanceFromSource;
    }

    public void setDistanceFromSource(double distance) {
        // Clamped to the path, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
        distanceFromSource = Math.max(0.0, Math.min(1.0, distance));
    }

    public TSConstSize getLocalOffset() {
        return new TSConstSize(offsetX, offsetY);
    }

    public void setLocalOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    public void setLocalOffset(TSConstSize offset) {
        setLocalOffset(offset.getWidth(), offset.getHeight());
    }

    /**
     * Called only when the label is owned; the cast requires the owner to be a drawing edge.
     */
    void removeFromOwner() {
        ((TSDEdge) getOwner()).remove(this);
    }

    private double distanceFromSource;
    private double offsetX;
    private double offsetY;
}
