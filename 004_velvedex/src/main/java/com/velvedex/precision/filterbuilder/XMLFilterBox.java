package com.velvedex.precision.filterbuilder;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * XMLFilterBox models a persistent collection of Filter objects
 */
public final class XMLFilterBox implements FilterBox, Serializable
{
        private String m_BoxName;
     	/**
     	 * Keyed by filter name, so getFilters returns filters in name order; the map is also the
     	 * lock object.
     	 */
     	private TreeMap m_FilterMap;
     	
        /**
         * Creates a new instance of XMLFilterBox
         */
        public XMLFilterBox(String name)
        {
        	m_BoxName = name;
        	m_FilterMap = new java.util.TreeMap();
        }
        
        /**
         * Creates a new instance of XMLFilterBox
         */
        public XMLFilterBox() { this(null); }        
        
        /**
         * Get filter box name
         */
        public String getBoxname() { return m_BoxName; }
        
        /**
         * Get all Filters in the FilterBox
         */
        public Filter[] getFilters()
        {
        	// Returns a new array, so callers can iterate while other threads add or remove
        	// filters.
        	synchronized(m_FilterMap)
		{
        		// The array's runtime type is XMLFilter[], so a Filter of another class in the map
        		// would throw ArrayStoreException.
        		Filter[] results = new XMLFilter[m_FilterMap.size()];
        		results = (Filter[]) m_FilterMap.values().toArray(results);
        		return results;
        	}
        }
        
        /**
         * Get the named Filter
         */
        public Filter getFilter(String name) 
        { 
        	synchronized(m_FilterMap)
        	{    
        		return (Filter) m_FilterMap.get(name);
        	}
        }

        /**
         * Adds a new Filter to the FilterBox
         *
         * <p>Throws IllegalArgumentException if a filter with the same
         * name already exists</p>
         */
        public Filter createFilter(String filtername)
        {
       		synchronized (m_FilterMap)
       		{
       			// TreeMap with natural ordering throws NullPointerException for a null name.
       			if (m_FilterMap.get(filtername) != null)
	       			throw new IllegalArgumentException("Duplicate filter name '" + filtername + "'");
  		
	        	// The filter keeps a reference to this box, which removeFilter checks.
	        	Filter filter = new XMLFilter(this, filtername);
       			synchronized(m_FilterMap)
       			{
        			m_FilterMap.put(filtername, filter);
        		}
       			return filter;
       		}
        }

        /**
         * Remove all filters 
         */
        public void clear()
        {
        	m_FilterMap.clear();
        }
        
         /**
         * Remove specified filter 
         *
         * <p>Throws IllegalArgumentException if the filter is not associated
         * with this user</p>
         */
        public void removeFilter(Filter filter)
        {
	       	// Ownership is checked by identity, not by box name.
	       	if (this != filter.getFilterBox())
        		throw new IllegalArgumentException("Filter not associated with this user");
        		
   		synchronized(m_FilterMap)
	    	{
			// Removal is by name, so it removes whatever filter is stored under that name.
			m_FilterMap.remove(filter.getFiltername());
	        }
	}
	
        /**
         * Dump object to String
         */
        public String toString()
        {
    		StringBuffer sb = new StringBuffer("XMLFilterBox[");
    	
    		sb.append("name=");
    		sb.append(m_BoxName);
    		sb.append("]");
    		return sb.toString();
    	}
    	
}
