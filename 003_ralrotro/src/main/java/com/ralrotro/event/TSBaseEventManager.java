package com.ralrotro.event;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the registration of event listeners and the firing of events. Listeners are registered for an
 * event source, an event class and a set of event types. Event classes that are not registered with this
 * manager may be handled by registered sub-managers (modules).
 *
 *<p>At most one vetoable listener may be registered for each event source and event class.
 *
 *<p>Listeners added or removed while an event is being fired are only added or removed after the firing
 * completes. Events may be coalesced between calls to setCoalesce(true) and setCoalesce(false); coalesced
 * events are then fired grouped by listener, event class and type.
 *
 * @see TSVetoableChangeListener
 * @see TSEvent
 */
public abstract class TSBaseEventManager
{

    // Data:

    // flag indicating when event listeners can be added or removed.
    private boolean modifyListeners;

    // list of listeners pending removal.
    private List removedListeners = new LinkedList();

    // list of listeners pending addition.
    private List addedListeners = new LinkedList();

    // maps a module type to its sub-manager.
    private Hashtable modules;

    // the event context assigned to fired events.
    private int context = 0;

    // flag indicating if events should be fired at all.
    private boolean fireEvents;

    // flag indicating if a veto can occur.
    private boolean fireVetoableEvents;

    // flag indicating if event coalescing is enabled.
    private boolean coalesceEvents;

    // flag indicating if event coalescing is permanently disabled.
    private boolean coalescingDisabled;

    // holds events across listeners that are to be coalesced.
    private Hashtable coalescedEvents;

    // flag that indicates when event coalescing preserves order.
    private boolean coalescingPreservesOrder;

    // for sorting the coalesced events: groups them by class, then by type
    private Comparator comparator;

    /**
     * Maps an event class to another hash table indexed by the registered event source.
     */
    private Hashtable mainTable;

