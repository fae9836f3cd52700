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
     * Status value for a property that was set.
     */
    public final static int PROPERTY_SET = 1;

    /**
     * Status value for a property that was not set.
     */
    public final static int PROPERTY_NOT_SET = 0;

    /**
     * Status value for a property that was set and whose change requires the
     * displayed properties to be updated.
     */
    public final static int PROPERTY_SET_NEEDS_UPDATE = 2;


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
     * Sets the object's property with the specified id. Returns one of
     * PROPERTY_NOT_SET, PROPERTY_SET, or PROPERTY_SET_NEEDS_UPDATE.
     * 
     * @param id the id of the property.
     * @param value the new value for the property.
     * @return int
     * 
     * @see TSEInspectorPropertyID
     */
    int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty value);
}
