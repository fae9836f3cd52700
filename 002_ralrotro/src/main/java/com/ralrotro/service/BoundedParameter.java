package com.ralrotro.service;

import com.ralrotro.util.TSSystem;

import java.util.Hashtable;

/**
 * Parameter description with a minimum and maximum bound, a default
 * value and a description.
 */
public class BoundedParameter
    extends ServiceItem
{

     /**
      * Lower bound; a value greater than zero makes the parameter required.
      */
    private int min;

     /**
      * Upper bound, never less than the lower bound.
      */
    private int max;

    /**
     * Default value for a parameter if it is not found in input.
     */
    private Object defaultValue;

    /**
     * Brief description of parameter.
     */
    private String description;

    public int getMin()
    {
        return min;
    }

    public int getMax()
    {
        return max;
    }

    /**
     * Retrieves default value for parameter.
     */
    public Object getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Retrieves description for parameter.
     */
    public String getDescription()
    {
        return description;
    }

    public BoundedParameter(String key, String name, String type, String comment,
        Hashtable attributes, boolean flag, int min, int max, Object defaultValue,
        String description)
    {
        super(key, name, type, comment, attributes, flag);
        // Bounds are non-negative and ordered; min above zero is read elsewhere as the option
        // being required.
        TSSystem.tsAssert(min >= 0);
        TSSystem.tsAssert(max >= min);
        this.min = min;
        this.max = max;
        // May be null, in which case a required option missing from input throws when read.
        this.defaultValue = defaultValue;
        this.description = description;
    }
}
