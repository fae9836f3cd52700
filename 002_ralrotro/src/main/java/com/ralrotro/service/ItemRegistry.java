package com.ralrotro.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of service items, such as the input or output parameter
 * descriptions of a service, stored by their keys.
 */
public class ItemRegistry
implements Serializable
{

     /**
      * Collection of service items.
      */
    private Map items;
    
    /**
     * Default constructor for this ItemRegistry instance.
     *
     */
    public ItemRegistry()
    {
        super();
        // Keyed by each item's getKey value.
        items = new HashMap();
    }
    
    /**
     * Retrieves the collection of items stored for this 
     * registry object.
     *
     * @return Collection object of items stored for this 
     *      registry object.
     */
    public Collection getItems()
    {
        // This is a live view of the map, so later additions show up in it.
        return items.values();
    }
    
    /**
     * Retrieves the item with the given key. If
     * the item doesn't exists then null is returned.
     *
     * @param key Key of the item to be retrieved.
     *
     * @return ServiceItem with the given key.
     */
    public ServiceItem getItem(String key)
    {
        // Null for an unknown key, so callers must check before use.
        ServiceItem item = (ServiceItem) items.get(key);
        
        return item;
    }
    
    /**
     * Adds the given item to the registry.
     * @param item Item to be added.
     */
    public void addItem(ServiceItem item)
    {
        
        // A null item is silently ignored.
        if (item != null) {
            // Keys must be unique; re-adding an existing key throws instead of replacing the
            // stored item.
            if (items.containsKey(item.getKey())){
                throw new RuntimeException("Duplicate item");
            }
            items.put(item.getKey(), item);
        }
    }    
}
