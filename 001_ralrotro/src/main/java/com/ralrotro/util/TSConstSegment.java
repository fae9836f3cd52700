package com.ralrotro.util;

/**
 * The {@link TSConstSegment} define a line segment, that is, a constant line
 * joining a start and end point.
 */
public class TSConstSegment implements Cloneable {
	/**
	 * The X-coordinate of the first point on the line.
	 */
	double p1x;

	/**
	 * The Y-coordinate of the first point on the line.
	 */
	double p1y;

	/**
	 * The X-coordinate of the second point on the line.
	 */
	double p2x;

	/**
	 * The Y-coordinate of the second point on the line.
	 */
	double p2y;

	/**
	 * Constructs a new segment containing the two given points.
	 *
	 * @param x1 The X-coordinate of the first point.
	 * @param y1 The Y-coordinate of the first point.
	 * @param x2 The X-coordinate of the second point.
	 * @param y2 The Y-coordinate of the second point.
	 */
	public TSConstSegment(double x1, double y1, double x2, double y2) {
		p1x = x1;
		p1y = y1;
		p2x = x2;
		p2y = y2;
	}

	/**
	 * Constructs a new segment containing the two given points.
	 *
	 * @param p1 The first point.
	 * @param p2 The second point.
	 */
	public TSConstSegment(TSConstPoint p1, TSConstPoint p2) {
		p1x = p1.getX();
		p1y = p1.getY();
		p2x = p2.getX();
		p2y = p2.getY();
	}

	/**
	 * Returns true if a given point is colinear with the line.
	 * @param x The X-coordinate of the point to be tested.
	 * @param y The Y-coordinate of the point to be tested.
	 * @return True if the point is on line, false otherwise.
	 */
	public boolean colinear( double x, double y ) {
		// Exact cross-product test on doubles, with no tolerance, so rounding can make a point
		// that lies on the line test false. If both endpoints are equal, both sides are zero and
		// every point counts as colinear.
		return (x - getX1()) * (getY2()-getY1()) == (y - getY1()) * (getX2()-getX1());
	}

	/**
	 * Returns true if a given point is colinear with the line.
	 * @param point The point to be tested.
	 * @return True if the point is on line, false otherwise.
	 */
	public boolean colinear( TSConstPoint point ) {
		return colinear( point.getX(), point.getY() );
	}

	/**
	 * Returns true if the segment contains a given point.
	 * @param x The X-coordinate of the point to be tested.
	 * @param y The Y-coordinate of the point to be tested.
	 * @return True if the point lies on the segment, false otherwise.
	 */
	public boolean contains( double x, double y ) {
		boolean result = false;

		// The bounding-box check comes first because colinear() tests the infinite line; it limits
		// a hit to the span between the endpoints.
		if ( isWithinXRange(x) && isWithinYRange(y) ) {
			result = colinear( x,y );
		}

		return result;
	}

	/**
	 * Returns true if the segment contains a given point.
	 * @param point The point to be tested.
	 * @return True if the point lies on the segment, false otherwise.
	 */
	public boolean contains( TSConstPoint point ) {
		return contains( point.getX(), point.getY() );
	}

	/**
	 * Tests whether this <code>TSConstSegment</code> object has the same 
	 * coordinates (position) as another <code>TSConstSegment</code> object.
	 * 
	 * @param obj the object to be compared with this <code>TSConstSegment</code>.
	 * @return <code>true</code> if the object to be compared is an instance of 
	 * TSConstSegment and has the same coordinates as this <code>TSConstSegment</code> object, 
	 * <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		if ( obj instanceof TSConstSegment) {
			TSConstSegment p = (TSConstSegment) obj;

			// Direction matters: a segment with its endpoints swapped is not equal.
			result = (p1x == p.p1x && p1y == p.p1y && p2x == p.p2x && p2y == p.p2y);
		}

		return result;
	}
	
	/**
	 * Returns a hash code consistent with {@link #equals(Object)}.
	 * @return The hash code of this segment.
	 */
	public int hashCode() {
		int h = hash(p1x);
		h = 31 * h + hash(p1y);
		h = 31 * h + hash(p2x);
		h = 31 * h + hash(p2y);
		return h;
	}

