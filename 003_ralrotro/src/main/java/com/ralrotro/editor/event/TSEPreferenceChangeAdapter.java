package com.ralrotro.editor.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.Iterator;

/**
 * This class provides an adapter for <tt>com.ralrotro.editor.event.TSEPreferenceChangeEvent</tt>s.
 * If any of these events occur, an implementation of the data-specific version
 * of the <tt>preferenceChanged()</tt> method is called. The default
 * implementation for <tt>preferenceChanged(TSEPreferenceChangeEvent)</tt>
 * calls the implementation of the data-specific version of the method.
 */
public class TSEPreferenceChangeAdapter implements TSEPreferenceChangeListener
{

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void preferenceChanged(TSEPreferenceChangeEvent e)
    {
        // Group events are split into single data items; otherwise the data is passed on as one
        // item.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                // Each group item must be TSEPreferenceChangeEventData, or the cast throws.
                TSEPreferenceChangeEventData data =
                    (TSEPreferenceChangeEventData) i.next();

                preferenceChanged(data);
            }
        }
        else
        {
            // A non-group event must carry TSEPreferenceChangeEventData directly.
            preferenceChanged((TSEPreferenceChangeEventData) e.getData());
        }
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single preference change event.
     */
    public void preferenceChanged(TSEPreferenceChangeEventData data)
    {
        // by default, do nothing.
    }

}
