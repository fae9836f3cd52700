package com.ralrotro.complexity.event;

import com.ralrotro.event.TSSingleEventData;

/**
 * TSComplexityChangeEventData encapsulates the data representing the
 * nodes or edges whose complexity status has changed.
 */
public class TSComplexityChangeEventData extends TSSingleEventData
{
	/**
	 * Constructs an event data object for a node or an edge whose complexity has changed.
	 * @param sender        The sender of the event.
	 * @param target        The target object is the one whose complexity changed.
	 * @param targetClass   The target class is the class of objects that have
	 *                      notified that their complexity changed.
	 */
	public TSComplexityChangeEventData(Object sender, Object target, Object targetClass)
	{
		// The target is the node or edge whose complexity changed, and the target class tells
		// listeners what kind of object sent the notice, so they can tell nodes from edges.
		super(sender, target, targetClass);
	}
}
