package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry an integer direction.
 */
public interface TSHasDirectionConstraint
	{
	/**
	 * Returns the direction constraint. 
	 * 
	 * @return the direction constraint.
	 */
	public int getDirection();

	/**
	 * Sets the direction constraint. 
	 * 
	 * @param value the direction constraint
	 */
	public void setDirection( int value );
	}
