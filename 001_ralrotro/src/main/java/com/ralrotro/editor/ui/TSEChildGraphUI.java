package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSTransform;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * This class defines user interface for the child graph displayed by the node owning this user interface.
 * 
 * @see com.ralrotro.editor.ui.TSENodeUI
 */
public class TSEChildGraphUI extends TSENodeUI {

    /**
     * The property identified used to stored and retrieve whether or not to display the nested selection.
     */
    public static final String DISPLAY_NESTED_SELECTION = "displayNestedSelection"; //$NON-NLS-1$

    /**
     * The property identified used to stored and retrieve the margin size of the object text region.
     */
    public static final String MARGIN_SIZE = "marginSize"; //$NON-NLS-1$

    // INSTANCE FIELDS

    /**
     * The current transform of the child graph displayed inside the owner.
     */
    TSTransform childTransform = new TSTransform( 0, 0, 10, 10 );

    /**
     * The current indicator as to whether this object draws its nested selection.
     */
    boolean nestedSelectionDisplayed;

    /**
     * The current size of the object's text region margin.
     * 
     * @see #getMarginSize()
     */
    double marginSize;

    // END INSTANCE FIELDS

    /**
     * Constructs a transform that the child graph is mapped to assuming that the specified transform
     * is the current transform used to see the node's scope.
     * <p>
     * If this object's size is to small to display the child graph, then this method returns
     * <code>null</code>.
     *
     * @param transform The current view of the scope containing the node owning this object.
     * @return A transform that the child graph is mapped to.
     * @see #draw( TSEGraphWindow, Graphics, TSTransform )
     */
    public TSTransform composeChildTransform( TSTransform transform ) {
        int x = transform.xToDevice( getOwnerNode( ).getLeft( ) );
        int y = transform.yToDevice( getOwnerNode( ).getTop( ) );
        int width = transform.widthToDevice( getOwnerNode( ).getWidth( ) );
        // The device height excludes the bottom text bar, and each part is converted to device
        // units separately.
        int height = transform.heightToDevice( getOwnerNode( ).getHeight( ) ) -
                transform.heightToDevice( getBottomHeight( ) );

        int margin = transform.widthToDevice( getMarginSize( ) );

        // There must be room for a margin on the left, right and top; the bar replaces a bottom
        // margin. Otherwise null tells callers not to draw the child.
        if ( ( width - 2 * margin <= 0 ) || ( height - margin <= 0 ) ) {
            TSTransform ret = null;
            return ret;
        }

        TSEGraph graph = (TSEGraph)getOwnerNode( ).getChildGraph( );
        // For example, with a device width of 100, a height of 80 after the bar, and a margin of
        // 8, the child area starts at (x + 8, y + 8) and is 84 wide and 72 high.
        TSTransform ret = new TSTransform( x + margin, y + margin, width - 2 * margin, height
                - margin );

        // An empty child graph has no frame to fit, so it is shown at zoom 1.0 instead.
        if ( graph.numberOfNodes( ) > 0 ) {
            ret.fitToDevice( graph.getFrameBounds( ) );
        }
        else {
            ret.setZoomLevel( 1.0 );
        }

        return ret;
    }

    /**
     * Copies the contents of another user interface into this user interface. The source's
     * user interface must be of the same type as this user interface in order for there
     * to be a successful copy. The copy is achieved by simply using the source's public
     * interface. This enforces encapsulation and actually tends to be less intrusive.
     *
     * @param source Determines the source's user interface of the copy.
     */
    public void copy( TSEObjectUI source ) {
        super.copy( source );

        TSEChildGraphUI oui = (TSEChildGraphUI)source;
        setNestedSelectionDisplayed( oui.isNestedSelectionDisplayed( ) );
        setMarginSize( oui.getMarginSize( ) );
        // A fresh placeholder transform is used rather than the source's, so the two UIs never
        // share one transform object. The next updateChildTransform replaces it.
        childTransform = new TSTransform( 0, 0, 10, 10 );
    }

