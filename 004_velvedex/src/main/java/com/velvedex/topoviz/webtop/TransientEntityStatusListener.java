package com.velvedex.topoviz.webtop;

import java.util.List;

/**
 * Called on the feed's polling thread, at most once per period, always with a non-null status
 * list.
 */
public interface TransientEntityStatusListener {

	/**
		* This method is invoked by the StatusFeed on behalf of a listener.
		* @param newStatus the entity group status
		*/
	public void groupSeverityUpdate(List newStatus);

}
