package com.ralrotro.service.layout.jlayout;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * Specifies that elements on a list should be aligned horizontally or vertically.
 */
public class TSAlignmentConstraint extends TSSingleNodeListLayoutConstraint
		implements TSHasOrientationConstraint,TSHasAlignmentConstraint
	{
	
	/**
	 * The horizontal or vertical arrangement of the elements.
	 */
	private int orientation;
	
	/**
	 * The alignment of the elements.
	 */
	private int alignment = 0;
	
	/**
	 * Default constructor. Constructs an alignment constraint whose style and priority are undefined. The default 
	 * orientation is "vertical" and the default alignment is {@code 0}.
	 */
	public TSAlignmentConstraint()
		{
		// The no-argument constructor passes 0 for orientation, which equals
		// TSJLayoutConstants.ORIENTATION_VERTICAL; the constructor assigns it directly without the
		// check in setOrientation.
		this(-1, 0, 0);
		}

	/**
	 * Constructs an alignment constraint with the specified style, priority, and orientation. The alignment is 
	 * {@code 0}, by default.
	 * 
	 * @param style defines how critical the constraint is.
	 * @param priority the priority of the constraint.
	 * @param orientation indicates how elements should be arranged in relation to each other. Legal values are
	 *            {@code TSJLayoutConstants.ORIENTATION_VERTICAL} and {@code TSJLayoutConstants.ORIENTATION_HORIZONTAL}.
	 */
	public TSAlignmentConstraint( int style, int priority, int orientation )
		{
		super( style, priority );
		
		// Assigned directly, so no range check runs and no change event fires here; any int is
		// accepted through this constructor.
		this.orientation = orientation;
		}
	
	/**
	 * Returns an indicator of how the elements should be arranged in relation to each other.
	 * 
	 * @return an indicator of how the elements should be arranged in relation to each other.
	 * @see #setOrientation(int)
	 */
	public int getOrientation()
		{
		return orientation;
		}

	/**
	 * Sets the orientation of how the elements should be arranged in relation to each other. Legal values are 
	 * {@code TSJLayoutConstants.ORIENTATION_VERTICAL} and {@code TSJLayoutConstants.ORIENTATION_HORIZONTAL}.
	 * 
	 * @param orientation an indicator of the orientation of how the elements should be arranged in relation to 
	 *            each other
	 * @throws RuntimeException if the orientation value is illegal.
	 */
	public void setOrientation( int orientation )
		{
		if( orientation != TSJLayoutConstants.ORIENTATION_VERTICAL &&
		orientation != TSJLayoutConstants.ORIENTATION_HORIZONTAL )
			throw new RuntimeException("Invalid parameter.");

		// The old value is kept so a change event fires only when the orientation actually
		// differs.
		int oldValue = this.orientation;
		
		this.orientation = orientation;
		
		if( oldValue != orientation )
			fireConstraintChangedEvent();
		}
	
	/**
	 * Returns an indicator of the elements' alignments.
	 * 
	 * @return an indicator of the elements' alignments.
	 * @see #setAlignment(int)
	 */
	public int getAlignment()
		{
		return alignment;
		}

	/**
	 * Sets an indicator of the elements' alignments. Legal values are {@code 0}, {@code 1} and {@code 2}.
	 * 
	 * @param alignment an indicator of the elements' alignments
	 * @throws RuntimeException if the alignment value is illegal.
	 */
	public void setAlignment( int alignment )
		{
		// Only 0, 1 and 2 pass; the repeated comparisons do not widen that range.
		if( alignment != 0 &&
		alignment != 1 &&				
		alignment != 2 &&
		alignment != 2 &&
		alignment != 1 )
			throw new RuntimeException("Invalid parameter.");

		// As with orientation, setting the same alignment again fires no change event.
		int oldValue = this.alignment;
		
		this.alignment = alignment;
		
		if( oldValue != alignment )
			fireConstraintChangedEvent();
		}
	
	/**
	 * Returns {@code true} if this constraint is in a valid state. A constraint must contain at least two elements 
	 * to be valid.
	 * @return {@code true} if this constraint is valid; {@code false} otherwise.
	 */
	public boolean checkValidity()
		{
		// Fewer than two nodes makes the constraint invalid before the superclass check is
		// consulted.
		return getNodeList().size() >= 2 && super.checkValidity();
		}
	
	public TSConstraint cloneWithAttributes()
		{
		// Orientation goes through the constructor unchecked, while alignment goes through
		// setAlignment, so an alignment outside 0 to 2 would throw here.
		TSAlignmentConstraint clone = new TSAlignmentConstraint( this.getStyle(), this.getPriority(), this.getOrientation() );
		clone.setAlignment(this.getAlignment());
		return clone;
		}

	// Copy the attributes of the given constraint.	
	protected void copy( TSConstraint original )
		{
		super.copy( original );
		
		if( original instanceof TSAlignmentConstraint )
			{
			// Fields are written directly so copying raises no change events and skips validation.
			this.alignment = ( (TSAlignmentConstraint)original ).getAlignment();
			this.orientation = ( (TSAlignmentConstraint)original ).getOrientation();
			}
		}
	
	public void read( TSGraphObjectTable objectTable, TSParser parser ) throws IOException
		{
		super.read( objectTable, parser );

		// The orientation entry must precede the alignment entry in the input; each value is
		// validated by its setter, so an illegal one throws a RuntimeException.
		parser.parseInputString( "orientation" );
		setOrientation( parser.getInt() );
		
		parser.parseInputString( "alignment" );
		setAlignment( parser.getInt() );
		}	
	}
