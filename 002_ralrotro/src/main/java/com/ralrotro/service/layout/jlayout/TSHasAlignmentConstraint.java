package com.ralrotro.service.layout.jlayout;

/**
 * Implemented by constraints that carry an integer alignment indicator.
 */
public interface TSHasAlignmentConstraint
	{
	/**
	 * Returns an indicator of the alignment.
	 * 
	 * @return an indicator of the alignment.
	 */
	public int getAlignment();

	/**
	 * Sets an indicator of the alignment.
	 * 
	 * @param value an indicator of the alignment
	 */
	public void setAlignment( int value );
	}
