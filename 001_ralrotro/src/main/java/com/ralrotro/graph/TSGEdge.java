package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSystem;

/**
 * Implements geometric edges in a directed graph (TSDGraph).
 *
 *
 */
public abstract class TSGEdge extends TSEdge implements TSGeometricObject
{

    /**
     * Returns a partial string useful for debug output.
     *
     * @return a string to append to the complete string printed out by
     *         {@link #toString toString}.
     */

    protected String getAttributeString()
    {
        // String.valueOf turns a null attribute string from the superclass into the text "null"
        // rather than throwing.
        return new StringBuffer( String.valueOf( super.getAttributeString() ) ).append( TSSystem.eol ).append( "\tbounds = " ).append( getBounds() ).toString();
    }

    /**
     * Retrieves the bottom of the bounding box for the object.
     */

    public double getBottom()
    {
        return getBounds().getBottom();
    }

    /**
     * Get the bounding box for the edge.
     *
     * @return bounding box as a rectangle
     */

    public abstract TSConstRect getBounds();

    /**
     * Retrieves the height for the bounding box for the object.
     */

    public double getHeight()
    {
        return getTop() - getBottom();
    }

    /**
     * Retrieves the left of the bounding box for the object.
     */

    public double getLeft()
    {
        return getBounds().getLeft();
    }

    /**
     * Returns the point at position <code>r</code> given in relative edge units.
     * Returns the source if <code>r <= 0.0</code> and the target if
     * <code>r >= 1.0</code>.
     *
     * @param r
     *            relative position along the edge
     *
     * @return the position on the edge
     */

    public TSConstPoint getPointOnEdge( double r )
    {
        return new TSConstPoint( getXOnEdge( r ), getYOnEdge( r ) );
    }

    /**
     * Returns the point Q on the edge such that (P - Q) is perpendicular to the
     * edge. If Q lies outside the edge, then the end-point of the edge (source
     * or target) that is nearest to Q is returned.
     *
     * @param P
     *            point from where perpendicular is dropped to the edge
     * @param Q
     *            point on edge closest to P
     *
     * @return distance along this edge from its source point to Q, in
     *         absolute units
     */

    public double getProjectionPoint( TSConstPoint P, TSPoint Q )
    {
        TSSystem.tsAssert( Q != null );
        TSSystem.tsAssert( isPathEdge() );

        double xSource = getSourceX();
        double ySource = getSourceY();
        double xTarget = getTargetX();
        double yTarget = getTargetY();

        double xDist = xTarget - xSource;
        double yDist = yTarget - ySource;
        double xDiff = P.getX() - xSource;
        double yDiff = P.getY() - ySource;
        double r = 0.0;

        // For a zero-length segment the ratio is left at 0, so the projection is the source point
        // and the distance returned is 0.
        if( xDist * xDist + yDist * yDist != 0.0 )
            r = ( xDiff * xDist + yDiff * yDist ) / ( xDist * xDist + yDist * yDist );

        // Fractions outside 0 to 1 are clamped, so Q is always on the segment itself, with the
        // nearer endpoint standing in for points beyond either end.
        if( r <= 0.0 )
        {
            r = 0.0;
            Q.setLocation( xSource, ySource );
        }
        else if( r >= 1.0 )
        {
            r = 1.0;
            Q.setLocation( xTarget, yTarget );
        }
        else
            Q.setLocation( xSource + r * xDist, ySource + r * yDist );

        // The clamped fraction is scaled to an absolute length from the source. In the example,
        // 0.25 * 4 gives 1.
        return r * Math.sqrt( xDist * xDist + yDist * yDist );

    }

    /**
     * Retrieves the right of the bounding box for the object.
     */

    public double getRight()
    {
        return getBounds().getRight();
    }

    /**
     * Returns the source of the edge.
     */

    public TSConstPoint getSourcePoint()
    {
        return new TSConstPoint( getSourceX(), getSourceY() );
    }

    /**
     * Internal library routine; returns the x-coordinate of the starting point
     * of this edge.
     *
     * @return the x-coordinate of the source of the edge
     */

    public abstract double getSourceX();

    /**
     * Internal library routine; Returns the y-coordinate of the starting point
     * of this edge.
     *
     * @return the y-coordinate of the source of the edge
     */

    public abstract double getSourceY();

    /**
     * Returns the end point of the edge.
     */

    public TSConstPoint getTargetPoint()
    {
        return new TSConstPoint( getTargetX(), getTargetY() );
    }

    /**
     * Internal library routine; Returns the x-coordinate of the ending point of
     * this edge.
     *
     * @return the x-coordinate of the target of the edge
     */

    public abstract double getTargetX();

    /**
     * Internal library routine; Returns the y-coordinate of the ending point of
     * this edge.
     *
     * @return the y-coordinate of the target of the edge
     */

    public abstract double getTargetY();

    /**
     * Retrieves the top of the bounding box for the object.
     */

    public double getTop()
    {
        return getBounds().getTop();
    }

    /**
     * Retrieves the width for the bounding box for the object.
     */

    public double getWidth()
    {
        return getRight() - getLeft();
    }

    /**
     * Returns the x-coordinate of the point at position <code>r</code> given in
     * relative edge units. Returns the x-coordinate of the source if
     * <code>r <= 0.0</code> and the x-coordinate of the target if
     * <code>r >= 1.0</code>.
     *
     * @param r
     *            relative position along the edge
     */

    public double getXOnEdge( double r )
    {
        TSSystem.tsAssert( isPathEdge() );

        // Values of r outside 0 to 1 return the endpoints exactly instead of extrapolating along
        // the line.
        if( r <= 0.0 )
            return getSourceX();
        else if( r >= 1.0 )
            return getTargetX();
        else
        {
            double x = getSourceX();
            return x + r * ( getTargetX() - x );
        }
    }

    /**
     * Returns the y-coordinate of the point at position <code>r</code> given in
     * relative edge units. Returns the y-coordinate of the source if
     * <code>r <= 0.0</code> and the y-coordinate of the target if
     * <code>r >= 1.0</code>.
     *
     * @param r
     *            relative position along the edge
     */

    public double getYOnEdge( double r )
    {
        TSSystem.tsAssert( isPathEdge() );

        if( r <= 0.0 )
            return getSourceY();
        else if( r >= 1.0 )
            return getTargetY();
        else
        {
            double y = getSourceY();
            return y + r * ( getTargetY() - y );
        }
    }

    /**
     * Tests whether the rectangle enclosed by <code>(x1, y1)</code> and
     * <code>(x2, y2)</code> intersects the edge.
     *
     * @param x1
     *            x-coordinate of the first point
     * @param y1
     *            y-coordinate of the first point
     * @param x2
     *            x-coordinate of the second point
     * @param y2
     *            y-coordinate of the second point
     *
     * @return <code>true</code> if the object intersects the rectangle, or
     *         <code>false</code> otherwise.
     */
    public abstract boolean intersects( double x1, double y1, double x2, double y2 );

    /**
     * Tests whether the rectangle <code>r</code> intersects the edge.
     *
     * @param r
     *            the test rectangle.
     *
     * @return <code>true</code> if the object intersects the rectangle, or
     *         <code>false</code> otherwise.
     */
    public abstract boolean intersects( TSConstRect r );

    /**
     * Returns <code>false</code>; this edge is not a path-edge.
     *
     * @return <code>false</code>
     */
    public boolean isPathEdge()
    {
        // Subclasses that are path edges must override this; the projection and on-edge methods
        // assert that it returns true.
        return false;
    }

}
