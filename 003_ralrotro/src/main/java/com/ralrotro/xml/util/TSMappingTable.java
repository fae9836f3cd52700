package com.ralrotro.xml.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the names used in a document to classes, and the values of
 * enumerated properties to names.
 */
public class TSMappingTable
{
    private final Map typesByName = new HashMap();
    private final Map namesByType = new HashMap();
    private final Map enumsByProperty = new HashMap();


    /**
     * Maps the name to the type and the type to the name.
     */
    public void addEntry(String name, Class type)
    {
        typesByName.put(name, type);
        // The latest name added for a type is the one written; earlier names still read. A name
        // reused for another type leaves the old type still mapping to it.
        namesByType.put(type, name);
    }


    /**
     * Maps another name to the type when reading; the type keeps the name
     * it was added with.
     */
    public void addExtraEntry(String name, Class type)
    {
        // namesByType is untouched, so this name is never the one written.
        typesByName.put(name, type);
    }


    /**
     * Sets the names of the values of the enumerated property.
     */
    public void addEntry(String property, IntegerMappingTable values)
    {
        enumsByProperty.put(property, values);
    }


    /**
     * Returns the name of the type, or null if it has none.
     */
    public String getNameForType(Class type)
    {
        return (String)namesByType.get(type);
    }


    /**
     * Returns the type with the name, or null if there is none.
     */
    public Class getTypeForName(String name)
    {
        return (Class)typesByName.get(name);
    }


    public boolean hasEnums(String property)
    {
        return enumsByProperty.containsKey(property);
    }


    /**
     * Returns the name of the value of the enumerated property, or null if
     * the value has no name.
     */
    public String getNameForValue(String property, int value)
    {
        IntegerMappingTable values = (IntegerMappingTable)enumsByProperty.get(property);
        // Null both for an unknown property and for a value without a name.
        return (values == null) ? null : values.getName(value);
    }


    /**
     * Returns the value that the name stands for in the enumerated property.
     *
     * @exception TSObjectNotFoundException if the property has no value of
     * that name.
     */
    public int getValueForName(String property, String name)
    {
        // An unknown property and an unknown name both end in the same exception, with the message
        // "property: name".
        IntegerMappingTable values = (IntegerMappingTable)enumsByProperty.get(property);
        Integer value = (values == null) ? null : values.getValue(name);

        if (value == null)
        {
            throw new TSObjectNotFoundException(property + ": " + name);
        }

        return value.intValue();
    }
}
