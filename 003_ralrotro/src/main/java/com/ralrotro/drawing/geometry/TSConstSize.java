package com.ralrotro.drawing.geometry;

/**
 * A constant width and height pair.
 */
public class TSConstSize implements Cloneable {
	//////////////////////////////////////////
	// Attributes ////////////////////////////
	//////////////////////////////////////////

	/**
	 * The width value held by this size object.
	 */
	double width;

	/**
	 * The height value held by this size object.
	 */
	double height;

	//////////////////////////////////////////
	// Constructors //////////////////////////
	//////////////////////////////////////////

	/**
	 * Constructs a size with the specified width and height.
	 * @param width The width to initialize this size object with.
	 * @param height The height to initialize this size object with.
	 */
	public TSConstSize( double width, double height ) {
		// No check is made, so a negative or NaN width or height is stored as given; a negative
		// width moves a point left in TSPoint.moveBy.
		this.width = width;
		this.height = height;
	}

	/**
	 * Copy constructor.
	 * @param newSize The new size object.
	 */
	public TSConstSize( TSConstSize newSize ) {
		// Throws NullPointerException if newSize is null.
		this( newSize.getWidth(), newSize.getHeight() );
	}

	//////////////////////////////////////////
	// Methods ///////////////////////////////
	//////////////////////////////////////////

	/**
	 * Creates and returns a copy of this size object.
	 * @return A copy of this size object.
	 */
	public Object clone() {
		try {
			// This is a shallow copy; that is enough because the only fields are two doubles.
			return super.clone();
		} catch (CloneNotSupportedException ignore) {
			// shouldn't happen, this object is cloneable
			throw new InternalError(ignore.getMessage());
		}
	}

	/**
	 * Tests whether this size has the same attributes as another
	 * size.
	 * @param obj the object to be compared with this size.
	 * @return <code>true</code> if the object to be compared is an
	 * instance of TSConstSize and has the same width and height
	 * as this size; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		// Any subclass passes this test; null gives false.
		if(obj instanceof TSConstSize) {
			TSConstSize p = (TSConstSize) obj;
			// Exact double comparison, so NaN widths are never equal and 0.0 equals -0.0. The
			// class overrides equals but not hashCode.
			result = ((p.getWidth() == this.getWidth()) &&
				(p.getHeight() == this.getHeight()));
		}
		return result;
	}

	/**
	 * Returns the this size's width.
	 * @return The total size width of this size.
	 */
	public final double getWidth() {
		// The getters are final, so subclasses cannot change what equals compares.
		return width;
	}

	/**
	 * Returns this size's height.
	 * @return The total size height of this size.
	 */
	public final double getHeight() {
		return height;
	}

	/**
	 * Return a String representation of the object suitable for displaying
	 * to the user.
	 *
	 * @return A String representation of this <code>TSConstSize</code> object.
	 */
	public String toString() {
		// Example: width 3 and height 4 print as "3.0 x 4.0".
		return new StringBuffer(String.valueOf(width)).append(" x ").append(height).toString();
	}

}
