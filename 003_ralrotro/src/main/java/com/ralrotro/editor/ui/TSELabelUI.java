package com.ralrotro.editor.ui;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Point;

/**
 * Base class for encapsulating the presentation and behavior of a label.
 */
public abstract class TSELabelUI extends TSEAnnotatedUI {
    // text used instead of the bundle's default text when set
    private static String defaultText = null;
    // owner label of the UI
    private TSLabel ownerLabel;

    /**
     * Draws the outline of the label's user interface when it is selected.
     * The callout outline is also drawn while the label is dragged.
     *
     * @param g the given graphics object
     */
    public void drawSelectedOutline(TSEGraphics g) {
        // The base selected outline is drawn first, so the callout outline sits on top of it. The
        // callout appears only while the label is being dragged.
        super.drawSelectedOutline(g);
        if (((TSEObject) getOwnerLabel()).isDragged()) {
            drawCalloutOutline(g);
        }
    }

    /**
     * Draws the label's user interface when it is selected.
     *
     * @param g the given graphics object
     */
    public void drawSelected(TSEGraphics g) {
        // The base selected look is drawn first, so the callout is painted over it. The callout
        // appears only while the label is being dragged.
        super.drawSelected(g);
        if (((TSEObject) getOwnerLabel()).isDragged()) {
            drawCallout(g);
        }
    }

    /**
     * Draws the outline of the callout.
     *
     * @param g the given graphics object
     */
    public void drawCalloutOutline(TSEGraphics g) {
        // Draws a line from the attachment point to the spot where that line crosses the label
        // bounds, plus a hollow circle at the attachment point.
        TSLabel l = getOwnerLabel();
        TSConstPoint localAttachmentPoint = l.getDrawableAttachmentPoint();
        TSConstPoint localCenterPoint = l.getLocalCenter();
        // This is where the segment from the attachment point to the label center crosses the
        // label bounds. It can be null when the segment does not cross the bounds.
        TSConstPoint calloutEndPoint =
            l.getLocalBounds().intersection(
                localAttachmentPoint.getX(),
                localAttachmentPoint.getY(),
                localCenterPoint.getX(),
                localCenterPoint.getY());
        // Without a crossing, the line is drawn to the label center instead, so a callout is still
        // shown.
        if (calloutEndPoint == null) {
            calloutEndPoint = localCenterPoint;
        }
        TSBaseTransform transform = g.getTSTransform();
        Point startPoint = transform.pointToDevice(localAttachmentPoint);
        Point endPoint = transform.pointToDevice(calloutEndPoint);
        int arcSize = getGrappleSize(transform.getScaleX());

        // draw callout
        g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        // The circle is centered on the attachment point. An arcSize of 8 spans 4 pixels each way,
        // from x-4 to x+4.
        g.drawOval(
            startPoint.x - arcSize / 2,
            startPoint.y - arcSize / 2,
            arcSize,
            arcSize);
    }

    /**
     * Draws the callout.
     *
     * @param g the given graphics object
     */
    public void drawCallout(TSEGraphics g) {
        // Draws the same geometry as drawCalloutOutline, but starts from getLocalAttachmentPoint
        // and fills the circle.
        TSLabel l = getOwnerLabel();
        TSConstPoint localAttachmentPoint = l.getLocalAttachmentPoint();
        TSConstPoint localCenterPoint = l.getLocalCenter();
        TSConstPoint calloutEndPoint =
            l.getLocalBounds().intersection(
                localAttachmentPoint.getX(),
                localAttachmentPoint.getY(),
                localCenterPoint.getX(),
                localCenterPoint.getY());
        if (calloutEndPoint == null) {
            calloutEndPoint = localCenterPoint;
        }
        TSBaseTransform transform = g.getTSTransform();
        Point startPoint = transform.pointToDevice(localAttachmentPoint);
        Point endPoint = transform.pointToDevice(calloutEndPoint);
        int arcSize = getGrappleSize(transform.getScaleX());

        g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        // A filled circle here, where the outline variant draws a hollow one.
        g.fillOval(
            startPoint.x - arcSize / 2,
            startPoint.y - arcSize / 2,
            arcSize,
            arcSize);
    }

