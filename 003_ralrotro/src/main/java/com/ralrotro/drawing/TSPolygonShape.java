package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The shape of a polygon, given by its vertices in the WIDTH by HEIGHT
 * shape space and stretched over the bounds of its owner.
 */
public class TSPolygonShape extends TSAbstractShape
{
    /**
     * The name of the property that carries the vertices in the string form
     * of {@link #toString()}.
     */
    public static final String POINTS = "points";

    /**
     * The vertices, as TSConstPoint objects in the shape space.
     */
    List pointList = new ArrayList();


    /**
     * Creates a polygon without vertices; they can be given with the POINTS
     * property.
     */
    public TSPolygonShape()
    {
    }


    /**
     * Creates a polygon from a list of points; elements that are not
     * points are skipped.
     */
    public TSPolygonShape(List points)
    {
        // The given list is not kept. Its points are copied into a new list, and a null list
        // throws.
        for (Iterator it = points.iterator(); it.hasNext(); )
        {
            Object o = it.next();

            if (o instanceof TSConstPoint)
            {
                TSConstPoint p = (TSConstPoint)o;
                pointList.add(new TSConstPoint(p.getX(), p.getY()));
            }
        }
    }


    /**
     * Creates a polygon from the string form of {@link #toString()}.
     *
     * @exception IllegalArgumentException if the string is not in that form.
     */
    public static TSPolygonShape fromString(String s)
    {
        TSPolygonShape shape = new TSPolygonShape();
        shape.points(s);
        return shape;
    }


    /**
     * Returns the vertices in the shape space.
     */
    public List points()
    {
        // Returns the live list, so changing it changes the shape.
        return pointList;
    }


    /**
     * Reads the vertices from the string form, e.g. "[ 2 (0.0, 0.0) (100.0, 100.0) ]".
     */
    void points(String s)
    {
        try
        {
            // Brackets, parentheses, commas and spaces are all delimiters. "[ 2 (0.0, 0.0) (100.0,
            // 100.0) ]" yields the tokens 2, 0.0, 0.0, 100.0, 100.0.
            StringTokenizer t = new StringTokenizer(s, "[()], ");
            int count = Integer.parseInt(t.nextToken());
            List points = new ArrayList();

            while (t.hasMoreTokens())
            {
                double x = Double.parseDouble(t.nextToken());
                // An odd number of coordinates makes nextToken throw here, and that is caught
                // below.
                double y = Double.parseDouble(t.nextToken());
                points.add(new TSConstPoint(x, y));
            }

            // The leading count must equal the number of x, y pairs read.
            if (points.size() != count)
            {
                throw new IllegalArgumentException(s);
            }

            // Set only after a complete parse, so a bad string leaves the
            // vertices as they were.
            pointList = points;
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException, including a bad number or a null string, becomes one
            // IllegalArgumentException. A null string is reported as "null".
            throw new IllegalArgumentException(String.valueOf(s));
        }
    }


    /**
     * Takes the vertices from the POINTS property; other properties are
     * ignored.
     */
    public void setProperty(TSProperty property)
    {
        if (POINTS.equals(property.getName()))
        {
            points(property.getValue().toString().trim());
        }
        else
        {
            super.setProperty(property);
        }
    }


    public Object clone()
    {
        TSPolygonShape shape = (TSPolygonShape)super.clone();
        // The clone gets its own list, so adding vertices to one shape leaves the other alone. The
        // point objects themselves are shared.
        shape.pointList = new ArrayList(pointList);
        return shape;
    }


    /**
     * Maps the vertex with the given index from the shape space onto the
     * bounds.
     */
    private double[] vertex(int i, TSConstRect bounds)
    {
        TSConstPoint p = (TSConstPoint)pointList.get(i);
        // A vertex at x = WIDTH / 2 maps to the horizontal middle of the bounds, whatever their
        // size.
        return new double[]
        {
            bounds.getLeft() + p.getX() * bounds.getWidth() / WIDTH,
            bounds.getBottom() + p.getY() * bounds.getHeight() / HEIGHT
        };
    }


    /**
     * Tests whether the point lies inside the polygon, by counting the
     * edges that a ray from it to the right crosses: an odd count is inside.
     */
    public boolean contains(double x, double y)
    {
        TSConstRect bounds = getBounds();
        int n = pointList.size();
        boolean inside = false;

        // j trails i, so every edge is visited, including the closing edge from the last vertex to
        // the first. Without vertices, nothing is inside.
        for (int i = 0, j = n - 1; i < n; j = i++)
        {
            double[] a = vertex(i, bounds);
            double[] b = vertex(j, bounds);

            // The strict comparisons count a vertex on the ray only once. They also skip
            // horizontal edges, so the division never has a zero denominator.
            if (((a[1] > y) != (b[1] > y)) &&
                (x < a[0] + (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1])))
            {
                inside = !inside;
            }
        }

        return inside;
    }


    /**
     * Returns the point where the segment crosses an edge of the polygon,
     * the one nearest to the segment's end if it crosses several, or null if
     * it crosses none.
     */
    public TSConstPoint intersection(double xStart, double yStart, double xEnd, double yEnd)
    {
        TSConstRect bounds = getBounds();
        int n = pointList.size();
        double dx = xEnd - xStart;
        double dy = yEnd - yStart;
        double bestT = -1.0;

        for (int i = 0, j = n - 1; i < n; j = i++)
        {
            double[] a = vertex(j, bounds);
            double[] b = vertex(i, bounds);
            double ex = b[0] - a[0];
            double ey = b[1] - a[1];
            double denominator = dx * ey - dy * ex;

            // A parallel or zero-length edge is skipped, so an edge running along the segment
            // yields no crossing.
            if (denominator == 0.0)
            {
                continue;
            }

            // t is the position on the segment, u the one on the edge.
            double t = ((a[0] - xStart) * ey - (a[1] - yStart) * ex) / denominator;
            double u = ((a[0] - xStart) * dy - (a[1] - yStart) * dx) / denominator;

            // Keeping the largest t gives the crossing nearest the segment's end.
            if ((t >= 0.0) && (t <= 1.0) && (u >= 0.0) && (u <= 1.0) && (t > bestT))
            {
                bestT = t;
            }
        }

        // bestT stays at -1 when no edge was crossed.
        return (bestT < 0.0) ? null : new TSConstPoint(xStart + bestT * dx, yStart + bestT * dy);
    }


    /**
     * Two polygons are equal if they have the same vertices in the same
     * order.
     */
    public boolean equals(Object obj)
    {
        // List equality compares the vertices pairwise in order, so the same outline starting at
        // another vertex is not equal.
        return (obj instanceof TSPolygonShape) && pointList.equals(((TSPolygonShape)obj).pointList);
    }


    public int hashCode()
    {
        return pointList.hashCode();
    }


    /**
     * Returns the vertices in the form that {@link #fromString(String)}
     * reads, e.g. "[ 2  (0.0, 0.0) (100.0, 100.0) ]".
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("[ ");
        // The count is followed by two spaces before the first point. fromString still reads it,
        // since spaces are delimiters.
        buffer.append(pointList.size()).append(' ');

        for (Iterator it = pointList.iterator(); it.hasNext(); )
        {
            TSConstPoint p = (TSConstPoint)it.next();
            buffer.append(" (").append(p.getX()).append(", ").append(p.getY()).append(')');
        }

        return buffer.append(" ]").toString();
    }
}
