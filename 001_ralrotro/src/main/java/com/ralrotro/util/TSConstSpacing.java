package com.ralrotro.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 
 * A TSConstSpacing holds a constant value and a magnified value
 * which are combined into a spacing at a given magnification.
 *
 */
public class TSConstSpacing implements Cloneable {
	/**
	 * For formatting spacing values as +0.000
	 * and -0.000.
	 *
	 */
	static final NumberFormat formatter = new DecimalFormat("+0.000;-0.000");

	/**
	 * The value that is not affected by magnification.
	 *
	 */
	double constantSpacing;

	/**
	 * The value that is affected by magnification.
	 *
	 */
	double magnifiedSpacing;

	/**
	 * Creates a new spacing with the given initial values.
	 * @param constant The constant portion of the spacing.
	 * @param magnified The magnified portion of the spacing.
	 */
	public TSConstSpacing( double constant, double magnified ) {
		// constant + magnification * magnified gives the combined spacing.
		constantSpacing = constant;
		magnifiedSpacing = magnified;
	}

	/**
	 * Creates a new spacing as a copy of the given spacing.
	 * @param spacing The original spacing.
	 */
	public TSConstSpacing( TSConstSpacing spacing ) {
		constantSpacing = spacing.getConstantSpacing();
		magnifiedSpacing = spacing.getMagnifiedSpacing();
	}

	/**
	 * Creates a copy of this spacing.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ignore) {
			// shouldn't happen, this object is cloneable
			throw new InternalError(ignore.getMessage());
		}
	}

	/**
	 * Tests for spacings being equal.
	 *
	 * @param obj The spacing to be compared against.
	 * @return True if the spacings have the same values, false otherwise.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if ( obj instanceof TSConstSpacing ) {
			TSConstSpacing spacing = (TSConstSpacing)obj;
			result = (
				(spacing.getConstantSpacing() == getConstantSpacing()) &&
				(spacing.getMagnifiedSpacing() == getMagnifiedSpacing())
                      );
		}
		return result;
	}

	/**
	 * Returns a hash code consistent with equals. Adding 0.0 maps -0.0 to 0.0, which compare equal.
	 */
	public int hashCode() {
		long bits = Double.doubleToLongBits(getConstantSpacing() + 0.0);
		bits = bits * 31 + Double.doubleToLongBits(getMagnifiedSpacing() + 0.0);
		return (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Returns the combined spacing value (constant and magnified) at a given magnification
	 * level.
	 *
	 * @param magnification The magnification factor, where 1.0 is no magnification.
	 * @return The value of the spacing at the given magnification value.
	 */
	public final double getCombinedSpacing( double magnification ) {
		// For constant 2 and magnified 3 at magnification 1.5, this is 2 + 4.5 = 6.5.
		return getConstantSpacing() + magnification*getMagnifiedSpacing();
	}

	/**
	 * Returns the constant portion of the spacing.
	 * @return The constant spacing.
	 */
	public final double getConstantSpacing() {
		return constantSpacing;
	}

	/**
	 * Returns the magnified portion of the spacing.
	 * @return The magnified spacing.
	 */
	public double getMagnifiedSpacing() {
		return magnifiedSpacing;
	}

	/**
	 * Returns a UI-friendly String for the spacing.
	 */
	public String toString() {
		// Only the constant part goes through the +0.000 formatter; the magnified part is appended
		// raw and followed by '%'. The output is for display only and has no parser here.
		return new StringBuffer(formatter.format(constantSpacing))
		.append(':').append(magnifiedSpacing).append('%')
		.toString();
	}
} // class TSConstSpacing
