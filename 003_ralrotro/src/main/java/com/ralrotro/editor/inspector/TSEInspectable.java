package com.ralrotro.editor.inspector;

import java.util.List;

/**
 * The interface marks objects that inspectors can display. An inspectable
 * object lists the IDs of its properties, returns the property for an ID and
 * accepts new values for its properties.
 */
public interface TSEInspectable
{
    /**
     * Gets the inspector property with the specified id.
     * 
     * @param id
     *            the id of the property.
     * @return the property corresponding to the specified id.
     */
    TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id);


    /**
     * Fills the passed list with the IDs of the supported properties.
     * 
     * @param result
     *            is the list that should be filled with property IDs.
     */
    void getInspectorPropertyIDs(List result);


    /**
     * Sets the object's property with the specified id. Returns 0 if the
     * property was not set, 1 if it was set, and 2 if it was set and the
     * displayed properties need to be updated.
     * 
     * @param id the id of the property.
     * @param value the new value for the property.
     * @return int
     * 
     * @see TSEInspectorPropertyID
     */
    int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty value);
}
