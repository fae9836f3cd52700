/*
 * Models an elliptical node outline that fits the owning TSDNode's bounding box, or a default 100
 * by 100 box at the origin when no owner is set. Point and rectangle containment use the ellipse
 * equation, while the intersects tests use only the bounding box. Line intersection picks an axis
 * so the slope stays at most 1 in magnitude and then calls intersectionFlat to solve the
 * ellipse-line quadratic. xIntersection and yIntersection expose the result one coordinate at a
 * time, with NaN when there is no hit.
 */
package com.ralrotro.graph;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSegment;
import com.ralrotro.util.TSPoint;

public class TSOvalShape extends TSNodeShape
{
	/**
	 * Default extent used for size, bounds and centre whenever no owner is set.
	 */
	public static final double	WIDTH	= 100.0;

	
	public static final double	HEIGHT	= 100.0;

	/**
	 * Node whose centre and size the outline follows; null means the default box is used.
	 */
	TSDNode						owner;

	
	/**
	 * Builds a new instance with the no-argument constructor, so the copy does not carry over this
	 * shape's owner.
	 */
	public Object clone() {
		return new TSOvalShape();
	}

	
	/**
	 * Shifts the point to the centre and divides by the full width and height, which turns the
	 * ellipse with semi-axes width/2 and height/2 into a circle of radius 0.5; the point is inside
	 * when the squared distance is at most 0.25, boundary included. With no owner, (100,50) gives
	 * 0.5² = 0.25 and is inside, while the corner (100,100) gives 0.5 and is not. A zero width or
	 * height makes the sum infinite or NaN, so the result is false.
	 */
	public boolean contains(double x , double y) {
		TSDNode owner = getOwner();
		double defaultWidth;
		double defaultHeight;
		double width;
		double height;
		if (owner == null) {
			defaultWidth = TSOvalShape.WIDTH / 2.0;
			defaultHeight = TSOvalShape.HEIGHT / 2.0;
			width = TSOvalShape.WIDTH;
			height = TSOvalShape.HEIGHT;
		} else {
			// These variables hold the owner's centre, not a width or height.
			defaultWidth = owner.getCenterX();
			defaultHeight = owner.getCenterY();
			width = owner.getWidth();
			height = owner.getHeight();
		}

		x = (x - defaultWidth) / width;
		y = (y - defaultHeight) / height;
		return x * x + y * y <= 0.25;
	}

	
	/**
	 * A rectangle is inside only if all four corners are, which is enough because an ellipse is
	 * convex.
	 */
	public boolean contains(double left , double top , double right ,
			double bottom) {
		return contains(left , bottom) && contains(right , bottom)
				&& contains(right , top) && contains(left , top);
	}

	
	public boolean contains(TSConstPoint p) {
		return contains(p.getX() , p.getY());
	}

	
	public boolean contains(TSConstRect r) {
		double left = r.getLeft();
		double right = r.getRight();
		double top = r.getTop();
		double bottom = r.getBottom();
		return contains(left , top) && contains(right , top)
				&& contains(right , bottom) && contains(left , bottom);
	}

	
	public double getBottom() {
		if (getOwner() != null) {
			return getOwner().getBottom();
		}
		return 0.0;
	}

	
	/**
	 * With no owner, returns the default 100 by 100 box; otherwise the owner's bounds, which the
	 * oval fills exactly.
	 */
	public TSConstRect getBounds() {
		if (getOwner() == null) {
			return new TSConstRect(0.0 , 0.0 , TSOvalShape.WIDTH ,
					TSOvalShape.HEIGHT);
		}
		return getOwner().getBounds();
	}

	
	public double getHeight() {
		if (getOwner() != null) {
			return getOwner().getHeight();
		}
		return TSOvalShape.HEIGHT;
	}

	
	public double getLeft() {
		if (getOwner() != null) {
			return getOwner().getLeft();
		}
		return 0.0;
	}

	
	public TSDNode getOwner() {
		return owner;
	}

	
	public void setOwner(TSDNode owner) {
		this.owner = owner;
	}


	
	public double getRight() {
		if (getOwner() != null) {
			return getOwner().getRight();
		}
		return TSOvalShape.WIDTH;
	}


	
	public double getTop() {
		if (getOwner() != null) {
			return getOwner().getTop();
		}
		// With no owner, bottom is 0 and top is HEIGHT, so y grows upward here, as the intersects
		// tests assume.
		return TSOvalShape.HEIGHT;
	}


	
	public double getWidth() {
		if (getOwner() != null) {
			return getOwner().getWidth();
		}
		return TSOvalShape.WIDTH;
	}


	
	/**
	 * When the segment is no steeper than 45 degrees it is solved as given; otherwise the points,
	 * centre and size are passed with x and y swapped and the answer is swapped back. This way
	 * intersectionFlat never sees a slope steeper than 1, and a vertical segment never divides by
	 * zero. Returns null when the segment misses the outline.
	 */
	public TSConstPoint intersection(double sourceX , double sourceY ,
			double targetX , double targetY) {
		TSPoint pt = null;
		TSDNode owner = getOwner();
		double centerX;
		double centerY;
		double width;
		double height;
		if (owner == null) {
			centerX = TSOvalShape.WIDTH / 2.0;
			centerY = TSOvalShape.HEIGHT / 2.0;
			width = TSOvalShape.WIDTH;
			height = TSOvalShape.HEIGHT;
		} else {
			centerX = owner.getCenterX();
			centerY = owner.getCenterY();
			width = owner.getWidth();
			height = owner.getHeight();
		}


		if (Math.abs(sourceY - targetY) <= Math.abs(sourceX - targetX)) {
			TSConstPoint p = intersectionFlat(sourceX , sourceY , targetX ,
					targetY , centerX , centerY , width , height);
			if (p != null) {
				pt = new TSPoint();
				pt.setX(p.getX());
				pt.setY(p.getY());
			}
		}
		else {
			// steep segment: solve with the axes swapped
			TSConstPoint p = intersectionFlat(sourceY , sourceX , targetY ,
					targetX , centerY , centerX , height , width);
			if (p != null) {
				pt = new TSPoint();
				pt.setX(p.getY());
				pt.setY(p.getX());
			}
		}
		return pt;
	}


	
	/**
	 * A null segment gives null rather than failing.
	 */
	public TSConstPoint intersection(TSConstSegment line) {
		if (line == null) {
			return null;
		}
		return intersection(line.getX1() , line.getY1() , line.getX2() ,
				line.getY2());
	}

	
	/**
	 * Works relative to the centre: writes the line as y = m·x + b, substitutes it into
	 * (x·height/width)² + y² = 0.25·height², and solves (m² + slopeInv²)x² + 2mb·x + b² −
	 * 0.25·height² = 0. A source equal to the target makes m NaN, so disc is NaN and null is
	 * returned.
	 */
	TSPoint intersectionFlat(double sourceX , double sourceY ,
			double targetX , double targetY , double centerX , double centerY ,
			double width , double height) {
		TSPoint pt = null;
		double slopeInv = (height) / (width);
		double m = (sourceY - targetY) / (sourceX - targetX);
		double b = m * centerX + targetY - m * targetX - centerY;
		double disc = m * m * b * b
				- (m * m + slopeInv * slopeInv) * (b * b - .25 * height
				* height);
		if (disc >= 0.0) {

			double x1 = (-m * b + Math.sqrt(disc))
					/ (m * m + slopeInv * slopeInv);
			double y1 = m * x1 + b;

			double x2 = (-m * b - Math.sqrt(disc))
					/ (m * m + slopeInv * slopeInv);
			double y2 = m * x2 + b;


			// A root counts only if, moved back to absolute coordinates, it lies within the
			// segment's box. Because sourceX and sourceY are then moved to that hit, the second
			// root is accepted only if it lies between the first hit and the target, so when both
			// qualify the one nearer the target wins. Example with no owner, from (50,50) to
			// (150,50): m = 0, b = 0, disc = 2500, roots x = ±50, and only (100,50) lies on the
			// segment.
			if (x1 + centerX >= Math.min(sourceX , targetX)
					&& x1 + centerX <= Math.max(sourceX , targetX)
					&& y1 + centerY >= Math.min(sourceY , targetY)
					&& y1 + centerY <= Math.max(sourceY , targetY)) {
				sourceX = x1 + centerX;
				sourceY = y1 + centerY;
				if (pt == null) {
					pt = new TSPoint();
				}
				pt.setX(sourceX);
				pt.setY(sourceY);
			}
			if (x2 + centerX >= Math.min(sourceX , targetX)
					&& x2 + centerX <= Math.max(sourceX , targetX)
					&& y2 + centerY >= Math.min(sourceY , targetY)
					&& y2 + centerY <= Math.max(sourceY , targetY)) {
				sourceX = x2 + centerX;
				sourceY = y2 + centerY;
				if (pt == null) {
					pt = new TSPoint();
				}
				pt.setX(sourceX);
				pt.setY(sourceY);
			}
		}


		return pt;
	}


	
	/**
	 * Tests against the bounding box, not the oval, so a rectangle overlapping only a corner
	 * outside the ellipse still counts; touching edges count too.
	 */
	public boolean intersects(double left , double top , double right ,
			double bottom) {

		return right >= getLeft()
				&& getRight() >= left
				&& top >= getBottom()
				&& getTop() >= bottom;
	}


	
	public boolean intersects(TSConstRect r) {
		return r.getRight() >= getLeft() && getRight() >= r.getLeft()
				&& r.getTop() >= getBottom() && getTop() >= r.getBottom();
	}


	
	/**
	 * Returns NaN when the segment misses the outline, which callers test with Double.isNaN. Each
	 * call runs the full intersection, so fetching both x and y costs two solves.
	 */
	public double xIntersection(double sourceX , double sourceY ,
			double targetX , double targetY) {
		double x = Double.NaN;
		TSConstPoint p = intersection(sourceX , sourceY , targetX , targetY);
		if (p != null) {
			x = p.getX();
		}
		return x;
	}


	
	public double yIntersection(double sourceX , double sourceY ,
			double targetX , double targetY) {
		double y = Double.NaN;
		TSConstPoint p = intersection(sourceX , sourceY , targetX , targetY);
		if (p != null) {
			y = p.getY();
		}
		return y;
	}
}
