package com.ralrotro.service.layout.jlayout;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;

/**
 * Specifies that a list of nodes forms a group.
 */
public class TSGroupConstraint extends TSSingleNodeListLayoutConstraint {
	
	/**
	 * Default constructor.
	 *         Constructs a group constraint whose style and priority are undefined.
	 */
	public TSGroupConstraint()
		{
		// Style -1 and priority 0 give an undefined style and priority, as in the other
		// constraints.
		this( -1, 0);
		}

	
	/**
	 * Constructs a group constraint with the specified style and priority.
	 * 
	 * @param style the style of the group constraint.
	 * @param priority the priority of the constraint.
	 */
	public TSGroupConstraint( int style, int priority )
		{
		super( style, priority );
		}
	
	public TSConstraint cloneWithAttributes()
		{
		// Only style and priority are copied; the node list is not passed to the new instance.
		return new TSGroupConstraint( this.getStyle(), this.getPriority() );
		}
	}
