package com.ralrotro.editor.event;

import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.event.TSEvent;
import com.ralrotro.event.TSVetoableChangeListener;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeListener;

import java.util.EventListener;

/**
 * Extension of the {@link TSDEventManager} class that also manages service
 * input, constraint, viewport, selection, property, preference, and mode
 * change events.
 */
public class TSEEventManager extends TSDEventManager
{

    // Class objects used to look up the listeners of each event type.
    private static Class serviceInputChangeEventClass =
            (new TSServiceInputChangeEvent(0, null)).getClass();
    /**
     * A throwaway instance yields the Class object used as the lookup key for each listener kind.
     */
    private static Class constraintChangeEventClass =
            (new TSConstraintChangeEvent(0, null)).getClass();
    private static Class viewportChangeEventClass =
            (new TSEViewportChangeEvent(0, null)).getClass();
    private static Class selectionChangeEventClass =
            (new TSESelectionChangeEvent(0, null)).getClass();
    private static Class propertyChangeEventClass =
            (new TSEPropertyChangeEvent(0, null)).getClass();
    private static Class preferenceChangeEventClass =
            (new TSEPreferenceChangeEvent(0, null)).getClass();
    private static Class modeChangeEventClass =
            (new TSEModeChangeEvent(0, null)).getClass();


    /**
     * Creates an event manager that registers the editor event classes and
     * fires both regular and vetoable events.
     */
    public TSEEventManager()
    {
        // Each editor event class must be registered before listeners can be added or events fired
        // for it.
        registerEventClass(serviceInputChangeEventClass);
        registerEventClass(constraintChangeEventClass);
        registerEventClass(viewportChangeEventClass);
        registerEventClass(selectionChangeEventClass);
        registerEventClass(propertyChangeEventClass);
        registerEventClass(preferenceChangeEventClass);
        registerEventClass(modeChangeEventClass);

        // Turns on both normal and vetoable delivery for this manager as soon as it is created.
        setFireEvents(true);
        setFireVetoableEvents(true);
    }

