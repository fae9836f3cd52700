/*
 * Serves network view graphs and keeps them up to date. populate first asks NetViewDAO for a saved
 * graph. If one exists and the domain has changed since it was saved, a new NetViewGraph is laid
 * out against the saved one and saved back. Without a saved graph, populate uses an in-memory
 * TopoGraphCache keyed by view ids and query settings, and rebuilds the entry when the domain's
 * last-updated time is newer than the entry. The single instance listens for configuration
 * changes; on a change it empties this cache and NetViewDataCache and recreates the graph cache.
 */
package com.velvedex.topoviz.server.dblayer;

import com.velvedex.precision.common.ConfigStoreListener;
import com.velvedex.precision.common.DomainDAO;
import com.velvedex.precision.common.bean.DomainBean;
import com.velvedex.topoviz.bean.BasicNetViewBean;
import com.velvedex.topoviz.common.TopoConstants;
import com.velvedex.topoviz.common.TopoGraphIFC;
import com.velvedex.topoviz.webtop.TransientEntityCreator;
import com.velvedex.topoviz.webtop.WebtopDAO;

import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class NetViewServer implements TopoConstants, ConfigStoreListener
{

  //Singleton
  private static NetViewServer ms_Instance = null;

  private com.velvedex.topoviz.server.TopoGraphCache m_Cache = null;

  /**
   * Private, so the instance can only be obtained through getInstance. It registers with both the
   * context and the config store so that configStoreUpdated runs when either changes.
   */
  private NetViewServer()
  {
    m_Cache = new com.velvedex.topoviz.server.TopoGraphCache(com.velvedex.topoviz.server.TopoContext.getContext().getCacheExpiry());
    com.velvedex.topoviz.server.TopoContext.getContext().addListener(this);
    com.velvedex.precision.common.PrecisionConfigStore.getInstance().addListener(this);
  }

  public synchronized static NetViewServer getInstance()
  {
    if (ms_Instance == null)
      ms_Instance = new NetViewServer();
    return ms_Instance;
  }

  /**
   * Removes the listeners, clears the cache and stops its cleaner thread before dropping the
   * instance. The next getInstance call builds a new one.
   */
  public synchronized static void nullInstance()
  {
    com.velvedex.topoviz.server.TopoContext.getContext().removeListener(ms_Instance);
    com.velvedex.precision.common.PrecisionConfigStore.getInstance().removeListener(ms_Instance);
    if (ms_Instance != null && ms_Instance.m_Cache != null)
    {
      ms_Instance.m_Cache.clear();
      ms_Instance.m_Cache.stopCleanerThread();
    }
    ms_Instance = null;
  }

  public TopoGraphIFC populate(int id, String type, String domain, String filterJoin, Hashtable filters, boolean includeEndNodes, boolean includeMPLSCoreNodes, String layout, WebtopDAO webtopDAO) throws Exception
  {

    // The first key part is the view id followed by each child view id. For example, view 7 with
    // children 12 and 15 gives "71215".
    String cacheName1 = Integer.toString(id);

    // The second key part joins the type, domain, join mode, both flags and every filter key and
    // value, in the Hashtable's enumeration order.
    String cacheName2 = type + domain + filterJoin + includeEndNodes + includeMPLSCoreNodes;
    for (Enumeration e = filters.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      cacheName2 += key + (String) filters.get(key);
    }

    Vector viewIds = null;

    Iterator childList = NetViewDAO.getViewChildren(id).getList().iterator();
    while (childList.hasNext())
    {
      BasicNetViewBean basicView = (BasicNetViewBean) childList.next();
      cacheName1 += (Integer.toString(basicView.getId()));
      if (viewIds == null)
        viewIds = new Vector();
      viewIds.add(Integer.toString(basicView.getId()));
    }

    DomainBean domainBean = DomainDAO.getDomainDetailsFromDomain(domain);

    // A non-null result means a saved graph exists for this view. The in-memory cache is used only
    // when the result is null.
    com.velvedex.topoviz.server.graph.TopoGraph retVal = NetViewDAO.getGraphView(id, type, domain, filterJoin, filters, includeEndNodes, includeMPLSCoreNodes, layout);

    if (retVal != null)
    {
      if (type.equals("container"))
      {
        //Don't do anything
      }
      else if (domainBean != null && domainBean.getLastUpdated().after(NetViewDAO.getGraphViewTimestamp(id)))
      {
        // Rebuilt because the domain changed after the saved graph's timestamp. The new graph is
        // laid out first, then its written output replaces the saved view.
        com.velvedex.topoviz.server.graph.TopoGraph newGraph = new NetViewGraph(id, type, domain, filterJoin, filters, includeEndNodes, includeMPLSCoreNodes);

        // The saved graph is passed as the layout argument, not the requested layout name.
        newGraph.layout(retVal);
        StringWriter tempWriter = new StringWriter();
        newGraph.writeOutput(tempWriter);

        NetViewDAO.saveGraphView(id, tempWriter.toString());
        retVal = newGraph;
      }
      else if (domainBean == null)
      {
        // A saved graph is not returned when the domain's details cannot be found.
        System.err.println("WARNING: Unable to find domain details for '" + domain + "'");
        retVal = null;
      }
    }
    else
    {
      // Both key parts must match for a cache hit.
      retVal = (com.velvedex.topoviz.server.graph.TopoGraph) m_Cache.get(cacheName1, cacheName2);

      if (retVal != null && !type.equals("container"))
      {
        if (domainBean != null)
        {
          Date cacheTimestamp = m_Cache.getTimestamp(cacheName1, cacheName2);
          if (domainBean.getLastUpdated().after(cacheTimestamp))
          {
            // Clears all cached graphs of this domain, not just this entry, because the domain
            // changed after this entry was stored.
            m_Cache.clear(domain);
            retVal = null;
          }
        }
        else
        {
          System.err.println("WARNING: Unable to find domain details for '" + domain + "'");
          retVal = null;
        }
      }

      if (retVal == null)
      {
        // A new graph is stored under both key parts, including for container views.
        retVal = new NetViewGraph(id, type, domain, filterJoin, filters, includeEndNodes, includeMPLSCoreNodes);
        m_Cache.put(cacheName1, cacheName2, retVal);
      }
      // The requested layout is applied on every pass through the cache path, including cache
      // hits.
      retVal.layout(layout);
    }
    if (com.velvedex.topoviz.server.TopoContext.getContext().isStatusAllowed())
    {
      // Spaces in the key become underscores before the key is used as the map name, and
      // populateStatus also replaces '%' with '*'.
      cacheName2 = cacheName2.replace(' ', '_');
      populateStatus(domainBean, cacheName2, retVal, viewIds, webtopDAO);
    }
    return retVal;
  }

  private void populateStatus(DomainBean domainBean, String mapName, com.velvedex.topoviz.server.graph.TopoGraph graph, Vector viewIds, WebtopDAO webtopDAO)
  {
    try
    {
      // Exceptions while creating or starting the status creator are printed and never reach
      // populate's caller.
      TransientEntityCreator tec = new TransientEntityCreator(domainBean, mapName.replace('%', '*'), graph, viewIds, webtopDAO);

      tec.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // ----------------------------------------------------------------
  // ConfigStoreListener Interface Methods
  // ----------------------------------------------------------------
  public void configStoreUpdated()
  {
    System.out.println("Configuration update detected. Clearing Network View caches ...");
    // The old cache's cleaner is stopped before the reference is replaced. The new cache picks up
    // any changed expiry setting.
    m_Cache.clear();
    m_Cache.stopCleanerThread();
    NetViewDataCache.getInstance().clear();
    //Recreate the cache with the current expiry setting
    m_Cache = new com.velvedex.topoviz.server.TopoGraphCache(com.velvedex.topoviz.server.TopoContext.getContext().getCacheExpiry());
  }
}
