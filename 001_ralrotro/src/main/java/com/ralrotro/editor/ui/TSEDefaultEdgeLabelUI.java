package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;
import java.awt.Point;

/**
 * This class defines the default user interface for an edge label object.
 * 
 * @see com.ralrotro.editor.TSEEdgeLabel
 * @see com.ralrotro.editor.ui.TSEEdgeLabelUI
 * @see com.ralrotro.editor.ui.TSERectangularUI
 * 
 */
public class TSEDefaultEdgeLabelUI extends TSEEdgeLabelUI {

    /**
     * Draws this object in the specified graphics context.
     * <p>
     * The display of an edge label consists of the following:
     * <ol>
     * <li>It fills the this object's bounding rectangle with fill color if
     * this object is not transparent.</li>
     * <li>It draws the border in the border color if the border is drawn.</li>
     * <li>If dragging, it draws a line from the attachment point to the label's bounds
     * with a small circle at the attachment point.</li>
     * <li>It draws the label text.</li>
     * </ol>
     * 
     * @param xform The transform that defines the current view.
     * @param graphics The context in which this object is to be drawn.
     * @param window The window in which this label's owner is drawn.
     */
    public void draw( TSEGraphWindow window, Graphics graphics, TSTransform xform ) {
        TSEEdgeLabel edgeLabel = (TSEEdgeLabel)getOwnerLabel( );
        int x = xform.xToDevice( edgeLabel.getLeft( ) );
        int y = xform.yToDevice( edgeLabel.getTop( ) );
        int w = xform.widthToDevice( edgeLabel.getWidth( ) );
        int h = xform.heightToDevice( edgeLabel.getHeight( ) );

        // Fill the edge label rectangle.
        if ( !this.isTransparent( ) ) {
            // Drawn in order: fill, border, drag grapple, then text on top.
            graphics.setColor( fillColor.getColor( ) );
            graphics.fillRect( x, y, w, h );
        }

        if ( isBorderDrawn( ) ) {
            graphics.setColor( borderColor.getColor( ) );
            graphics.drawRect( x, y, w, h );
        }

        // If the label is being dragged, draw the grapple for the label.
        if ( edgeLabel.isDragged( ) ) {
            graphics.setColor( this.getSelectedColor( ).getColor( ) );

            TSConstPoint attachmentPoint = edgeLabel.getAttachmentPoint( );
            TSConstPoint center = edgeLabel.getCenter( );
            // Get the intersection of the bounding rect with a line
            // beginning at the attachment point and going to the center.
            TSConstPoint point = edgeLabel.getBounds( ).intersection(
                    attachmentPoint.getX( ), attachmentPoint.getY( ), center.getX( ),
                    center.getY( ) );

            // Without an intersection, neither the line nor the grapple is drawn.
            if ( point != null ) {
                Point startPoint = xform.pointToDevice( attachmentPoint );
                Point endPoint = xform.pointToDevice( point );

                graphics.drawLine( startPoint.x, startPoint.y, endPoint.x, endPoint.y );

                int size = getGrappleSize( xform.getScaleX( ) );
                // Offsetting by half the size centers the circle on the attachment point.
                graphics.fillOval( startPoint.x - size / 2, startPoint.y - size / 2, size, size );
            }
        }

        // Draw the text.
        drawText( graphics, xform );
    }

    /**
     * Calculates the invalid region occupied by this object and returns it.
     * <p>
     * The invalid region consists of the axis-aligned bounding rectangle of this object
     * when dragging. The region is defined in world coordinates when the current
     * transform is applied. The value returned by this method is used by the graph to
     * refresh the invalid region into the current viewport.
     * <p>
     * As this class does not know how the derived classes have overridden the
     * <code>draw</code> method, they must update this method as well.
     * <p>
     * Generally, the method involves calling the base class method and then merging it
     * with the dirty region around the attachment point when dragging.
     * 
     * @param xform The current transform used to draw this object.
     * @return The rectangular bounds of the invalid region defined in world coordinates.
     */
    public TSConstRect getInvalidRegion( TSTransform xform ) {
        TSEEdgeLabel edgeLabel = (TSEEdgeLabel)getOwnerLabel( );

        if ( edgeLabel.isDragged( ) ) {
            TSConstPoint attachmentPoint = edgeLabel.getAttachmentPoint( );
            TSRect invalidRect = (TSRect)super.getInvalidRegion( xform );

            // use the grapple size as the size for the region.
            int size = getGrappleSize( xform.getScaleX( ) );
            double w = xform.widthToWorld( size );
            double h = xform.heightToWorld( size );

            // The square is centered on the attachment point and is grapple-sized in world units
            // at the current scale.
            invalidRect.merge( attachmentPoint.getX( ) - w / 2,
                    attachmentPoint.getY( ) - h / 2, attachmentPoint.getX( ) + w / 2,
                    attachmentPoint.getY( ) + h / 2 );

            return invalidRect;
        }

        return super.getInvalidRegion( xform );
    }

}
