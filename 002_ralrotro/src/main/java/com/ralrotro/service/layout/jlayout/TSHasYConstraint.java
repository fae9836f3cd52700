package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry a double y coordinate.
 */
public interface TSHasYConstraint
	{
	/**
	 * Returns the y value of the constraint.
	 * 
	 * @return the y value of the constraint.
	 */
	public double getY();

	/**
	 * Sets the y value of the constraint.
	 * 
	 * @param value the y value of the constraint
	 */
	public void setY( double value );
	}
