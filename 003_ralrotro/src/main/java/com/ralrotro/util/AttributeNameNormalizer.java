package com.ralrotro.util;

/**
 * Gives attribute names one canonical instance, so that the many objects
 * that carry an attribute of the same name share its key.
 */
public class AttributeNameNormalizer
{
    private static final AttributeNameNormalizer instance = new AttributeNameNormalizer();


    public static AttributeNameNormalizer getInstance()
    {
        return instance;
    }


    /**
     * Returns the canonical instance of the name; null stays null.
     */
    public String normalize(String name)
    {
        // intern returns the JVM's shared instance, so equal names can then be compared with ==.
        return (name == null) ? null : name.intern();
    }
}