    /**
     * Draws this object in the specified graphics context.
     * <p>
     * This method invokes the following methods:
     * <ul>
     * <li>{@link #updateChildTransform( TSTransform ) updateChildTransform( TSTransform )}</li>
     * <li>{@link TSEGraphUI#drawBackground( Graphics, TSTransform, TSConstRect ) drawBackground( Graphics, TSTransform, TSConstRect )}</li>
     * <li>{@link TSEGraphUI#draw( TSEGraphWindow, Graphics, TSTransform, boolean, TSConstRect ) draw( TSEGraphWindow, Graphics, TSTransform, boolean, TSConstRect )}</li>
     * <li>{@link TSEAnnotatedUI#drawText( Graphics, TSTransform ) drawText( Graphics, TSTransform )}</li>
     * <li> {@link TSENodeUI#drawConnectors( TSEGraphWindow, Graphics, TSTransform ) drawConnectors( TSEGraphWindow, Graphics, TSTransform )}</li>
     * </ul>
     * <p>
     * The child graph is only drawn if a transform for it can be computed, that is if this
     * object is not too small to display it. Only the part of the child graph inside the
     * current clip is drawn.
     *
     * @see #drawOutline( TSEGraphWindow, Graphics, TSTransform )
     * @param graphics The context in which this object is to be drawn.
     * @param window The window in which this node's owner is drawn.
     * @param xForm The transform that defines the current view.
     */
    public void draw( TSEGraphWindow window, Graphics graphics, TSTransform xForm ) {
        int x = xForm.xToDevice( getOwnerNode( ).getLeft( ) );
        int y = xForm.yToDevice( getOwnerNode( ).getTop( ) );
        int width = xForm.widthToDevice( getOwnerNode( ).getWidth( ) );
        int height = xForm.heightToDevice( getOwnerNode( ).getHeight( ) );
        Rectangle clipRect;
        Shape clipShape;

        // The fill is painted first so that the child graph, border and text are drawn over it.
        if ( !this.isTransparent( ) ) {
            graphics.setColor( getFillColor( ).getColor( ) );
            graphics.fillRect( x, y, width, height );
        }

        int barHeight = xForm.heightToDevice( getBottomHeight( ) );
        int childHeight = height - barHeight;
        int rectIndent = xForm.widthToDevice( getMarginSize( ) );

        // draw child

        if ( updateChildTransform( xForm ) ) {
            TSEGraph childGraph = (TSEGraph)getOwnerNode( ).getChildGraph( );
            TSEGraphUI childGraphUI = (TSEGraphUI)childGraph.getUI( );

            // The child graph's drawing may change the clip, so it is restored afterwards.
            clipShape = graphics.getClip( );

            TSConstRect clipRect2;
            if ( clipShape != null ) {
                clipRect = clipShape.getBounds( );
                // Only the part of the child viewport inside the current clip is drawn, expressed
                // in the child's world coordinates.
                clipRect2 = childTransform.boundsToWorld( clipRect.intersection( childTransform.getDeviceBounds( ) ) );
            }
            else {
                // we should use the real window client bounds here,
                // but this will make things look right as well
                clipRect2 = childTransform.boundsToWorld(
                        xForm.getDeviceBounds( ).intersection( childTransform.getDeviceBounds( ) ) );
            }

            childGraphUI.drawBackground( graphics, childTransform, clipRect2 );
            childGraphUI.draw( window, graphics, childTransform, isNestedSelectionDisplayed( ), clipRect2 );
            graphics.setClip( clipShape );

        }

        // Draw the border rectangle.

        if ( isBorderDrawn( ) ) {
            graphics.setColor( getBorderColor( ).getColor( ) );
            graphics.drawRect( x, y, width, height ); // outer
            // This inner rectangle has the same inset and height (height - margin - bar) as the
            // area built in composeChildTransform, so it frames the child graph.
            graphics.drawRect( x + rectIndent, y + rectIndent, width - rectIndent * 2,
                    ( height - rectIndent - barHeight ) ); // inner
        }

        // Draw the text.

        drawText( graphics, xForm );

        // Draw connectors if the flag is set.
        if ( areConnectorsDrawn( ) ) {
            drawConnectors( window, graphics, xForm );
        }
    }

