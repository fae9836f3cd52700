package com.ralrotro.service;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Describes one item of a service, such as an input option or an output
 * value: its key, the kind of object it applies to, its type and, for
 * enumerations, the table of value names. The comment and the exposed flag
 * are read by the descriptor but not kept.
 */
public class ServiceItem
implements Serializable
{
    private String key;
    private String name;
    private String type;
    private Hashtable valueTable;

    /**
     * The comment and exposed arguments are accepted but not stored, so they cannot be read back
     * from the item.
     */
    public ServiceItem(String key, String name, String type, String comment,
        Hashtable valueTable, boolean exposed)
    {
        this.key = key;
        // The kind of object the item applies to, such as "graph" or "node".
        this.name = name;
        this.type = type;
        // Maps enumeration names to their Integer values; null if the item is no enumeration.
        this.valueTable = valueTable;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Returns the stored table itself, so changes made through it show in this item. For the item
     * to serialize, its values must be serializable too.
     */
    public Hashtable getValueTable()
    {
        return valueTable;
    }
}
