package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry a double distance value.
 */
public interface TSHasDistanceConstraint
	{
	/**
	 * Returns the distance constraint. 
	 * 
	 * @return the distance constraint.
	 */
	public double getDistance();

	/**
	 * Sets the distance constraint. 
	 * 
	 * @param value the distance constraint
	 */
	public void setDistance( double value );
	}