    /**
     * Draws the outline of this object in the specified graphics context.
     * <p>
     * This method invokes these methods:
     * <ul>
     * <li> {@link TSENodeUI#drawOutline( TSEGraphWindow, Graphics, TSTransform ) TSENodeUI.drawOutline( TSEGraphWindow, Graphics, TSTransform )}</li>
     * <li> {@link TSEGraphUI#drawOutline( TSEGraphWindow, Graphics, TSTransform ) TSEGraphUI.drawOutline( TSEGraphWindow, Graphics, TSTransform )}</li>
     * </ul>
     *
     * @see #draw( TSEGraphWindow,Graphics, TSTransform )
     * @param graphics The context in which this object is to be drawn.
     * @param window The window in which this node's owner is drawn.
     * @param xForm The transform that defines the current view.
     */
    public void drawOutline( TSEGraphWindow window, Graphics graphics, TSTransform xForm ) {
        super.drawOutline( window, graphics, xForm );

        // The cast expects the owner node to have a TSEGraph child graph. The child outline is
        // drawn only when its transform can be computed.
        TSEGraph childGraph = (TSEGraph)getOwnerNode( ).getChildGraph( );
        TSEGraphUI childGraphUI = (TSEGraphUI)childGraph.getUI( );

        if ( updateChildTransform( xForm ) ) {
            childGraphUI.drawOutline( window, graphics, childTransform );
        }
    }

    /**
     * Gets the height from the bottom of this object's bounding rectangle to the region of
     * the object designated for text.
     *
     * @return The height from the bottom of this object's bounding rectangle to the region of
     *         the object designated for text.
     */
    public double getBottomHeight( ) {
        // The bar holds the text plus 4 units but is never thinner than the margin. For example, a
        // text height of 14 gives 18, and empty text with the default margin gives 8.
        return Math.max( getTextHeight( ) + 4.0, getMarginSize( ) );

    }

    /**
     * Gets a map of the currently changed properties.
     * <p>
     * This method retrieves the current value of the default properties of this object.
     *
     * @return A map of the currently changed properties.
     * @see #getProperties()
     * @see #setProperty( TSProperty )
     * @see #reset()
     */
    public TSList getChangedProperties( ) {
        TSList changedProperties = super.getChangedProperties( );

        // Display nested selection.

        if ( isNestedSelectionDisplayed( ) != isNestedSelectionDisplayedByDefault( ) ) {
            changedProperties.add( new TSProperty( DISPLAY_NESTED_SELECTION, new Boolean(
                    isNestedSelectionDisplayed( ) ) ) );
        }

        // The size of the object's text region margin.

        if ( getMarginSize( ) != getDefaultMarginSize( ) ) {
            changedProperties.add( new TSProperty( MARGIN_SIZE,
                    new Double( getMarginSize( ) ) ) );
        }

        // Return the changed properties.

        return changedProperties;
    }

    /**
     * Gets the child graph transform for this user interface.
     *
     * @return The child graph transform for this user interface.
     * @see #composeChildTransform( TSTransform )
     */
    public TSTransform getChildTransform( ) {
        return childTransform;
    }

    /**
     * Gets the default fill color of this object.
     *
     * @return The default fill color of this object.
     * @see com.ralrotro.editor.ui.TSENodeUI#DEFAULT_SUBGRAPH_MARK_COLOR
     * @see #getDefaultFont()
     * @see #getDefaultTextColor()
     */
    public TSEColor getDefaultFillColor( ) {
        return TSENodeUI.DEFAULT_SUBGRAPH_MARK_COLOR;
    }

    /**
     * Gets the default font of this object.
     * <p>
     * The absolute default is bold, 10 point SansSerif font.
     *
     * @return The default font.
     * @see #getDefaultTextColor()
     * @see #getDefaultText()
     */
    public TSEFont getDefaultFont( ) {
        // A new instance is returned on every call, so comparisons against it must use equals, as
        // getChangedProperties does.
        return new TSEFont( new Font( "SansSerif", Font.BOLD, 10 ) ); //$NON-NLS-1$

    }

