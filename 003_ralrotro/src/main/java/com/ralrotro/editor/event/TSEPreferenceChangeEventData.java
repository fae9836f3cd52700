package com.ralrotro.editor.event;

import com.ralrotro.event.TSSingleEventData;
import com.ralrotro.util.TSProperty;

/**
 * Manages data that is sent with an event relating to a change in a preference value.
 * 
 * <p>The key is the property name that changed and the old and
 * new values are the property values before and after the change
 * respectively.</p>
 */
public class TSEPreferenceChangeEventData extends TSSingleEventData {

    /**
     * Constructor.
     */
    public TSEPreferenceChangeEventData(Object source, Object key, Object value) {
        // The getters below read only the old and new objects, and only a TSProperty there gives a
        // non-null result.
        super(source, key, value);
    }

    /**
     * Gets the preference before the change occurred.
     *
     * @return The preference before the change occurred.
     */
    public TSProperty getOldPreference() {
        TSProperty oldProperty = null;

        // instanceof is false for null, so a missing old object or one of another type yields null
        // instead of a ClassCastException.
        if (oldObject instanceof TSProperty)
            oldProperty = (TSProperty) oldObject;

        return oldProperty;
    }

    /**
     * Gets the preference after the change occurred.
     *
     * @return The preference after the change occurred.
     */
    public TSProperty getNewPreference() {
        TSProperty newProperty = null;

        // Same rule as for the old preference: anything other than a TSProperty gives null.
        if (newObject instanceof TSProperty)
            newProperty = (TSProperty) newObject;

        return newProperty;
    }

    /**
     * Gets the old preference key, which is the unique name of the preference before the change occurred.
     *
     * @return The old preference Key.
     */
    public Object getOldKey() {
        String oldPropertyName = null;
        TSProperty oldProperty = getOldPreference();

        // A null result covers both a missing old preference and one whose name is null.
        if(oldProperty != null) {
            oldPropertyName = oldProperty.getName();
        }

        return oldPropertyName;
    }

    /**
     * Gets the new preference key, which is the unique name of the preference after the change occurred.
     *
     * @return The new preference Key.
     */
    public Object getNewKey() {
        String newPropertyName = null;
        TSProperty newProperty = getNewPreference();

        // A null result covers both a missing new preference and one whose name is null.
        if(newProperty != null) {
            newPropertyName = newProperty.getName();
        }

        return newPropertyName;
    }

    /**
     * Gets the old preference value, which is the value before the change occurred.
     *
     * @return The old preference value.
     */
    public Object getOldValue() {
        Object oldPropertyValue = null;
        TSProperty oldProperty = getOldPreference();

        // A null result covers both a missing old preference and one whose value is null.
        if(oldProperty != null) {
            oldPropertyValue = oldProperty.getValue();
        }

        return oldPropertyValue;
    }

    /**
     * Gets the new preference value, which is the value after the change occurred.
     *
     * @return The new preference value.
     */
    public Object getNewValue() {
        Object newPropertyValue = null;
        TSProperty newProperty = getNewPreference();

        // A null result covers both a missing new preference and one whose value is null.
        if(newProperty != null) {
            newPropertyValue = newProperty.getValue();
        }

        return newPropertyValue;
    }

}
