package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * A scaling and translation of two-dimensional coordinates: a point (x, y)
 * maps to (x * scaleX + offsetX, y * scaleY + offsetY). It maps the local
 * coordinates of a nested graph into those of the graph that holds it, and
 * is the base of the editor's world-to-device transform.
 */
public class TSExpTransform implements Cloneable, Serializable
{
    double scaleX;
    double scaleY;
    double offsetX;
    double offsetY;


    /**
     * Creates the identity transform: scale 1 and offset 0.
     */
    public TSExpTransform()
    {
        // The offsets keep their field default of 0.
        scaleX = 1.0;
        scaleY = 1.0;
    }


    public Object clone()
    {
        try
        {
            // A shallow copy is enough because the only fields are four doubles.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.getMessage());
        }
    }


    /**
     * Copies the scales and offsets of the given transform into this one.
     */
    public void copy(Object source)
    {
        // Throws ClassCastException if source is not a TSExpTransform, and NullPointerException if
        // it is null. Fields are read directly, so subclass getter overrides are bypassed.
        TSExpTransform t = (TSExpTransform)source;
        scaleX = t.scaleX;
        scaleY = t.scaleY;
        offsetX = t.offsetX;
        offsetY = t.offsetY;
    }


    public double getOffsetX()
    {
        return offsetX;
    }


    public double getOffsetY()
    {
        return offsetY;
    }


    public double getScaleX()
    {
        return scaleX;
    }


    public double getScaleY()
    {
        return scaleY;
    }


    public void setOffsetX(double offsetX)
    {
        this.offsetX = offsetX;
    }


    public void setOffsetY(double offsetY)
    {
        this.offsetY = offsetY;
    }


    public void setScaleX(double scaleX)
    {
        this.scaleX = scaleX;
    }


    public void setScaleY(double scaleY)
    {
        this.scaleY = scaleY;
    }


    public double transformX(double x)
    {
        // Example: scale 2 and offset 10 map x 3 to 16.
        return x * getScaleX() + getOffsetX();
    }


    public double transformY(double y)
    {
        return y * getScaleY() + getOffsetY();
    }


    /**
     * Maps x back through this transform; NaN if the x scale is zero.
     */
    public double inverseTransformX(double x)
    {
        // Example: with scale 2 and offset 10, inverseTransformX(16) gives (16 - 10) / 2 = 3.
        return (getScaleX() == 0.0) ? Double.NaN : (x - getOffsetX()) / getScaleX();
    }


    /**
     * Maps y back through this transform; NaN if the y scale is zero.
     */
    public double inverseTransformY(double y)
    {
        return (getScaleY() == 0.0) ? Double.NaN : (y - getOffsetY()) / getScaleY();
    }


    /**
     * Stores the transformed point in result, which may be the source itself.
     */
    public void transformPoint(TSConstPoint point, TSPoint result)
    {
        // Both values are computed from point before result is written, which is what lets result
        // be the same object as point.
        result.setLocation(transformX(point.getX()), transformY(point.getY()));
    }


    public void inverseTransformPoint(TSConstPoint point, TSPoint result)
    {
        // A zero scale makes the matching coordinate NaN.
        result.setLocation(inverseTransformX(point.getX()), inverseTransformY(point.getY()));
    }


    /**
     * Stores the transformed rectangle in result, which may be the source
     * itself. A negative scale swaps the sides so that left <= right and
     * bottom <= top still hold.
     */
    public void transformRect(TSConstRect rect, TSRect result)
    {
        // All four values are computed before setBounds writes, which is what lets result be the
        // same object as rect.
        result.setBounds(transformX(rect.getLeft()), transformY(rect.getBottom()),
            transformX(rect.getRight()), transformY(rect.getTop()));
    }


    public void inverseTransformRect(TSConstRect rect, TSRect result)
    {
        // A zero scale makes the matching bounds NaN.
        result.setBounds(inverseTransformX(rect.getLeft()), inverseTransformY(rect.getBottom()),
            inverseTransformX(rect.getRight()), inverseTransformY(rect.getTop()));
    }
}
