package com.ralrotro.service;

import com.ralrotro.util.TSOptionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class has a Map with all the inputs required for running a service. 
 * These inputs may be encapsulating with an internal name to allow for 
 * scoping of the inputs. Using a scoped name prevents conflicts with
 * different services.
 */
public class TSServiceInputData implements TSOptionData, java.io.Serializable {
    /**
     * Internal map of data stored.
     */
    private Map map = new HashMap();
    
    /**
     * The service this input data belongs to.
     */
    ServiceBase serviceName;
    
    /**
     * Sets the value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * @param value A generic input value.
     */
    public void setOption(Object key, String name, Object value) {
        Map inner;
        // The store has two levels: key maps to a map, which maps a name to a value. The inner map
        // is created on first use. Outer keys are held strongly, so an entry stays until it is
        // removed.
        if((inner = (Map)map.get(key)) == null) {
            inner = new HashMap();
            map.put(key, inner);
        }
        
        // Setting an existing key and name pair replaces its earlier value.
        inner.put(name, value);
    }
    
    /**
     * Sets the value key to its corresponding value map.
     * 
     * @param key  The value key.
     * @param values Mapping of names to their corresponding values.
     */
    public void setOption(Object key, Map values) {
        // This replaces every name under the key. The caller's map is stored as is, not copied, so
        // later changes by the caller are visible here. getAllValueList requires its keys to be
        // Strings.
        map.put(key, values);
    }
    
    
    /**
     * Sets the boolean value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * @param value A boolean input value.
     */
    public void setOption(Object key, String name, boolean value) {
        // The value is boxed so that getValueAsBoolean can read it back. The typed getters cast,
        // so each value must be set through the setter of the matching type.
        this.setOption(key, name, new Boolean(value));
    }
    
    
    /**
     * Sets the double value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * @param value A double input value.
     */
    public void setOption(Object key, String name, double value) {
        this.setOption(key, name, new Double(value));
    }
    
    /**
     * Sets the integer value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * @param value A integer input value.
     */
    public void setOption(Object key, String name, int value) {
        this.setOption(key, name, new Integer(value));
    }
    
    /**
     * Removes the option value associated with key and the given name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     */
    public void remove(Object key, String name) {
        Map inner;
        // This is a no-op for an unknown key. Removing the last name leaves an empty inner map
        // under the key.
        if((inner = (Map)map.get(key)) != null) inner.remove(name);
    }
    
    
    /**
     * Removes all values associated with the given key.
     * 
     * @param key  The value key.
     */
    public void remove(Object key) {
        map.remove(key);
    }
    
    
    /**
     * Gets the mapping of names to generic values associated with the given 
     * key.
     * 
     * @param key  The scoped key to find values for.
     * 
     * @return This returns the map of names to values.
     */
    public Map getValues(Object key) {
        // Returns the live inner map, or null for an unknown key.
        return (Map)map.get(key);
    }
    
    
    /**
     * Copies all the options and from a previous TSServiceInputData object
     * and inserts them into this object.
     * 
     * @param siData The input data used to copy fom.
     */
    public void copyAllOptions(TSServiceInputData siData) {
        
        // Copy service name too (NOT A DEEP COPY - just referencing here)
        setServiceName(siData.getServiceName());
        // Entries are merged into this object's own inner maps. Existing options missing from the
        // source are kept, and matching key and name pairs are overwritten. The values themselves
        // are shared, not copied.
        List options = siData.getAllValueList();
        Iterator iter = options.iterator();
        InputDataEntry inputDataEntry;
        while (iter.hasNext()) {
            inputDataEntry = (InputDataEntry)iter.next();
            setOption(inputDataEntry.getKey(), inputDataEntry.getName(),
                    inputDataEntry.getValue());
        }
        
    }
    
    
    /**
     * Gets the value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * 
     * @return This returns the generic object associated with the key and
     * name.
     */
    public Object getValue(Object key, String name) {
        Map inner;
        
        Object val = null;
        // Null means either that the key or name is unknown or that null was stored.
        if((inner = (Map)map.get(key)) != null) {
            val = inner.get(name);
        }
        return val;
    }
    
    
    /**
     * Gets the boolean value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * 
     * @return This returns the boolean object associated with the key and
     * name. If no such value is defined, it returns false.
     */
    public boolean getValueAsBoolean(Object key, String name) {
        
        boolean val = false;
        
        // A value of another type under this key and name, such as an Integer, throws
        // ClassCastException. An absent value yields false.
        Boolean value = (Boolean)getValue(key, name);
        if(value != null) 
            val = value.booleanValue();
        
        return val;
    }
    
    /**
     * Gets the integer value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * 
     * @return This returns the integer object associated with the key and
     * name. If no such value is defined, it returns 0.
     */
    public int getValueAsInteger(Object key, String name) {
        
        int val = 0;
        
        // A Double stored under this name throws ClassCastException rather than being converted.
        Integer value = (Integer)getValue(key, name);
        if(value != null) 
            val = value.intValue();
        
        return val;
    }
    
    
    /**
     * Gets the double value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * 
     * @return This returns the double object associated with the key and
     * name. If no such value is defined, it returns 0.0.
     */
    public double getValueAsDouble(Object key, String name) {
        
        double val = 0.0;
        
        Double value = (Double)getValue(key, name);
        if(value != null) 
            val = value.doubleValue();
        
        return val;
    }


    /**
     * Gets the String value associated with the given value key and name.
     * 
     * @param key  The value key.
     * @param name The name associated with this value.
     * 
     * @return This returns the String object associated with the key and
     * name. If no such value is defined, it returns null.
     */
    public String getValueAsString(Object key, String name) {
        
        String value = (String)getValue(key, name);
        
        return value;
    }

    /**
     * Gets a List of InputDataEntries, each with a key, name, and value
     * coming from this TSServiceInputData object.
     * 
     * @return a non-null List of InputDataEntry objects
     */
    public List getAllValueList() {
        // Flattens both levels into one list. The order follows hash map iteration, not insertion
        // order. An empty store gives an empty list.
        List list = new ArrayList();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); )  {
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            Map inner = (Map)entry.getValue();
            for (Iterator innerIter = inner.entrySet().iterator();innerIter.hasNext(); ) {
                Map.Entry entry2 = (Map.Entry)innerIter.next();
                String name = (String)entry2.getKey();
                Object value = entry2.getValue();
                list.add(new InputDataEntry(key, name, value));
            }
        }
        return list;
    }

    /**
     * Gets the service of this input data.
     * 
     * @return Service of this input data.
     */
    public Object getInternalServiceName() {
        return getServiceName();
    }

    /**
     * Casts the specified object to ServiceBase object and sets that
     * object as the service referenced in this input data.
     * 
     * @param serviceName Service of this input data.
     */
    public void setInternalServiceName(Object serviceName) {
        // A non-ServiceBase argument throws ClassCastException. Null is accepted.
        setServiceName((ServiceBase) serviceName);
    }

    /**
     * Gets the service of this input data.
     * 
     * @return Service of this input data.
     */
    public ServiceBase getServiceName() {
        return this.serviceName;
    }
    
    /**
     * Sets the service of this input data.
     * 
     * @param serviceName Service of this input data.
     */
    public void setServiceName(ServiceBase serviceName) { 
        this.serviceName = serviceName;
    }


    /**
     * Get the map holding the inputs. 
     * 
     * @return The map holding the inputs. 
     */
    protected Map getMap() {
        // Returns the live map, not a copy.
        return map;
    }
}
