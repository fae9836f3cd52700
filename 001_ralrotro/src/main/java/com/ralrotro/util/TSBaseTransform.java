package com.ralrotro.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A transform for conversion between device and world coordinates.
 * Use this class to compute any spatial coordinates used in drawing graphs and when discovering positions over a graph.
 * The base class implements only basic scaling and translation.
 *
 */
public class TSBaseTransform implements Cloneable, Serializable {
    double scaleX;
    double scaleY;
    double offsetX;
    double offsetY;


    /**
     * The defaults make device and world coordinates identical: scale 1 and offset 0.
     */
    public TSBaseTransform() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        setOffsetX(0.0f);
        setOffsetY(0.0f);
    }


    /**
     * Converts the bounds specified by $java.left, $java.bottom, $java.right and $java.top to device coordinates using this
     * transformation object and creates a Rectangle that describes these bounds.
     *
     * @param left   value element of the left-bottom bounds point's x-coordinate.
     * @param bottom value element of the left-bottom bounds point's y-coordinate.
     * @param right  value element of the right-top bounds point's x-coordinate.
     * @param top    value element of the right-top bounds point's y-coordinate.
     *               <BR>Note: bounds coordinates lie in world coordinates.
     * @return Rectangle object whose coordinate, width and height specify an integer bounding rectangle.
     */
    public Rectangle boundsToDevice(double left, double bottom, double right, double top) {
        // Each bound is mapped independently; with a negative y scale the world top maps above the
        // bottom, so the height btm - tp stays positive.
        int lft = (int) Math.round(left * scaleX + offsetX);
        int rgt = (int) Math.round(right * scaleX + offsetX);
        int tp = (int) Math.round(top * scaleY + offsetY);
        int btm = (int) Math.round(bottom * scaleY + offsetY);
        // The Rectangle origin is the mapped top-left corner; for example, scaleY -1, offsetY 100,
        // top 30 and bottom 10 give y 70 and height 20.
        return new Rectangle(lft, tp, rgt - lft, btm - tp);
    }


    /**
     * Converts the $java.bounds to device coordinates using this transformation object and
     * creates a Rectangle that describes these bounds.
     *
     * @param bounds TSConstRect that specifies the bounds to transform.
     *               <BR>Note: bounds coordinates lie in world coordinates.
     * @return Rectangle object whose coordinate, width and height specify an integer bounding rectangle.
     */
    public Rectangle boundsToDevice(TSConstRect bounds) {
        return boundsToDevice(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop());
    }


    /**
     * Converts a rectangle with the specified x, y, width and height to world coordinates.
     * If any of parameters lie in device coordinates, then this method converts them
     * and produces a TSConstRect that specifies this rectangle in world coordinates.
     *
     * @param x      int specifying the x-coordinate of the rectangle's top-left corner.
     * @param y      int specifying the y-coordinate of the rectangle's top-left corner.
     * @param width  the rectangle's width.
     * @param height the rectangle's height.
     * @return TSConstRect that specifies the given rectangle in world coordinates.
     */
    public TSConstRect boundsToWorld(int x, int y, int width, int height) {
        // Device y + height is the lower device edge; the TSConstRect constructor orders the
        // bounds, so either sign of scale gives left <= right and bottom <= top.
        return new TSConstRect(xToWorld(x), yToWorld(y + height), xToWorld(x + width), yToWorld(y));
    }


    /**
     * Converts the $java.bounds to world coordinates using this transformation object and
     * creates a TSConstRect that describes these bounds.
     *
     * @param bounds Rectangle that specifies the bounds to transform.
     * @return TSConstRect that specifies the bounds in world coordinates.
     */
    public TSConstRect boundsToWorld(Rectangle bounds) {
        return new TSConstRect(xToWorld(bounds.x), yToWorld(bounds.y + bounds.height), xToWorld(bounds.x + bounds.width), yToWorld(bounds.y));
    }


    /**
     * Creates and returns a copy of this object.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This class is Cloneable, so the clone failure is not expected; it is rethrown as an
            // error rather than declared.
            throw new InternalError(e.getMessage());
        }
    }


    /**
     * Converts the distance between specified by $java.point1 and $java.point2 points to device coordinates using this
     * transformation object and produces a new distance between the new device points.
     *
     * @param point1 the first point.
     * @param point2 the second point.
     * @return Distance between converted coordinates.
     *         <BR>Note: points' coordinates lie in world coordinates.
     */
    public int distanceToDevice(TSConstPoint point1, TSConstPoint point2) {
        // The distance is measured between the rounded device points, so it can differ from
        // scaling the world distance by up to the rounding of each endpoint.
        Point pt1 = pointToDevice(point1);
        Point pt2 = pointToDevice(point2);
        int dx = pt2.x - pt1.x;
        int dy = pt2.y - pt1.y;
        // The integer squares overflow once dx or dy exceeds about 46340.
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }


    /**
     * Converts the distance between specified by $java.point1 and $java.point2 device points to world coordinates using this
     * transformation object.
     *
     * @param point1 the first device point.
     * @param point2 the second device point.
     * @return Converted distance value in world coordinates.
     */
    public double distanceToWorld(Point point1, Point point2) {
        TSConstPoint pt1 = pointToWorld(point1);
        TSConstPoint pt2 = pointToWorld(point2);
        double dx = pt2.getX() - pt1.getX();
        double dy = pt2.getY() - pt1.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Indicates whether some other $java.obj is "equal to" this one.
     *
     * @param obj Object to be compared with this one.
     * @return true if the given object is TSBaseTransform
     *         and has equal scales and offsets.
     */
    public boolean equals(Object obj) {
        // Subclasses also compare equal when their four scale and offset values match, since only
        // these fields are checked.
        if (obj instanceof TSBaseTransform) {
            TSBaseTransform tf = (TSBaseTransform) obj;
            return (tf.getScaleX() == getScaleX()) && (tf.getScaleY() == getScaleY()) &&
                    (tf.getOffsetX() == getOffsetX()) && (tf.getOffsetY() == getOffsetY());
        }
        return false;
    }


    /**
     * Returns a hash code consistent with equals, based on the scales and offsets.
     *
     * @return hash code of this transformation.
     */
    public int hashCode() {
        int result = hashOf(getScaleX());
        result = 31 * result + hashOf(getScaleY());
        result = 31 * result + hashOf(getOffsetX());
        result = 31 * result + hashOf(getOffsetY());
        return result;
    }


    private static int hashOf(double value) {
        long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
        return (int) (bits ^ (bits >>> 32));
    }


    public double getOffsetX() {
        return offsetX;
    }


    public double getOffsetY() {
        return offsetY;
    }


    public double getScaleX() {
        return scaleX;
    }


    public double getScaleY() {
        return scaleY;
    }


    /**
     * Converts a world coordinates height $java.hi to device coordinates height using this transformation object.
     *
     * @return Converted height in device coordinates.
     */
    public int heightToDevice(double hi) {
        // The absolute value keeps heights non-negative when the y axis is flipped by a negative
        // scale.
        return (int) Math.round(hi * Math.abs(getScaleY()));
    }


    /**
     * Converts a device coordinates height $java.hi to world coordinates height using this transformation object.
     *
     * @return Converted height in world coordinates or Double.NaN if the current Y scale is zero.
     */
    public double heightToWorld(int hi) {
        // With a zero scale there is no inverse mapping, so NaN is returned instead of dividing by
        // zero.
        if (getScaleY() == 0.0f) {
            return Float.NaN;
        } else {
            // A negative height passed in stays negative; only the scale sign is dropped.
            return (double) hi / Math.abs(getScaleY());
        }
    }


    /**
     * Changes the scale of the transformation by multiplying the x- and y-scale factors by the $java.scaleFactor value.
     *
     * @param scaleFactor scale factor to multiply the current scale factors with.
     */
    public void magnify(double scaleFactor) {
        // Magnifying multiplies the scales only, so the offsets stay the same and device points
        // move relative to the device origin.
        magnifyX(scaleFactor);
        magnifyY(scaleFactor);
    }


    /**
     * Changes the x-scale of the transformation by multiplying the x-scale factor by the $java.scaleFactor value.
     *
     * @param scaleFactor scale factor to multiply the current x-scale factor with.
     */
    public void magnifyX(double scaleFactor) {
        scaleX *= scaleFactor;
    }


    /**
     * Changes the y-scale of the transformation by multiplying the y-scale factor by the $java.scaleFactor value.
     *
     * @param scaleFactor scale factor to multiply the current y-scale factor with.
     */
    public void magnifyY(double scaleFactor) {
        scaleY *= scaleFactor;
    }


    /**
     * Converts point coordinates $java.x and $java.y to device coordinates using this transformation object and creates a Point
     * object that describes these coordinates.
     *
     * @param x x-coordinate of the point to transform.
     * @param y y-coordinate of the point to transform.
     *          <BR>Note: the point coordinates lie in world coordinates.
     * @return Point object that describes the given point coordinates in device coordinates.
     */
    public Point pointToDevice(double x, double y) {
        // The mapping is device = world * scale + offset, rounded half up; for example, x 2.5 with
        // scale 2 and offset 10 gives 15.
        return new Point(
                (int) Math.round(x * getScaleX() + getOffsetX()),
                (int) Math.round(y * getScaleY() + getOffsetY())
        );
    }


    /**
     * Converts the given point to device coordinates using this transformation object and creates a Point
     * object that describes these coordinates.
     *
     * @param point TSConstPoint to transform.
     *              <BR>Note: the point coordinates lie in world coordinates.
     * @return Point object that describes the given point coordinates in device coordinates.
     */
    public Point pointToDevice(TSConstPoint point) {
        return new Point(
                (int) Math.round(point.getX() * getScaleX() + getOffsetX()),
                (int) Math.round(point.getY() * getScaleY() + getOffsetY())
        );
    }


    /**
     * Converts the given device coordinates $java.x and $java.y to world coordinates and puts them into a TSConstPoint
     * that describes these new coordinates.
     *
     * @param x device x-coordinate of a point.
     * @param y device y-coordinate of a point.
     * @return TSConstPoint object that describes the given point coordinates in world coordinates.
     */
    public TSConstPoint pointToWorld(int x, int y) {
        return new TSConstPoint(xToWorld(x), yToWorld(y));
    }


    /**
     * Converts the given device point to world coordinates and puts it into a TSConstPoint
     * that describes a point in new coordinates.
     *
     * @param point device point to transform.
     * @return TSConstPoint object that describes the given point coordinates in world coordinates.
     */
    public TSConstPoint pointToWorld(Point point) {
        return new TSConstPoint(xToWorld(point.x), yToWorld(point.y));
    }


    public void setOffsetX(double dX) {
        offsetX = dX;
    }


    public void setOffsetY(double dY) {
        offsetY = dY;
    }


    /**
     * Sets the new x- and y-scales of the transformation to $java.scaleFactor value.
     *
     * @param scaleFactor new x and y  scale factors of the object.
     */
    public void setScale(double scaleFactor) {
        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
    }


    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }


    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }


    /**
     * Translates the source coordinates in both x- and y-directions by $java.delta value.
     *
     * @param delta the offset to translate the object in both directions.
     */
    public void shift(double delta) {
        shiftX(delta);
        shiftY(delta);
    }


    /**
     * Translates the source coordinates in the x-direction by $java.deltaX value.
     *
     * @param deltaX the offset to translate the object in x-direction.
     */
    public void shiftX(double deltaX) {
        // The offset is in device units, so a shift of 5 moves every mapped point by 5 device
        // pixels regardless of scale.
        offsetX += deltaX;
    }


    /**
     * Translates the source coordinates in the y-direction by $java.deltaY value.
     *
     * @param deltaY the offset to translate the object in y-direction.
     */
    public void shiftY(double deltaY) {
        offsetY += deltaY;
    }


    /**
     * Converts a world coordinates size $java.wi and $java.hi to device coordinates using this transformation
     * object and represents these sizes as Dimension object.
     *
     * @param wi width in world coordinates.
     * @param hi height in world coordinates.
     * @return Dimension object representing the given sizes in device coordinates.
     */
    public Dimension sizeToDevice(double wi, double hi) {
        // Sizes ignore the offsets and the sign of the scales, so a flipped axis still yields a
        // non-negative dimension for non-negative input.
        return new Dimension(
                (int) Math.round(wi * Math.abs(getScaleX())),
                (int) Math.round(hi * Math.abs(getScaleY()))
        );
    }


    /**
     * Converts the given world coordinates size to device coordinates using this transformation
     * object and represents these sizes as Dimension object.
     *
     * @param size TSConstSize that describes the size in world coordinates.
     * @return Dimension object representing the given sizes in device coordinates.
     */
    public Dimension sizeToDevice(TSConstSize size) {
        return new Dimension(
                (int) Math.round(size.getWidth() * Math.abs(getScaleX())),
                (int) Math.round(size.getHeight() * Math.abs(getScaleY()))
        );
    }


    /**
     * Converts a device sizes $java.width and $java.height to world coordinates sizes using this transformation
     * object and represents these sizes as TSConstSize object.
     *
     * @param width  width in device coordinates.
     * @param height height in device coordinates.
     */
    public TSConstSize sizeToWorld(int width, int height) {
        return new TSConstSize(widthToWorld(width), heightToWorld(height));
    }


    /**
     * Converts the given sizes to world coordinates sizes using this transformation
     * object and represents these sizes as TSConstSize object.
     *
     * @param size Dimension value that describes sizes in device coordinates.
     */
    public TSConstSize sizeToWorld(Dimension size) {
        return new TSConstSize(widthToWorld(size.width), heightToWorld(size.height));
    }


    /**
     * Returns the string representation of this object.
     *
     * @return String object describing properties of this transformation.
     */
    public String toString() {
        return
                new StringBuffer(String.valueOf(getClass().getName()))
                        .append(TSSystem.eol).append('{').append(TSSystem.eol)
                        .append("\tscaleX = ").append(getScaleX()).append(TSSystem.eol)
                        .append("\tscaleY = ").append(getScaleY()).append(TSSystem.eol)
                        .append("\toffsetX = ").append(getOffsetX()).append(TSSystem.eol)
                        .append("\toffsetY = ").append(getOffsetY()).append(TSSystem.eol)
                        .append('}').
                        toString();
    }


    /**
     * Converts a world coordinates width $java.wi to device coordinates width using this transformation object.
     *
     * @return Converted width in device coordinates.
     */
    public int widthToDevice(double wi) {
        // This returns the same value as sizeToDevice's width part for the same input.
        return (int) Math.round(wi * Math.abs(getScaleX()));
    }


    /**
     * Converts a device coordinates width to world coordinates width using this transformation object.
     *
     * @return Converted width in world coordinates or Double.NaN if the current X scale is zero.
     */
    public double widthToWorld(int wi) {
        // The zero comparison is exact; a very small non-zero scale still divides and can produce
        // a very large result.
        if (getScaleX() == 0.0f) {
            return Float.NaN;
        } else {
            return (double) wi / Math.abs(getScaleX());
        }
    }


    /**
     * Converts a world coordinates value $java.x to device coordinates using this transformation object.
     *
     * @return Converted x-coordinate in device coordinates.
     */
    public int xToDevice(double x) {
        return (int) Math.round(x * getScaleX() + getOffsetX());
    }


    /**
     * Converts a device coordinates value $java.x to world coordinates using this transformation object.
     *
     * @return Converted x-coordinate in world coordinates or Double.NaN if the current X scale is zero.
     */
    public double xToWorld(int x) {
        if (getScaleX() == 0.0f) {
            return Float.NaN;
        } else {
            // This inverts xToDevice without rounding; for example, device 15 with scale 2 and
            // offset 10 gives 2.5.
            return (double) (x - getOffsetX()) / getScaleX();
        }
    }


    /**
     * Converts a world coordinates value $java.y to device coordinates using this transformation object.
     *
     * @return Converted y-coordinate in device coordinates.
     */
    public int yToDevice(double y) {
        return (int) Math.round(y * getScaleY() + getOffsetY());
    }


    /**
     * Converts a device coordinates value to world coordinates using this transformation object.
     *
     * @return Converted y-coordinate in world coordinates or Double.NaN if the current Y scale is zero.
     */
    public double yToWorld(int y) {
        if (getScaleY() == 0.0f) {
            return Float.NaN;
        } else {
            // A negative y scale flips the sign here, which is how device rows growing downward
            // map to world y growing upward.
            return (double) (y - getOffsetY()) / getScaleY();
        }
    }
}
