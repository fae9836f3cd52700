package com.ralrotro.xml.util;

/**
 * The names of the values of an enumerated property.
 */
public class EnumerationMapping extends IntegerMappingTable
{
    public void add(String name, int value)
    {
        // As with addValue, a second name for a value does not become its name.
        addValue(name, value);
    }
}
