package com.ralrotro.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A rectangle in two-dimensional coordinate system.
 * The rectangle is specified by its lower-left and upper-right points.
 * <P>
 * The class also supports polymorphism with shapes implementing TSShape, by providing easy access to its bounds.
 * @see TSShape
 */
public class TSConstRect implements Cloneable, TSShape, Serializable {

    static final NumberFormat formatter = new DecimalFormat("+0.0;-0.0");

    /**
     * Code defining that a point is to the left of the rectangle.
     */
    public static final int OUT_LEFT = 0x08;

    /**
     * Code defining that a point is to the right of the rectangle.
     */
    public static final int OUT_RIGHT = 0x01;

    /**
     * Code defining that a point is above the rectangle.
     */
    public static final int OUT_TOP = 0x04;

    /**
     * Code defining that a point is below the rectangle.
     */
    public static final int OUT_BOTTOM = 0x02;

    /**
     * Code defining that a point is within rectangle's bounds.
     */
    public static final int INSIDE = 0x00;

    /**
     * The minimum x-coordinate of the rectangle.
     */
    double left;

    /**
     * The minimum y-coordinate of the rectangle.
     */
    double bottom;

    /**
     * The maximum x-coordinate of the rectangle.
     */
    double right;

    /**
     * The maximum y-coordinate of the rectangle.
     */
    double top;

    /**
     * The bounds are reordered so that left <= right and bottom <= top for any argument order; for
     * example, (5, 0, 1, 2) is stored as left 1 and right 5.
     */
    public TSConstRect(double inLeft, double inBottom, double inRight, double inTop) {
        if (inLeft < inRight) {
            left = inLeft;
            right = inRight;
        } else {
            left = inRight;
            right = inLeft;
        }
        if (inBottom < inTop) {
            bottom = inBottom;
            top = inTop;
        } else {
            bottom = inTop;
            top = inBottom;
        }
    }

    public TSConstRect(TSConstPoint lowerLeft, TSConstPoint upperRight) {
        this(lowerLeft.getX(), lowerLeft.getY(), upperRight.getX(), upperRight.getY());
    }

    /**
     * Copying the fields directly keeps the source's order as is, without passing through the
     * reordering constructor.
     */
    public TSConstRect(TSConstRect rect) {
        left = rect.left;
        bottom = rect.bottom;
        right = rect.right;
        top = rect.top;
    }

