package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSegment;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSListCell;

import java.awt.Polygon;
import java.util.StringTokenizer;

/**
 * Represents the shape of a node.
 *
 * The shape of the node is represented by a polygon. The polygon is defined
 * by a list of vertices. The vertices can be modified using {@link #addPoint(double, double)} 
 * and {@link #addPoint(TSConstPoint)} methods.
 */
public class TSPolygonShape extends TSNodeShape {
	/**
	 * Property name under which the vertex list travels in its toString form; getChangedProperties
	 * writes it and setProperty reads it back through points(String).
	 */
	public static final String POINTS = "points";

	//The coordinate space of the polygon is [0,100]x[0,100]. It is used
	//when the shape is not attached to a geometric object.
	public static final double WIDTH = 100;
	public static final double HEIGHT = 100;

	/**
	 * Holds TSConstPoint vertices in the WIDTH by HEIGHT space. When an owner is set they are
	 * scaled onto its bounds, with y measured up from its bottom.
	 */
	GraphObjectList pointList;
	/**
	 * Null while the shape is not attached; every bounds getter then reports the fixed 0..100
	 * space.
	 */
	TSDNode owner;

	/**
	 * Default constructor.
	 */
	public TSPolygonShape() {
		pointList = new GraphObjectList();
	}

	/**
	 * Constructor that creates a polygon shape based on the list of points.
	 *
	 * @param initializerList a list of {@link TSConstPoint}.
	 * @exception IllegalArgumentException thrown when there are less than 2
	 *            points in the list.
	 */
	public TSPolygonShape(TSList initializerList) {
		if ((initializerList == null) || (initializerList.size() < 2)) {
			throw new IllegalArgumentException();
		}

		pointList = new GraphObjectList();
		TSIterator iterator = initializerList.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			// Elements that are not TSConstPoint are skipped. The size is checked again after
			// filtering, so a list of three items holding one point still throws.
			if (o instanceof TSConstPoint) {
				TSConstPoint p = (TSConstPoint)o;
				pointList.add(new TSConstPoint(p.getX(), p.getY()));
			}
		}
		if (pointList.size() < 2) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Constructor that creates a polygon shape from the specified Java AWT
	 * polygon.
	 *
	 * @param polygon the polygon to copy from.
	 * @exception IllegalArgumentException if the number of points in the polygon is less than 2.
	 */
	public TSPolygonShape(Polygon polygon) {
		if ((polygon == null) || (polygon.npoints < 2)) {
			throw new IllegalArgumentException();
		}

		pointList = new GraphObjectList();
		for (int i = 0; i < polygon.npoints; i++) {
			// Only the first npoints entries of the arrays are read; AWT's int coordinates become
			// doubles.
			pointList.add(new TSConstPoint(polygon.xpoints[i], polygon.ypoints[i]));
		}
	}

	/**
	 * Adds a new point into the polygon.
	 *
	 * @param x the x coordinate of the new point.
	 * @param y the y coordinate of the new point.
	 */
	public void addPoint(double x, double y) {
		pointList.add(new TSConstPoint(x, y));
	}

	/**
	 * Adds a new point into the polygon.
	 *
	 * @param p the new point.
	 */
	public void addPoint(TSConstPoint p) {
		addPoint(p.getX(), p.getY());
	}

	/**
	 * Clones this shape instance.
	 *
	 * @return the clone of this shape instance.
	 */
	public Object clone() {
		// Every vertex is copied into a new TSConstPoint, whatever the number of vertices held.
		TSPolygonShape shape = new TSPolygonShape();
		TSIterator iterator = pointList.iterator();
		while (iterator.hasNext()) {
			shape.addPoint((TSConstPoint)iterator.next());
		}
		return shape;
	}

