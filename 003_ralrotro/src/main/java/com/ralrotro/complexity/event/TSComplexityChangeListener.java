package com.ralrotro.complexity.event;

import java.util.EventListener;

/**
 * A listener for events related to complexity changes.
 */
public interface TSComplexityChangeListener extends EventListener
{
	/**
	 * Notifies this object that complexity has changed for an object.
	 * @param e A TSComplexityChangeEvent object describing the event.
	 */
	void complexityChanged(TSComplexityChangeEvent e);

}
