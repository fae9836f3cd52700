package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * The shape of the ellipse inscribed in the bounds of its owner.
 */
public class TSOvalShape extends TSAbstractShape
{
    public TSOvalShape()
    {
    }


    /**
     * Tests whether the point lies inside the ellipse or on it. A zero width
     * or height contains nothing.
     */
    public boolean contains(double x, double y)
    {
        TSConstRect bounds = getBounds();
        double dx = (x - bounds.getCenterX()) / bounds.getWidth();
        double dy = (y - bounds.getCenterY()) / bounds.getHeight();

        // The offsets are divided by the full width and height, so the
        // ellipse becomes a circle of radius 0.5.
        return dx * dx + dy * dy <= 0.25;
    }


    /**
     * Returns the point where the segment crosses the ellipse, the one
     * nearest to the segment's end if it crosses twice, or null if it does
     * not cross.
     */
    public TSConstPoint intersection(double xStart, double yStart, double xEnd, double yEnd)
    {
        TSConstRect bounds = getBounds();
        double a = bounds.getWidth() / 2.0;
        double b = bounds.getHeight() / 2.0;

        // A flat ellipse has no boundary to cross, and the divisions by a and b below need them
        // nonzero.
        if ((a <= 0.0) || (b <= 0.0))
        {
            return null;
        }

        // With the start s and the direction d in units of the semi-axes,
        // the points s + t * d of the ellipse solve
        // |d|^2 t^2 + 2 (s.d) t + |s|^2 - 1 = 0.
        double sx = (xStart - bounds.getCenterX()) / a;
        double sy = (yStart - bounds.getCenterY()) / b;
        double dx = (xEnd - xStart) / a;
        double dy = (yEnd - yStart) / b;
        double qa = dx * dx + dy * dy;
        double qb = 2.0 * (sx * dx + sy * dy);
        double qc = sx * sx + sy * sy - 1.0;
        double disc = qb * qb - 4.0 * qa * qc;

        // qa is zero only for a segment of no length. A negative discriminant means the line
        // misses the ellipse.
        if ((qa == 0.0) || (disc < 0.0))
        {
            return null;
        }

        double root = Math.sqrt(disc);
        // The larger root is the crossing nearer the end. If it lies past the end, the smaller one
        // is tried. Example: a circle of radius 1 at the origin and a segment from (0, 0) to (2,
        // 0) give qa = 4, qb = 0, qc = -1, disc = 16, t = 0.5 and the point (1, 0).
        double t = (-qb + root) / (2.0 * qa);

        if (t > 1.0)
        {
            t = (-qb - root) / (2.0 * qa);
        }

        // A t below zero puts the crossing before the start.
        if ((t < 0.0) || (t > 1.0))
        {
            return null;
        }

        return new TSConstPoint(xStart + t * (xEnd - xStart), yStart + t * (yEnd - yStart));
    }


    /**
     * All ovals are alike: they differ only by the bounds of their owners.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof TSOvalShape;
    }


    public int hashCode()
    {
        // Every oval is equal to every other, so all must share one hash.
        return TSOvalShape.class.hashCode();
    }
}