    /**
     * Constructor: Creates the listener tables and registers the default event classes. These classes are
     * registered regardless of whether or not listeners for them have been established.
     */
    public TSBaseEventManager() {
        super();
        mainTable = new Hashtable();

        // set flags.
        modifyListeners = true;
        modules = new Hashtable();
        coalescedEvents = new Hashtable();
        // Order in a batch is sort order only while this stays false;
        // setCoalescingPreservesOrder(true) makes each listener's events fire in arrival order
        // instead.
        coalescingPreservesOrder = isCoalescingPreservesOrderByDefault();
        // create a comparator for sorting coalesced events, first stage.
        comparator = new Comparator()
        {
            /**
             * Compares its two arguments for order.  Returns a negative integer,
             * zero, or a positive integer as the first argument is less than, equal
             * to, or greater than the second.
             *
             *<p>This method compares based on both class and type.
             *
             * @param o1 First event to sort.
             * @param o2 Second event to sort.
             * @return Negative integer, zero, or positive integer as the first
             *         argument is less than, equal to, or greater than the second.
             */
            public int compare(Object o1, Object o2) {
                // Events of the same class and type compare equal, so a stable sort such as
                // Collections.sort keeps their arrival order within a group. This is what lets
                // fireCoalescedEvents merge neighbouring events into one group.
                TSEvent e1 = (TSEvent)o1;
                TSEvent e2 = (TSEvent)o2;
                int result = 0;
                if(e1.getClass().equals(
                    e2.getClass()) && e1.getType() == e2.getType()) {
                    result = 0;
                } else if(e1.getClass().equals(e2.getClass())) {
                    if(e1.getType() < e2.getType()) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                } else {
                    // Different classes are ordered by hash code only to place same-class events
                    // next to each other. The relative order of the classes carries no meaning.
                    // When two distinct classes share a hash code, either order gives 1, so the
                    // comparator is not symmetric for them.
                    if(e1.getClass().hashCode() < e2.getClass().hashCode()) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                return result;
            }
        };


        // register all the toolkit's primary event classes if they aren't already there.

        registerDefaultEventClasses();
    }

    /**
     * Registers the default event classes for an application.
     */
    protected abstract void registerDefaultEventClasses();
    
    /**
     * Identifies an event class as being fireable by user code. Note this should only be used in special cases
     * as to fire an event of an unregistered class will cause this class to throw an Exception. Normally, the
     * toolkit event classes are registered upon construction of the event manager.
     *
     * @param eventClass The class.
     */
    public void registerEventClass(Class eventClass) {
        // Checking sub-managers as well means a class already known to a module is not registered
        // again in this manager's own table.
        if(eventClass != null && !isEventClassRegistered(eventClass)) {
            mainTable.put(eventClass, new Hashtable());
        }
    }

    /**
     * Registers a plug-in event manager with this object.
     *
     * @param pluginType Identify the plug-in type.
     * @param module The plug-in.
     */
    public void registerModule(String pluginType, EventModule module) {
        // A second module under the same plug-in type replaces the first in the table. The manager
        // is then given to the new module.
        modules.put(pluginType, module);
        module.setEventManager(this);
    }
    
    /**
     * Returns the registered event module by the ID.
     * 
     * @param type The module ID.
     * @return The event module.
     */
    public EventModule getModule(String type) {
        return (EventModule)modules.get(type);
    }

    /**
     * Returns true if an event class is registered.
     *
     * @param eventClass The class.
     * @return True if an event class is registered.
     */
    private boolean isEventClassRegistered(Class eventClass) {
        boolean result = false;
        if(eventClass != null) {
            result = mainTable.get(eventClass) != null;
        }
        // check every sub-manager
        if(!result && !modules.isEmpty()) {
            // The search stops at the first sub-manager that knows the class. Each sub-manager
            // also checks its own modules, so the search covers the whole tree of modules.
            for(Iterator i = modules.values().iterator(); !result && i.hasNext(); ) {
                // The module table holds EventModule values but is cast to TSBaseEventManager
                // here. Every registered module must therefore also be a TSBaseEventManager, or
                // this throws ClassCastException.
                TSBaseEventManager manager = (TSBaseEventManager)i.next();
                result = manager.isEventClassRegistered(eventClass);
            }
        }
        return result;
    }

    /**
     * Registers an event source as discardable. Does nothing in this class.
     */
    public void registerDiscardableEventSource(Object eventSource) {
        // the basic event manager doesn't help listeners register discardability.
    }

    /**
     * Add a listener for an event notification. Add a vetoable change listener for an event notification.
     * There is no unique identification needed --- if you pass the same listener and object reference, etc.,
     * the listener will only be fired for this instance once.
     *
     * @param eventSource The event source whose changes are being listened to.
     * @param listener Listener to be added.
     * @param type Types of events for which listener will be added to designated objects. See the TSEvent
     *     class for a full listing.
     * @param eventClass The class type of event required to hook that listener to the object.
     */
    public void addListener(
        Object eventSource,
        EventListener listener,
        long type,
        Class eventClass) {
        if(eventClass != null) {
            // Make sure the event class is one of recognized types
            if(!isEventClassRegistered(eventClass)) {
                // A null event class is silently ignored, but a non-null class that no manager in
                // the tree knows throws an exception.
                throw new IllegalArgumentException("Unknown event class");
            }
            // Get the listener table for that event class.
            Hashtable eventSourceTable = (Hashtable)mainTable.get(eventClass);
            if(eventSourceTable == null) {
                // the event class is not registered here but maybe in the submanager.
                for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
                    TSBaseEventManager manager = (TSBaseEventManager)i.next();
                    // The listener is passed only to the modules that know the class.
                    if(manager.isEventClassRegistered(eventClass)) {
                        manager.addListener(eventSource, listener, type, eventClass);
                    }
                }
            } else {
                // Get a list of listeners for the specified object
                Object o = eventSourceTable.get(eventSource);
                if(o != null) {
                    List listeners = (List)o;
                    // Make sure that the listener hasn't already been registered for this type
                    boolean listenerMatched = false;
                    for(Iterator i = listeners.iterator(); i.hasNext(); ) {
                        ListenerEntry e = (ListenerEntry)i.next();
                        // Listeners are matched by identity, not equals(). Adding an already
                        // registered listener again only ORs the new types into its mask, e.g. 0x1
                        // then 0x4 gives 0x5, so it is still notified only once per event.
                        if(e.getListener() == listener) {
                            // Match found
                            e.types |= type;
                            listenerMatched = true;
                            break;
                        }
                    }
                    if(!listenerMatched) {
                        // The listener is new for this event source
                        if(listener instanceof TSVetoableChangeListener) {
                            // Ensure there is only ONE VetoListener. If the list is not empty, check
                            // the first listener. If it is a VetoListener, throw an exception.
                            if(!listeners.isEmpty()) {
                                // The vetoable listener is always kept at the front of the list,
                                // so checking index 0 is enough to enforce at most one per source
                                // and class. notifyListeners relies on this position.
                                ListenerEntry e = (ListenerEntry)listeners.get(0);
                                if(e.getListener() instanceof TSVetoableChangeListener) {
                                    throw new IllegalArgumentException("Too many vetoable listeners");
                                }
                            }
                            // Add to the front of the list
                            // If it is a VetoListener, place it at the beginning.
                            final ListenerEntry entry = new ListenerEntry(listener, type);
                            if(isModifyingListenersAllowed()) {
                                listeners.add(0, entry);
                            } else {
                                // While firing, the list is not touched; the change is queued and
                                // applied after firing completes. A queued vetoable entry is
                                // also placed at the front.
                                addedListeners.add(
                                    new PendingChange(){
                                        // Add the listener once firing has completed.
                                        public void add() {
                                            listeners.add(0, entry);
                                        }
                                        // Remove the listener again.
                                        public void remove() {
                                            listeners.remove(entry);
                                        }
                                    });
                            }
                        } else {
                            // Add the listener to the end of the list
                            final ListenerEntry entry = new ListenerEntry(listener, type);
                            if(isModifyingListenersAllowed()) {
                                listeners.add(entry);
                            } else {
                                addedListeners.add(
                                    new PendingChange(){
                                        public void add() {
                                            listeners.add(entry);
                                        }
                                        public void remove() {
                                            listeners.remove(entry);
                                        }
                                    });
                            }
                        }
                    }
                } else {
                    // This manager knows about the event class but there is not now a listener
                    // for this specific source.
                    List listeners = new LinkedList();
                    eventSourceTable.put(eventSource, listeners);
                    listeners.add(new ListenerEntry(listener, type));
                }
            }
        }
    }

