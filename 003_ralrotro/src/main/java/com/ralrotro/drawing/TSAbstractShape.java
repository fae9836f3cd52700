package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.util.TSProperty;

/**
 * Base class of the shapes that can be given to nodes and connectors. A
 * shape is defined in a WIDTH by HEIGHT space, with y growing upward, that
 * is stretched over the local bounds of its owner. A shape with no owner
 * stands in the space itself, from (0, 0) to (WIDTH, HEIGHT).
 */
public abstract class TSAbstractShape implements TSShape, Cloneable
{
    public static final double WIDTH = 100.0;

    /**
     * Shape coordinates run from 0 to WIDTH and 0 to HEIGHT, so (50, 50) is the center of any
     * owner's bounds.
     */
    public static final double HEIGHT = 100.0;

    /**
     * The object whose local bounds this shape fills; null while the shape
     * is not attached.
     */
    TSSolidGeometricObject owner;


    /**
     * Attaches this shape to the object whose local bounds it fills.
     */
    public void setOwner(TSSolidGeometricObject owner)
    {
        this.owner = owner;
    }


    /**
     * Returns the bounds the shape is stretched over: the owner's local
     * bounds, or the shape space without an owner.
     */
    public TSConstRect getBounds()
    {
        // With an owner, the shape follows every move or resize of the owner. Without one, a new
        // rectangle is made on each call.
        return (owner == null) ? new TSConstRect(0.0, 0.0, WIDTH, HEIGHT) : owner.getLocalBounds();
    }


    public boolean contains(TSConstPoint point)
    {
        return contains(point.getX(), point.getY());
    }


    /**
     * Returns a copy of this shape that is not attached to any owner.
     */
    public Object clone()
    {
        try
        {
            TSAbstractShape shape = (TSAbstractShape)super.clone();
            // The copy is detached, so it does not follow the original's owner until setOwner is
            // called on it.
            shape.owner = null;
            return shape;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(e.getMessage());
        }
    }


    /**
     * Sets a property of the shape; this implementation ignores it.
     */
    public void setProperty(TSProperty property)
    {
    }
}
