package com.ralrotro.editor.event;

import com.ralrotro.event.TSSingleEventData;
import com.ralrotro.util.TSProperty;

import java.net.URL;

/**
 * Contains data applicable to a particular event that occurs when the property
 * of a graph component changes.
 * 
 * <p>
 * The event type specifies what property changes occurred: the UI property
 * changed(graphics, selectability, focusability, etc.), the resizability
 * changed or the URL changed.
 * </p>
 * 
 * <p>
 * For UI properties, old and new objects are the old and new TSProperty objects
 * related to the change of that property. For URLs, the old and new objects are the
 * old and new URL objects.
 * </p>
 */
public class TSEPropertyChangeEventData extends TSSingleEventData {

    /**
     * Constructor.
     */
    public TSEPropertyChangeEventData(Object component, Object oldObject,
        Object newObject) {
        // Each getter below checks the runtime class of the old or new object, not the event type.
        // A URL getter on a UI property change therefore returns null rather than failing.
        super(component, oldObject, newObject);
    }

    /**
     * This function returns old TSProperty object for UI_PROPERTY_CHANGED
     * event. Information about property like name or value can be retrieved
     * from old TSProperty object.
     * 
     * @return TSProperty object or null.
     */
    public TSProperty getOldProperty() {
        TSProperty oldTSProperty = null;

        // Null for a null old object or one of another class, for example a URL on a URL_CHANGED
        // event.
        if (oldObject instanceof TSProperty) {
            oldTSProperty = (TSProperty) oldObject;
        }
        return oldTSProperty;
    }

    /**
     * This function returns new TSProperty object for UI_PROPERTY_CHANGED
     * event. Information about property like name or value can be retrieved
     * from new TSProperty object.
     * 
     * @return TSProperty object or null.
     */
    public TSProperty getNewProperty() {
        TSProperty newTSProperty = null;

        if (newObject instanceof TSProperty) {
            newTSProperty = (TSProperty) newObject;
        }
        return newTSProperty;
    }


    /**
     * Returns the old URL associated with the component.
     */
    public URL getOldURL() {
        URL oldURL = null;

        // Null here covers both no previous URL and an old object of another class, such as a
        // TSProperty.
        if (oldObject instanceof URL) {
            oldURL = (URL) oldObject;
        }

        return oldURL;
    }

    /**
     * Returns the new URL associated with the component.
     */
    public URL getNewURL() {
        URL newURL = null;

        if (newObject instanceof URL) {
            newURL = (URL) newObject;
        }

        return newURL;
    }

}
