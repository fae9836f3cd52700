package com.velvedex.topoviz.server;

import com.velvedex.topoviz.common.TopoGraphIFC;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * TopoGraphCache is a wrapper class around the cache map
 * maintained by the TopoServer.  The cache is used in consecutive
 * requests for server data to obviate the need to recreate the data.
 * <p>
 * A cache entry is equivalent to a topology.
 */
public class TopoGraphCache
{
	/**
	 * Keys are CacheKey (domain plus map name) and values are CacheEntry. Every access goes
	 * through this object's lock, which the cleaner thread also takes while it scans.
	 */
	private HashMap       m_map                                                = new HashMap();

	private long          m_cacheExpiryTime;

	/**
	 * Woken after every change to the map so it can work out its wait time again.
	 */
	private CacheCleaner  m_CacheCleaner                                       = new CacheCleaner();

	/**
	 * Keeps track of the last cleared time
	 */
	private HashMap       m_LastCleared;

	/**
	 * Creates the cache and starts its cleaner thread.
	 * <p>
	 * @param cacheExpiryTime - cache expiry time in milliseconds; no entries are cached if it is not positive
	 */
	public TopoGraphCache(long cacheExpiryTime)
	{
		m_cacheExpiryTime = cacheExpiryTime;

		m_LastCleared = new HashMap(5);

		// Start the cleaner thread by default.
		startCleanerThread();
	}

	/**
	 * Accesses the cache and retrieves a topoviz data map
	 * from it.
	 * <p>
	 * @return topoMap -  the topoViz data map for a specified source, or null if absent or expired
	 */
	public synchronized TopoGraphIFC get(String domain, String mapName)
	{
		TopoGraphIFC graph = null;

		CacheKey key = new CacheKey(domain, mapName);

		// if the key isn't in the map , then null is returned, therefore do nothing
		CacheEntry entry = (CacheEntry)m_map.get(key);

		if(entry != null)
		{
			// An expired entry is removed here rather than left for the cleaner, so a caller never
			// gets a stale graph.
			if(entry.hasExpired())
			{
				// clean up old cache entry
				remove(key);

				// Ensure the cache is cleaned ASA
				m_CacheCleaner.wakeup();
			}
			else
				graph = entry.graph;
		}

		return graph;
	}

	/**
	 * Returns the insert time of the cache entry
	 * @param domain
	 * @param mapName
	 * @return the insert time, or the epoch if there is no entry
	 */
	public synchronized Date getTimestamp( String domain, String mapName )
	{
		// Returns the epoch, Date(0), when there is no entry. An entry that has expired but has
		// not been removed yet still reports its timestamp.
		Date retVal = new Date( 0 );

		CacheKey key = new CacheKey( domain, mapName );

		CacheEntry entry = (CacheEntry)m_map.get( key );

		if( entry != null )
		{
			retVal = entry.timestamp;
		}

		return retVal;
	}

	/**
	 * Adds the specified map to the cache.
	 * <p>
	 * @param graph - the topoviz data to add to the cache
	 */
	public synchronized void put(String domain, String mapName, TopoGraphIFC graph)
	{
		put( domain, mapName, graph, true );
	}

	/**
	 * Add a cache entry.
	 * @param domain
	 * @param mapName
	 * @param graph
	 * @param updateInsertTime if true the timestamp on an existing cache entry is updated.
	 */
	public synchronized void put(String domain, String mapName, TopoGraphIFC graph, boolean updateInsertTime)
	{
		// When the expiry time is zero or negative, put does nothing, so get always returns null.
		if(m_cacheExpiryTime > 0)
		{
			CacheKey key = new CacheKey(domain, mapName);

			CacheEntry entry = (CacheEntry)m_map.get(key);

			if(entry == null)
			{
				entry = new CacheEntry(graph);

				m_map.put(key, entry);
			}
			else
			{
				entry.graph = graph;

				// With updateInsertTime false, the entry keeps its old expiry and timestamp, so
				// the new graph expires when the old one would have.
				if(updateInsertTime)
					entry.refresh();
			}

			// Make sure the cleaner waits for the next relevent entry
			m_CacheCleaner.wakeup();
		}
	}

	/**
	 * Removes the specified map from the cache.
	 */
	public synchronized void remove(String domain, String mapName)
	{
		remove(new CacheKey(domain, mapName));
		m_CacheCleaner.wakeup();
	}

	/**
	 * Flushes the entire cache
	 */
	public synchronized void clear()
	{
		m_map.clear();

		// Update the last cleared times
		Date now = new Date();
		// Only domains already in m_LastCleared are updated. A domain never cleared on its own
		// keeps reporting 0.
		Iterator it = m_LastCleared.keySet().iterator();
		while( it.hasNext() )
		{
			Object domain = it.next();
			m_LastCleared.put( domain, now );
		}
		m_CacheCleaner.wakeup();
	}

	/**
	 * Flushes the cache for a specified domain. Mark
	 * the last cleared time.
	 */
	public synchronized void clear(String domain)
	{
		Iterator it;

		// Remove the relevent cache enties
		Vector keysToRemove = new Vector();
		it = m_map.keySet().iterator();
		while(it.hasNext())
		{
			CacheKey key = (CacheKey)it.next();
			String domainNm = key.getDomain();

			if(domainNm.equals(domain))
				keysToRemove.add(key);
		}

		for(int i = 0; i < keysToRemove.size(); i++)
			m_map.remove(keysToRemove.get(i));

		// Update the last cleared time
		m_LastCleared.put(domain, new Date());
		m_CacheCleaner.wakeup();
	}

