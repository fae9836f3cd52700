package com.ralrotro.util;

import java.io.Serializable;

/**
 * A name-value pair, such as a property of a graph object's UI or shape.
 */
public class TSProperty implements Serializable
{
    /**
     * Package-private and without a setter, so only this package can change the name.
     */
    String name;

    Object value;


    public TSProperty(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }


    public String getName()
    {
        return name;
    }


    public Object getValue()
    {
        return value;
    }


    public void setValue(Object value)
    {
        this.value = value;
    }
}
