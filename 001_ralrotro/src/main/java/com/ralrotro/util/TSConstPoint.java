package com.ralrotro.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A point in a two-dimensional space.
 * The class is used to carry x- and y-coordinates of a point, specified in the double precision format.
 */
public class TSConstPoint implements Cloneable {

    /**
     * The pattern always prints a sign and one decimal, so toString of (1, -2.25) gives "+1.0-2.2"
     * with no separator between the coordinates.
     */
    static final NumberFormat formatter = new DecimalFormat("+0.0;-0.0");

    /**
     * An x-coordinate of this point.
     */
    double x;

    /**
     * A y-coordinate of this point.
     */
    double y;

    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }


    /**
     * Just like java.lang.Object.clone(), but this method throws an InternalError. The idea
     * is that we never expect to catch CloneNotSupportedException. We
     * always support clone() on objects which are Cloneable.
     *
     * @return Cloned object.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Only the coordinates are copied, so subclass state of the source point is not carried into
     * the copy.
     */
    public TSConstPoint(TSConstPoint point) {
        this(point.getX(), point.getY());
    }


    /**
     * Computes the distance between this point and the one with given coordinates.
     *
     * @param x x-coordinate of the second point.
     * @param y y-coordinate of the second point.
     * @return double value of the computed distance.
     */
    public double distance(double x, double y) {
        double dX = this.x - x;
        double dY = this.y - y;
        return Math.sqrt(dX * dX + dY * dY);
    }


    /**
     * Computes the distance between this point and the second point.
     *
     * @param p second point that specifies the second point to find the distance to.
     * @return double value of the computed distance.
     */
    public double distance(TSConstPoint p) {
        return distance(p.getX(), p.getY());
    }


    /**
     * Computes the squared distance between this point and the one with given coordinates.
     *
     * @param x x-coordinate of the second point.
     * @param y y-coordinate of the second point.
     * @return double value of the computed squared distance.
     */
    public double distanceSquared(double x, double y) {
        // This avoids the square root, which is useful when only comparing distances.
        double dX = this.x - x;
        double dY = this.y - y;
        return (dX * dX) + (dY * dY);
    }


    /**
     * Computes the squared distance between this point and the second point.
     *
     * @param p second point that specifies the second point to find the distance to.
     * @return double value of the computed squared distance.
     */
    public double distanceSquared(TSConstPoint p) {
        return distanceSquared(p.getX(), p.getY());
    }


    /**
     * Finds the squared distance between two points.
     *
     * @param p1 first point.
     * @param p2 second point.
     * @return double value of the computed squared distance between two points, or NaN if either point is null.
     */
    public static double distanceSquared(TSConstPoint p1, TSConstPoint p2) {
        // The result stays NaN when either argument is null, and every comparison with NaN is
        // false.
        double d = Double.NaN;

        if ((p1 != null) && (p2 != null)) {
            d = p1.distanceSquared(p2);
        }

        return d;
    }


    /**
     * Compares two TSConstPoint objects. The result is true if and only if the objects
     * have exactly equal coordinates.
     *
     * @param obj object to compare <b>this</b> TSConstPoint object with.
     * @return the resulting boolean value.
     *         <I>true</I> -- if the specified object represents the same coordinates as <b>this</b> point;
     *         <I>false</I> -- otherwise.
     */
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof TSConstPoint) {
            TSConstPoint p = (TSConstPoint) obj;

            // The comparison is exact on doubles, so 0.1 + 0.2 does not equal 0.3, and a NaN
            // coordinate never equals anything, not even itself.
            equal = ((p.getX() == getX()) && (p.getY() == getY()));
        }

        return equal;
    }


    /**
     * Returns a hash code consistent with equals. Adding 0.0 maps -0.0 to 0.0, which compare equal.
     *
     * @return hash code of this point's coordinates.
     */
    public int hashCode() {
        long bits = Double.doubleToLongBits(getX() + 0.0);
        bits = bits * 31 + Double.doubleToLongBits(getY() + 0.0);
        return (int) (bits ^ (bits >>> 32));
    }


    /**
     * Gets the x-coordinate of this point.
     *
     * @return value of this point's x-coordinate.
     */
    public final double getX() {
        return x;
    }


    /**
     * Gets the y-coordinate of this point.
     *
     * @return value of this point's y-coordinate.
     */
    public final double getY() {
        return y;
    }


    /**
     * Returns a string representation of this object.
     *
     * @return String object representing this object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(formatter.format(getX()));
        sb.append(formatter.format(getY()));
        return sb.toString();
    }
}