	private static int hash(double v) {
		long bits = Double.doubleToLongBits(v + 0.0);
		return (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Returns the first point on the segment.
	 * @return The first point on the segment.
	 */
	public TSConstPoint getFirst() {
		// Each call builds a new point, so a caller cannot change this segment through the result.
		return new TSConstPoint( getX1(), getY1() );
	}

	/**
	 * Returns the last point on the segment.
	 * @return The last point on the segment.
	 */
	public TSConstPoint getLast() {
		return new TSConstPoint( getX2(), getY2() );
	}

	/**
	 * Returns the X-coordinate of the first point on the segment.
	 * @return The X-coordinate of the first point on the segment.
	 */
	public final double getX1() {
		return p1x;
	}

	/**
	 * Returns the X-coordinate of the second point on the segment.
	 * @return the X-coordinate of the second point on the segment.
	 */
	public final double getX2() {
		return p2x;
	}

	/**
	 * Returns the Y-coordinate of the first point on the segment.
	 * @return the Y-coordinate of the first point on the segment.
	 */
	public final double getY1() {
		return p1y;
	}

	/**
	 * Returns the Y-coordinate of the second point on the segment.
	 * @return the Y-coordinate of the second point on the segment.
	 */
	public final double getY2() {
		return p2y;
	}

	/**
	 * Calculates where a given segment intersects with this segment.
	 * @param sx1 The X-coordinate of the first point.
	 * @param sy1 The Y-coordinate of the first point.
	 * @param sx2 The X-coordinate of the second point.
	 * @param sy2 The Y-coordinate of the second point.
	 * @return The intersection point, if any, null otherwise.
	 */
	public TSConstPoint intersection( double sx1, double sy1, double sx2, double sy2 ) {
		return intersection( 
				getX1(), getY1(), getX2(), getY2(), 
						sx1, sy1, sx2, sy2 
				);
	}

	/**
	 * Calculates where two given line segments intersect.
	 *
	 * @param l1x1 The X-coordinate of the first point on the first line segment.
	 * @param l1y1 The Y-coordinate of the first point on the first line segment.
	 * @param l1x2 The X-coordinate of the second point on the first line segment.
	 * @param l1y2 The Y-coordinate of the second point on the first line segment.
	 * @param l2x1 The X-coordinate of the first point on the second line segment.
	 * @param l2y1 The Y-coordinate of the first point on the second line segment.
	 * @param l2x2 The X-coordinate of the second point on the second line segment.
	 * @param l2y2 The Y-coordinate of the second point on the second line segment.
	 * @return The intersection point, if any, null otherwise.
	 */
	public static TSConstPoint intersection( 
			double l1x1, double l1y1, double l1x2, double l1y2,
			double l2x1, double l2y1, double l2x2, double l2y2 
			) {
		TSConstPoint result = null;
		// Both coordinates must be non-NaN; if either is NaN, no intersection is reported and the
		// result is null.
		double ix = xIntersection(l1x1, l1y1, l1x2, l1y2, l2x1, l2y1, l2x2, l2y2);

		if ( !Double.isNaN(ix) ) {
			double iy =
				yIntersection
				(
						l1x1,l1y1, l1x2,l1y2,
						l2x1,l2y1, l2x2,l2y2
				);

			if ( !Double.isNaN(iy) ) {
				result = new TSConstPoint( ix, iy );
			}
		}

		return result;
	}

	/**
	 * Calculates where the given line segment intersects with this segment.
	 * @param segment The line segment to test against.
	 * @return The intersection point, if any, null otherwise.
	 */
	public TSConstPoint intersection( TSConstSegment segment ) {
		TSConstPoint p = null;

		// A null segment yields null rather than an exception.
		if ( segment != null ) {
			p = intersection(
					this.getX1(), this.getY1(), this.getX2(), this.getY2(), 
					segment.getX1(), segment.getY1(), segment.getX2(), segment.getY2());
		}

		return p;
	}

	/**
	 * Returns true if the given coordinate value is within the intervals spanned
	 * by the x coordinates for this segment.
	 * @param x The X-coordinate value.
	 * @return True if the X-coordinate value is within the x range, false otherwise.
	 */
	public boolean isWithinXRange( double x ) {
		boolean result;

		if ( getX1() <= getX2() ) {
			result = (getX1() <= x && x <= getX2());
		}
		else {
			result = (getX2() <= x && x <= getX1());
		}

		return result;
	}

	/**
	 * Returns true if the given coordinate value is within the intervals spanned
	 * by the y coordinates for this segment.
	 * @param y The Y-coordinate value.
	 * @return True if the Y-coordinate value is within the y range, false otherwise.
	 */
	public boolean isWithinYRange( double y ) {
		boolean result;

		if ( getY1() <= getY2() ) {
			result = (getY1() <= y && y <= getY2());
		}
		else {
			result = (getY2() <= y && y <= getY1());
		}

		return result;
	}

	/**
	 * Returns the length of the line.
	 * @return The spatial length of the line.
	 */
	public final double length() {
		double dx = getX1() - getX2();
		double dy = getY1() - getY2();

		return Math.sqrt(dx*dx + dy*dy);
	}

	/**
	 * Returns a String representation of this segment.
	 * @return A String of the form [(p1x, p1y)(p2x, p2y)].
	 */
	public String toString() {
		return new StringBuffer("[(")
		.append(p1x).append(", ").append(p1y)
		.append(")(")
		.append(p2x).append(", ").append(p2y)
		.append(")]").toString();
	}
	
	/**
	 * Calculates the X-coordinate where two line segments intersect.
	 * @param l1x1 The X-coordinate of the first endpoint on the first line
	 * segment.
	 * @param l1y1 The Y-coordinate of the first endpoint on the first line
	 * segment.
	 * @param l1x2 The X-coordinate of the second endpoint on the first line
	 * segment.
	 * @param l1y2 The Y-coordinate of the second endpoint on the first line
	 * segment.
	 * @param l2x1 The X-coordinate of the first endpoint on the second line
	 * segment.
	 * @param l2y1 The Y-coordinate of the first endpoint on the second line
	 * segment.
	 * @param l2x2 The X-coordinate of the second endpoint on the second line
	 * segment.
	 * @param l2y2 The Y-coordinate of the second endpoint on the second line
	 * segment.
	 * @return The X-coordinate of where the two line segments intersect, or
	 * <code>Double.NaN</code> if the line segments do not intersect.
	 */
	public static double xIntersection( 
			double l1x1, double l1y1, double l1x2, double l1y2, 
			double l2x1, double l2y1, double l2x2, double l2y2 
			) {

		// The segments can only meet inside the overlap of their x ranges and y ranges. For x
		// spans [0,4] and [2,6] the overlap is [2,4]; if the overlap is empty, NaN is returned at
		// once.
		double i_minx,i_maxx; // min/max x on intersection segment
		{
			double s1_minx,s1_maxx;	// min/max x on first segment
			double s2_minx,s2_maxx;	// min/max x on second segment

			if ( l1x1 <= l1x2 ) {
				s1_minx = l1x1;
				s1_maxx = l1x2;
			}
			else {
				s1_minx = l1x2;
				s1_maxx = l1x1;
			}

			if ( l2x1 <= l2x2) {
				s2_minx = l2x1;
				s2_maxx = l2x2;
			}
			else {
				s2_minx = l2x2;
				s2_maxx = l2x1;
			}

			i_minx = (s1_minx>=s2_minx) ? s1_minx : s2_minx;
			i_maxx = (s1_maxx<=s2_maxx) ? s1_maxx : s2_maxx;
			if ( i_minx > i_maxx ) {
				// no overlap, so no intersection at all
				return Double.NaN;
			}
		}

		double i_miny,i_maxy;	// min/max y on intersection segment
		{
			double s1_miny,s1_maxy;	// min/max y on first segment
			double s2_miny,s2_maxy;	// min/max y on second segment

			if ( l1y1 <= l1y2 ) {
				s1_miny = l1y1;
				s1_maxy = l1y2;
			}
			else {
				s1_miny = l1y2;
				s1_maxy = l1y1;
			}

			if ( l2y1 <= l2y2 ) {
				s2_miny = l2y1;
				s2_maxy = l2y2;
			}
			else {
				s2_miny = l2y2;
				s2_maxy = l2y1;
			}

			i_miny = (s1_miny>=s2_miny) ? s1_miny : s2_miny;
			i_maxy = (s1_maxy<=s2_maxy) ? s1_maxy : s2_maxy;
			if ( i_miny > i_maxy ) {
				// no overlap, so no intersection at all
				return Double.NaN;
			}
		}// nested block to release s1_miny, s1_maxy, etc

		// -------------------------
		// Now see if either (or both)
		// line segments is a point or
		// a horizontal line.  We'll
		// handle these cases first.
		// -------------------------

		if ( l1y1 == l1y2 ) {
			// segment 1 is horizontal; check whether an
			// endpoint of segment 2 lies at the same height
			if ( l2y1 == l1y1 ) {
				// Only the endpoints of segment 2 lying at segment 1's height are tried here. If
				// both lie at that height, the segments share a line and the overlap is used.
				if ( i_minx <= l2x1 && l2x1 <= i_maxx ) {
					return l2x1;
				}
				else {
					return ( l2y2 == l1y1 ) ? i_maxx : Double.NaN;
				}
			}
			if ( l2y2 == l1y1 ) {
				if ( i_minx <= l2x2 && l2x2 <= i_maxx ) {
					return l2x2;
				}
				else {
					return Double.NaN;
				}
			}
		}
		// if l1y1 == l1y2

		if ( l2y1 == l2y2 ) {
			// segment 2 is horizontal; check whether an
			// endpoint of segment 1 lies at the same height
			if ( l2y1 == l1y1 ) {
				if ( i_minx <= l1x1 && l1x1 <= i_maxx ) {
					return l1x1;
				}
				else {
					return Double.NaN;
				}
			}
			if ( l2y1 == l1y2 ) {
				if ( i_minx <= l1x2 && l1x2 <= i_maxx ) {
					return l1x2;
				}
				else {
					return Double.NaN;
				}
			}
		}
		// if l2y1 == l2y2

		// <code>
		// Edge-cases have been taken care of,
		// with the exception of "equal-slope"
		// lines handled below.  Now we can treat
		// the line segments like lines for the
		// purpose of finding their intersection.
		// </code>

		double x = Double.NaN;

		// From here on each segment is treated as an infinite line and the result is clipped to
		// the overlap box. Vertical lines are handled separately to avoid dividing by zero.
		if(l1x1 == l1x2){

			if(l2x1 == l2x2){

				if(l1x1 == l2x1){
					x = l1x1;
				}
			}else{
				//intersected with l2

				//first get y coordinate of the intersection with l2 if can
				double y = ((l2y2 - l2y1)*(l1x1 - l2x1)/(l2x2 - l2x1)+l2y1);

				if(i_miny <= y && y <= i_maxy){
					x = l1x1;
				}

			}

		}else if(l2x1 == l2x2){

			//l2 is parallel to y-axis. Only l1 should be checked

			double y = ((l1y2 - l1y1)*(l2x1 - l1x1)/(l1x2 - l1x1)+l1y1);

			if(i_miny <= y && y <= i_maxy){
				x = l2x1;
			}

		}else{

			double k1 = (l1y2 - l1y1)/(l1x2 - l1x1);
			double k2 = (l2y2 - l2y1)/(l2x2 - l2x1);

			double m1 = l1y1 - l1x1*k1;
			double m2 = l2y1 - l2x1*k2;

			// Slopes that are exactly equal mean parallel lines. They overlap only if the
			// intercepts are also equal, and then one end of the overlap stands in for a whole
			// range of shared points.
			if(k1 == k2){

				if(m1 == m2){
					x = (k1 < 0) ? i_minx : i_maxx;
				}
			}else{
				// Solves k1*x + m1 = k2*x + m2. For y = x and y = -x + 4: x = (4-0)/(1+1) = 2.
				x = (m2-m1)/(k1-k2);
				if(i_minx <= x && x <= i_maxx){
					//x has a valid value. return x
				}else{
					x = Double.NaN;
				}

			}
		}
		return x;
	}

	/**
	 * Returns the x coordinate of an arbitrary point
	 * on a given line.
	 * @param x1 The x coordinate of one endpoint of the line.
	 * @param y1 The y coordinate of one endpoint of the line.
	 * @param x2 The x coordinate of the other endpoint of the line.
	 * @param y2 The y coordinate of the other endpoint of the line.
	 * @param y The y coordinate of the point on the line.
	 * @return The x coordinate of the point on the line.
	 */
	public static double xOnLine( double x1, double y1, double x2, double y2, double y ) {
		// A horizontal line (y1 == y2) has no single x for a given y, so x2 is returned.
		double x = x2;

		if ( y1 != y2 ) {
			x = x1 + (x2-x1)*(y-y1)/(y2-y1);
		}

		return x;
	}

	/**
	 * Calculates the Y-coordinate where two line segments intersect.
	 * @param l1x1 The X-coordinate of the first point on the first line
	 * segment.
	 * @param l1y1 The Y-coordinate of the first point on the first line
	 * segment.
	 * @param l1x2 The X-coordinate of the second point on the first line
	 * segment.
	 * @param l1y2 The Y-coordinate of the second point on the first line
	 * segment.
	 * @param l2x1 The X-coordinate of the first point on the second line
	 * segment.
	 * @param l2y1 The Y-coordinate of the first point on the second line
	 * segment.
	 * @param l2x2 The X-coordinate of the second point on the second line
	 * segment.
	 * @param l2y2 The Y-coordinate of the second point on the second line
	 * segment.
	 * @return The Y-coordinate of where the two line segments intersect, or
	 * <code>Double.NaN</code> if the line segments do not intersect.
	 */
	public static double yIntersection( 
			double l1x1, double l1y1, double l1x2, double l1y2, 
			double l2x1, double l2y1, double l2x2, double l2y2 
			) {
		// This mirrors xIntersection with the roles of x and y swapped, so that intersection()
		// pairs matching coordinates. The same overlap rules apply.
		double i_minx,i_maxx;	// min/max x on intersection segment
		{
			double s1_minx,s1_maxx;	// min/max x on first segment
			double s2_minx,s2_maxx;	// min/max x on second segment

			if ( l1x1 <= l1x2 ) {
				s1_minx = l1x1;
				s1_maxx = l1x2;
			}
			else {
				s1_minx = l1x2;
				s1_maxx = l1x1;
			}

			if ( l2x1 <= l2x2 ) {
				s2_minx = l2x1;
				s2_maxx = l2x2;
			}
			else {
				s2_minx = l2x2;
				s2_maxx = l2x1;
			}

			i_minx = (s1_minx>=s2_minx) ? s1_minx : s2_minx;
			i_maxx = (s1_maxx<=s2_maxx) ? s1_maxx : s2_maxx;
			if ( i_minx > i_maxx ) {
				// no overlap, so no intersection at all
				return Double.NaN;
			}
		}

		double i_miny,i_maxy;	// min/max y on intersection segment
		{
			double s1_miny,s1_maxy;	// min/max y on first segment
			double s2_miny,s2_maxy;	// min/max y on second segment

			if ( l1y1 <= l1y2 ) {
				s1_miny = l1y1;
				s1_maxy = l1y2;
			}
			else {
				s1_miny = l1y2;
				s1_maxy = l1y1;
			}

			if ( l2y1 <= l2y2 ) {
				s2_miny = l2y1;
				s2_maxy = l2y2;
			}
			else {
				s2_miny = l2y2;
				s2_maxy = l2y1;
			}

			i_miny = (s1_miny>=s2_miny) ? s1_miny : s2_miny;
			i_maxy = (s1_maxy<=s2_maxy) ? s1_maxy : s2_maxy;
			if ( i_miny > i_maxy ) {
				// no overlap, so no intersection at all
				return Double.NaN;
			}
		}// nested block to release s1_miny, s1_maxy, etc.

		// Handle vertical segments first: check whether an
		// endpoint of one segment lies on the vertical line
		// of the other.
		if ( l1x1 == l1x2 ) {
			if ( l1x1 == l2x1 ) {
				if ( i_miny <= l2y1 && l2y1 <= i_maxy) {
					return l2y1;
				}
				else {
					return Double.NaN;
				}
			}
			if ( l1x1 == l2x2 ) {
				if ( i_miny <= l2y2 && l2y2 <= i_maxy ) {
					return l2y2;
				}
				else {
					return Double.NaN;
				}
			}
		}

		if ( l2x1 == l2x2 ) {
			if ( l1x1 == l2x1 ) {
				if ( i_miny <= l1y1 && l1y1 <= i_maxy) {
					return l1y1;
				}
				else {
					return Double.NaN;
				}
			}
			if ( l2x1 == l1x2 ) {
				if ( i_miny <= l1y2 && l1y2 <= i_maxy ) {
					return l1y2;
				}
				else {
					return Double.NaN;
				}
			}
		}

		double y = Double.NaN;

		// Two horizontal segments that share a y range return that y. Their x ranges already
		// overlap at this point because of the earlier checks.
		if(l1y2 == l1y1){

			if(l2y1 == l2y2) {
				y = l1y1;
			}else {
				double x = ((l2x2-l2x1)*(l1y1-l2y1)/(l2y2-l2y1)+l2x1);

				if(i_minx <= x && x <= i_maxx){
					y = l1y1;
				}
			}

		}else if(l2y1 == l2y2){

			double x = ((l1x2-l1x1)*(l2y1-l1y1)/(l1y2-l1y1)+l1x1);

			if(i_minx <= x && x <= i_maxx){
				y = l2y1;
			}


		}else{

			// Here k is dx/dy and m is the x at y = 0, so each segment is x = k*y + m, which
			// avoids dividing by a zero dy.
			double k1 = (l1x2 - l1x1)/(l1y2 - l1y1);
			double k2 = (l2x2 - l2x1)/(l2y2 - l2y1);

			double m1 = l1x1 - l1y1*k1;
			double m2 = l2x1 - l2y1*k2;

			if(k1 == k2){

				if(m1 == m2){
					// For collinear overlapping segments this gives i_maxy, which is one end of
					// the shared part and not a single crossing point.
					y = i_maxy;
				}
			}else{
				y = (m2 - m1)/(k1 - k2);
				if(i_miny <= y && y <= i_maxy){
					//y has a valid value, return y
				}else{
					y = Double.NaN;
				}
			}
		}

		return y;
	}

	/**
	 * Returns the y coordinate of an arbitrary point
	 * on a given line.
	 * @param x1 The x coordinate of one endpoint of the line.
	 * @param y1 The y coordinate of one endpoint of the line.
	 * @param x2 The x coordinate of the other endpoint of the line.
	 * @param y2 The y coordinate of the other endpoint of the line.
	 * @param x The x coordinate of the point on the line.
	 * @return The y coordinate of the point on the line.
	 */
	public static double yOnLine( double x1, double y1, double x2, double y2, double x ) {
		double y;

		// A vertical line has no single y for a given x, so y2 is returned.
		if ( x2 == x1 ) {
			y = y2;
		}
		else {
			y = y1 + (y2-y1)*(x-x1)/(x2-x1);
		}
		return y;
	}

} // class TSConstSegment
