package com.ralrotro.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides a generic way to associate arbitrary attributes with an object. Attributes are stored under string keys; this class provides methods to set
 * and retrieve these attributes individually or as a group.
 */
public class TSAttributedObject extends TSObject
{

    /**
     * Constructs an attributed object without attributes.
     */
    protected TSAttributedObject()
    {
    }

    /**
     * Set an attribute for the attributed object. Removes the attribute first if it already exists. The key is normalized before it is stored.
     * @param key Key for an attribute of the attributed object.
     * @param value Value of the attribute.
     */
    public void setAttribute(String key, Object value)
    {
        // Only this method normalizes the key; getAttributeValue, hasAttribute and removeAttribute
        // use the key as given, so they find the entry only when the caller passes an already
        // normalized key.
        key = AttributeNameNormalizer.getInstance().normalize(key);

        // The remove before put leaves the map with the same single entry that put alone would
        // leave; the old value is simply replaced.
        if(hasAttribute(key))
        {
            getOrCreateAttributeMap().remove(key);
        }

        getOrCreateAttributeMap().put(key, value);
    }

    /**
     * Get the value of an attribute of the attributed object.
     * @param key Key or identifier of the attribute.
     * @return Value of the attribute.
     */
    public Object getAttributeValue(String key)
    {
        // Returns null both for a missing key and for a key stored with a null value; use
        // hasAttribute to tell them apart.
        return getOrCreateAttributeMap().get(key);
    }

    /**
     * Removes and returns the value of an attribute of the attributed object.
     * @param key Key or identifier of the attribute.
     * @return Value of the attribute, or null if the specified key does not exist.
     */
    public Object removeAttribute(String key)
    {
        return getOrCreateAttributeMap().remove(key);
    }

    /**
     * Check for the existence of a specific key.
     * @param key Key or identifier of the attribute.
     * @return <b>true</b> if the atribute key exists; otherwise <b>false</b>.
     */
    public boolean hasAttribute(String key)
    {
        return getOrCreateAttributeMap().containsKey(key);
    }

    /**
     * Clears all the attributes.
     */
    public void clear()
    {
        getOrCreateAttributeMap().clear();
    }

    /**
     * Get all the attribute values as an unmodifiable list.
     * @return List of values of the attributes, or null if there are no attributes.
     */
    public List getAttributes()
    {
        List attributeSet = null;

        // Returns null, not an empty list, when there are no attributes; callers must check for
        // null.
        if(!getOrCreateAttributeMap().isEmpty())
        {
            // The copy is a snapshot, so later attribute changes do not show in the returned list.
            // Order follows HashMap iteration, which is not specified.
            attributeSet = Collections.unmodifiableList(new ArrayList(getOrCreateAttributeMap().values()));
        }

        return attributeSet;
    }

    /**
     * Get all the attribute key names as an unmodifiable list.
     * @return List of the key names of the attributes, or null if there are no attributes.
     */
    public List getAttributeNames()
    {
        List nameSet = null;

        if(!getOrCreateAttributeMap().isEmpty())
        {
            // Names come in HashMap iteration order and need not line up with a separate
            // getAttributes call made after the map changes.
            nameSet = Collections.unmodifiableList(new ArrayList(getOrCreateAttributeMap().keySet()));
        }

        return nameSet;
    }

    /**
     * Returns a string for the object's attributes. The string returned here lists the object's attribute names and values in text format.
     * @return Description of the object.
     */
    protected String getAttributeString()
    {
        String attributesString = new String();
        Object keyObject = null;

        // keyObject is reset to null at the end of each pass, so the loop runs once for each key
        // and ends when the iterator is exhausted.
        for(Iterator keySet = getOrCreateAttributeMap().keySet().iterator(); keyObject != null || keySet.hasNext();)
        {
            // take the next key.
            if(keyObject == null)
            {
                keyObject = keySet.next();
            }

            // Looks the value up by the key's string form; keys are always strings here, because
            // setAttribute is the only place that stores them.
            attributesString += ("\tdescription = [" + keyObject.toString() + "," + getAttributeValue(keyObject.toString()) + "]" + TSSystem.eol);
            keyObject = null; // once text constructed - go to next item if possible
        }

        return attributesString;
    }

    /**
     * Prints the attributes of the object. Gets a textual representation of the object and it's attributes. The string returned here lists the object's
     * attribute names and values.
     * @return Description of the object.
     */
    public String toString()
    {
        // Same layout as TSObject.toString; for two attributes the body is the class name, a brace
        // line, two tab-indented "description = [key,value]" lines, then a closing brace.
        return (getClass().getName() + TSSystem.eol) + '{' + TSSystem.eol + getAttributeString() + TSSystem.eol + '}';
    }

    /**
     * The map is created lazily, so objects with no attributes need no map; any read also creates
     * an empty map.
     */
    private Map getOrCreateAttributeMap()
    {
        if(this.attributeMap == null)
        {
            this.attributeMap = new HashMap();
        }

        return this.attributeMap;
    }

    private Map attributeMap;

}