    /**
     * Gets the default margin size to use from the bounding boundary to the text boundary.
     * <p>
     * The absolute default is 8.
     *
     * @return The margin size to use from the bounding boundary to the text boundary.
     * @see #getMarginSize()
     */
    public double getDefaultMarginSize( ) {
        return 8;
    }

    /**
     * Gets the default color of the annotation text.
     * <p>
     * The absolute default is white.
     *
     * @return The default color of the annotation text.
     * @see #getDefaultFont()
     * @see #getDefaultText()
     */
    public TSEColor getDefaultTextColor( ) {
        return TSEColor.white;
    }

    /**
     * Gets the size of the margin from the object's bounding rectangle to the region of the object
     * designated for text.
     *
     * @return The margin size.
     */
    public double getMarginSize( ) {
        return marginSize;
    }

    /**
     * Gets the absolute minimum height of the object given the current text label.
     *
     * @return The absolute minimum height of the object given the current text label.
     */
    public double getMinimumHeight( ) {
        // The bar plus a top margin and one more margin. With the default margin and empty text
        // this is 8 + 16 = 24.
        return getBottomHeight( ) + 2 * getMarginSize( );
    }

    /**
     * Gets the absolute minimum width of the object given the current text label.
     *
     * @return The absolute minimum width of the object given the current text label.
     */
    public double getMinimumWidth( ) {
        // With the default margin this is 24.
        return 3 * getMarginSize( );
    }

    /**
     * Gets a map of the current properties of the owning object.
     * <p>
     * This method retrieves the current value of the properties of this object.
     *
     * @return A map of the current properties.
     * @see #getChangedProperties()
     * @see #setProperty( TSProperty )
     * @see #reset()
     */
    public TSList getProperties( ) {
        TSList ret = super.getProperties( );

        ret.add( new TSProperty( DISPLAY_NESTED_SELECTION, new Boolean(
                isNestedSelectionDisplayed( ) ) ) );
        ret.add( new TSProperty( MARGIN_SIZE, new Double( getMarginSize( ) ) ) );

        return ret;
    }

    /**
     * Gets the distance in world coordinates from the object's center to where the text is drawn.
     * <p>
     * This method returns <code>-getOwnerNode( ).getHeight( ) / 2 + getBottomHeight( ) / 2</code>, which places
     * the text in the middle of the bottom region.
     *
     * @return The height in world coordinates from the object's center to where the text is drawn.
     * @see #getTextOffsetX()
     * @see #getTextOffset()
     */
    public double getTextOffsetY( ) {
        // This moves the text center from the node center to the middle of the bottom bar. For
        // example, a node height of 100 and a bar of 20 give -50 + 10 = -40.
        return -getOwnerNode( ).getHeight( ) / 2 + getBottomHeight( ) / 2;
    }

    /**
     * Gets the snug height of the object given the current text label and its length.
     * <p>
     * The default implementation just returns the same value as <code>getMinimumHeight( )</code>.
     *
     * @return The snug height of the object given the current text label and its length.
     */
    public double getTightHeight( ) {
        return getMinimumHeight( );
    }

    /**
     * Gets the snug width of the object given the current text label and its length.
     * <p>
     * The snug width is based on a text label with a specific length.
     *
     * @return The snug width of the object given the current text label and its length.
     * @see #getTextWidth()
     */
    public double getTightWidth( ) {
        // For example, a text width of 40 with the default margin gives 40 + 24 = 64.
        return getTextWidth( ) + getMinimumWidth( );
    }

    /**
     * Gets an indicator as to whether this object draws its nested selection.
     *
     * @return An indicator as to whether this object draws its nested selection.
     * @see #isNestedSelectionDisplayedByDefault()
     * @see #setNestedSelectionDisplayed( boolean )
     * @see #getMarginSize()
     */
    public boolean isNestedSelectionDisplayed( ) {
        return nestedSelectionDisplayed;
    }

    /**
     * Gets an indicator as to whether the nested selection must be displayed by default.
     * <p>
     * The absolute default is <code>false</code>.
     *
     * @return An indicator as to whether the nested selection must be displayed by default.
     * @see #isNestedSelectionDisplayed()
     */
    public boolean isNestedSelectionDisplayedByDefault( ) {
        return false;
    }

