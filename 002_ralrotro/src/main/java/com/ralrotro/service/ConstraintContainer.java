package com.ralrotro.service;

import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.event.TSGroupEventData;
import com.ralrotro.event.TSSingleEventData;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class encapsulates the concept of a constraints manager. 
 * A constraints manager owns a list of constraints and notifies those
 * that refer to nodes when nodes of the graph are inserted, removed or
 * discarded.
 */
public abstract class ConstraintContainer implements TSGraphChangeListener {

    /**
     * List of constraint objects.
     */
    private List constraints = new LinkedList();


    // Constructors
    //-------------

    /**
     * Default constructor.
     */
    public ConstraintContainer() { }


    // Accessors
    //----------

    /**
     * Gets an unmodifiable list of the constraints of this manager.
     * 
     * @return List of constraints of this constraint manager.
     */
    public List getConstraints() {
        // This is a read-only view backed by the live list, so later additions show through it.
        return Collections.unmodifiableList(constraints);
    }          
                  

    /**
     * Forces a delete of all the constraints currently held by a constraintManager.
     */
    public void clearConstraints() {
    	
    	// Constraints removed here keep their manager reference, and no change events are fired.
    	constraints.clear();
    }


    /**
     * Adds a constraint to this constraint manager's list of constraints. 
     * 
     * @param c Constraint object to be added to this constraint manager.
     */
    public void addConstraint(TSConstraint c) {
        
        // The constraint is added before its manager is set and before listeners are notified. The
        // event is sent only when an event manager is present.
        constraints.add(c);
        c.setConstraintManager(this);
        
        // Only fire the event when an event manager is present.
        if(getEventManager() != null)
        	((TSBaseEventManager)getEventManager()).fireEvent(new TSConstraintChangeEvent(1L, new TSConstraintChangeEventData(c, null, c)));
    }

    
    /**
     * Removes a constraint from this constraint manager's list of constraints.

     * @param c Constraint object to be removed from this constraint manager.
     */
    public void removeConstraint(TSConstraint c) {
        
        // The event fires before the manager is cleared, so listeners can still reach this
        // container through the constraint's parent event source.
        constraints.remove(c);
        if(getEventManager() != null)
        	((TSBaseEventManager)getEventManager()).fireEvent(new TSConstraintChangeEvent(2L, new TSConstraintChangeEventData(c, c, null)));
        c.setConstraintManager(null);
    }
    
    /**
     * 
     * @return The <code>TSEventManager</code> used by this constraint manager.
     */
    public abstract TSEventManager getEventManager();


    // Methods
    //--------
    
    /**
     * Notifies all <code>TSHasNodesConstraint</code> objects that the
     * specified node was removed.
     * 
     * @param object A node that was removed from the graph.
     * 
     */
    public void notifyNodeRemoved(TSNode object) {
        
        // The live list is iterated. onNodeRemoved must not add or remove constraints here, or the
        // iterator throws ConcurrentModificationException. The same rule holds for the other
        // notify methods.
        Iterator iter = constraints.iterator();
        TSConstraint constraint;
        while (iter.hasNext()) {
            constraint = (TSConstraint)iter.next();
            if (constraint instanceof TSHasNodesConstraint) {
                ((TSHasNodesConstraint)constraint).onNodeRemoved(object);
            }
        }
    }

    /**
     * Notifies all <code>TSHasNodesConstraint</code> objects that the
     * specified node was inserted.
     * 
     * @param node A node that was inserted into the graph.
     * 
     */
    public void notifyNodeInserted(TSNode node) {
        
        Iterator iter = constraints.iterator();
        TSConstraint constraint;;
        while (iter.hasNext()) {
            constraint = (TSConstraint)iter.next();
            if (constraint instanceof TSHasNodesConstraint) {
                ((TSHasNodesConstraint)constraint).onNodeInserted(node);
            }
        }
    }

    /**
     * Notifies all <code>TSHasNodesConstraint</code> objects that the
     * specified node was discarded.
     * 
     * @param node A node that was discarded from the graph.
     * 
     */
    public void notifyNodeDiscarded(TSNode node) {
        
        Iterator iter = constraints.iterator();
        TSConstraint constraint;;
        while (iter.hasNext()) {
            constraint = (TSConstraint)iter.next();
            if (constraint instanceof TSHasNodesConstraint) {
                ((TSHasNodesConstraint)constraint).onNodeDiscarded(node);
            }
        }
    }

    /**
     * Called when a graph changes. Group events are handled by processing
     * each contained change.
     * 
     * @param event Provides the information describing the graph change in detail.
     */
    public void graphChanged(TSGraphChangeEvent event) {

        // Handle the graph change here.
        if (event.isGroupEvent()) {
            // Each change inside a group event is dispatched exactly like a single event.
            Collection changes = (Collection)((TSGroupEventData)event.getData()).getDataList();
            Iterator changesIterator = changes.iterator();
            while (changesIterator.hasNext()) {
                graphChanged((TSGraphChangeEventData)changesIterator.next());
            }
        } else {
            graphChanged((TSGraphChangeEventData)event.getData());
        }
    }


    /**
     * Updates the constraint manager based on the graph change event parameter.
     * 
     * @param data Graph change event data.
     */
    public void graphChanged(TSGraphChangeEventData data) {
        
        // Only these three types are acted on, and all other changes are ignored. For these types,
        // the data must be single-event data whose source is a TSNode.
        if (data.getType() == 2L) {
         
            notifyNodeInserted((TSNode)((TSSingleEventData)data).getSource());
                
        } else if (data.getType() == 16L) {
            
            notifyNodeRemoved((TSNode)((TSSingleEventData)data).getSource());
            
        } else if (data.getType() == 128L) {
        	
            notifyNodeDiscarded((TSNode)((TSSingleEventData)data).getSource());
            
        } 
    }

    /**
     * Sorts the constraints by ascending priority.
     */
    public void sortByPriority() {

        // Collections.sort is stable, so constraints with equal priority keep their insertion
        // order. Higher numbers end up later in the list.
        Collections.sort(constraints, new Comparator() {
                public int compare(Object o1, Object o2) {
                    TSConstraint c1 = (TSConstraint)o1;
                    TSConstraint c2 = (TSConstraint)o2;
                    return c1.getPriority() - c2.getPriority();
                }
            });
    }


    /**
     * Clears this constraint manager, and then proceeds to copy
     * each of the constraints, basically just cloning the constraints of
     * the source.
     * 
     * @param source The manager we want to make a copy of.
     */
    public void copyConstraintsFrom(ConstraintContainer source) {
        // Clearing comes first, so copying a container from itself leaves it empty.
        this.clearConstraints();
        Iterator iter = source.getConstraints().iterator();
        TSConstraint constraint;
        while (iter.hasNext()) {
            constraint = (TSConstraint)iter.next();
            // Each clone starts with fulfilled set to false and its own validity. addConstraint
            // fires an add event for every clone.
            this.addConstraint((TSConstraint)constraint.clone());
        }
    }


    /**
     * Sets the fulfilled state of all the constraints.
     * 
     * @param value Whether the constraints are fulfilled.
     */
    public void setAllFulfilled(boolean value) {
        Iterator iter = constraints.iterator();
        TSConstraint constraint;;
        while (iter.hasNext()) {
            constraint = (TSConstraint)iter.next();
            // setFulfilled fires events only for constraints whose state actually changes.
            constraint.setFulfilled(value);
        }
    }
    
}
