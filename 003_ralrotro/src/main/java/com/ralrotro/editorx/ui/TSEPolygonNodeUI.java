package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSProperty;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Extends the TSENodeUI class to provide visual representation for a polygon 
 * node.  A polygon node is defined by a series of TSPoints.  The points 
 * specify the vertex of each corner of the node.  Below is a list of 
 * TSProperty names understood by the TSEPolygonNodeUI class:
 * <TABLE FRAME="box" PADDING="0" CELLSPACING="1">
 * <TR><TD><CODE>polygon</CODE></TD>
 *     <TD VALIGN="TOP">A List of TSPoint objects</TD></TR>
 * </TABLE>
 * @see TSPolygonShape
 */
public class TSEPolygonNodeUI extends TSENodeUI
{
    /**
     * Property name to access or change the polygon of this polygon node.
     */
    public static final String SHAPE = "polygon";
    
    /**
     * Property name to access or change the shape type in the polygon.
     */
    public static final String SHAPE_TYPE = "polygonType";
    
    /**
     * The polygon that defines this polygon node.
     */
    TSPolygonShape shape;
    
    /**
     * The x coordinates for drawing the polygon in device coordinates.
     */
    int[] xCoords;
    
    /**
     * The y coordinates for drawing this polygon in device coordinates.
     */
    int[] yCoords;
    
    /**
     * The scale to use for transforming shape coordinates to device
     * coordinates in the x direction.
     */
    double scaleX;
    
    /**
     * The scale to use for transforming shape coordinates to device
     * coordinates in the y direction.
     */
    double scaleY;
    
    /**
     * The distance between the x origin in the node's bounds in device
     * coordinates and the x origin in the shape's coordinate system.
     */
    double shiftX;
    
    /**
     * The distance between the y origin in the node's bounds in device
     * coordinates and the y origin in the shape's coordinate system.
     */
    double shiftY;
    
    /**
     * The type of the polygon, users can assign anything to this as long as
     * they know the semantics they want to assign to it.
     */
    String shapeType;
    
    /**
     * Copies fields.
     */
    public void copy(TSEObjectUI ui)
    {
        // The source is copied through its string form, so this UI gets a shape parsed by
        // TSPolygonShape.fromString instead of holding the source's instance. The cast fails for
        // any other UI type.
        super.copy(ui);
        setPolygon(((TSEPolygonNodeUI)ui).shape.toString());
    }
    
    /**
     * Draws this node on the graphics pen passed into this method.
     */
    public void draw(TSEGraphics tsdgFormat)
    {
        // This must run before any drawing, because the coordinate arrays are refreshed only here
        // when the transform changes (zoom or scroll).
        validateShape(tsdgFormat.getTSTransform());
        
        // fill the interior of the polygon only if the object is not transparent.
        if(!this.isTransparent())
        {
            tsdgFormat.setColor(getFillColor());
            tsdgFormat.fillPolygon(xCoords, yCoords, xCoords.length);
        }
        
        //	draw the edge of the polygon only if the border is visible.
        if (this.isBorderDrawn())
        {
            tsdgFormat.setColor(getBorderColor());
            tsdgFormat.drawPolygon(xCoords, yCoords, xCoords.length);
        }
        
        drawText(tsdgFormat);
        
        // if the node has a child graph, draw the child graph mark
        if (getOwnerNode().hasChildGraph())
        {
            drawChildGraphMark(tsdgFormat);
        }
        // if the node is marked as a hide node, draw the hide node mark
        if (this.hasHideMark())
        {
            drawHideMark(tsdgFormat);
        }
        
        drawConstraintBadge(tsdgFormat);
        
    }
    
    /**
     * Draws an outline of this UI.
     *
     * @param tsdpPen the painter used to draw the outline shape.
     */
    public void drawOutline(TSEGraphics tsdpPen)
    {
        validateShape(tsdpPen.getTSTransform());
        
        tsdpPen.drawPolygon(xCoords, yCoords, xCoords.length);
    }
    
    /**
     * Sets the polygon coordinates of this node.
     *
     * @param tsdpPoly the vertex points of the polygon shape.
     */
    public void setPolygon(Polygon tsdpPoly)
    {
        // A polygon with fewer than two vertices is rejected; exactly two vertices are accepted.
        if((tsdpPoly == null) || (tsdpPoly.npoints < 2))
        {
            throw new IllegalArgumentException();
        }
        List ptsPoly = new Vector();
        
        // This loops to npoints, not to the array length, because AWT polygon arrays may be longer
        // than the number of vertices in use.
        for(int i = 0; i < tsdpPoly.npoints; i++)
        {
            ptsPoly.add(
                new TSConstPoint(tsdpPoly.xpoints[i], tsdpPoly.ypoints[i]));
        }
        
        setShape(new TSPolygonShape(ptsPoly));
    }
    
    /**
     * Sets the polygon coordinates as a list of TSPoints of the vertex.
     *
     * @param p the <code>List</code> that contains the vertex points of the
     *		polygon.
     */
    public void setPolygon(List p)
    {
        // Unlike the Polygon overload, this one does not check the vertex count.
        setShape(new TSPolygonShape(p));
    }
    
    /**
     * Sets the polygon given a string representation of a polygon.
     *
     * @param sShapeRep the string representation of the polygon.
     */
    public void setPolygon(String sShapeRep)
    {
        TSPolygonShape tsShape = TSPolygonShape.fromString(sShapeRep);
        
        setShape(tsShape);
    }
    