    /**
     * Adds a viewport change listener to the given event source, using the
     * given priority.
     *
     * @param o
     *            The event source.
     * @param l
     *            The event listener to add.
     * @param priority
     *            The priority of the listener.
     */
    public void addViewportChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // The event class stored with the listener decides which event kind it receives.
        addListener(o, l, priority, viewportChangeEventClass);
    }

    /**
     * Adds a viewport change listener to the given event source. Uses a default
     * priority value of <tt>-1</tt>.
     */
    public void addViewportChangeListener(Object o, EventListener l)
    {
        // -1 is the default priority; removal without a priority also uses -1, so it matches only
        // listeners added with the default.
        addViewportChangeListener(o, l, -1);
    }

    /**
     * Removes a viewport change listener for the given event source.
     */
    public void removeViewportChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // Removal matches source, listener, priority and event class; a different priority leaves
        // the listener registered.
        removeListener(o, l, priority, viewportChangeEventClass);
    }

    /**
     * Removes a viewport change listener for the given event source.
     */
    public void removeViewportChangeListener(Object o, EventListener l)
    {
        removeViewportChangeListener(o, l, -1);
    }

    /**
     * Removes all viewport change listeners for the given object.
     */
    public void removeAllViewportChangeListeners(Object o)
    {
        // Uses the same -1 default as the add methods.
        removeAllViewportChangeListeners(o, -1);
    }

    /**
     * Removes all viewport change listeners for the given object and the given
     * priority value.
     */
    public void removeAllViewportChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, viewportChangeEventClass);
    }

    /**
     * Adds a selection change listener to the given event source, using the
     * given priority.
     */
    public void addSelectionChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // Selection listeners are keyed by the selection event class.
        addListener(o, l, priority, selectionChangeEventClass);
    }

    /**
     * Adds a selection change listener to the given event source. Uses a
     * default priority value of <tt>-1</tt>.
     */
    public void addSelectionChangeListener(Object o, EventListener l)
    {
        // Default priority -1, as for the other listener kinds.
        addSelectionChangeListener(o, l, -1);
    }

    /**
     * Removes a selection change listener for the given event source.
     */
    public void removeSelectionChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        removeListener(o, l, priority, selectionChangeEventClass);
    }

    /**
     * Removes a selection change listener for the given event source.
     */
    public void removeSelectionChangeListener(Object o, EventListener l)
    {
        removeSelectionChangeListener(o, l, -1);
    }

    /**
     * Removes all selection change listeners for the given object.
     */
    public void removeAllSelectionChangeListeners(Object o)
    {
        removeAllSelectionChangeListeners(o, -1);
    }

    /**
     * Removes all selection change listeners for the given object and the given
     * priority value.
     */
    public void removeAllSelectionChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, selectionChangeEventClass);
    }

    /**
     * Adds a property change listener to the given event source, using the
     * given priority.
     */
    public void addPropertyChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // Property listeners are keyed by the property event class.
        addListener(o, l, priority, propertyChangeEventClass);
    }

    /**
     * Adds a property change listener to the given event source. Uses a default
     * priority value of <tt>-1</tt>.
     */
    public void addPropertyChangeListener(Object o, EventListener l)
    {
        addPropertyChangeListener(o, l, -1);
    }

    /**
     * Removes a property change listener for the given event source.
     */
    public void removePropertyChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        removeListener(o, l, priority, propertyChangeEventClass);
    }

    /**
     * Removes a property change listener for the given event source.
     */
    public void removePropertyChangeListener(Object o, EventListener l)
    {
        removePropertyChangeListener(o, l, -1);
    }

    /**
     * Removes all property change listeners for the given object.
     */
    public void removeAllPropertyChangeListeners(Object o)
    {
        removeAllPropertyChangeListeners(o, -1);
    }

    /**
     * Removes all property change listeners for the given object and the given
     * priority value.
     */
    public void removeAllPropertyChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, propertyChangeEventClass);
    }

    /**
     * Adds a preference change listener to the given event source, using the
     * given priority.
     */
    public void addPreferenceChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // Preference listeners are keyed by the preference event class.
        addListener(o, l, priority, preferenceChangeEventClass);
    }

    /**
     * Adds a preference change listener to the given event source. Uses a
     * default priority value of <tt>-1</tt>.
     */
    public void addPreferenceChangeListener(Object o, EventListener l)
    {
        addPreferenceChangeListener(o, l, -1);
    }

    /**
     * Removes a preference change listener for the given event source.
     */
    public void removePreferenceChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        removeListener(o, l, priority, preferenceChangeEventClass);
    }

    /**
     * Removes a preference change listener for the given event source.
     */
    public void removePreferenceChangeListener(Object o, EventListener l)
    {
        removePreferenceChangeListener(o, l, -1);
    }

    /**
     * Removes all preference change listeners for the given object.
     */
    public void removeAllPreferenceChangeListeners(Object o)
    {
        removeAllPreferenceChangeListeners(o, -1);
    }

    /**
     * Removes all preference change listeners for the given object and the
     * given priority value.
     */
    public void removeAllPreferenceChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, preferenceChangeEventClass);
    }

    /**
     * Adds a mode change listener to the given event source, using the given
     * priority.
     */
    public void addModeChangeListener(Object o, EventListener l, long priority)
    {
        // Mode listeners are keyed by the mode event class.
        addListener(o, l, priority, modeChangeEventClass);
    }

    /**
     * Adds a mode change listener to the given event source. Uses a default
     * priority value of <tt>-1</tt>.
     */
    public void addModeChangeListener(Object o, EventListener l)
    {
        addModeChangeListener(o, l, -1);
    }

    /**
     * Removes a mode change listener for the given event source.
     */
    public void removeModeChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        removeListener(o, l, priority, modeChangeEventClass);
    }

    /**
     * Removes a mode change listener for the given event source.
     */
    public void removeModeChangeListener(Object o, EventListener l)
    {
        removeModeChangeListener(o, l, -1);
    }

    /**
     * Removes all mode change listeners for the given object.
     */
    public void removeAllModeChangeListeners(Object o)
    {
        removeAllModeChangeListeners(o, -1);
    }

    /**
     * Removes all mode change listeners for the given object and the given
     * priority value.
     */
    public void removeAllModeChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, modeChangeEventClass);
    }

    /**
     * Dispatches by matching both listener interface and event type; the first matching pair wins,
     * and anything unmatched goes to the superclass.
     */
    protected void fireNotification(EventListener l, TSEvent e)
    {
        // A listener implementing several interfaces, such as TSEAnyChangeAdapter, gets only the
        // callback matching this event.
        if ((l instanceof TSEViewportChangeListener) &&
            (e instanceof TSEViewportChangeEvent))
        {
            ((TSEViewportChangeListener) l).viewportChanged(
                    (TSEViewportChangeEvent) e);
            // Returning here stops the superclass from dispatching the same event again.
            return;
        }
        else if ((l instanceof TSESelectionChangeListener) &&
                 (e instanceof TSESelectionChangeEvent))
        {
            ((TSESelectionChangeListener) l).selectionChanged(
                    (TSESelectionChangeEvent) e);
            return;
        }
        else if ((l instanceof TSEPropertyChangeListener) &&
                 (e instanceof TSEPropertyChangeEvent))
        {
            ((TSEPropertyChangeListener) l).propertyChanged(
                    (TSEPropertyChangeEvent) e);
            return;
        }
        else if ((l instanceof TSEPreferenceChangeListener) &&
                 (e instanceof TSEPreferenceChangeEvent))
        {
            ((TSEPreferenceChangeListener) l).preferenceChanged(
                    (TSEPreferenceChangeEvent) e);
            return;
        }
        else if ((l instanceof TSEModeChangeListener) &&
                 (e instanceof TSEModeChangeEvent))
        {
            ((TSEModeChangeListener) l).modeChanged(
                    (TSEModeChangeEvent) e);
            return;
        }
        else if ((l instanceof TSServiceInputChangeListener) &&
                (e instanceof TSServiceInputChangeEvent))
           {
               ((TSServiceInputChangeListener) l).serviceInputChanged(
                       (TSServiceInputChangeEvent) e);
               return;
           }
       else if ((l instanceof TSConstraintChangeListener) &&
                 (e instanceof TSConstraintChangeEvent))
        {
            ((TSConstraintChangeListener) l).constraintChanged(
                    (TSConstraintChangeEvent) e);
            return;
        }
        // Graph, drawing and complexity events fall through to the superclass dispatch.
        super.fireNotification(l, e);
    }

    protected boolean fireVeto(TSVetoableChangeListener l, TSEvent e)
    {
        // Only selection changes can be vetoed here; other vetoable events are handled by the
        // superclass.
        if ((l instanceof TSEVetoableSelectionChangeListener) &&
            (e instanceof TSESelectionChangeEvent))
        {
            // The listener's return value is passed back to the caller as the veto decision.
            return ((TSEVetoableSelectionChangeListener) l).
                    selectionChanging((TSESelectionChangeEvent) e);
        }
        return super.fireVeto(l, e);
    }

    /**
     * Discards the given event source and, if it is a <tt>TSEObject</tt>,
     * also its UI object.
     *
     * @param eventSource
     *            Event source to discard.
     */
    public void eventSourceDiscarded(Object eventSource)
    {
        // The source itself is discarded first, then its UI object, which may have listeners of
        // its own.
        super.eventSourceDiscarded(eventSource);
        if (eventSource instanceof TSEObject)
        {
            TSEObjectUI ui = ((TSEObject) eventSource).getUI();
            // Objects without a UI have nothing further to discard.
            if (ui != null)
            {
                super.eventSourceDiscarded(ui);
            }
        }
    }


    /**
     * Adds a service input change listener to the given event source, using the
     * given priority.
     *
     * @param o
     *            The event source.
     * @param l
     *            The event listener to add.
     * @param priority
     *            The priority of the listener.
     * @see addListener(Object o, EventListener l, long priority, Class eventClass)
     */
    public void addServiceInputChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // Service input listeners are keyed by the service input event class.
        addListener(o, l, priority, serviceInputChangeEventClass);
    }

    /**
     * Adds a service input change listener to the given event source. Uses a default
     * priority value of <tt>-1</tt>.
     *
     * @see addServiceInputChangeListener(Object, EventListener, long)
     */
    public void addServiceInputChangeListener(Object o, EventListener l)
    {
        // Default priority -1.
        addServiceInputChangeListener(o, l, -1);
    }

    /**
     * Removes a service input change listener for the given event source.
     *
     * @see removeListener(Object o, EventListener l, long priority, Class eventClass)
     */
    public void removeServiceInputChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        removeListener(o, l, priority, serviceInputChangeEventClass);
    }

    /**
     * Removes a service input change listener for the given event source.
     *
     * @see removeServiceInputChangeListener(Object, EventListener, long)
     */
    public void removeServiceInputChangeListener(Object o, EventListener l)
    {
        removeServiceInputChangeListener(o, l, -1);
    }

    /**
     * Removes all service input change listeners for the given object.
     *
     * @see removeAllListeners(Object o, long priority, Class<?>... eventClasses)
     */
    public void removeAllServiceInputChangeListeners(Object o)
    {
        removeAllServiceInputChangeListeners(o, -1);
    }

    /**
     * Removes all service input  change listeners for the given object and the given
     * priority value.
     *
     * @see removeAllListeners(Object o, long priority, Class<?>... eventClasses)
     */
    public void removeAllServiceInputChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, serviceInputChangeEventClass);
    }

    /**
     * Adds a constraint change listener to the given event source, using the
     * given priority.
     *
     * @param o
     *            The event source.
     * @param l
     *            The event listener to add.
     * @param priority
     *            The priority of the listener.
     * @see {@link #addListener(Object, EventListener, long, Class)}
     */
    public void addConstraintChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        // Constraint listeners are keyed by the constraint event class.
        addListener(o, l, priority, constraintChangeEventClass);
    }

    /**
     * Adds a constraint change listener to the given event source. Uses a
     * default priority value of <tt>-1</tt>.
     *
     * @see {@link #addConstraintChangeListener(Object, EventListener, long)}
     */
    public void addConstraintChangeListener(Object o, EventListener l)
    {
        // Default priority -1.
        addConstraintChangeListener(o, l, -1);
    }

    /**
     * Removes a constraint change listener for the given event source.
     *
     * @see {@link #removeListener(Object, EventListener, long, Class)}
     */
    public void removeConstraintChangeListener(
            Object o,
            EventListener l,
            long priority)
    {
        removeListener(o, l, priority, constraintChangeEventClass);
    }

    /**
     * Removes a constraint change listener for the given event source.
     *
     * @see {@link #removeConstraintChangeListener(Object, EventListener, long)}
     */
    public void removeConstraintChangeListener(Object o, EventListener l)
    {
        removeConstraintChangeListener(o, l, -1);
    }

    /**
     * Removes all constraint change listeners for the given object.
     *
     * @see {@link #removeAllListeners(Object, long, Class...)}
     */
    public void removeAllConstraintChangeListeners(Object o)
    {
        removeAllConstraintChangeListeners(o, -1);
    }

    /**
     * Removes all constraint change listeners for the given object and the
     * given priority value.
     *
     * @see {@link #removeAllListeners(Object, long, Class...)}
     */
    public void removeAllConstraintChangeListeners(Object o, long priority)
    {
        removeAllListeners(o, priority, constraintChangeEventClass);
    }
}
