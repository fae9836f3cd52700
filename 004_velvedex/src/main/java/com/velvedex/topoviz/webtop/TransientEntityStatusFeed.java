/*
 * Polls the WebtopDAO on a background thread for the status list of one entity group and hands
 * each non-null list to every registered listener. start() does nothing while the DAO is
 * unavailable and creates at most one thread. stop() clears that thread's flag and drops it, so a
 * later start() creates a fresh thread.
 */
package com.velvedex.topoviz.webtop;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
* <pre>
* <b>Description :</b>
*
* Feed which, once started, periodically queries the WebtopDAO for the status of an entity group
* and passes the result on to all registered TransientEntityStatusListeners.
* </pre>
*/
public class TransientEntityStatusFeed {

	private String						m_EntityGroup				= null;
	/**
	 * Seconds between polls, set by the constructor; 10 gives a 10000 ms sleep.
	 */
	private int							m_UpdatePeriod				= 10;
	private Vector						m_Listeners					= new Vector();
	private WebtopDAO					m_WebtopDAO					= null;
	private StatusFeedThread			m_StatusFeedThread			= null;

	public TransientEntityStatusFeed(String entityGroup, int updatePeriod, WebtopDAO webtopDAO) {
		m_EntityGroup = entityGroup;
		m_UpdatePeriod = updatePeriod;
		m_WebtopDAO =  webtopDAO;
	}

	public void addListener(TransientEntityStatusListener listener) {
		m_Listeners.add(listener);
	}

	public void removeListener(TransientEntityStatusListener listener) {
		m_Listeners.remove(listener);
	}

	public void clearListeners() {
		m_Listeners.clear();
	}

	public synchronized void start() {
		if (!m_WebtopDAO.isAvailable()) {
			return;
		}

		if (m_StatusFeedThread == null) {
			m_StatusFeedThread = new StatusFeedThread();
			m_StatusFeedThread.start();
		}
	}

	public synchronized void stop() {
		if (m_StatusFeedThread != null) {
			m_StatusFeedThread.stopPolling();
			m_StatusFeedThread = null;
		}
	}

	class StatusFeedThread extends Thread {

		/**
		 * Checked only at the top of the loop, so after stopPolling() the thread finishes its
		 * current query and sleep before exiting.
		 */
		private boolean					m_Running					= true;

		public StatusFeedThread() {
			// not doing anything here
		}

		public void stopPolling() {
			m_Running = false;
		}

		public void run() {
			while (m_Running) {
				List status = null;
				try {
					// A failed query leaves status null, so no listener is called that cycle.
					status = m_WebtopDAO.getEntityGroupStatus(m_EntityGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (status != null) {
					TransientEntityStatusBean statusBean = null;
					TransientEntityStatusListener listener = null;
					// Iterating a copy lets listeners be added or removed while notification is
					// under way.
					Iterator j = new Vector(m_Listeners).iterator();
					while (j.hasNext()) {
						listener = (TransientEntityStatusListener)j.next();
						listener.groupSeverityUpdate(status);
					}
				}

				try {
					Thread.sleep(m_UpdatePeriod * 1000);	// update period is in seconds
				} catch (Exception e) {
					System.err.println("Alert status updates terminated.");
				}
			}
		}
	}
}