    /**
     * Removes the listener from every event source and event class it is registered for. If the listener
     * removal is requested while messages are being fired, the removal occurs after the all currently pending
     * messages are handled.
     *
     * @param listener The listener to be removed.
     */
    public void removeListener(EventListener listener) {
        // Remove ALL listeners that are associated with this listener.
        for(Iterator i1 = mainTable.entrySet().iterator(); i1.hasNext(); ) {
            Map.Entry e1 = (Map.Entry)i1.next();
            Hashtable eventSourceTable = (Hashtable)e1.getValue();
            for(Iterator i2 = eventSourceTable.entrySet().iterator(); i2.hasNext(); ) {
                Map.Entry e2 = (Map.Entry)i2.next();
                final List value = (List)e2.getValue();
                for(Iterator i3 = value.iterator(); i3.hasNext(); ) {
                    final ListenerEntry candidate = (ListenerEntry)i3.next();
                    if(listener == candidate.getListener()) {
                        if(isModifyingListenersAllowed()) {
                            i3.remove();
                        } else {
                            removedListeners.add(
                                new PendingChange() {
                                    public void add() {
                                        value.add(candidate);
                                    }
                                    public void remove() {
                                        value.remove(candidate);
                                    }
                                });
                        }
                        // One listener has at most one entry per list, because addListener merges
                        // duplicates. So the search of this list can stop at the first match.
                        break;
                    }
                }
            }
        }

        // The listener is also removed from every module, because module tables are separate from
        // mainTable.
        for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
            TSBaseEventManager m = (TSBaseEventManager)i.next();
            m.removeListener(listener);
        }
    }

    /**
     * Removes the specified types from a listener. The listener is removed once no type is left. Note that the
     * listener argument must be the same as that entered in addListener.
     *
     * @param eventSource The object on which the event listener is being removed.
     * @param listener The listener to be removed.
     * @param type Types of events for which the listener is being removed. See the TSEvent class for a full
     *     listing. If -1 is passed in, all types are stripped from the listener.
     * @param eventClass Event class used to access the table of listeners. If it is null, no action is taken.
     */
    public void removeListener(
        Object eventSource,
        EventListener listener,
        long type,
        Class eventClass) {
        removeListenerImp(eventSource, // eventSource
            false, // removeAll
            listener,
            type,
            eventClass);
    }

    /**
     * Removes every listener for the specified eventSource --- silently.
     *
     * @param eventSource The eventSource from which all listeners are to be removed.
     */
    public void removeAllListeners(Object eventSource) {
        // Only classes in this manager's own table are visited. Each one is cleared with a type of
        // -1, which removes all type bits.
        for(Enumeration e = mainTable.keys(); e.hasMoreElements(); ) {
            Class eventClass = (Class)e.nextElement();
            removeAllListeners(eventSource, (long)-1, eventClass); // -1 specifies any type of change
        }
    }

    /**
     * Removes every listener for the specified eventSource --- silently.
     *
     * @param eventSource The eventSource from which all listeners are to be removed.
     * @param type The type of event on which listeners are being removed. If -1 is passed in, all types are
     *     removed.
     * @param eventClass Event class used to access the table of listeners. If it is null, no action is taken.
     */
    public void removeAllListeners(Object eventSource, long type, Class eventClass) {
        // With removeAll set, the listener argument is ignored and every entry of the source loses
        // the given types.
        removeListenerImp(eventSource, true, null, type, eventClass);
    }

    /**
     * Internal method to remove a listener.
     */
    private void removeListenerImp(
        // The event source whose listeners are removed. If null, no action is taken.
        Object eventSource,
        // Flag indicating if all listeners of the event source are affected.
        boolean removeAll,
        // The listener to be removed
        EventListener listener,
        // Types of events we want to remove
        long type,
        // EventClass to which the listener belong
        Class eventClass) {
        if(eventClass != null && eventSource != null) {
            // Ensure the eventClass is registered first.
            if(!isEventClassRegistered(eventClass)) {
                throw new IllegalArgumentException("Unknown event class");
            }
            // Get the listener table for that eventClass.
            Hashtable eventSourceTable = (Hashtable)mainTable.get(eventClass);
            if(eventSourceTable == null) {
                // look in the submanager
                for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
                    TSBaseEventManager manager = (TSBaseEventManager)i.next();
                    manager.removeListenerImp(eventSource, removeAll, listener, type, eventClass);
                }
            } else {
                // Get list of listeners for eventSource
                Object o = eventSourceTable.get(eventSource);
                if(o != null) {
                    List listeners = (List)o;
                    // Search through the listener list looking for this one.
                    for(Iterator i = listeners.iterator(); i.hasNext(); ) {
                        ListenerEntry e = (ListenerEntry)i.next();
                        // Clearing type bits happens at once, even while firing. Only the removal
                        // of an entry that has become empty is deferred.
                        if(removeAll || e.getListener() == listener) {
                            // This listener is matched: Remove type from the list.
                            // If no type is left, remove this entry.
                            e.types &= ~type;
                            if(e.getTypes() == 0) {
                                final ListenerEntry candidate = e;
                                if(isModifyingListenersAllowed()) {
                                    i.remove();
                                } else {
                                    removedListeners.add(
                                        new PendingChange() {
                                            public void add() {
                                                listeners.add(candidate);
                                            }
                                            public void remove() {
                                                listeners.remove(candidate);
                                            }
                                        });
                                }
                            }
                            // If we are only supposed to remove one listener, we can stop now.
                            if(!removeAll) {
                                break; // We are done, get out of here.
                            }
                        }
                    }
                    // While firing, a deferred entry is still in the list, so the list is not
                    // empty and is kept. An emptied source table is removed only when modification
                    // is allowed.
                    if(listeners.size() == 0) {
                        // We emptied the listener list, remove this list
                        eventSourceTable.remove(eventSource);
                    }
                }
            }
        }
    }

    /**
     * Remove all listeners for the specified eventClass --- silently. Marks the entire hashtable for that
     * class as empty.
     *
     * @param eventClass Event class used to access the table of listeners. If it is null, no action is taken.
     */
    public void removeAllListeners(Class eventClass) {
        if(eventClass != null) {
            // Make sure the eventClass given was one of recognized types
            if(!isEventClassRegistered(eventClass)) {
                throw new IllegalArgumentException("Unknown event class");
            }
            // Get the listener table for that eventClass.
            Hashtable eventSourceTable = (Hashtable)mainTable.get(eventClass);
            if(eventSourceTable == null) {
                for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
                    TSBaseEventManager manager = (TSBaseEventManager)i.next();
                    manager.removeAllListeners(eventClass);
                }
            } else {
                // Clearing happens right away, even while firing. The pending queues still hold
                // entries for the lists that were cleared.
                eventSourceTable.clear();
            }
        }
    }

    /**
     * Get all listeners for specified event source.
     *
     * @param eventSource The event source for which listeners are requested.
     * @param eventClass Event class used to access the table of listeners. If it is null, no action is taken.
     * @param getVeto True if only the vetoable listeners are requested. If false, only the non-vetoable
     *     listeners are returned.
     * @return The list of all listeners for the specified eventSource is returned.
     */
    public List getAllListeners(Object eventSource, Class eventClass, boolean getVeto) {
        return getAllListeners(eventSource, // eventSource
            eventClass,
            getVeto,
            -1); // Get everything.
    }

    /**
     * Internal method to gather all listeners.
     *
     * @return The list of all listeners for the specified eventSource is returned.
     */
    private List getAllListeners(
        Object eventSource,
        Class eventClass,
        boolean getVeto,
        long changeType) {
        // On null input, or when no manager holds the class, the result is an empty list rather
        // than null.
        List result = new LinkedList();
        if(eventClass != null && eventSource != null) {
            // Make sure the eventClass given is one of recognized types
            if(!isEventClassRegistered(eventClass)) {
                throw new IllegalArgumentException("Unknown event class");
            }
            // Get the listener table for that eventClass.
            Hashtable eventSourceTable = (Hashtable)mainTable.get(eventClass);
            // Get list of listeners for eventSource
            if(eventSourceTable == null) {
                for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
                    TSBaseEventManager manager = (TSBaseEventManager)i.next();
                    if(manager.isEventClassRegistered(eventClass)) {
                        // If several modules know the class, the last one visited decides the
                        // result.
                        result = manager.getAllListeners(eventSource, eventClass, getVeto, changeType);
                    }
                }
            } else {
                Object o = eventSourceTable.get(eventSource);
                if(o != null) {
                    List listeners = (List)o;
                    // Go through the list of listeners
                    for(Iterator i = listeners.iterator(); i.hasNext(); ) {
                        ListenerEntry e = (ListenerEntry)i.next();
                        // A change type of -1 matches any listener with a non-zero mask.
                        if((e.getTypes() & changeType) != 0) { // Listener registered for this type?
                            if(e.getListener() instanceof TSVetoableChangeListener) {
                                // We now know that the listener is a vetoable change listener
                                if(getVeto) { // If we want the veto listener, the list should now be added only
                                    result.add(e.getListener());
                                }
                            } else {
                                // We now know that this is not a veto listener
                                if(!getVeto) { // We accept non vetoable listener
                                    result.add(e.getListener());
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Return the type of event that specified listener is currently listening to for specified event source.
     *
     * @param eventSource The event source on which the listener is registered.
     * @param listener The listener in question.
     * @param eventClass Event class used to access the table of listeners. If it is null, no action is
     *     taken.
     * @return The type of event that specified listener is currently listening to is returned, or -1 if the
     *     specified listener is not registered on the specified source.
     */
    public long getTypeForListener(
        Object eventSource,
        EventListener listener,
        Class eventClass) {
        // If eventSource or eventClass is null then no action can be taken.
        if(eventClass != null && eventSource != null) {
            // Make sure the eventClass given was one of recognized types
            if(!isEventClassRegistered(eventClass)) {
                throw new IllegalArgumentException("Unknown event class");
            }
            // Get the listener table for that eventClass.
            Hashtable eventSourceTable = (Hashtable)mainTable.get(eventClass);
            if(eventSourceTable == null) {
                for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
                    TSBaseEventManager manager = (TSBaseEventManager)i.next();
                    if(manager.isEventClassRegistered(eventClass)) {
                        // The first module that knows the class answers. A listener that is not
                        // found gives -1, which is the same value as a full mask.
                        return manager.getTypeForListener(eventSource, listener, eventClass);
                    }
                }
            } else {
                Object o = eventSourceTable.get(eventSource);
                if(o != null) {
                    List listeners = (List)o;
                    for(Iterator i = listeners.iterator(); i.hasNext(); ) {
                        ListenerEntry e = (ListenerEntry)i.next();
                        if(e.getListener() == listener) {
                            return e.getTypes();
                        }
                    }
                }
            }
        }
        // -1 is also returned for a null source or class. Callers cannot tell this apart from a
        // listener registered for TSEvent.ANY_CHANGE.
        return -1;
    }

    /**
     * Fires the event to the non-vetoable listeners. Changes to the listeners made while the event is being
     * fired are deferred until the firing completes.
     *
     * @param evt The event fired.
     * @return True if the event was successfully fired to all appropriate listeners.
     */
    public boolean fireEvent(TSEvent evt) {
        return fireEvent(evt, false);
    }

    /**
     * Fires the event which in turn notifies the listeners. Changes to the listeners made while the event is
     * being fired are deferred until the firing completes.
     *
     * @param evt The event fired.
     * @param doAllNotifications True if only the vetoable listener is to be asked, false if the non-vetoable
     *     listeners are to be notified.
     * @return True if the event was successfully fired to all appropriate listeners, otherwise a vetoable
     *     listener may refuse to allow the change in which case the fireEvent() method returns false.
     */
    public boolean fireEvent(TSEvent evt, boolean doAllNotifications) {
        if(!isFiringEvents()) {
            // Firing is disabled by default, because the flag starts false, so nothing is
            // delivered until setFireEvents(true) is called. A disabled manager reports "not
            // vetoed".
            return true;
        }
        if(doAllNotifications && !isFiringVetoableEvents()) {
            return true;
        }
        
        boolean result = true;
        // The old flag is saved so that only the outermost fireEvent call applies the pending
        // changes. A nested fireEvent, from inside a listener, sees false and leaves them queued.
        boolean tempModifyListeners = isModifyingListenersAllowed();
        modifyListeners = false;
        try {

        // Make sure the eventClass is one of recognized types
        if(!isEventClassRegistered(evt.getClass())) {
            // A throw here still restores modifyListeners and applies the pending changes in
            // the finally block below.
            throw new IllegalArgumentException("Invalid event fired");
        }
        // Notify those listeners interested in this type of event
        Hashtable eventSourceTable = (Hashtable)mainTable.get(evt.getClass());
        if(eventSourceTable == null) {
            //check the submanager
            for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
                TSBaseEventManager manager = (TSBaseEventManager)i.next();
                if(manager.isEventClassRegistered(evt.getClass())) {
                    result = manager.fireEvent(evt, doAllNotifications);
                    break;
                }
            }
        } else {
            // if this event is a group event,
            if(evt.isGroupEvent()) {
                // assume everything was set up and fixed correctly...
            } else {
                // for single events, try to fire using source.
                result = notifyListeners(evt.getSource(), evt, eventSourceTable, doAllNotifications);
            }
        }

        } finally {
        // if modification of listeners was allowed, fix the lists and reset the flag.
        if(tempModifyListeners) {
            modifyListeners = tempModifyListeners;
            // Once the notification process is completed,
            // we can remove the listeners which have been removed
            // while notification was executing.
            // Add any listener pending insertion at this time.
            if(!addedListeners.isEmpty()) {
                // All additions are applied before any removal, so a listener added and then
                // removed during the same firing ends up removed.
                for(Iterator i = addedListeners.iterator(); i.hasNext(); ) {
                    PendingChange c = (PendingChange)i.next();
                    c.add();
                }
                addedListeners.clear();
            }
            // Now, remove any listener that must be removed at this time.
            if(!removedListeners.isEmpty()) {
                for(Iterator i = removedListeners.iterator(); i.hasNext(); ) {
                    PendingChange c = (PendingChange)i.next();
                    c.remove();
                }
                removedListeners.clear();
            }
        }
        }

        return result;
    }

    /**
     * Notify all listeners of the event source and of its parents interested in this event of its occurrence.
     *
     * @param eventSource The event source whose listeners are notified.
     * @param evt The event fired.
     * @param eventSourceTable Table containing all listeners for the specified event class
     * @param doAllNotifications True if only the vetoable listener is to be asked.
     * @return False if the event was vetoed, otherwise true.
     */
    private boolean notifyListeners(
        Object eventSource,
        TSEvent evt,
        Hashtable eventSourceTable,
        boolean doAllNotifications) {
        // Entries are iterated directly, so any listener change made during the walk must be
        // deferred. fireEvent guarantees this by clearing modifyListeners.
        Object o = eventSourceTable.get(eventSource);
        boolean result = true;
        if(o != null) {
            // Send an event notification
            // Get the list of listeners for the specified object.
            List listeners = (List)o;
            if(!listeners.isEmpty()) {
                // Send notification only if listener is registered for this specific event type
                for(Iterator i = listeners.iterator(); i.hasNext(); ) {
                    ListenerEntry entry = (ListenerEntry)i.next();
                    if((entry.getTypes() & evt.getType()) != 0) {
                        // If we fire a veto listener or if this is not a veto listener
                        // notify it.
                        evt.setContext(getContext());
                        if(doAllNotifications) {
                            if(entry.getListener() instanceof TSVetoableChangeListener) {
                                result = maybeFireNotification(entry.getListener(), evt);
                            }
                            // For a veto query, only the first entry whose types match is
                            // examined. Since any vetoable listener sits at index 0, reaching a
                            // non-vetoable entry means there is no veto to ask for.
                            break; // we are done if all we wanted was vetoable notifications
                        } else {
                            if(!(entry.getListener() instanceof TSVetoableChangeListener)) {
                                // Once result is false, the && skips further notifications. For
                                // plain notifications result never becomes false, because
                                // maybeFireNotification returns true for them.
                                result = result && maybeFireNotification(entry.getListener(), evt);
                            }
                        }
                    }
                }
            } // end listener table for that eventSource not empty.
        } // end listener table for that eventSource not null.
        // If parent of eventSource, propagate event notification to the notifier
        // attached to the parent's attributes.
        if(eventSource instanceof TSChildEventSource) {
            Object parentEventSource = ((TSChildEventSource)eventSource).getParentEventSource();
            if(parentEventSource != null) {
                // The event is passed up the parent chain with the same event source table. A
                // parent chain that loops back on itself would recurse without end.
                result = result && notifyListeners(parentEventSource, evt, eventSourceTable, doAllNotifications);
            }
        }
        return result;
    }

    /**
     * Wrapper method that choose between making a fireNotification call or a fireVeto call.
     *
     * @param listener The listener that we want to fire the event to.
     * @param event The event fired.
     * @return True if the notification was not vetoed or if it is not a vetoable listener.
     */
    private boolean maybeFireNotification(EventListener listener, TSEvent event) {
        if(listener instanceof TSVetoableChangeListener) {
            return fireVeto((TSVetoableChangeListener)listener, event);
        } else {
            // if not coalescing, fire it plain out
            if(!isCoalesce()) {
                fireNotification(listener, event);
            } else { // Otherwise, place it on the coalesce list.
                // When coalescing, a clone is stored instead of the event itself, so a caller that
                // reuses the event later does not change what gets fired.
                coalesceEvent(listener, event);
            }
        }
        // Non-vetoable listeners never refuse, so the result is always true for them.
        return true;
    }

    /**
     * Fires notification to the listener. It is the responsibility of this method to process all of the
     * event's data and deliver notifications to the appropriate listeners. For group events, the method may
     * have to make multiple calls to fire all of the data in the group.
     *
     * @param listener The listener that we want to fire the event to.
     * @param event The event fired.
     */
    protected abstract void fireNotification(EventListener listener, TSEvent event);

    /**
     * Check a vetoable listener to determine if it vetoes the specified event.
     *
     * @param listener The listener to ask to veto.
     * @param evt The event fired.
     * @return True if the listener does not veto the event. False if it does veto the event.
     */
    protected abstract boolean fireVeto(TSVetoableChangeListener listener, TSEvent evt);

    /**
     * Sets the event context that is assigned to events as they are fired.
     *
     * @param newContext The event context for future call.
     */
    public void setContext(int newContext) {
        context = newContext;
    }

    /**
     * Returns the event context that is assigned to events as they are fired.
     *
     * @return The event context for future call.
     */
    public int getContext() {
        return context;
    }

    /**
     * Disable/enable firing any events.
     *
     * @param flag Flag is true if we are to enable event firing.  False if we are to disable event firing.
     */
    public void setFireEvents(boolean flag) {
        fireEvents = flag;
    }

    /**
     * Returns true if events are to be fired.
     *
     * @return True if events are to be fired. False otherwise.
     */
    public boolean isFiringEvents() {
        return fireEvents;
    }

    /**
     * Disable/enable firing vetoable events.
     *
     * @param flag Flag is true if we are to enable event firing.  False if we are to disable event firing.
     */
    public void setFireVetoableEvents(boolean flag) {
        fireVetoableEvents = flag;
    }

    /**
     * Returns true if vetoable events are to be fired.
     *
     * @return True if vetoable events are to be fired. False otherwise.
     */
    public boolean isFiringVetoableEvents() {
        return fireVetoableEvents;
    }

    /**
     * Sets the flag for whether coalescing events preserves the order of events as they come in. Coalesced
     * events normally fire in "batches" of events all grouped by class, and sorted by type. If we are to
     * preserve the order of events as they come in to the coalescing mechanism, this flag must be set.
     *
     * @param preserve True if order should be preserved, otherwise false.
     */
    public void setCoalescingPreservesOrder(boolean preserve) {
        coalescingPreservesOrder = preserve;
    }

    /**
     * Queries whether data order should be preserved when coalescing data.
     *
     * @return True if order should be preserved, otherwise false.
     * @see #setCoalescingPreservesOrder(boolean)
     */
    public boolean isCoalescingPreservesOrder() {
        return coalescingPreservesOrder;
    }

    /**
     * Returns the initial value of the coalescingPreservesOrder flag.
     *
     * @return Always false.
     */
    private boolean isCoalescingPreservesOrderByDefault() {
        return false;
    }

    /**
     * Used to specify if it should be permanently disabled.
     *
     * @param disable If true, coalescing should be permanently disabled.
     */
    public void setCoalescingPermanentlyDisabled(boolean disable) {
        // First, if this is disabling it, but it is already enabled, we need to
        // fire the events coalesced so far.
        if(coalesceEvents && disable) {
            // Pending coalesced events are fired before the flag is set. Once the flag is set,
            // setCoalesce ignores the request and they would remain queued.
            setCoalesce(false);
        }
        coalescingDisabled = disable;
    }

    /**
     * Returns whether coalescing is permanently disabled. Once it is, any calls to setCoalesce will be
     * ignored and coalescing will NEVER really occur.
     *
     * @return If true, coalescing is permanently disabled.
     */
    public boolean isCoalescingDisabled() {
        return coalescingDisabled;
    }

    /**
     * Set the coalescing state. Generally, the application may want to call this method first with a true
     * followed by one or more other method calls, ending with a step with a false. This has the end result of
     * "coalescing" a lot of events into one coherent batch based on listener, then on class, then on type.
     *
     *<p>Note that coalescing has no effect on vetoable events.
     *
     * @param enable If this flag is true, then coalescing is put into a begin state. If it is false, then
     *     coalescing is put in a end state. This may cause all same-time events to be fired if one was
     *     pending. See the coalescingDisabled field of this class.
     */
    public void setCoalesce(boolean enable) {
        if(!coalescingDisabled) {
            // Calling with false when coalescing is off does nothing. Nested begin/end pairs are
            // not counted: the first false fires everything that has been queued.
            if(coalesceEvents && !enable) {
                // We are going to disable coalescing, so we should remove all events saved in
                // the intermediate list and really fire them.
                coalesceEvents = false;
                fireCoalescedEvents();
            } else if(enable) {
                // start delaying events until coalescing is ended.
                coalesceEvents = true;
            }
        }
        // The request is passed to the modules even when coalescing is disabled here. Each module
        // applies its own disabled flag.
        for(Iterator i = modules.values().iterator(); i.hasNext(); ) {
            TSBaseEventManager manager = (TSBaseEventManager)i.next();
            manager.setCoalesce(enable);
        }
    }

    /**
     * Query the coalescing state. Generally, the application may want to call this method first with a true
     * followed by one or more other method calls, ending with a step with a false. This has the end result of
     * "coalescing" a lot of events into one coherent batch based on listener, then on class, then on type.
     *
     * @return If coalescing is requested.
     * @see #setCoalesce(boolean)
     */
    public boolean isCoalesce() {
        return coalesceEvents && !coalescingDisabled;
    }

    /**
     * To save this event on the stack to be fired between setCoalesce() method calls. These events will be
     * grouped as a collection of single events first, sorted as a whole, then fired.
     *
     * @param listener The listener to make the notification to.
     * @param event The event fired.
     */
    private void coalesceEvent(EventListener listener, TSEvent event) {
        List eventsToCoalesce = (List)coalescedEvents.get(listener);
        if(eventsToCoalesce == null) {
            // this is the only event at the moment: add it.
            eventsToCoalesce = new LinkedList();
            // The coalesced events are keyed by listener identity, so events from every source and
            // class for that listener share one list.
            eventsToCoalesce.add(event.clone());
            coalescedEvents.put(listener, eventsToCoalesce);
        } else {
            // this is subsequent events of this listener: add to existing list.
            eventsToCoalesce.add(event.clone());
        }
    }

    /**
     * Fires the coalesced events.
     */
    private void fireCoalescedEvents() {
        for(Iterator i1 = coalescedEvents.entrySet().iterator(); i1.hasNext(); ) {
            TSEvent currentEvent = null;
            Map.Entry entry = (
                Map.Entry)i1.next();
            EventListener listener = (EventListener)entry.getKey();
            List events = (List)entry.getValue();

            // sorts by class, then by type the collected list of events for a given listener.
            if(!isCoalescingPreservesOrder()) {
                // Sorting puts events of the same class and type next to each other so that they
                // can be merged. Without sorting, only runs of such events that arrive one after
                // another are grouped.
                Collections.sort(events, comparator);
            }
            for(Iterator i2 = events.iterator(); i2.hasNext(); ) {
                // Only events of the same class and type go into one group. Any other event closes
                // the current group and fires it.
                TSEvent currentToCoalesce = (TSEvent)i2.next();
                if(currentEvent != null && currentEvent.getClass().equals(
                    currentToCoalesce.getClass())
                    && currentEvent.getType() == currentToCoalesce.getType()) {
                    // if current event can be grouped with previous...
                    ((TSGroupEventData)currentEvent.getData()).addData(
                        currentToCoalesce.getData());
                } else {
                    // end group for last event of this type.
                    // this means currentEvent is now the last event we saved in previous group.
                    // fire it off alone now.
                    processAndFirePossibleGroupEvent(listener, currentEvent);
                    // start group for first event of this type.
                    currentEvent = currentToCoalesce;
                    // Convert this event to a group event on the fly so we can easily group
                    // subsequent events in.
                    TSGroupEventData newGroupData = new TSGroupEventData();
                    // Turn current event into a new group event by resetting its fields.
                    // Do NOT fire this event yet, since we might group it with subsequent events.
                    TSEventData tmpData = currentEvent.getData();
                    // The cloned event is turned into a group event. addData then moves its single
                    // data into the list and sets that data's owner back to this event.
                    currentEvent.setData(newGroupData);
                    newGroupData.addData(tmpData);
                }
            }
            // The last group is incomplete because there was no more events to follow.
            // so we fire it off manually here now.
            processAndFirePossibleGroupEvent(listener, currentEvent);
        }
        // all events were fired: now delete all collected events to start over next time.
        coalescedEvents.clear();
    }

    /**
     * Fires the event to the specified listener. If the event is a group event holding only one data object,
     * that data object replaces the group data first.
     *
     * @param listener The listener to notify.
     * @param event The event to process.
     */
    private void processAndFirePossibleGroupEvent(EventListener listener, TSEvent event) {
        if(event != null) {
            if(event.isGroupEvent()) {
                List l = ((TSGroupEventData)event.getData()).getDataList();
                final int count = l.size();
                // A group with one entry is turned back into a plain single event, so listeners
                // see group data only when two or more events were merged.
                if(count == 1) {
                    event.setData((TSEventData)l.get(0));
                }
            }
            // Really fire the incomplete semi-group now.
            fireNotification(listener, event);
        }
    }

    /**
     * Given an event, returns the full event type(s) for that event for a full description. This may be more
     * than one type of event if the event type is a composite.
     *
     * @param e The event in question.
     * @return The full type of the event.
     */
    public static String getFullType(TSEvent e) {
        return getFullType(e.getClass(), e.getType());
    }

    /**
     * Given a class and a type, returns the "full" type. The full type is the name of the public field of the
     * class holding the type or, if there is none, the names of all single-bit fields contained in the type.
     *
     * @param eventClass The event class.
     * @param eventType The event type.
     * @return The full type of the event.
     */
    public static String getFullType(Class eventClass, long eventType) {
        String type = "";
        try {
            Field fields[] = eventClass.getFields();
            for(int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                // Reading with a null instance works only for static fields. Any field that is not
                // static or not numeric throws, and the names collected so far are returned.
                long someType = f.getLong(null);
                // An exact match replaces the whole description, even if bit names were already
                // collected. For -1, an ANY_CHANGE field of -1 matches this way.
                if(someType == eventType) {
                    type = f.getName().replace('_', ' ');
                    break;
                } else if((someType & (someType - 1)) == 0) { // is it a power of 2?
                    if((eventType & someType) != 0) {
                        // matched an internal type. Add it to the list.
                        type += f.getName().replace('_', ' ') + ", ";
                    }
                }
            }
            if(type.endsWith(", ")) {
                // Removes the trailing ", " left after the last bit name.
                type = type.substring(0, type.length() - 2);
            }
        } catch(Exception e) {
            // do nothing.  we'll just see the type collected so far.
        }
        return type;
    }

    /**
     * Called for debugging purposes.
     *
     * @return A string showing all of the registered listeners.
     */
    public String toString() {
        String toReturn = "" + super.toString() + '\n';
        for(Enumeration e1 = mainTable.keys(); e1.hasMoreElements(); ) {
            // first, get the list for this eventClass
            Class eventClass = (Class)e1.nextElement();
            Hashtable eventSourceTable = (Hashtable)mainTable.get(eventClass);
            if(!eventSourceTable.isEmpty()) {
                toReturn += "_______________________________________________________________________\n\n";
                toReturn += "Listeners of class " + eventClass.getName() + ":\n\n";
            } else {
                // no listeners - don't show.
                continue;
            }

            for(Iterator i1 = eventSourceTable.entrySet().iterator(); i1.hasNext(); ) {
                Map.Entry e2 = (Map.Entry)i1.next();
                toReturn += "Listeners for event source " + e2.getKey() + ":\n\n";
                for(Iterator i2 = ((List)e2.getValue()).iterator(); i2.hasNext(); ) {
                    ListenerEntry entry = (ListenerEntry)i2.next();
                    toReturn += entry.getListener() + ": " + getFullType(eventClass, entry.getTypes()) + "\n\n";
                }
            } // next event source

        } // next listener class
        return toReturn;
    }

    /**
     * This method is called when an event source is discarded. It removes all listeners of the event source.
     *
     * @param obj The event source that is about to be discarded.
     */
    protected void eventSourceDiscarded(Object obj) {
        removeAllListeners(obj);
    }

    /**
     * Internal method. Hands out the modifyListeners flag.
     *
     * @return The modifyListeners flag.
     */
    boolean isModifyingListenersAllowed() {
        // This is false only while a fireEvent call is running. Every add or remove checks it to
        // decide whether to change a list now or queue the change.
        return modifyListeners;
    }

    /**
     * An instance of this class represents a listener entry.
     */
    private static class ListenerEntry {
        /**
         * Each bit is one event type. A mask of 0 means the entry is removed.
         */
        long types;

        EventListener listener;

        ListenerEntry(EventListener listener, long types) {
            this.listener = listener;
            this.types = types;
        }

        EventListener getListener() {
            return listener;
        }

        long getTypes() {
            return types;
        }
    }

    /**
     * An instance of this interface represents a change to the listener lists pending the completion of an
     * event firing. The lists are not actually modified until the event firing completes.
     */
    private interface PendingChange {
        /**
         * add() is applied to queued additions and remove() to queued removals. The other method
         * of each change is never called by the manager.
         */
        void add();

        void remove();
    }
}