    /**
     * Sets the internal underlying shape. Fires property changed events.
     */
    void setShape(TSPolygonShape shape)
    {
        // The previous shape is captured before it is overwritten so the change event can report
        // it.
        TSPolygonShape previousShape = this.shape;
        
        this.shape = shape;
        
        // The cache is invalidated before the owner and listeners are told, so any redraw they
        // trigger recomputes the device coordinates.
        invalidateShape();
        
        // The owner is null until this UI is attached to a node.
        if (getOwnerNode() != null)
        {
            getOwnerNode().setShape(shape);
        }
        
        firePropertyChangedEvent(SHAPE, previousShape, this.shape);
    }
    
    /**
     * Gets the shape object defined by this UI.
     *
     * @return	The shape object defined by this UI.
     */
    public TSShape getShape()
    {
        return this.shape;
    }
    
    /**
     * Invalidates the shape so it recalculates the real coordinates.
     */
    public void invalidateShape()
    {
        // NaN never equals anything, so the unchanged-location test in validateShape fails on the
        // next call and forces a full recompute.
        this.scaleX = Double.NaN;
        this.scaleY = Double.NaN;
        this.shiftX = Double.NaN;
        this.shiftY = Double.NaN;
        // The arrays are resized to the new vertex count; their contents are filled in by
        // validateShape.
        this.xCoords = new int[shape.points().size()];
        this.yCoords = new int[shape.points().size()];
    }
    
    /**
     * Validates the shape so it is rebuilt in terms of the coordinates.
     *
     * @param trans The transform used to define the coordinate system.
     */
    public void validateShape(TSTransform trans)
    {
        // When this UI has no shape of its own, it takes the owner node's shape, but only if that
        // shape is a polygon.
        if(shape == null && this.getOwnerNode().getShape() instanceof TSPolygonShape)
        {
            shape = (TSPolygonShape)this.getOwnerNode().getShape();
        }
        
        if (shape == null)
        {
            xCoords = new int[0];
            yCoords = new int[0];
            return;
        }
        
        // The arrays are reallocated only when the vertex count differs from their length.
        if (xCoords == null || xCoords.length != shape.points().size())
        {
            xCoords = new int[shape.points().size()];
        }
        
        if (yCoords == null || yCoords.length != shape.points().size())
        {
            yCoords = new int[shape.points().size()];
        }
        
        Rectangle tsdbDevice = trans.boundsToDevice(
            this.getOwnerNode().getLocalBounds());
            
        int width  = (int)tsdbDevice.getWidth();
        int height = (int)tsdbDevice.getHeight();
        int x      = (int)tsdbDevice.getX();
        // y is the bottom edge in device space, because shape y values grow upward and are
        // subtracted from it.
        int y      = (int)tsdbDevice.getY() + height;
        
        // Shape coordinates span 0 to 100 across the node bounds. For example, bounds x=10,
        // top=20, 200x80 give scaleX 2 and scaleY 0.8, and the point (50, 25) maps to (110, 80).
        double scaleX = width  / 100D;
        double scaleY = height / 100D;
        
        // If there is no change in the locations then don't do anything.
        if(scaleX == this.scaleX && scaleY == this.scaleY &&
            x == this.shiftX && y == this.shiftY)
        {
            return;
        }
        
        int i = 0;
        
        for (Iterator it = shape.points().iterator(); it.hasNext(); )
        {
            TSConstPoint tsPnt = (TSConstPoint)it.next();
            
            // Each value is rounded to the nearest device pixel.
            xCoords[i] = (int)Math.round(scaleX * tsPnt.getX() + x);
            yCoords[i] = (int)Math.round(y - scaleY * tsPnt.getY());
            i++;
        }
        
        // The cache is stored only after the arrays are filled, so an early return always finds
        // the arrays matching these values.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.shiftX = x;
        this.shiftY = y;
    }
    
    /**
     * Gets the shape type.
     *
     * @return	The shape type.
     */
    public String getShapeType()
    {
        return shapeType;
    }
    
    /**
     * Sets the shape type.
     *
     * @param type The shape type.
     */
    public void setShapeType(String type)
    {
        this.shapeType = type;
    }
    
    // Property methods
    /** 
     * Gets all the properties of this UI.
     *
     * @return the list of all the properties of this UI.  
     */ 
    public List getProperties()
    { 
        List retVal = super.getProperties(); 
        
        retVal.add(new TSProperty(SHAPE,shape));
        
        return retVal;
    }
    
    /**
     * Returns the properties of this UI that have non-default values.
     *
     * @return	The properties of this UI that have non-default values.
     */
    public List getChangedProperties() 
    {
        List retVal = super.getChangedProperties();
        
        retVal.add(new TSProperty(SHAPE,shape));
        
        return retVal;
    }
    
    /**
     * Sets the property of this UI with the given name to the given value.
     */
    public void setProperty(TSProperty prop)
    {
        if (SHAPE.equals(prop.getName()) ||
            "polygonShape".equals(prop.getName()))
        {
            // "polygonShape" is accepted as an alias. The value goes through toString, so either a
            // TSPolygonShape or its string form works; a null value leaves the shape as it is.
            if (prop.getValue() != null)
            {
                setPolygon(prop.getValue().toString());
            }
            
        }
        else if (SHAPE_TYPE.equals(prop.getName()))
        {
            setShapeType(prop.getValue().toString());
        } 
        else
        {
            super.setProperty(prop);
        }
    }
    
    /**
     * Returns the default fill color of this node.
     */
    public TSEColor getDefaultFillColor() 
    {
        return TSEColor.darkCyan;
    }
    
}
