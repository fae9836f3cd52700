package com.ralrotro.editorx.ui;

import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEConnectorUI;
import com.ralrotro.util.TSProperty;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * A connector UI drawn as a polygon, given in the 100 by 100 shape space of
 * TSPolygonShape and stretched over the connector's bounds. It understands
 * the same TSProperty names as TSEPolygonNodeUI.
 */
public class TSEPolygonConnectorUI extends TSEConnectorUI
{
    TSPolygonShape shape;

    /**
     * The type of the polygon, free for the user's own meaning.
     */
    String shapeType;

    public void copy(TSEObjectUI ui)
    {
        super.copy(ui);
        TSEPolygonConnectorUI other = (TSEPolygonConnectorUI) ui;
        // A null shape on the other UI leaves this one's shape unchanged. Otherwise the shape is
        // taken through its string form.
        if (other.shape != null) {
            setPolygon(other.shape.toString());
        }
        shapeType = other.shapeType;
    }

    /**
     * Returns the connector's bounds as a device polygon.
     */
    Polygon toDevice(TSEGraphics graphics)
    {
        // The connector's bounds in device pixels.
        Rectangle device = graphics.getTSTransform().boundsToDevice(getOwnerConnector().getLocalBounds());
        Polygon polygon = new Polygon();
        for (Iterator it = shape.points().iterator(); it.hasNext(); ) {
            TSConstPoint point = (TSConstPoint) it.next();
            // Shape space is 0 to 100 on each axis, with y flipped because device y grows
            // downward. With device bounds x=10, y=20, w=200, h=100, the point (50,25) maps to
            // (110,95) and (0,0) maps to (10,120).
            polygon.addPoint((int) Math.round(device.x + device.width * point.getX() / 100D),
                (int) Math.round(device.y + device.height - device.height * point.getY() / 100D));
        }
        return polygon;
    }

    public void draw(TSEGraphics graphics)
    {
        // Without a shape, nothing is drawn.
        if (shape == null) {
            return;
        }
        Polygon polygon = toDevice(graphics);
        if (!isTransparent()) {
            graphics.setColor(getFillColor());
            graphics.fillPolygon(polygon);
        }
        if (isBorderDrawn()) {
            graphics.setColor(getBorderColor());
            graphics.drawPolygon(polygon);
        }
    }

    public void drawOutline(TSEGraphics graphics)
    {
        if (shape != null) {
            graphics.drawPolygon(toDevice(graphics));
        }
    }

    /**
     * Sets the polygon from its string form.
     */
    public void setPolygon(String shapeText)
    {
        TSPolygonShape oldShape = shape;
        // When attached, the owner connector is given the same shape so hit testing and drawing
        // agree.
        shape = TSPolygonShape.fromString(shapeText);
        if (getOwnerConnector() != null) {
            getOwnerConnector().setShape(shape);
        }
        // The event uses TSEPolygonNodeUI's property name so node and connector UIs report shape
        // changes alike.
        firePropertyChangedEvent(TSEPolygonNodeUI.SHAPE, oldShape, shape);
    }

    public TSShape getShape()
    {
        return shape;
    }

    public String getShapeType()
    {
        return shapeType;
    }

    public void setShapeType(String type)
    {
        shapeType = type;
    }

    public List getProperties()
    {
        List properties = super.getProperties();
        // setProperty parses the value's toString, so the shape stored here is read back through
        // its string form.
        properties.add(new TSProperty(TSEPolygonNodeUI.SHAPE, shape));
        return properties;
    }

    public List getChangedProperties()
    {
        List properties = super.getChangedProperties();
        properties.add(new TSProperty(TSEPolygonNodeUI.SHAPE, shape));
        return properties;
    }

    public void setProperty(TSProperty property)
    {
        if (TSEPolygonNodeUI.SHAPE.equals(property.getName())) {
            // A null shape value is ignored and the current shape kept.
            if (property.getValue() != null) {
                setPolygon(property.getValue().toString());
            }
        } else if (TSEPolygonNodeUI.SHAPE_TYPE.equals(property.getName())) {
            // The shape type value must be non-null; null throws NullPointerException on toString.
            setShapeType(property.getValue().toString());
        } else {
            super.setProperty(property);
        }
    }
}
