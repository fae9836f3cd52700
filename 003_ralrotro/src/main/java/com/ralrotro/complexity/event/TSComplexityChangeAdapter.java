package com.ralrotro.complexity.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.List;

/**
 * Adapter class to facilitate implementation of
 * TSComplexityChangeListener.
 * Group events are split into their single event data entries, each of
 * which is passed to an empty method that subclasses may override.
 */
public class TSComplexityChangeAdapter implements TSComplexityChangeListener
{
	/**
	 * Invoked when a complexity change occurs.
	 * @param event Contains properties describing the complexity change.
	 */
	public void complexityChanged(TSComplexityChangeEvent event)
	{
		// A group event carries a TSGroupEventData holding several entries, so each one is
		// delivered separately; subclasses only override the single-entry method and need not
		// handle grouping.
		if(event.isGroupEvent())
		{
			// The cast is unchecked; every element of the data list must be a
			// TSComplexityChangeEventData or the loop throws ClassCastException.
			for(TSComplexityChangeEventData entry : (List<TSComplexityChangeEventData>) ((TSGroupEventData) event.getData()).getDataList())
			{
				complexityChanged(entry);
			}
		}
		else
			complexityChanged((TSComplexityChangeEventData) event.getData());
	}
	
	/**
	 * Invoked when a complexity change occurs.
	 * @param event Contains properties describing the complexity change.
	 */
	public void complexityChanged(TSComplexityChangeEventData event)
	{}
}