    /**
     * Just like java.lang.Object.clone(), but this method throws an InternalError. The idea
     * is that we never expect to catch CloneNotSupportedException. We
     * always support clone() on objects which are Cloneable.
     * @return cloned object
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public boolean contains(double x, double y) {
        // The edges count as inside, so a point on the boundary is contained.
        return ((left <= x) && (x <= right)) && ((bottom <= y) && (y <= top));
    }

    public boolean contains(double x1, double y1, double x2, double y2) {
        // Each branch orders the corner coordinates the same way the constructor does, so both
        // corners can be given in any order.
        if (x1 < x2) {
            if (y1 < y2) {
                // (x1 < x2) && (y1 < y2)
                return ((x1 >= left) && (x2 <= right)) && ((y1 >= bottom) && (y2 <= top));
            } else {
                //  (x1 < x2) && !(y1 < y2) => (y2 < y1)
                return ((x1 >= left) && (x2 <= right)) && ((y2 >= bottom) && (y1 <= top));
            }
        } else {
            if (y1 < y2) {
                // !(x1 < x2) && (y1 < y2) => (x2 < x1) && (y1 < y2)
                return ((x2 >= left) && (x1 <= right)) && ((y1 >= bottom) && (y2 <= top));
            } else {
                // !(x1 < x2) && !(y1 < y2) => (x2 < x1) && (y2 < y1)
                return ((x2 >= left) && (x1 <= right)) && ((y2 >= bottom) && (y1 <= top));
            }
        }
    }

    public boolean contains(TSConstPoint point) {
        return withinXRange(point) && withinYRange(point);
    }

    public boolean contains(TSConstRect r) {
        return contains(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    /**
     * Compares this Rectangle with object
     *
     * @param obj The object being compared.
     * @return <I>true</I> if the object represents the same coordinates as
     * <b>this</b> Rectangle, and <I>false</I> otherwise.
     */
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof TSConstRect) {
            TSConstRect r = (TSConstRect) obj;

            equal = ((r.left == left) && (r.bottom == bottom) && (r.right == right) && (r.top == top));
        }

        return equal;
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return hash code of the coordinates.
     */
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, which equals() treats as the same value.
        long bits = Double.doubleToLongBits(left + 0.0);
        bits = bits * 31 + Double.doubleToLongBits(bottom + 0.0);
        bits = bits * 31 + Double.doubleToLongBits(right + 0.0);
        bits = bits * 31 + Double.doubleToLongBits(top + 0.0);
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * Returns the lower value of the Y-axis
     *
     * @return lower value of the Y-axis
     */
    public final double getBottom() {
        return bottom;
    }

    /**
     * Return the TSConstRect object that is the current instance itself.
     *
     * @return reference to itself
     */
    public TSConstRect getBounds() {
        return this;
    }

    /**
     * Returns a TSConstPoint indicating the center of THIS rectangle.
     *
     * @return a TSConstPoint designating the coordinates of the center of the rectangle.
     */
    public final TSConstPoint getCenter() {
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    /**
     * Returns the x value of the center point
     *
     * @return x value of the center point
     */
    public final double getCenterX() {
        return (right + left) / 2;
    }

    /**
     * Returns the y value of the center point
     *
     * @return y value of the center point
     */
    public final double getCenterY() {
        return (bottom + top) / 2;
    }

    /**
     * Returns the height
     *
     * @return height ( top - bottom)
     */
    public final double getHeight() {
        return top - bottom;
    }

    /**
     * Returns the lower value of the X-axis
     *
     * @return lower value of the X-axis
     */
    public final double getLeft() {
        return left;
    }

    /**
     * Returns the upper value of the X-axis
     *
     * @return upper value of the X-axis
     */
    public final double getRight() {
        return right;
    }

    /**
     * Returns the object indicating the vertical and horizontal dimension of this rectangle.
     *
     * @return TSConstSize object representing the dimension of the THIS rectangle.
     */
    public final TSConstSize getSize() {
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Returns the upper value of the Y-axis
     *
     * @return upper value of the Y-axis
     */
    public final double getTop() {
        return top;
    }

    /**
     * Returns the width
     *
     * @return width (right - left)
     */
    public final double getWidth() {
        return right - left;
    }


    /**
     * Calculates the intersection point between line segment and this rectangle.
     *
     * @param sX X-coordinate of the source point defining the line segment.
     * @param sY Y-coordinate of the source point defining the line segment.
     * @param tX X-coordinate of the target point defining the line segment.
     * @param tY Y-coordinate of the target point defining the line segment.
     * @return point of intersection between line segment and this rectangle or null point if there is no intersection.
     */
    public TSConstPoint intersection(double sX, double sY, double tX, double tY) {
        // The outcodes use Cohen-Sutherland region bits: 0 means inside or on the edge, and any
        // shared bit means both points lie beyond the same side.
        int out1 = outcode(sX, sY);
        int out2 = outcode(tX, tY);

        // A segment lying fully inside touches the border only at an endpoint that lies on it, so
        // without such an endpoint there is nothing to return.
        if ((out2 == 0) && (out1 == 0)) {
            // Both points are within this rectangle: use the target if it lies
            // on the boundary, else the source if that one does.
            boolean sourceOnBoundary = false;
            boolean targetOnBoundary = false;

            if ((sX == left) || (sX == right) || (sY == bottom) || (sY == top)) {
                sourceOnBoundary = true;
            }

            if ((tX == left) || (tX == right) || (tY == bottom) || (tY == top)) {
                targetOnBoundary = true;
            }

            if (!targetOnBoundary) {
                if (sourceOnBoundary) {
                    double temp = sX;
                    sX = tX;
                    tX = temp;
                    temp = sY;
                    sY = tY;
                    tY = temp;
                } else {
                    return null;
                }
            }
        }

        // After this swap the endpoint outside the rectangle is the one that gets clipped, and the
        // point inside becomes the fixed anchor.
        if ((out2 == 0) && (out1 != 0)) {
            // If the first point is completely outside of this rectangle and the
            // second is within it, swap them.
            double temp = sX;
            sX = tX;
            tX = temp;
            temp = sY;
            sY = tY;
            tY = temp;
            // The three XORs swap out1 and out2 without a temporary variable.
            out1 ^= out2;
            out2 ^= out1;
            out1 ^= out2;
        }

        // Each pass moves the target onto one crossed edge line and recomputes its code, so a
        // corner region needs up to two passes.
        while (out2 != 0) {
            // Intersect rect. with bound lines one at a time
            if ((out1 & out2) != 0) {
                // If the first and last points are on a same side,
                // then the line is outside the rect.
                return null;
            }

            // Line is either part way in, or on an outside trajectory...
            if ((out2 & (OUT_RIGHT | OUT_LEFT)) != 0) {
                // Intersection with right or left side...
                double x = ((out2 & OUT_RIGHT) != 0) ? getRight() : getLeft();
                // The slope divisor is not zero here: the target is outside left or right while
                // the source is not on the same side, so tX differs from sX.
                tY += (x - tX) * (tY - sY) / (tX - sX);
                tX = x;
            } else if ((out2 & (OUT_TOP | OUT_BOTTOM)) != 0) {
                // Intersection with top or bottom side...
                double y = ((out2 & OUT_TOP) != 0) ? getTop() : getBottom();
                tX += (y - tY) * (tX - sX) / (tY - sY);
                tY = y;
            }

            out2 = outcode(tX, tY);
        }

        return new TSConstPoint(tX, tY);
    }

    /**
     * Calculates the intersection point between the segment and this rectangle.
     * @param s the segment to intersect with this rectangle.
     * @return point of intersection, or null if the segment is null or there is no intersection.
     */
    public TSConstPoint intersection(TSConstSegment s) {
        if (s != null) {
            return intersection(s.getX1(), s.getY1(), s.getX2(), s.getY2());
        } else {
            return null;
        }
    }

    /**
     * Determines if the line segment defined by the point (sX, sY) and
     * point (tX, tY) and this rectangle intersect.
     *
     * @param sX X-coordinate of the source point defining the line segment.
     * @param sY Y-coordinate of the source point defining the line segment.
     * @param tX X-coordinate of the target point defining the line segment.
     * @param tY Y-coordinate of the target point defining the line segment.
     * @return <b>true</b> if the line segment defined by the point (sX, sY) and point (tX, tY) and this rectangle intersect; <b>false</b> otherwise.
     */
    public boolean intersects(double sX, double sY, double tX, double tY) {
        if (sX < tX) {
            if (sY < tY) {
                // (sX < tX) && (sY < tY)
                return ((tX >= left) && (right >= sX)) && ((tY >= bottom) && (top >= sY));
            } else {
                // (sX < tX) && !(sY < tY) => (tY < sY)
                return ((tX >= left) && (right >= sX)) && ((sY >= bottom) && (top >= tY));
            }
        } else {
            if (sY < tY) {
                // !(sX < tX) && (sY < tY) => (tX < sX) && (sY < tY)
                return ((sX >= left) && (right >= tX)) && ((tY >= bottom) && (top >= sY));
            } else {
                // !(sX < tX) && !(sY < tY) => (tX < sX) && (tY < sY)
                return ((sX >= left) && (right >= tX)) && ((sY >= bottom) && (top >= tY));
            }
        }
    }

    /**
     * Determines if this rectangle and the given rectangle intersect.
     *
     * @param r the given rectangle.
     * @return <b>true</b> if this rectangle and the given rectangle intersect;
     * <b>false</b> otherwise.
     */
    public boolean intersects(TSConstRect r) {
        // Rectangles that only share an edge or a corner count as intersecting.
        return (r.right >= left) && (right >= r.left) &&
                (r.top >= bottom) && (top >= r.bottom);
    }

    /**
     * Determines if the line segment defined by the point (sX, sY) and
     * point (tX, tY) and this rectangle intersect.
     *
     * @param sX X-coordinate of the source point defining the line segment.
     * @param sY Y-coordinate of the source point defining the line segment.
     * @param tX X-coordinate of the target point defining the line segment.
     * @param tY Y-coordinate of the target point defining the line segment.
     * @return <b>true</b> if the line segment defined by the point (sX, sY) and point (tX, tY) and this rectangle intersect; <b>false</b> otherwise.
     */
    public boolean intersectsLine(double sX, double sY,
                                  double tX, double tY) {
        int out1 = outcode(sX, sY);
        int out2 = outcode(tX, tY);

        if (out1 == 0 && out2 == 0) {
            // This test only rejects segments that go above the top, and such a point would
            // already have a nonzero outcode, so for points with both outcodes 0 it never returns
            // false and the loop below returns true.
            if (Math.min(sX, tX) > left && Math.max(sX, tX) < right && Math.min(sY, tY) > bottom && Math.max(sY, tY) > top) {
                return false;
            }
        }

        // The loop ends with false once both points lie beyond a common side after clipping the
        // outside endpoint.
        while ((out1 & out2) == 0) {
            if (out1 == 0) {
                if (out2 == 0) {
                    return true;
                }

                // Swap points so that the first one lies outside the rect.
                double swap = sX;
                sX = tX;
                tX = swap;
                swap = sY;
                sY = tY;
                tY = swap;

                int swappt = out1;
                out1 = out2;
                out2 = swappt;
            }

            if ((out1 & (OUT_LEFT | OUT_RIGHT)) != 0) {
                double x = ((out1 & OUT_RIGHT) != 0) ? getRight() : getLeft();
                sY += (x - sX) * (tY - sY) / (tX - sX);
                sX = x;
            } else if ((out1 & (OUT_TOP | OUT_BOTTOM)) != 0) {
                double y = ((out1 & OUT_TOP) != 0) ? getTop() : getBottom();
                sX += (y - sY) * (tX - sX) / (tY - sY);
                sY = y;
            }

            out1 = outcode(sX, sY);
        }

        return false;
    }

    /**
     * Determines whether or not this rectangle is empty, that is, whether
     * its width or height is negative.
     *
     * @return <b>true</b> if this rectangle is empty and <b>false</b> otherwise.
     */
    public final boolean isEmpty() {
        // Both constructors that take coordinates order the bounds, so a rectangle built with them
        // is never empty.
        return (right < left) || (top < bottom);
    }

    /**
     * Calculates the region code for the given point (x,y) and this rectangle.
     *
     * @param x x-coordinate of a point to determine the region code for.
     * @param y y-coordinate of a point to determine the region code for.
     * @return the region code for the point (x,y) and this rectangle.
     */
    public final int outcode(double x, double y) {
        int out = 0;

        // An inverted range marks every x value as outside on both sides, so an empty rectangle
        // contains no point.
        if (right < left) {
            out |= (OUT_LEFT | OUT_RIGHT);
        } else if (x < left) {
            out |= OUT_LEFT;
        } else if (x > right) {
            out |= OUT_RIGHT;
        }

        if (top < bottom) {
            out |= (OUT_TOP | OUT_BOTTOM);
        } else if (y < bottom) {
            out |= OUT_BOTTOM;
        } else if (y > top) {
            out |= OUT_TOP;
        }

        return out;
    }

    /**
     * Intersects this rectangle with the one passed as argument.
     *
     * @param r rectangle to intersect this rectangle with.
     * @return TSConstRect with new bounds that is using for the intersection of this rectangle with the given one.
     *         NULL is returned if the given rectangle does not intersect with this one.
     */
    public TSConstRect product(TSConstRect r) {
        // Rectangles that touch only at an edge give a zero-width or zero-height result rather
        // than null.
        double nl = Math.max(left, r.left);
        double nr = Math.min(right, r.right);
        double nt = Math.min(top, r.top);
        double nb = Math.max(bottom, r.bottom);

        if ((nl <= nr) && (nb <= nt)) {
            return new TSConstRect(nl, nb, nr, nt);
        } else {
            return null;
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[(");
        sb.append(getLeft()).append(", ");
        sb.append(getBottom()).append(")(");
        sb.append(getRight()).append(", ");
        sb.append(getTop()).append(")]");
        return sb.toString();
    }

    /**
     * Unites this rectangle with the one passed as argument and returns the resulting united rectangle.
     *
     * @param r rectangle to unite this rectangle with.
     */
    public TSConstRect union(TSConstRect r) {
        // The union is the bounding box of both rectangles and can include area covered by
        // neither.
        return new TSConstRect(
                Math.min(left, r.left),
                Math.min(bottom, r.bottom),
                Math.max(right, r.right),
                Math.max(top, r.top)
        );
    }

    /**
     * Determines if the X of the given point is between the left to right coordinates of this rectangle.
     * @param p the point to check.
     * @return true if the X of the given point is between the left to right coordinates of this rectangle; false otherwise.
     */
    public boolean withinXRange(TSConstPoint p) {
        return (p.getX() >= getLeft()) && (p.getX() <= getRight());
    }

    /**
     * Determines if the Y of the given point is between the bottom to top coordinates of this rectangle.
     * @param p the point to check.
     * @return true if the Y of the given point is between the bottom to top coordinates of this rectangle; false otherwise.
     */
    public boolean withinYRange(TSConstPoint p) {
        return (p.getY() >= getBottom()) && (p.getY() <= getTop());
    }

    /**
     * Calculates the x coordinate of the intersection point between line segment and this rectangle.
     *
     * @param sX X-coordinate of the source point defining the line segment.
     * @param sY Y-coordinate of the source point defining the line segment.
     * @param tX X-coordinate of the target point defining the line segment.
     * @param tY Y-coordinate of the target point defining the line segment.
     * @return x coordinate of the intersection point between line segment and this rectangle or NaN if there is no intersection.
     */
    public double xIntersection(double sX, double sY, double tX, double tY) {
        int out1 = outcode(sX, sY);
        int out2 = outcode(tX, tY);

        // This follows the same clipping steps as intersection(double, double, double, double),
        // but returns only the x value and NaN where that method returns null.
        if ((out2 == 0) && (out1 == 0)) {
            // Both points are within this rectangle: use the target if it lies
            // on the boundary, else the source if that one does.
            boolean sourceOnBoundary = false;
            boolean targetOnBoundary = false;

            if ((sX == left) || (sX == right) || (sY == bottom) || (sY == top)) {
                sourceOnBoundary = true;
            }

            if ((tX == left) || (tX == right) || (tY == bottom) || (tY == top)) {
                targetOnBoundary = true;
            }

            if (!targetOnBoundary) {
                if (sourceOnBoundary) {
                    double temp = sX;
                    sX = tX;
                    tX = temp;
                    temp = sY;
                    sY = tY;
                    tY = temp;
                } else {
                    return Double.NaN;
                }
            }
        }

        if ((out2 == 0) && (out1 != 0)) {
            // If the first point is completely outside of this rectangle and the
            // second is within it, swap them.
            double temp = sX;
            sX = tX;
            tX = temp;
            temp = sY;
            sY = tY;
            tY = temp;
            out1 ^= out2;
            out2 ^= out1;
            out1 ^= out2;
        }

        while (out2 != 0) {
            // Intersect rect. with bound lines one at a time
            if ((out1 & out2) != 0) {
                // If the first and last points are on a same side,
                // then the line is outside the rect.
                return Double.NaN;
            }
            // Line is either part way in, or on an outside trajectory...
            if ((out2 & (OUT_RIGHT | OUT_LEFT)) != 0) {
                // Intersection with right or left side...
                double x = ((out2 & OUT_RIGHT) != 0) ? getRight() : getLeft();
                tY += (x - tX) * (tY - sY) / (tX - sX);
                tX = x;
            } else if ((out2 & (OUT_TOP | OUT_BOTTOM)) != 0) {
                // Intersection with top or bottom side...
                double y = ((out2 & OUT_TOP) != 0) ? getTop() : getBottom();
                tX += (y - tY) * (tX - sX) / (tY - sY);
                tY = y;
            }
            out2 = outcode(tX, tY);
        }
        return tX;
    }


    /**
     * Calculates the y coordinate of the intersection point between line segment and this rectangle.
     *
     * @param sX X-coordinate of the source point defining the line segment.
     * @param sY Y-coordinate of the source point defining the line segment.
     * @param tX X-coordinate of the target point defining the line segment.
     * @param tY Y-coordinate of the target point defining the line segment.
     * @return y coordinate of the intersection point between line segment and this rectangle or NaN if there is no intersection.
     */
    public double yIntersection(double sX, double sY, double tX, double tY) {
        // This is the same clipping as xIntersection, but it returns the y value of the clipped
        // point.
        int out1 = outcode(sX, sY);
        int out2 = outcode(tX, tY);

        if ((out2 == 0) && (out1 == 0)) {
            // Both points are within this rectangle: use the target if it lies
            // on the boundary, else the source if that one does.
            boolean sourceOnBoundary = false;
            boolean targetOnBoundary = false;

            if ((sX == left) || (sX == right) || (sY == bottom) || (sY == top)) {
                sourceOnBoundary = true;
            }

            if ((tX == left) || (tX == right) || (tY == bottom) || (tY == top)) {
                targetOnBoundary = true;
            }

            if (!targetOnBoundary) {
                if (sourceOnBoundary) {
                    double temp = sX;
                    sX = tX;
                    tX = temp;
                    temp = sY;
                    sY = tY;
                    tY = temp;
                } else {
                    return Double.NaN;
                }
            }
        }

        if ((out2 == 0) && (out1 != 0)) {
            // If the first point is completely outside of this rectangle and the
            // second is within it, swap them.
            double temp = sX;
            sX = tX;
            tX = temp;
            temp = sY;
            sY = tY;
            tY = temp;
            out1 ^= out2;
            out2 ^= out1;
            out1 ^= out2;
        }

        while (out2 != 0) {
            // Intersect rect. with bound lines one at a time
            if ((out1 & out2) != 0) {
                // If the first and last points are on a same side,
                // then the line is outside the rect.
                return Double.NaN;
            }
            // Line is either part way in, or on an outside trajectory...
            if ((out2 & (OUT_RIGHT | OUT_LEFT)) != 0) {
                // Intersection with right or left side...
                double x = ((out2 & OUT_RIGHT) != 0) ? getRight() : getLeft();
                tY += (x - tX) * (tY - sY) / (tX - sX);
                tX = x;
            } else if ((out2 & (OUT_TOP | OUT_BOTTOM)) != 0) {
                // Intersection with top or bottom side...
                double y = ((out2 & OUT_TOP) != 0) ? getTop() : getBottom();
                tX += (y - tY) * (tX - sX) / (tY - sY);
                tY = y;
            }
            out2 = outcode(tX, tY);
        }
        return tY;
    }

}
