package com.ralrotro.util;

import java.util.StringTokenizer;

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
		if(obj instanceof TSConstSize) {
			TSConstSize p = (TSConstSize) obj;
			// Exact double comparison, so NaN widths are never equal and 0.0 equals -0.0.
			result = ((p.getWidth() == this.getWidth()) &&
				(p.getHeight() == this.getHeight()));
		}
		return result;
	}

	/**
	 * Returns a hash code consistent with equals. Adding 0.0 maps -0.0 to 0.0, which compare equal.
	 * @return The hash code of this size.
	 */
	public int hashCode() {
		long bits = Double.doubleToLongBits(getWidth() + 0.0);
		bits = bits * 31 + Double.doubleToLongBits(getHeight() + 0.0);
		return (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Returns the this size's width.
	 * @return The total size width of this size.
	 */
	public final double getWidth() {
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
		// fromString() reads this "w x h" form back in.
		return new StringBuffer(String.valueOf(width)).append(" x ").append(height).toString();
	}

	/**
	 * Parses a size object out of a string representation of a size object.
	 * @param aSizeString A string representation of a size object.
	 * @return A new size object, built out of the given string.
	 * @exception IllegalArgumentException if the given string is
	 * badly formatted.
	 */
	public static TSConstSize fromString(String aSizeString) throws IllegalArgumentException {
		double height;
		double width;

		if(aSizeString == null) {
			throw new IllegalArgumentException("null size string");
		}

		try {
			// Expects three whitespace-separated tokens, such as "3.0 x 4.0"; the middle token is
			// skipped without being checked. Extra tokens are ignored.
			StringTokenizer tokenizer = new StringTokenizer(aSizeString);
			String widthToken = tokenizer.nextToken();
			tokenizer.nextToken();
			String heightToken = tokenizer.nextToken();
			width = Double.valueOf(widthToken).doubleValue();
			height = Double.valueOf(heightToken).doubleValue();

		} catch(RuntimeException e) {
			throw new IllegalArgumentException("Badly formatted string: " + aSizeString);
		}
		return new TSConstSize(width, height);
	}

}
