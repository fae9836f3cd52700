package com.velvedex.topoviz.common;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Provides some basic services for checking for updates to the topology.
 * The default implementation checks each domain's last update time against
 * the last update time seen during the previous check.
 */
public abstract class TopoUpdateChecker {
	
	/** How often in seconds to check for topology updates. */
	private int m_CheckFreq;
	
	/** Remembers the last results from the topo checker. */
	private HashMap/*<String, Date>*/ m_LastResults;
	
	/** The registered listeners. */
	private HashSet/*<TopoUpdateListener>*/ m_Listeners;
	
	/** Continuously checks for updates to the topo. */
	private LastUpdatedChecker m_Checker;
	
	/** 
	 * Implemented by a subclass. Gets all domains that we 
	 * should check for updates.
	 *
	 * @return	All domains to check, or an empty array if none.
	 */
	protected abstract String[] getDomains();
	
	/**
	 * Implemented by a subclass. Gets the last time a
	 * topology in the given domain has been updated.
	 *
	 * @param	domain	The domain containing the topology.
	 * @return	Last update or null if failed to get the last updated date.
	 */
	protected abstract Date getLastUpdated(String domain);

	/**
	 * Instantiates with the given check frequency.
	 *
	 * @param	checkFreq	How often to check in seconds.
	 */
	public TopoUpdateChecker(int checkFreq) {
		// Zero or negative frequencies are stored as 0, which makes the checker loop sleep 0 ms
		// between passes.
		if (checkFreq > 0) {
			m_CheckFreq = checkFreq; 
		} else {
			m_CheckFreq = 0;
		}
		
		m_LastResults = new HashMap();
		m_Listeners = new HashSet();
	}
	
	public void startChecking() {
		if (m_Checker == null) {
			m_Checker = new LastUpdatedChecker();
			// The checker is started at most once. A later call after stopChecking creates a new
			// thread.
			m_Checker.start();
		}
	}
	
	public void stopChecking() {
		if (m_Checker != null) {
			// This only sets the flag, so the old thread can finish its current pass and its sleep
			// before it exits.
			m_Checker.stopChecking();
			m_Checker = null;
		}
	}
	
	/**
	 * @return	How often we are checking for topology updates in seconds.
	 */
	public int getCheckFrequency() {
		return m_CheckFreq;
	}
	
	public synchronized void addListener(TopoUpdateListener l) {
		m_Listeners.add(l);
	}
	
	public synchronized void removeListener(TopoUpdateListener l) {
		m_Listeners.remove(l);
	}

	private synchronized HashSet copyListeners() {
		return new HashSet(m_Listeners);
	}
	
	/**
	 * Fires an event that the topology for the given domain
	 * was updated during the last check.
	 *
	 * @param	domain	The domain containing the topology updates.
	 * @param	oldTime	The old time of the domain's last update.
	 * @param	newTime	The new time of the domain's last update.
	 */
	protected void fireTopologyCheckedEvent(String domain, long oldTime, long newTime) {
		// This iterates over a copy taken under the lock used by addListener and removeListener,
		// so listener changes made during a check do not disturb it.
		Iterator it = copyListeners().iterator();
		TopoUpdateListener listener = null;
		while (it.hasNext()) {
			listener = (TopoUpdateListener) it.next();
			listener.topologyCheckedUpdate(this, domain, oldTime, newTime);
		}
	}

	/**
	 * Fires up an update error passing the given error message.
	 *
	 * @param	errorMessage	The error message.
	 */	
	protected void fireUpdateError(String errorMessage) {
		Iterator it = copyListeners().iterator();
		TopoUpdateListener listener = null;
		while (it.hasNext()) {
			listener = (TopoUpdateListener) it.next();
			listener.updateError(new String(errorMessage));
		}		
	}
	
	/**
	 * Used to check for updates to the topology at a given
	 * interval.
	 */
	class LastUpdatedChecker extends Thread {
		private boolean m_Stopped = false;
		
		public void run() {
			while (!m_Stopped) {
				String [] domains = getDomains();
				for (int i = 0; i < domains.length; i ++) {
					String domain = domains[i];
					Date lastUpdated = (Date) m_LastResults.get(domain);
					try {
						Date newLastUpdated = getLastUpdated(domain);
						if (newLastUpdated != null) {
							// On the first sighting of a domain, the date is only recorded. Events
							// fire only when a later check sees a strictly newer date.
							if (lastUpdated != null &&
								newLastUpdated.after(lastUpdated)) {
								fireTopologyCheckedEvent(domain, lastUpdated.getTime(),
										newLastUpdated.getTime());
							}
							m_LastResults.put(domain, newLastUpdated);
						} else {
							// A null date stops all further checking after the current pass. Later
							// domains in this pass are still checked.
							m_Stopped = true;
							fireUpdateError("Unable to check for topology updates");
						}
					} catch (Exception e) {
						m_Stopped = true;
						fireUpdateError("Unable to process last topology update time: "
								+ e.getMessage());
					}
				}

				try {
					// The frequency is in seconds; for example, 30 gives a 30000 ms sleep. An
					// interrupt is reported but does not stop the loop.
					Thread.sleep(m_CheckFreq * 1000);
				} catch (InterruptedException e) {
					System.err.println("Checking for topology updates terminated.");
				}
			}			
		}
		
		void stopChecking() {
			m_Stopped = true;
		}
	}
}