	/**
	 * Checks if the point with the specified coordinates is inside the polygon.
	 *
	 * @param x the x coordinate of the point.
	 * @param y the y coordinate of the point.
	 * @return <code>true</code> if the point is inside the polygon; <code>false</code> otherwise.
	 */
	public boolean contains(double x, double y) {
		TSDNode owner = getOwner();
		if (owner != null) {
			// Maps the point into the 0..100 vertex space. Example: owner left 10 and width 200
			// turn x = 110 into (110 - 10) * 100 / 200 = 50.
			x = (x - owner.getLeft()) * WIDTH / owner.getWidth();
			y = (y - owner.getBottom()) * HEIGHT / owner.getHeight();
		}

		// Written as a negation so NaN coordinates also return false. A zero owner width or height
		// gives NaN or an infinite value, and both are rejected here.
		if (!((x >= 0.0) && (y >= 0.0) && (x <= WIDTH) && (y <= HEIGHT))) {
			return false;
		}

		// Count the crossings of a horizontal ray starting at (x,y) with the
		// segments of the polygon; an odd count means the point is inside.
		int nIntersections = 0;
		double yPrevious = 0.0;

		// Start at a vertex that does not lie on the horizontal line through the point.
		TSSListCell cell = pointList.firstCell();
		// Skips vertices on the ray's line so the walk starts off the ray, and the vertex
		// correction below has already seen the segment leading in.
		while ((cell != null) && (((TSConstPoint)cell.getObject()).getY() == y)) {
			cell = cell.getNext();
		}

		// Every vertex lies on the line. All segments are then horizontal, none is counted, and
		// the result is false.
		if (cell == null) {
			cell = pointList.firstCell();
		}

		// Visit every segment once, starting from that vertex.
		for (TSSListCell counter = pointList.firstCell(); counter != null; counter = counter.getNext()) {
			TSSListCell nextCell;
			if (cell.getNext() == null) {
				nextCell = pointList.firstCell();
			} else {
				nextCell = cell.getNext();
			}

			TSConstPoint p1 = (TSConstPoint)cell.getObject();
			TSConstPoint p2 = (TSConstPoint)nextCell.getObject();

			// Get width and height of this segment.
			double dx = p2.getX() - p1.getX();
			double dy = p2.getY() - p1.getY();
			// Horizontal segments are skipped, which also keeps the division by dy below away from
			// zero.
			if (dy != 0.0) {
				double px = x - p1.getX();
				double py = y - p1.getY();

				// Remember the start of a segment that ends on the ray.
				if ((p2.getY() == y) && (p2.getX() >= x)) {
					yPrevious = p1.getY();
				}

				// Correct the count for a vertex lying on the ray.
				if ((p1.getY() == y) && (p1.getX() >= x) && (yPrevious > y != p2.getY() > y)) {
					nIntersections--;
				}

				// k is the fraction along the segment where it reaches height y, and k * dx is the
				// crossing's x offset from p1. A crossing counts when k is in 0..1 and lies at or
				// right of the point. Example: p1 (0,0), p2 (10,10) and point (2,5) give k = 0.5
				// and offset 5 >= 2, one crossing.
				double k = py / dy;
				if ((k >= 0) && (k <= 1.0) && (k * dx >= px)) {
					nIntersections++;
				}
			}
			cell = nextCell;
		}

		// An odd number of crossings means inside.
		return (nIntersections & 1) != 0;
	}

	/**
	 * Checks if the rectangular area bounded by the specified coordinates
	 * is inside the polygon.
	 *
	 * @param x1 the x coordinate of the first corner of the rectangular area.
	 * @param y1 the y coordinate of the first corner of the rectangular area.
	 * @param x2 the x coordinate of the second corner of the rectangular area.
	 * @param y2 the y coordinate of the second corner of the rectangular area.
	 * @return <code>true</code> if the rectangular area is inside the polygon; <code>false</code>
	 *         otherwise.
	 */
	public boolean contains(double x1, double y1, double x2, double y2) {
		// True only when all four corners pass the point test; points between the corners are not
		// tested.
		return (contains(x1, y1) && contains(x1, y2) && contains(x2, y1) && contains(x2, y2));
	}

	/**
	 * Checks if the specified point is inside the polygon.
	 *
	 * @param p the point to check.
	 * @return <code>true</code> if the point is inside the polygon; <code>false</code> otherwise.
	 */
	public boolean contains(TSConstPoint p) {
		return (contains(p.getX(), p.getY()));
	}

	/**
	 * Checks if the specified rectangular area is inside the polygon.
	 *
	 * @param rect the rectangular area to check.
	 * @return <code>true</code> if the rectangular area is inside the polygon; <code>false</code>
	 *         otherwise.
	 */
	public boolean contains(TSConstRect rect) {
		double l = rect.getLeft();
		double t = rect.getTop();
		double r = rect.getRight();
		double b = rect.getBottom();
		return (contains(l, t) && contains(l, b) && contains(r, t) && contains(r, b));
	}

