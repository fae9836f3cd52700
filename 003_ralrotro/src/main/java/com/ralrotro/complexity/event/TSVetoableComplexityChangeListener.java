package com.ralrotro.complexity.event;

import com.ralrotro.event.TSVetoableChangeListener;

/**
 * In addition to a regular complexity listener event, supports ability
 * to veto the complexity changing event.
 */
public interface TSVetoableComplexityChangeListener extends TSVetoableChangeListener
{
	/**
	 * Notifies this object that complexity is about to change for a node.
	 * @param e A TSComplexityChangeEvent object describing the event.
	 * @return <code>true</code> if the change should proceed,
	 * <code>false</code> if it is to be vetoed.
	 */
	boolean complexityChanging(TSComplexityChangeEvent e);

}
