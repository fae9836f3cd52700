package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry a double x coordinate.
 */
public interface TSHasXConstraint
	{
	/**
	 * Returns the x value of the constraint.
	 * 
	 * @return the x value of the constraint.
	 */
	public double getX();

	/**
	 * Sets the x value of the constraint.
	 * 
	 * @param value the x value of the constraint
	 */
	public void setX( double value );
	}
