package com.ralrotro.xml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of objects by ID, and of IDs by object, for the objects that a
 * document refers to by ID.
 */
public class TSObjectTable
{
    private final Map objectsByID = new LinkedHashMap();
    private final Map idsByObject = new HashMap();


    /**
     * Records the object under the ID. An ID that was in use is taken over
     * by the new object, and an object that had an ID gets the new one.
     */
    public void setID(String id, Object object)
    {
        // Keeps both maps one-to-one. After setID("1", x) and setID("1", y), x has no ID; a later
        // setID("2", y) frees "1".
        Object previousObject = objectsByID.put(id, object);

        if (previousObject != null)
        {
            idsByObject.remove(previousObject);
        }

        Object previousID = idsByObject.put(object, id);

        // When the object already had this same ID, the entry just put must stay.
        if ((previousID != null) && !previousID.equals(id))
        {
            objectsByID.remove(previousID);
        }
    }


    public boolean contains(Object object)
    {
        return idsByObject.containsKey(object);
    }


    /**
     * Returns the ID of the object, or null if it has none.
     */
    public String getID(Object object)
    {
        return (String)idsByObject.get(object);
    }


    /**
     * Returns the object with the ID, or null if there is none.
     */
    public Object getObject(String id)
    {
        return objectsByID.get(id);
    }


    /**
     * Returns the IDs in the order they were first recorded.
     */
    public List getIDs()
    {
        // Returns a copy, so changing it does not change the table. An ID that is recorded again
        // keeps its first place.
        return new ArrayList(objectsByID.keySet());
    }


    /**
     * Returns the objects in the order their IDs were first recorded.
     */
    public Object[] getValues()
    {
        return objectsByID.values().toArray();
    }
}