    /**
     * Gets the rectangle enclosing the display area that needs to be refreshed
     * for the UI of the associated graphical object to refresh its image.
     *
     * @return rectangle enclosing the display area that needs to be refreshed
     */
    public TSConstRect getInvalidRegion() {
        // determine the invalid region given the graph's current transform
        TSDGraph ownerGraph = (TSEGraph) getOwnerLabel().getOwner().getOwnerGraph();
        return (
            getInvalidRegion(
                ((TSEGraph) ((TSEGraph) ownerGraph).getMainDisplayGraph())
                    .getGraphWindow()
                    .getTransform(),
                ((TSEGraph) ownerGraph).getLocalToMainDisplayGraphTransform()));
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
        TSTransform fromLocalToDevice,
        TSExpTransform fromLocalToMDG) {
        // While the label is dragged, the callout circle lies outside the label's own region, so
        // it is merged in below.
        TSConstRect rect =
            super.getInvalidRegion(fromLocalToDevice, fromLocalToMDG);

        // subclasses overriding this method must also include UI elements
        // belonging to other objects (e.g. selection handles)
        TSLabel l = getOwnerLabel();
        if (((TSEObject) l).isDragged()) {
            // The base result is copied before merging, so the rectangle returned by super is not
            // modified.
            TSRect selectionBounds = new TSRect(rect);

            TSBaseTransform fromLocalToDeviceBase =
                TSTransform.compose(fromLocalToDevice, fromLocalToMDG);
            TSConstPoint attachmentPoint = l.getAttachmentPoint();

            // extend the bounds by the attachment point marker, whose size
            // is given in pixels and converted to world coordinates
            int bufferInPixels = getGrappleSize(fromLocalToDeviceBase.getScaleX());
            // The marker size is in pixels, so it is converted to world units. If 8 pixels come to
            // 4 world units and the attachment point has x = 10, the merged box spans x from 8 to
            // 12.
            double widthInWorldCoordinates =
                fromLocalToDevice.widthToWorld(bufferInPixels);
            double heightInWorldCoordinates =
                fromLocalToDevice.heightToWorld(bufferInPixels);
            selectionBounds.merge(
                attachmentPoint.getX() - widthInWorldCoordinates / 2,
                attachmentPoint.getY() - heightInWorldCoordinates / 2,
                attachmentPoint.getX() + widthInWorldCoordinates / 2,
                attachmentPoint.getY() + heightInWorldCoordinates / 2);
            return selectionBounds;
        } else {
            // When the label is not dragged, the base region is returned unchanged.
            return rect;
        }
    }

    /**
     * Gets the  default fill color. If a label is not transparent by default,
     * this will be its fill color.
     *
     * @return  the default fill color
     */
    public TSEColor getDefaultFillColor() {
        // This color is used only when the label is not transparent. isTransparentByDefault
        // returns true here.
        return TSEColor.white;
    }

    /**
     * Gets the width of the margins surrounding the text.
     *
     * @return the width of the margins surrounding the text
     */
    public double getMarginWidth() {
        return (double) 1;
    }

    /**
     * Gets the height of the margins surrounding the text.
     *
     * @return the height of the margins surrounding the text
     */
    public double getMarginHeight() {
        return (double) 0;
    }

    /**
     * Gets the owner of the object user interface for which this object stores
     * user interface data.
     *
     * @return  the owner of the label UI
     */
    public TSEObject getOwner() {
        return (TSEObject) ownerLabel;
    }

    /**
     * Gets the label that owns this UI.
     *
     * @return  the label that owns this UI
     */
    public TSLabel getOwnerLabel() {
        return ownerLabel;
    }

    /**
     * Sets the label that owns this UI and passes the label's text to
     * <code>onTextChanged</code>.
     *
     * @param newOwner  the label that owns this UI
     */
    public void setOwner(final TSLabel newOwner) {
        // A null owner is accepted. It is stored, and onTextChanged is skipped.
        ownerLabel = newOwner;
        if (ownerLabel != null) {
            onTextChanged(ownerLabel.getText());
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.editor.TSEObjectUI#nullifyOwner()
     */
    protected void nullifyOwner() {
        this.ownerLabel = null;
    }

    /**
     *  Gets the defaultText attribute of the TSELabelUI class
     *
     * @return  The defaultText value
     */
    public String getDefaultText() {
        // The static override applies to every label UI. Setting it to null brings back the
        // bundle's "Untitled" text.
        if (defaultText != null) {
            return defaultText;
        }
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Untitled");
    }

    /**
     *  Sets the defaultText attribute of the TSELabelUI class
     *
     * @param  str  The new defaultText value
     */
    public static void setDefaultText(String str) {
        // This is shared by all TSELabelUI instances, not only the receiver. Pass null to clear
        // it.
        defaultText = str;
    }

    /**
     * Returns true if a border is drawn by default.
     *
     * @return  true if a border is drawn by default
     */
    public boolean isBorderDrawnByDefault() {
        return false;
    }

    /**
     * Returns true if the label is transparent by default.
     *
     * @return  true if the label is transparent by default
     */
    public boolean isTransparentByDefault() {
        return true;
    }

    /**
     * Returns the default font used when instantiating labels.
     *
     * @return  the default font used when instantiating labels
     */
    public TSEFont getDefaultFont() {
        return TSEFont.SANS_SERIF_8;
    }

}
