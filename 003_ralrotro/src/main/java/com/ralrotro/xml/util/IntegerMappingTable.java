package com.ralrotro.xml.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Names for integer values. Several names may share a value; the value
 * then maps back to the first of them.
 */
public class IntegerMappingTable
{
    private final Map valuesByName = new HashMap();
    private final Map namesByValue = new HashMap();


    public void addValue(String name, int value)
    {
        Integer v = Integer.valueOf(value);
        // Adding a name again moves it to the new value, but the old value may still map back to
        // it.
        valuesByName.put(name, v);

        // The first name wins: after ("a", 1) and ("b", 1), getName(1) is "a".
        if (!namesByValue.containsKey(v))
        {
            namesByValue.put(v, name);
        }
    }


    /**
     * Returns the name of the value, or null if it has none.
     */
    public String getName(int value)
    {
        return (String)namesByValue.get(Integer.valueOf(value));
    }


    /**
     * Returns the value of the name, or null if the name is unknown.
     */
    public Integer getValue(String name)
    {
        return (Integer)valuesByName.get(name);
    }
}
