package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry an integer orientation indicator.
 */
public interface TSHasOrientationConstraint
	{
	/**
	 * Returns an indicator of the orientation.
	 * 
	 * @return an indicator of the orientation.
	 */
	public int getOrientation();

	/**
	 * Sets an indicator of the orientation.
	 * 
	 * @param value an indicator of the orientation
	 */
	public void setOrientation( int value );
	}
