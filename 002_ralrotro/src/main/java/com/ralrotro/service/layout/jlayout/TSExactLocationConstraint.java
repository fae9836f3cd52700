package com.ralrotro.service.layout.jlayout;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeLayoutConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * Specifies that a node should be placed exactly at a given location.
 */
public class TSExactLocationConstraint extends TSSingleNodeLayoutConstraint implements TSHasXConstraint,TSHasYConstraint
	{
	
	/**
	 * The x coordinate of the location.
	 */
	private double x=0.0;
	
	/**
	 * The y coordinate of the location.
	 */
	private double y=0.0;
	
	/**
	 * Default constructor. Constructs an exact location constraint with an undefined style and priority.
	 */
	public TSExactLocationConstraint()
		{
		// Style -1 and priority 0 mirror the other constraints' undefined defaults; the location
		// starts at (0, 0).
		this(-1, 0);		
		}
	
	/**
	 * Constructs an exact location constraint with the specified style and priority.
	 * 
	 * @param style defines how critical the constraint is.
	 * @param priority the priority of the constraint.
	 */
	public TSExactLocationConstraint( int style, int priority )
		{
		super( style, priority );
		}
	
	/**
	 * Returns the x coordinate of the location.
	 * 
	 * @return the x coordinate of the location.
	 * @see #setX(double)
	 */
	public double getX()
		{
		return x;
		}

	/**
	 * Returns the y coordinate of the location.
	 * 
	 * @return the y coordinate of the location.
	 * @see #setY(double)
	 */
	public double getY()
		{
		return y;
		}

	/**
	 * Sets the coordinates for the center of the target node. The default value is {@code x = 0} and {@code y = 0}.
	 * 
	 * @param x the x coordinate of the center of the target node
	 * @param y the y coordinate of the center of the target node
	 */
	public void setCenter( double x, double y )
		{
		double oldXValue = this.x;
		double oldYValue = this.y;
		
		this.x = x;
		this.y = y;
		
		// One event at most is fired even when both coordinates change; no event fires when both
		// are unchanged.
		if( oldXValue != this.x || oldYValue != this.y )
			fireConstraintChangedEvent();
		}
	
	/**
	 * Sets the x coordinate of the center of the target node. The default value is {@code 0}.
	 * 
	 * @param x the x coordinate of the center of the target node
	 */
	public void setX( double x )
		{
		double oldValue = this.x;
		
		this.x = x;
	
		// Compared with !=, so setting NaN always fires an event, since NaN never equals itself.
		if( oldValue != this.x )
			fireConstraintChangedEvent();
		}

	/**
	 * Sets the y coordinate of the center of the target node. The default value is {@code 0}.
	 * 
	 * @param y the y coordinate of the center of the target node
	 */
	public void setY( double y )
		{
		double oldValue = this.y;
		
		this.y = y;
	
		if( oldValue != this.y )
			fireConstraintChangedEvent();
		}
	
	public TSConstraint cloneWithAttributes()
		{
		TSExactLocationConstraint clone = new TSExactLocationConstraint( this.getStyle(), this.getPriority() );
		// setCenter on a fresh clone fires an event only if the location differs from (0, 0).
		clone.setCenter(this.getX(),this.getY());
		
		return clone;
		}
	
	// Copy the attributes of the given layout constraint.
	protected void copy( TSConstraint original )
		{
		super.copy( original );
		
		if( original instanceof TSExactLocationConstraint )
			{
			// Direct field copies avoid firing change events during copy.
			this.x = ( (TSExactLocationConstraint)original ).getX();
			this.y = ( (TSExactLocationConstraint)original ).getY();
			}
		}
	
	public void read( TSGraphObjectTable objectTable, TSParser parser ) throws IOException
		{
		super.read( objectTable, parser );

		// The x entry must come before the y entry in the input.
		parser.parseInputString( "x" );
		setX( parser.getDouble() );
		
		parser.parseInputString( "y" );
		setY( parser.getDouble() );
		}		
	}
