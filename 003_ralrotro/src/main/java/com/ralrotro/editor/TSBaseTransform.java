package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.util.TSSystem;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A transform for conversion between device and world coordinates.
 * Use this class to compute any spatial coordinates used in drawing graphs and when discovering positions over a graph.
 * The scales and offsets are those of the base TSExpTransform: device = world * scale + offset.
 *
 */
public class TSBaseTransform extends TSExpTransform {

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
        int lft = (int) Math.round(left * getScaleX() + getOffsetX());
        // Each edge is rounded on its own, so the width is the difference of rounded edges; left
        // 0.4 and right 1.6 at scale 1 and offset 0 give width 2, not 1.
        int rgt = (int) Math.round(right * getScaleX() + getOffsetX());
        int tp = (int) Math.round(top * getScaleY() + getOffsetY());
        int btm = (int) Math.round(bottom * getScaleY() + getOffsetY());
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
        // bounds must not be null.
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
            // Float.NaN widens to Double.NaN here. The check also catches -0.0, since it compares
            // equal to 0.0.
            return Float.NaN;
        } else {
            // A negative height passed in stays negative; only the scale sign is dropped.
            return (double) hi / Math.abs(getScaleY());
        }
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
        // Same rounding as xToDevice and yToDevice; point must not be null.
        return new Point(
                (int) Math.round(point.getX() * getScaleX() + getOffsetX()),
                (int) Math.round(point.getY() * getScaleY() + getOffsetY())
        );
    }


    /**
     * Returns the string representation of this object.
     *
     * @return String object describing properties of this transformation.
     */
    public String toString() {
        // The output is the class name, then one tab-indented name = value line per scale and
        // offset inside braces, with lines separated by TSSystem.eol.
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
            // As with heights, the sign of wi is kept; 10 device units at scale -2 give 5.0.
            return (double) wi / Math.abs(getScaleX());
        }
    }


    /**
     * Converts a world coordinates value $java.x to device coordinates using this transformation object.
     *
     * @return Converted x-coordinate in device coordinates.
     */
    public int xToDevice(double x) {
        // Math.round rounds halves toward positive infinity, so 2.5 maps to 3 and -2.5 to -2.
        return (int) Math.round(x * getScaleX() + getOffsetX());
    }


    /**
     * Converts a device coordinates value $java.x to world coordinates using this transformation object.
     *
     * @return Converted x-coordinate in world coordinates or Double.NaN if the current X scale is zero.
     */
    public double xToWorld(int x) {
        if (getScaleX() == 0.0f) {
            // NaN is not equal to itself, so callers must test the result with Double.isNaN.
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
        // Rounding matches xToDevice; with a negative scale a larger world y gives a smaller
        // device y.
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
