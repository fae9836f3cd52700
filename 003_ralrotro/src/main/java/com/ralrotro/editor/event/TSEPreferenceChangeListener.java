package com.ralrotro.editor.event;

import java.util.EventListener;

/**
 * Notifies listeners of changes in the preferences.
 */
public interface TSEPreferenceChangeListener extends EventListener {
    /**
     * Notifies a listener of a change in the preference.
     */
    public void preferenceChanged(TSEPreferenceChangeEvent event);

}
