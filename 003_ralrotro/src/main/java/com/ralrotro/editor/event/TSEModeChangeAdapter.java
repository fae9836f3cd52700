package com.ralrotro.editor.event;

import com.ralrotro.event.TSGroupEventData;

import java.util.Iterator;

/**
 * This class provides an adapter for <tt>com.ralrotro.editor.event.TSEModeChangeEvent</tt>s. If
 * any of these events occur, an implementation of the data-specific version of the
 * <tt>modeChanged()</tt> method is called. The default implementation for
 * <tt>modeChanged(TSEModeChangeEvent)</tt> calls the implementation of the data-specific
 * version of the method.
 */
public class TSEModeChangeAdapter implements TSEModeChangeListener
{

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void modeChanged(TSEModeChangeEvent e)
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
                // Each group item must be TSEModeChangeEventData, or the cast throws.
                TSEModeChangeEventData data = (TSEModeChangeEventData) i.next();

                // Calls the data overload; unlike the coalescing adapter there is no anyChange
                // step afterwards.
                modeChanged(data);
            }
        }
        else
        {
            // A non-group event must carry TSEModeChangeEventData directly.
            modeChanged(((TSEModeChangeEventData) e.getData()));
        }
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single mode change event.
     */
    public void modeChanged(TSEModeChangeEventData data)
    {
        // by default, do nothing.
    }

}
