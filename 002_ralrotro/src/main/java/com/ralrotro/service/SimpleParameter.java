/*
 * Parameter description that adds nothing to ServiceItem: no bounds, default or description,
 * unlike BoundedParameter.
 */
package com.ralrotro.service;

import java.util.Hashtable;

/**
 * Represents parameter descriptions.
 */
public class SimpleParameter
    extends ServiceItem
{
    public SimpleParameter(String key, String name, String type,
        String comment, Hashtable attributes, boolean flag)
    {
        super(key, name, type, comment, attributes, flag);
    }
}
