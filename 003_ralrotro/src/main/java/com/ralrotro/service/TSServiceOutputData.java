package com.ralrotro.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the results of a service run. Like the input data, each value is
 * stored under the object it belongs to (null for global values) and a
 * name, such as "all:all:node:center".
 */
public class TSServiceOutputData
{
    /**
     * Maps each object to the map of its values by name.
     */
    private Map map = new HashMap();

    /**
     * The service these results belong to.
     */
    private ServiceBase serviceName;

    public void setValue(Object key, String name, Object value)
    {
        // A null key is accepted, since HashMap allows it; it holds the global values.
        Map inner = (Map)map.get(key);
        if (inner == null) {
            inner = new HashMap();
            map.put(key, inner);
        }
        // A second value under the same key and name replaces the first.
        inner.put(name, value);
    }

    public void setValue(Object key, String name, boolean value)
    {
        setValue(key, name, Boolean.valueOf(value));
    }

    public void setValue(Object key, String name, int value)
    {
        setValue(key, name, Integer.valueOf(value));
    }

    public void setValue(Object key, String name, double value)
    {
        setValue(key, name, Double.valueOf(value));
    }

    /**
     * Returns the value, or null if none is stored.
     */
    public Object getValue(Object key, String name)
    {
        Map inner = (Map)map.get(key);
        return (inner == null) ? null : inner.get(name);
    }

    /**
     * Returns the value, or false if none is stored.
     */
    public boolean getValueAsBoolean(Object key, String name)
    {
        // Throws ClassCastException if the stored value is no Boolean. The same holds for the
        // number getters: a value set as int is an Integer, so getValueAsDouble on it fails.
        Boolean value = (Boolean)getValue(key, name);
        return (value != null) && value.booleanValue();
    }

    /**
     * Returns the value, or 0 if none is stored.
     */
    public int getValueAsInteger(Object key, String name)
    {
        Integer value = (Integer)getValue(key, name);
        return (value == null) ? 0 : value.intValue();
    }

    /**
     * Returns the value, or 0.0 if none is stored.
     */
    public double getValueAsDouble(Object key, String name)
    {
        Double value = (Double)getValue(key, name);
        return (value == null) ? 0.0 : value.doubleValue();
    }

    /**
     * Returns every value as an InputDataEntry of object, name and value.
     */
    public List getAllValueList()
    {
        // The order follows HashMap iteration, so it is unspecified and may change after further
        // setValue calls.
        List list = new ArrayList();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iter.next();
            for (Iterator inner = ((Map)entry.getValue()).entrySet().iterator(); inner.hasNext(); ) {
                Map.Entry entry2 = (Map.Entry)inner.next();
                // The name cast cannot fail, since setValue takes only String names.
                list.add(new InputDataEntry(entry.getKey(), (String)entry2.getKey(), entry2.getValue()));
            }
        }
        return list;
    }

    public ServiceBase getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(ServiceBase serviceName)
    {
        this.serviceName = serviceName;
    }
}
