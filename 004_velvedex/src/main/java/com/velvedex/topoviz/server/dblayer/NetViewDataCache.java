package com.velvedex.topoviz.server.dblayer;

import com.velvedex.topoviz.server.TopoContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Cache for NetViewData objects
 */
public class NetViewDataCache {
  
  /**
   * Keyed by id only, so the same id added under two domains keeps one entry but is listed under
   * both domains.
   */
  private HashMap m_Cache = new HashMap();
  
  //Map from domain to id's in cache.
  //Used when domain content changes to clear cache.
  private HashMap m_Domains = new HashMap();
  
  private CacheCleaner m_CacheCleaner = new CacheCleaner();
  
  //Singleton
  private static NetViewDataCache ms_Instance = null;

  //Singleton
  public synchronized static NetViewDataCache getInstance(){
    // Check and create happen under the class lock, so concurrent callers share one instance and
    // one cleaner thread.
    if(ms_Instance == null)
      ms_Instance = new NetViewDataCache();
    return ms_Instance;
  }
  
  //Singleton
  public synchronized static void nullInstance(){
    if(ms_Instance != null){
      // Stops the cleaner thread before the instance is dropped, so no thread outlives the cache
      // it sweeps.
      ms_Instance.m_CacheCleaner.interrupt();
      ms_Instance = null;
    }
  }
  
  public NetViewDataCache(){
    // The cleaner starts in the constructor, so every instance, not only the singleton, runs its
    // own thread.
    m_CacheCleaner.start();
  }
  
  //Will cache if cache expiry time > 0
  public void add(String domain, String id, NetViewData data){
    // An expiry of zero or less disables caching; the data is dropped and the cleaner is not
    // woken.
    if(TopoContext.getContext().getCacheExpiry() <= 0){
      //Don't cache
      return;
    }
    
    synchronized(m_Cache){
      m_Cache.put(id, data);
      
      HashSet set = (HashSet)m_Domains.get(domain);
      if(set == null){
        set = new HashSet();
        m_Domains.put(domain, set);
      }
      set.add(id);
      // Wakes the cleaner so it recomputes its wait; a new entry may expire sooner than the one it
      // waits on.
      m_CacheCleaner.wakeup();
    }    
  }
  
  public NetViewData get(String id){
    NetViewData ret = null;
    synchronized(m_Cache){
      ret = (NetViewData)m_Cache.get(id);
      
      if(ret != null){
        // Refreshed inside the lock so the cleaner cannot remove the entry between lookup and
        // refresh.
        ret.refresh();
      }
    }
    
    return ret;
  }
  
  public void clear(){
    synchronized(m_Cache){
      m_Cache.clear();
      m_Domains.clear();
      m_CacheCleaner.wakeup();
    }
  }
  
  public void clear(String domain){
    synchronized(m_Cache){
      HashSet ids = (HashSet)m_Domains.get(domain);
      if(ids != null){
        for(Iterator i = ids.iterator(); i.hasNext(); ){
          String id = (String)i.next();
          m_Cache.remove(id);
        }
        m_Domains.remove(domain);
      }
      // The cleaner is woken even when the domain had no entries.
      m_CacheCleaner.wakeup();
    }
  }
  
  //Wakes up whenever required, or when interrupted by notify.
  //Clears cache for cache expired entries.
  private class CacheCleaner extends Thread {
    public void run(){
      // Loops until stop; the thread holds no lock while it waits.
      while(true){
        //Determine time of next cache expiry
        String nextId = null;
        Long nextTime = new Long(0);
        
        //Amount of time to wait before next cache clear
        long waitTime = 0;
        
        synchronized(m_Cache){
          
          for(Iterator i = m_Cache.keySet().iterator(); i.hasNext(); ){
            String id = (String)i.next();
            
            NetViewData ng = (NetViewData)m_Cache.get(id);
            long cacheTime = ng.getCacheTime();
            // Entry expires once now exceeds cache time plus expiry, e.g. cached at 1000 with
            // expiry 500 it goes at 1501.
            if(
             System.currentTimeMillis() > cacheTime + TopoContext.getContext().getCacheExpiry()
            ){
              //Expired
              i.remove();
              
              // Uses the domain recorded on the data, so it must match the domain passed to add or
              // this set is null.
              HashSet d = (HashSet)m_Domains.get(ng.getDomain());
              d.remove(id);
            }else{
              if(
                nextId == null ||
                cacheTime < nextTime.longValue()
              ){
                //sooner than current value
                nextId = id;
                nextTime = new Long(cacheTime);
              }
            }
          }
          
          if(nextId != null){
            // Clamped to at least 1 because wait(0) waits with no timeout; an overdue entry is
            // swept on the next pass.
            waitTime = Math.max(
                          nextTime.longValue() +
                            TopoContext.getContext().getCacheExpiry() -
                            System.currentTimeMillis(),
                          1
                         );
          }
        }
        
        synchronized(this){
          //Wait until specified amount of time for next expiry, or short interrupt
          try{
            // With no entries left waitTime stays 0, so this waits until add or clear calls
            // wakeup.
            wait(waitTime);
          }catch(InterruptedException ie){ return; }
        }
      }
    }

    public synchronized void wakeup(){
      notify();
    }
  }
}
