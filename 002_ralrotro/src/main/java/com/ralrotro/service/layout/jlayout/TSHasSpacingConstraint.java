package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry a double spacing value.
 */
public interface TSHasSpacingConstraint
	{
	/**
	 * Returns the spacing constraint. 
	 * 
	 * @return the spacing constraint.
	 */
	public double getSpacing();

	/**
	 * Sets the spacing constraint. 
	 * 
	 * @param value the spacing constraint
	 */
	public void setSpacing( double value );
	}