	/**
	 * Checks if the given shape has the same points list as this shape. The
	 * first vertex of the list could be different, but the points follow the
	 * same ordering.
	 *
	 * @param o the object to check.
	 * @return <code>true</code> if the given object is the same shape as this one.
	 */
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof TSPolygonShape)) {
			return false;
		}

		TSPolygonShape shape = (TSPolygonShape)o;
		if (shape.points().size() != points().size()) {
			return false;
		}

		int n = shape.points().size();
		// Finds this shape's first vertex in the other list and compares from there with
		// wrap-around. Rotations of the same cycle are equal, but the reversed order is not. With
		// repeated vertices, only the rotation at the first match is tried.
		int j = shape.points().indexOf(points().getFirst());
		if (j == -1) {
			return false;
		}

		for (int i = 0; i < n; i++) {
			if (!((TSConstPoint)points().get(i)).equals((TSConstPoint)shape.points().get(j))) {
				return false;
			}
			j++;
			if (j >= n) {
				j = 0;
			}
		}
		return true;
	}

	/**
	 * Constructs a shape based on a String instance that encodes the list of
	 * vertices that define the polygon.
	 *
	 * @param initializerString the string that encodes the list of vertices that
	 *        define the polygon.
	 * @return the polygon based on the specified string.
	 */
	public static TSPolygonShape fromString(String initializerString) {
		TSPolygonShape shape = new TSPolygonShape();
		shape.points(initializerString);
		return shape;
	}

	/**
	 * Gets the bottom (y-min) of the bounding box for the polygon.
	 *
	 * @return the bottom (y-min) of the bounding box for the polygon.
	 */
	public double getBottom() {
		if (getOwner() != null) {
			return getOwner().getBottom();
		}
		return 0.0;
	}

	/**
	 * Gets the bounding box of the polygon.
	 *
	 * @return the bounding box of the polygon.
	 */
	public TSConstRect getBounds() {
		// Without an owner the bounds are the fixed 100 by 100 vertex space.
		if (getOwner() == null) {
			return new TSConstRect(0.0, 0.0, WIDTH, HEIGHT);
		}
		return getOwner().getBounds();
	}

	/**
	 * Gets the list of changed TSProperty instances of this polygon.
	 *
	 * @return a TSList for the changed TSProperty instances of this polygon.
	 */
	public TSList getChangedProperties() {
		TSList resultList = super.getChangedProperties();
		// Points are reported only when present. The value is the toString form that
		// points(String) parses back.
		if (points().isEmpty()) {
			return resultList;
		}

		resultList.add(new TSProperty(POINTS, toString()));
		return resultList;
	}

	/**
	 * Gets the height (y-max - y-min) of the bounding box for the polygon.
	 *
	 * @return the height (y-max - y-min) of the bounding box for the polygon.
	 */
	public double getHeight() {
		if (getOwner() != null) {
			return getOwner().getHeight();
		}
		return HEIGHT;
	}

	/**
	 * Gets the left (x-min) of the bounding box for the polygon.
	 *
	 * @return the left (x-min) of the bounding box for the polygon.
	 */
	public double getLeft() {
		if (getOwner() != null) {
			return getOwner().getLeft();
		}
		return 0.0;
	}

	/**
	 * Gets the geometric object attached to this shape instance.
	 *
	 * @return the geometric object attached to this shape instance.
	 */
	public TSDNode getOwner() {
		return owner;
	}

	/**
	 * Gets the right (x-max) of the bounding box for the polygon.
	 *
	 * @return the right (x-max) of the bounding box for the polygon.
	 */
	public double getRight() {
		if (getOwner() != null) {
			return getOwner().getRight();
		}
		return WIDTH;
	}

	/**
	 * Gets the top (y-max) of the bounding box for the polygon.
	 *
	 * @return the top (y-max) of the bounding box for the polygon.
	 */
	public double getTop() {
		if (getOwner() != null) {
			return getOwner().getTop();
		}
		return HEIGHT;
	}

	/**
	 * Gets the width (x-max - x-min) of the bounding box for the polygon.
	 *
	 * @return the width (x-max - x-min) of the bounding box for the polygon.
	 */
	public double getWidth() {
		if (getOwner() != null) {
			return getOwner().getWidth();
		}
		return WIDTH;
	}

	/**
	 * Generates a hash code for the shape from the coordinates of its points.
	 *
	 * @return the hash code based on the points of this polygon.
	 */
	public int hashCode() {
		// Sums coordinates regardless of vertex order, so rotations that equals accepts hash
		// alike. Example: (0,0), (10,0), (10,10) sum to 30 and hash to 30 * 3 = 90.
		double h = 0.0;
		TSIterator iterator = points().iterator();
		while (iterator.hasNext()) {
			TSConstPoint p = (TSConstPoint)iterator.next();
			h += p.getX() + p.getY();
		}
		// The cast truncates toward zero and clamps values outside the int range.
		return (int)(h * points().size());
	}

	/**
	 * Checks if this polygon intersects a line between the two specified points,
	 * and returns the intersection that is closest to the second point of the line.
	 *
	 * @param x1 the x coordinate of the first end point of the segment.
	 * @param y1 the y coordinate of the first end point of the segment.
	 * @param x2 the x coordinate of the second end point of the segment.
	 * @param y2 the y coordinate of the second end point of the segment.
	 * @return the intersection of this boundary with the line defined by the
	 *         given segment; <code>null</code> if no such intersection exists.
	 */
	public TSConstPoint intersection(double x1, double y1, double x2, double y2) {
		// The loop below reads the last vertex as the start of the first segment, so at least two
		// vertices are required.
		if (pointList.size() < 2) {
			throw new IllegalStateException(Integer.toString(pointList.size()));
		}

		TSPoint bestIntersection = null;
		double closestD2 = 0.0;
		double scaleX, scaleY;
		double originX, originY;
		if (getOwner() == null) {
			scaleX = 1.0;
			scaleY = 1.0;
			originX = 0.0;
			originY = 0.0;
		} else {
			// Scales the vertex space onto the owner's bounds. Example: owner left 20 and width 50
			// put a vertex at x = 100 at 20 + 100 * 0.5 = 70.
			scaleX = getOwner().getWidth() / WIDTH;
			scaleY = getOwner().getHeight() / HEIGHT;
			originX = getOwner().getLeft();
			originY = getOwner().getBottom();
		}

		// Loop through all the vertices of the polygon.
		TSConstPoint p;
		// Starting from the last vertex makes the first segment the closing one, from the last
		// vertex to the first.
		TSSListCell cell = pointList.lastCell();
		p = (TSConstPoint)cell.getObject();
		double previousCellX = originX + p.getX() * scaleX;
		double previousCellY = originY + p.getY() * scaleY;

		cell = pointList.firstCell();
		while (cell != null) {
			p = (TSConstPoint)cell.getObject();
			double cellX = originX + p.getX() * scaleX;
			double cellY = originY + p.getY() * scaleY;
			TSConstPoint intersection = TSConstSegment.intersection(previousCellX, previousCellY, cellX, cellY,
				x1, y1, x2, y2);
			if (intersection != null) {
				if (bestIntersection == null) {
					bestIntersection = new TSPoint(intersection);
					// Squared distances order hits the same as distances, without a square root.
					closestD2 = bestIntersection.distanceSquared(x2, y2);
				} else {
					double d2 = intersection.distanceSquared(x2, y2);
					if (d2 < closestD2) {
						// bestIntersection is one mutable TSPoint, updated in place for each
						// closer hit and returned as is.
						bestIntersection.setLocation(intersection);
						closestD2 = d2;
					}
				}
			}
			previousCellX = cellX;
			previousCellY = cellY;
			cell = cell.getNext();
		}
		return bestIntersection;
	}

	/**
	 * Checks if this polygon intersects a line between the two specified points
	 * and returns the intersection nearest to the second point <var>p2</var>
	 * of the line.
	 *
	 * @param segment the line segment defining the line.
	 * @return the intersection closest to the second point of the line; <code>null</code>
	 *         if the polygon does not intersect with the line.
	 */
	public TSConstPoint intersection(TSConstSegment segment) {
		if (segment == null) {
			return null;
		}
		return (intersection(segment.getX1(), segment.getY1(), segment.getX2(), segment.getY2()));
	}

	/**
	 * Checks if the bounding box of this polygon intersects with a rectangle region
	 * formed by specified coordinates.
	 *
	 * @param x1 the x coordinate of the first corner of the rectangle region.
	 * @param y1 the y coordinate of the first corner of the rectangle region.
	 * @param x2 the x coordinate of the second corner of the rectangle region.
	 * @param y2 the y coordinate of the second corner of the rectangle region.
	 * @return <code>true</code> if this polygon intersects with a rectangle region
	 *         formed by specified coordinates; <code>false</code> otherwise.
	 */
	public boolean intersects(double x1, double y1, double x2, double y2) {
		return (x2 >= getLeft() && getRight() >= x1 && y2 >= getBottom() && getTop() >= y1);
	}

	/**
	 * Checks if the bounding box of this polygon intersects with a rectangle region.
	 *
	 * @param rect the rectangle region.
	 * @return <code>true</code> if this polygon intersects with the rectangle region;
	 *         <code>false</code> otherwise.
	 */
	public boolean intersects(TSConstRect rect) {
		return (rect.getRight() >= getLeft() && getRight() >= rect.getLeft() &&
				rect.getTop() >= getBottom() && getTop() >= rect.getBottom());
	}

	/**
	 * Gets the list of points that define this polygon.
	 *
	 * @return the list of points that define this polygon.
	 */
	public TSList points() {
		return pointList;
	}

	protected void points(String s) {
		try {
			// Each of '[', '(', ')', ']', ',' and space separates tokens. So "[ 2  (0.0, 0.0)
			// (100.0, 100.0) ]" yields 2 followed by four coordinates.
			StringTokenizer t = new StringTokenizer(s, "[()], ");
			// The leading count must equal the number of coordinate pairs that follow.
			int nPoints = Integer.parseInt(t.nextToken());
			GraphObjectList newPointList = new GraphObjectList();
			while (t.hasMoreTokens()) {
				double x = Double.valueOf(t.nextToken());
				// An odd number of coordinates makes nextToken throw here.
				double y = Double.valueOf(t.nextToken());
				newPointList.add(new TSConstPoint(x, y));
				--nPoints;
			}
			if (nPoints != 0) {
				throw new Exception(Integer.toString(nPoints));
			}
			// Assigned only after a complete parse, so a failed string leaves the existing
			// vertices untouched. No minimum vertex count is enforced here.
			pointList = newPointList;
		} catch (Exception e) {
			// Any failure surfaces as IllegalArgumentException: a null string, a malformed number,
			// a missing token or a count mismatch.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets the geometric object that will be owning this shape instance.
	 *
	 * @param owner the new geometric object.
	 */
	public void setOwner(TSDNode owner) {
		this.owner = owner;
	}

	/**
	 * Sets a property of the polygon.
	 *
	 * @param property the property to be set.
	 */
	public void setProperty(TSProperty property) {
		String v = property.getValue().toString();
		if (POINTS.equals(property.getName())) {
			points(v);
		} else {
			super.setProperty(property);
		}
	}

	/**
	 * Returns the String representation of the points defining the polygon.
	 *
	 * @return the String representation of the points defining the polygon.
	 */
	public String toString() {
		// The capacity is only a starting hint; the buffer grows as needed.
		StringBuffer buffer = new StringBuffer(8 * pointList.size());

		// Produces the format points(String) reads: "[ n " first, then " (x, y)" per vertex, then
		// " ]".
		buffer.append("[ ");
		buffer.append(pointList.size());
		buffer.append(' ');

		TSSListCell cell = pointList.firstCell();
		while (cell != null) {
			TSConstPoint p = (TSConstPoint)cell.getObject();
			buffer.append(" (");
			buffer.append(p.getX());
			buffer.append(", ");
			buffer.append(p.getY());
			buffer.append(')');
			cell = cell.getNext();
		}

		buffer.append(" ]");
		return buffer.toString();
	}

	/**
	 * Checks if this polygon intersects a line between the two specified points,
	 * and returns the x-coordinate that is closest to the second point of the line.
	 *
	 * @param x1 the x coordinate of the first end point of the segment.
	 * @param y1 the y coordinate of the first end point of the segment.
	 * @param x2 the x coordinate of the second end point of the segment.
	 * @param y2 the y coordinate of the second end point of the segment.
	 * @return the x coordinate of intersection of this boundary with the line defined by the
	 *         given segment; Double.NaN if no such intersection exists.
	 */
	public double xIntersection(double x1, double y1, double x2, double y2) {
		if (pointList.size() < 2) {
			throw new IllegalStateException(Integer.toString(pointList.size()));
		}

		// NaN marks that no hit has been found yet, and it is returned when no segment crosses.
		double x = Double.NaN;
		double scaleX, scaleY;
		double originX, originY;
		if (getOwner() == null) {
			scaleX = 1.0;
			scaleY = 1.0;
			originX = 0.0;
			originY = 0.0;
		} else {
			double width = WIDTH;
			double height = HEIGHT;
			scaleX = getOwner().getWidth() / width;
			scaleY = getOwner().getHeight() / height;
			originX = getOwner().getLeft();
			originY = getOwner().getBottom();
		}

		// Loop through all the vertices of the polygon.
		TSConstPoint p;
		TSSListCell cell = pointList.lastCell();
		p = (TSConstPoint)cell.getObject();
		double previousCellX = originX + p.getX() * scaleX;
		double previousCellY = originY + p.getY() * scaleY;

		cell = pointList.firstCell();
		while (cell != null) {
			p = (TSConstPoint)cell.getObject();
			double cellX = originX + p.getX() * scaleX;
			double cellY = originY + p.getY() * scaleY;
			double intersX = TSConstSegment.xIntersection(previousCellX, previousCellY, cellX, cellY,
				x1, y1, x2, y2);
			if (!Double.isNaN(intersX)) {
				if (Double.isNaN(x)) {
					x = intersX;
				} else {
					// Closeness is measured along x only, by |x2 - x|, not by distance in the
					// plane.
					if (Math.abs(x2 - intersX) < Math.abs(x2 - x)) {
						x = intersX;
					}
				}
			}
			previousCellX = cellX;
			previousCellY = cellY;
			cell = cell.getNext();
		}
		return x;
	}

	/**
	 * Checks if this polygon intersects a line between the two specified points,
	 * and returns the y-coordinate that is closest to the second point of the line.
	 *
	 * @param x1 the x coordinate of the first end point of the segment.
	 * @param y1 the y coordinate of the first end point of the segment.
	 * @param x2 the x coordinate of the second end point of the segment.
	 * @param y2 the y coordinate of the second end point of the segment.
	 * @return the y coordinate of intersection of this boundary with the line defined by the
	 *         given segment; Double.NaN if no such intersection exists.
	 */
	public double yIntersection(double x1, double y1, double x2, double y2) {
		if (pointList.size() < 2) {
			throw new IllegalStateException(Integer.toString(pointList.size()));
		}

		double y = Double.NaN;
		double scaleX, scaleY;
		double originX, originY;
		if (getOwner() == null) {
			scaleX = 1.0;
			scaleY = 1.0;
			originX = 0.0;
			originY = 0.0;
		} else {
			double width = WIDTH;
			double height = HEIGHT;
			scaleX = getOwner().getWidth() / width;
			scaleY = getOwner().getHeight() / height;
			originX = getOwner().getLeft();
			originY = getOwner().getBottom();
		}

		// Loop through all the vertices of the polygon.
		TSConstPoint p;
		TSSListCell cell = pointList.lastCell();
		p = (TSConstPoint)cell.getObject();
		double previousCellX = originX + p.getX() * scaleX;
		double previousCellY = originY + p.getY() * scaleY;

		cell = pointList.firstCell();
		while (cell != null) {
			p = (TSConstPoint)cell.getObject();
			double cellX = originX + p.getX() * scaleX;
			double cellY = originY + p.getY() * scaleY;
			double intersY = TSConstSegment.yIntersection(previousCellX, previousCellY, cellX, cellY,
				x1, y1, x2, y2);
			if (!Double.isNaN(intersY)) {
				if (Double.isNaN(y)) {
					y = intersY;
				} else {
					// Closeness is measured along y only, by |y2 - y|.
					if (Math.abs(y2 - intersY) < Math.abs(y2 - y)) {
						y = intersY;
					}
				}
			}
			previousCellX = cellX;
			previousCellY = cellY;
			cell = cell.getNext();
		}
		return y;
	}
}
