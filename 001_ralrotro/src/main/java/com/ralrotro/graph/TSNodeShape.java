package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSegment;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.TSShape;

import java.io.IOException;
import java.io.Writer;

/**
 *  Abstract base class for node shapes. A concrete subclass should be
 *  defined for each type of node shape that is desired. Node shapes
 *  can be assigned to nodes to customize node appearance. It is the
 *  responsibility of the programmer to ensure that the graphic
 *  representation of the shape remains consistent with its geometric
 *  representation. In other words, a shape should not be allowed to
 *  occupy an area which it does not claim to.
 *  
 *
 *@see  TSDNode
 */
public abstract class TSNodeShape implements TSShape {
    /**
     * Returns a copy of this object.
     *
     * @return a copy of this object.
     */
    public abstract Object clone();

    /**
     * Tests whether the given point lies in the interior of the shape.
     *
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     *
     * @return <CODE>true</CODE> if the point lies inside the shape;
     * <CODE>false</CODE> otherwise.
     */
    public abstract boolean contains(double x, double y);

    /**
     * Tests if a rectangle lies inside the shape.
     *
     * @param x the x-coordinate of the upper-left corner of the shape.
     * @param y the y-coordinate of the upper-left corner of the shape.
     * @param width the width of the shape.
     * @param height the height of the shape.
     *
     * @return <CODE>true</CODE> if the rectangle is completely
     * contained by the shape; <CODE>false</CODE> otherwise.
     */
    public abstract boolean contains(double x, double y, double width,
            double height);

    /**
     * Tests whether the given point lies in the interior of the shape.
     *
     * @param p the point.
     *
     * @return <CODE>true</CODE> if the point lies inside the shape;
     * <CODE>false</CODE> otherwise.
     */
    public abstract boolean contains(TSConstPoint p);

    /**
     * Tests if a rectangle lies inside the shape.
     *
     * @param r the rectangle.
     *
     * @return <CODE>true</CODE> if the rectangle is completely
     * contained by the shape; <CODE>false</CODE> otherwise.
     */
    public abstract boolean contains(TSConstRect r);

    /**
     * Returns the y-coordinate of the bottom boundary of the shape.
     *
     * @return the y-coordinate of the bottom boundary of the shape.
     */
    public abstract double getBottom();

    /**
     * Returns the bounding rectangle of the shape.
     *
     * @return the bounding rectangle of the shape.
     *
     * @see com.ralrotro.util.TSConstRect
     */
    public abstract TSConstRect getBounds();

    /**
     * Returns the changed properties of the shape; this implementation
     * returns an empty list.
     *
     * @return the list of changed properties.
     */
    public TSList getChangedProperties() {
        // A new empty list each call; subclasses override it to list the properties that
        // writeInternal saves.
        return new TSSList();
    }

    /**
     * Returns the height of the shape.
     *
     * @return the height of the shape.
     */
    public abstract double getHeight();

    /**
     * Returns the x-coordinate of the left boundary of the shape.
     *
     * @return the x-coordinate of the left boundary of the shape.
     */
    public abstract double getLeft();

    /**
     * Returns the owner of the shape object.
     *
     * @return the owner of the shape object.
     */
    public abstract TSDNode getOwner();

    /**
     * Returns the x-coordinate of the right boundary of the shape.
     *
     * @return the x-coordinate of the right boundary of the shape.
     */
    public abstract double getRight();

    /**
     * Returns the y-coordinate of the top boundary of the shape.
     *
     * @return the y-coordinate of the top boundary of the shape.
     */
    public abstract double getTop();

    /**
     * Returns the width of the shape.
     *
     * @return the width of the shape.
     */
    public abstract double getWidth();

    /**
     * Returns the point of the intersection of this node shape with the
     * given line.
     *
     * @param x1 the x-coordinate of the first end point.
     * @param y1 the y-coordinate of the first end point.
     * @param x2 the x-coordinate of the second end point.
     * @param y2 the y-coordinate of the second end point.
     *
     * @return the point of intersection.
     */
    public abstract TSConstPoint intersection(double x1, double y1,
            double x2, double y2);

    /**
     * Returns the point of first intersection with node's boundary on
     * the given segment.
     *
     * @param s a constant line segment.
     *
     * @return the point of intersection.
     */
    public abstract TSConstPoint intersection(
            final TSConstSegment s);

    /**
     * Tests if a line segment intersects the shape.
     *
     * @param x1 the x-coordinate of the first segment end point.
     * @param y1 the y-coordinate of the first segment end point.
     * @param x2 the x-coordinate of the second segment end point.
     * @param y2 the y-coordinate of the second segment end point.
     *
     * @return <CODE>true</CODE> if the line segment intersects the
     * boundary of the shape; <CODE>false</CODE> otherwise.
     */
    public abstract boolean intersects(double x1, double y1, double x2,
            double y2);

    /**
     * Tests if a rectangle intersects the shape.
     *
     * @param r the rectangle.
     *
     * @return <CODE>true</CODE> if the rectangle intersects the shape;
     * <CODE>false</CODE> otherwise.
     */
    public abstract boolean intersects(final TSConstRect r);

    /**
     * Sets the owner of the node shape.
     *
     * @param owner the owner.
     */
    public abstract void setOwner(TSDNode owner);

    /**
     * Sets a property of the shape; this implementation does nothing.
     *
     * @param property the property.
     */
    public void setProperty(TSProperty property) {
    }

    /**
     * Writes the shape object data into the given stream.
     *
     * @param table the graph object table.
     * @param writer the writer stream.
     *
     * @throws java.io.IOException if any I/O error occurs.
     */
    protected void writeInternal(TSGraphObjectTable table, Writer writer)
            throws java.io.IOException {
        // Writes only the class name and changed properties, so reading back depends on the shape
        // class having a form it can construct by name.
        StringBuffer line = new StringBuffer(200);

        line.append("shape:\n");
        line.append("{\n");
        line.append("name: " + getClass().getName() + "\n");

        // Each property is written with its toString form, one per line.
        TSIterator iter = this.getChangedProperties().iterator();

        while (iter.hasNext()) {
            line.append(iter.next().toString() + "\n");
        }

        // The closing brace is written after the buffer, so the block is ended even when no
        // properties changed.
        writer.write(line.toString());

        writer.write('}');
        writer.write('\n');

        writer.flush();
    }

    /**
     * Returns the x-coordinate of the intersection of this node shape
     * with the given line.
     *
     * @param x1 the x-coordinate of the first end point.
     * @param y1 the y-coordinate of the first end point.
     * @param x2 the x-coordinate of the second end point.
     * @param y2 the y-coordinate of the second end point.
     *
     * @return the x-coordinate of the point of intersection.
     */
    public abstract double xIntersection(double x1, double y1, double x2,
            double y2);

    /**
     * Returns the y-coordinate of the intersection of this node shape
     * with the given line.
     *
     * @param x1 the x-coordinate of the first end point.
     * @param y1 the y-coordinate of the first end point.
     * @param x2 the x-coordinate of the second end point.
     * @param y2 the y-coordinate of the second end point.
     *
     * @return the y-coordinate of the point of intersection.
     */
    public abstract double yIntersection(double x1, double y1, double x2,
            double y2);
}
