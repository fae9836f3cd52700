package com.ralrotro.editor.event;

import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.event.TSGroupEventData;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;

import java.util.Iterator;

/**
 * This class provides an adapter that can listen to all kinds of change events
 * supported by the editor. If any of these events occurs, the data-specific
 * version of the corresponding method is called for each data object of the
 * event, which by default does nothing. The event is then passed on to the
 * superclass, which calls <tt>anyChange()</tt>.
 */
public class TSEAnyChangeCoalescingAdapter extends
                                           TSEAnyChangeAdapter
{

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void graphChanged(TSGraphChangeEvent e)
    {
        // A group event carries a TSGroupEventData whose list holds the single data objects; any
        // other event carries one data object directly.
        if (e.isGroupEvent())
        {
            // Each list element is cast to the graph data type, so a group holding any other data
            // type throws ClassCastException here.
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();
            while (i.hasNext())
            {
                TSGraphChangeEventData data = (TSGraphChangeEventData) i.next();

                // Calls the overload taking TSGraphChangeEventData, not this method again;
                // overload choice depends on the static type of data.
                graphChanged(data);
            }
        }
        else
        {
            // A non-group event must hold TSGraphChangeEventData, or the cast fails before any
            // callback runs.
            graphChanged(((TSGraphChangeEventData) e.getData()));
        }

        // The superclass call comes after every data callback, so anyChange runs once per event,
        // after all per-data calls, e.g. a group of three items gives three graphChanged(data)
        // calls then one anyChange.
        super.graphChanged(e);
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single graph structure change
     *            event.
     */
    public void graphChanged(TSGraphChangeEventData data)
    {
        // by default, do nothing.
    }

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void drawingChanged(TSDrawingChangeEvent e)
    {
        // Same unpacking rule as for graph events: group data is walked item by item, single data
        // is passed once.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();
            while (i.hasNext())
            {
                TSDrawingChangeEventData data =
                    (TSDrawingChangeEventData) i.next();

                // Resolves to the drawing data overload because data is declared as
                // TSDrawingChangeEventData.
                drawingChanged(data);
            }
        }
        else
        {
            drawingChanged(((TSDrawingChangeEventData) e.getData()));
        }

        // Delegating to the superclass keeps anyChange firing for drawing events; removing it
        // would silence anyChange for this kind only.
        super.drawingChanged(e);
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single graph drawing change
     *            event.
     */
    public void drawingChanged(TSDrawingChangeEventData data)
    {
        // by default, do nothing.
    }
    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void complexityChanged(TSComplexityChangeEvent e)
    {
        // An empty group list produces no data callbacks but still reaches anyChange below.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSComplexityChangeEventData data =
                    (TSComplexityChangeEventData) i.next();

                complexityChanged(data);
            }
        }
        else
        {
            complexityChanged(((TSComplexityChangeEventData) e.getData()));
        }

        // anyChange sees the whole complexity event once, after the per-data calls.
        super.complexityChanged(e);
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single graph complexity change
     *            event.
     */
    public void complexityChanged(TSComplexityChangeEventData data)
    {
        // by default, do nothing.
    }

    /* (non-Javadoc)
     * @see com.ralrotro.service.event.TSServiceInputChangeListener#serviceInputChanged(com.ralrotro.service.event.TSServiceInputChangeEvent)
     */
    public void serviceInputChanged(TSServiceInputChangeEvent e)
    {
        // Service input events are unpacked the same way as the editor events.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSServiceInputChangeEventData data =
                    (TSServiceInputChangeEventData) i.next();

                serviceInputChanged(data);
            }
        }
        else
        {
            serviceInputChanged(((TSServiceInputChangeEventData) e.getData()));
        }

        super.serviceInputChanged(e);
    }

    /**
     * Default per-data hook for service input changes; it does nothing so subclasses override only
     * the kinds they need.
     */
    public void serviceInputChanged(TSServiceInputChangeEventData data)
    {
        // by default, do nothing.

    }

    /* (non-Javadoc)
     * @see com.ralrotro.service.event.TSConstraintChangeListener#constraintChanged(com.ralrotro.service.event.TSConstraintChangeEvent)
     */
    public void constraintChanged(TSConstraintChangeEvent e)
    {
        // Constraint groups follow the same pattern; each item must be
        // TSConstraintChangeEventData.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSConstraintChangeEventData data =
                    (TSConstraintChangeEventData) i.next();

                constraintChanged(data);
            }
        }
        else
        {
            constraintChanged(((TSConstraintChangeEventData) e.getData()));
        }

        super.constraintChanged(e);
    }

    /**
     * Default per-data hook for constraint changes; empty by default.
     */
    public void constraintChanged(TSConstraintChangeEventData data)
    {
        // by default, do nothing.

    }

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void selectionChanged(TSESelectionChangeEvent e)
    {
        // Selection groups may hold several selection data objects, each delivered separately in
        // list order.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSESelectionChangeEventData data =
                    (TSESelectionChangeEventData) i.next();

                selectionChanged(data);
            }
        }
        else
        {
            selectionChanged(((TSESelectionChangeEventData) e.getData()));
        }

        // anyChange runs after all selection data callbacks.
        super.selectionChanged(e);
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single selection change event.
     */
    public void selectionChanged(TSESelectionChangeEventData data)
    {
        // by default, do nothing.
    }

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void viewportChanged(TSEViewportChangeEvent e)
    {
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSEViewportChangeEventData data =
                    (TSEViewportChangeEventData) i.next();

                viewportChanged(data);
            }
        }
        else
        {
            viewportChanged(((TSEViewportChangeEventData) e.getData()));
        }

        super.viewportChanged(e);
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single viewport change event.
     */
    public void viewportChanged(TSEViewportChangeEventData data)
    {
        // by default, do nothing.
    }

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void propertyChanged(TSEPropertyChangeEvent e)
    {

        // Property events are unpacked like the others before anyChange is called.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSEPropertyChangeEventData data =
                    (TSEPropertyChangeEventData) i.next();

                propertyChanged(data);
            }
        }
        else
        {
            propertyChanged(((TSEPropertyChangeEventData) e.getData()));
        }

        super.propertyChanged(e);
    }

    /**
     * Does nothing. Can be overriden by subclasses.
     *
     * @param data
     *            Contains information about a single property change event.
     */
    public void propertyChanged(TSEPropertyChangeEventData data)
    {
        // by default, do nothing.
    }

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void preferenceChanged(TSEPreferenceChangeEvent e)
    {
        // Preference groups are delivered item by item in list order.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSEPreferenceChangeEventData data =
                    (TSEPreferenceChangeEventData) i.next();

                preferenceChanged(data);
            }
        }
        else
        {
            preferenceChanged(((TSEPreferenceChangeEventData) e.getData()));
        }

        super.preferenceChanged(e);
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

    /**
     * Calls the data-specific version of this method for each data object
     * contained in the given event.
     *
     * @param e
     *            Contains event data.
     */
    public void modeChanged(TSEModeChangeEvent e)
    {
        // Mode groups are walked in list order; each item must be TSEModeChangeEventData.
        if (e.isGroupEvent())
        {
            Iterator i =
                ((TSGroupEventData) e.getData())
                        .getDataList().iterator();

            while (i.hasNext())
            {
                TSEModeChangeEventData data = (TSEModeChangeEventData) i.next();

                modeChanged(data);
            }
        }
        else
        {
            modeChanged(((TSEModeChangeEventData) e.getData()));
        }

        // Finally hands the whole mode event to anyChange.
        super.modeChanged(e);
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