	/**
	 * Gets the last cleared time for the given domain
	 */
	public long getLastClearedTime(String domain)
	{
		// 0 means this domain has never been cleared.
		long lastCleared = 0;

		Date last = (Date)m_LastCleared.get(domain);
		if(last != null)
			lastCleared = last.getTime();

		return lastCleared;
	}

	/**
	 * Starts the cache cleaner thread.
	 */
	public void startCleanerThread()
	{
		if(!m_CacheCleaner.isRunning())
		{
			// A thread can only be started once, so use a new cleaner after a stop
			if(m_CacheCleaner.getState() != Thread.State.NEW)
				m_CacheCleaner = new CacheCleaner();
			m_CacheCleaner.setRunning(true);
		}
	}

	/**
	 * Stops the cache cleaner thread.
	 */
	public void stopCleanerThread()
	{
		if(m_CacheCleaner.isRunning())
		{
			m_CacheCleaner.setRunning(false);

			// Wake the cleaner so it notices it has been stopped
			m_CacheCleaner.wakeup();
		}
	}

	private void remove(CacheKey key)
	{
		m_map.remove(key);
	}

	private CacheEntry cacheEntry(CacheKey key)
	{
		return (CacheEntry)m_map.get(key);
	}

	/**
	 * The object used to access a cache entry
	 */
	private class CacheKey
	{
		String domain, mapName;

		public CacheKey(String domain, String mapName)
		{
			this.domain = domain;
			this.mapName = mapName;
		}

		public String getDomain()
		{
			return domain;
		}

		public String getMapName()
		{
			return mapName;
		}

		public boolean equals(Object o)
		{
			if(o == this)
				return true;

			if(o instanceof CacheKey)
			{
				CacheKey key = (CacheKey)o;

				return domain.equals(key.domain) && mapName.equals(key.mapName);
			}
			else
				return false;
		}

		public int hashCode()
		{
			// Stays consistent with equals, because equal domain and map names give equal sums.
			return domain.hashCode() + mapName.hashCode();
		}
	}

	/**
	 * The object which represents a cache entry.
	 */
	private class CacheEntry
	{
		TopoGraphIFC graph;
		long expiryTime;
		Date timestamp;

		public CacheEntry(TopoGraphIFC graph)
		{
			this.graph = graph;

			refresh();
		}

		public boolean hasExpired()
		{
			// Strictly greater, so an entry is still valid at exactly its expiry time.
			return System.currentTimeMillis() > expiryTime;
		}

		public void refresh()
		{
			this.expiryTime = System.currentTimeMillis() + m_cacheExpiryTime;
			this.timestamp = new Date();
		}
	}

	/**
	 * A thread class that loops over the cache entries and clears up the expired ones.
	 * After each pass it waits until the entry with the earliest expiry time expires,
	 * or indefinitely if the cache is empty, unless it is woken up earlier by a change
	 * to the cache.
	 */
	private class CacheCleaner extends Thread
	{
		private boolean m_IsRunning;

		public void run()
		{
			while(m_IsRunning)
			{
				// 0 makes wait() block until wakeup(). This is used when the map is empty.
				long waitTime = 0;

				// Scan the map under the cache lock so it is not modified concurrently
				synchronized(TopoGraphCache.this)
				{
					CacheKey key = findOldest();

					if(key != null)
					{
						CacheEntry entry = cacheEntry(key);
						waitTime = entry.expiryTime - System.currentTimeMillis();
						// Never 0, because wait(0) would block indefinitely. For example, expiry
						// 1000 at time 1000 gives 0, which becomes 1.
						waitTime = Math.max(waitTime, 1);
					}
				}

				synchronized(this)
				{
					try
					{
						wait(waitTime);
					}
					catch(InterruptedException ie)
					{
					}
				}
			}
		}

		/**
		 * Called when the cache changes so that the cleaner recalculates its wait time.
		 */
		public synchronized void wakeup()
		{
			notify();
		}

		public void setRunning(boolean running)
		{
			if(m_IsRunning != running)
			{
				m_IsRunning = running;
				// A Thread can only be started once. startCleanerThread replaces a stopped cleaner
				// before this is called.
				if(m_IsRunning)
					start();
			}
		}

		public boolean isRunning()
		{
			return m_IsRunning;
		}

		/**
		 * Removes expired entries and finds the key of the entry with the earliest expiry time.
		 */
		private CacheKey findOldest()
		{
			CacheKey oldestKey = null;
			long oldest = 0;
			Iterator it = m_map.keySet().iterator();

			while(it.hasNext())
			{
				CacheKey key = (CacheKey)it.next();
				CacheEntry entry = cacheEntry(key);
				if(entry.hasExpired())
				{
					// Removing through the iterator is the only safe way to remove during this
					// loop.
					it.remove();
				}
				else
				{
					// A strict comparison, so on ties the first key found is kept.
					if(oldestKey == null || entry.expiryTime < oldest)
					{
						oldest = entry.expiryTime;
						oldestKey = key;
					}
				}
			}

			return oldestKey;
		}
	}
}