    /**
     * Converts the specified point in world coordinates using the current transform
     * to a point in world coordinates of the nested graph.
     *
     * @param worldPoint The world coordinate to convert.
     * @param transform The current transform used to display this object.
     * @return A point in world coordinates of the nested graph.
     */
    public TSConstPoint pointToNestedWorld( TSConstPoint worldPoint, TSTransform transform ) {
        // The return value is ignored, so when the node is too small the previous child transform,
        // or the placeholder, is used.
        updateChildTransform( transform );

        // The point is mapped to device units with the parent transform, then back through the
        // child's offset and scale. For example, x = 5 with scale 2 and offset 10 gives device 20;
        // with child offset 4 and scale 0.5 this gives (20 - 4) / 0.5 = 32.
        double x = ( worldPoint.getX( ) * transform.getScaleX( ) + transform.getOffsetX( ) -
                childTransform.getOffsetX( ) ) / childTransform.getScaleX( );
        double y = ( worldPoint.getY( ) * transform.getScaleY( ) + transform.getOffsetY( ) -
                childTransform.getOffsetY( ) ) / childTransform.getScaleY( );

        return new TSConstPoint( x, y );
    }

    /**
     * Returns this object to its default state. Primarily, this is the appearance, but
     * not the geometry.
     *
     * @see #getChangedProperties()
     * @see #getProperties()
     * @see #setProperty( TSProperty )
     */
    public void reset( ) {
        super.reset( );

        setNestedSelectionDisplayed( isNestedSelectionDisplayedByDefault( ) );
        setMarginSize( getDefaultMarginSize( ) );
    }

    /**
     * Sets the size of the margin from the bounding boundary to the text boundary.
     *
     *
     * @param size The margin size used with the bounding boundary and the text boundary.
     *
     * @see #getMarginSize()
     *
     * @see #getBottomHeight()
     */
    public void setMarginSize( double size ) {
        marginSize = size;
    }

    /**
     * Sets an indicator as to whether this object draws its nested selection.
     *
     * @see #isNestedSelectionDisplayed()
     * @see #isNestedSelectionDisplayedByDefault()
     * @see #setMarginSize( double )
     * @param nestedSelectionDisplayed An indicator as to whether this object draws its nested selection.
     */
    public void setNestedSelectionDisplayed( boolean nestedSelectionDisplayed ) {
        this.nestedSelectionDisplayed = nestedSelectionDisplayed;
    }

    /**
     * Sets the object's property identified by the specified name.
     * <p>
     * This method sets the current value of the properties of this object.
     *
     * @param property An assignment of a value to a property of this object.
     * @see #getChangedProperties()
     * @see #getProperties()
     * @see #reset()
     */
    public void setProperty( TSProperty property ) {
        if ( DISPLAY_NESTED_SELECTION.equals( property.getName( ) ) ) {
            // Any text other than "true", ignoring case, sets false.
            setNestedSelectionDisplayed( Boolean.valueOf( property.getValue( ).toString( ) ).booleanValue( ) );
        }
        else if ( MARGIN_SIZE.equals( property.getName( ) ) ) {
            // Throws NumberFormatException if the value is not numeric text.
            setMarginSize( Double.valueOf( property.getValue( ).toString( ) ).doubleValue( ) );
        }
        else {
            super.setProperty( property );
        }
    }

    /**
     * Updates the child graph's transform so that it stays synchronized with the owner node's transform.
     * <p>
     * This works by updating the new child transform with appropriate transform coordinates.
     *
     * @param xForm The transform that defines the current view.
     * @return <code>true</code> if we were able to create a transform for the child, <code>false</code> otherwise.
     * @see #getChildTransform()
     */
    public boolean updateChildTransform( TSTransform xForm ) {
        TSTransform tmpTransform = composeChildTransform( xForm );

        if ( tmpTransform != null ) {
            // On failure the previous transform is kept, so getChildTransform never returns null.
            childTransform = tmpTransform;
            return true;
        }
        else {
            return false;
        }
    }

}
