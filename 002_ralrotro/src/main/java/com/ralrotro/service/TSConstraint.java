package com.ralrotro.service;

import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.event.TSChildEventSource;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;
import com.ralrotro.util.TSParser;

import java.io.IOException;

/**
 * This class is the base class for all constraints in the service architecture.
 */
public abstract class TSConstraint implements TSHasPriorityConstraint, Cloneable, TSChildEventSource {

    /**
     * This object manages the constraint.
     */
    private ConstraintContainer constraintManager = null;
    
    /**
     * A flag indicating whether this constraint is fulfilled.
     */
    private boolean fulfilled = false;


    /**
     * A flag indicating whether this constraint is valid.
     */
    private boolean valid = false;


    /**
     * Keeps track of the priority for purposes of sorting constraints in a
     * constraint manager.  The higher the priority number, the lower will be
     * the constraint in the list. Default: 0.
     */
    private int priority = 0;
    
    
    /**
     * Keeps track of a name that can be used to identify this constraint object.
     * Default: null.
     */
    private String name = null;
    

    /**
     * Counter providing the values returned by nextID().
     */
    private static int nextID = 1;


    // Constructors
    //-------------

    /**
     * Default constructor.
     */
    public TSConstraint() {
        // Delegating keeps the default priority at 0, the same value as the field initializer.
        this(0);
    }


    /**
     * Explicit constructor allowing one to specify a priority for the constraint.
     * 
     * @param priority Priority when sorting constraints.
     */
    public TSConstraint(int priority) {
        this.priority = priority;
    }


    // Accessors
    //----------
    
    /**
     * Specifies whether this constraint is fulfilled.
     * 
     * @return Whether this constraint is fulfilled.
     */
    public boolean isFulfilled() {
        return this.fulfilled;
    }


    /**
     * Specify whether this constraint is fulfilled.
     * 
     * @param state Whether this constraint is fulfilled.
     */
    public void setFulfilled(boolean state) {
        // Store the old value.
        boolean oldValue = fulfilled;
        
        // Set the new value.
        this.fulfilled = state;
        
        // If there is a change, fire the event.
        if(oldValue != state)
            fireConstraintChangedEvent();
    }
    
    
    /**
     * Specifies whether this constraint is valid, as last determined by
     * checkValidity().
     * 
     * @return Whether this constraint is valid.
     */
    public boolean isValid() {
        return valid;
    }

    
    /**
     * Specifies the priority of a constraint.
     * 
     * @return Constraint priority.
     */
    public int getPriority() {
        return priority;
    }

    
    /**
     * Sets the priority of a constraint.
     * 
     * @param priority Priority of a constraint.
     */
    public void setPriority(int priority) {
        // The change event, which also revalidates the constraint, fires only when the priority
        // actually differs. Setting the same value sends nothing.
        int oldValue = this.priority;
        this.priority = priority;
        if(oldValue != priority)
            fireConstraintChangedEvent();
    }

    
    /**
     * Gets the name of this constraint. The name is useful to distinguish between
     * various instances of the same constraint class.
     * 
     * @return Name of the constraint
     */
    public String getName() {
        return name;
    }


    /**
     * Sets the name of the constraint.
     * 
     * @param name Name of the constraint.
     */
    public void setName(String name) {
        String oldValue = this.name;
        this.name = name;
        // Fires only when the name changes, so repeatedly setting the same name sends no event.
        if(!com.ralrotro.util.TSSystem.equals(oldValue, this.name))
            fireConstraintChangedEvent();
    }
    

    /**
     * Sets the manager of this constraint.
     * 
     * @param constraintManager Constraint manager.
     */
    public void setConstraintManager(ConstraintContainer constraintManager) {
        this.constraintManager = constraintManager;
    }


    /**
     * Gets the manager of this constraint.
     * 
     * @return Constraint manager.
     */
    public ConstraintContainer getConstraintManager() {
        return this.constraintManager;
    }


    // Methods
    //--------

    /** 
     * Clones this constraint by copying its priority and name to the new clone.
     * 
     * @return This method returns the cloned constraint.
     */
    public Object clone() {

        TSConstraint t = null;
        
        try {
            // The shallow copy still holds the source's constraint manager until a container
            // assigns its own.
            t = (TSConstraint)super.clone();
            // copy() resets fulfilled and valid to false, so the clone never inherits the source's
            // state flags.
            t.copy(this);
            
            // Validity is computed on the clone itself, after its fields are in place.
            t.setValid(t.checkValidity());
        } 
        catch(CloneNotSupportedException ignore) { }

        // This is null only if super.clone() threw, which cannot happen while the class implements
        // Cloneable.
        return t;
    }

    
    /**
     * Reads the constraint from the parser.
     * 
     * @param objectTable  Object table.
     * @param parser Reference to the parser used.
     * 
     * @throws IOException Input-output exception.
     */
    public void read(TSGraphObjectTable objectTable, 
                     TSParser parser) throws IOException {
        
        // The name is optional in the input. A "text" token introduces it, and the literal text
        // "null" leaves the name unset. Any other token is pushed back so that the mandatory
        // "priority" keyword is read next.
        if(parser.getString().equals("text")) {
            
            String value;
            if(!"null".equals(value = parser.getText().trim()))
                setName(value);
        }
        else
            parser.pushBack();

        parser.parseInputString("priority");

        // setPriority fires a change event when the parsed value differs from the current one.
        setPriority(parser.getInt());
    }
    
    // Abstract methods
    //-----------------

    /** 
     * Checks if the constraint is valid.
     * 
     * @return This returns true if this constraint is valid, and false 
     * otherwise.
     */
    public abstract boolean checkValidity();


    /** 
     * Clones this constraint with attributes copied to the
     * new clone.
     * 
     * @return This method returns the cloned constraint.
     */
    public abstract TSConstraint cloneWithAttributes();


    /**
     * Sets whether this constraint is valid.
     * 
     * @param state Is this constraint valid.
     */
    protected void setValid(boolean state) {
        valid = state;
    }
    
    
    /**
     * Copies the priority and name from the given constraint and resets the
     * fulfilled and valid flags.
     * 
     * @param t The constraint properties we want to copy.
     */
    protected void copy(TSConstraint t) {

        // The flags are reset rather than copied, because fulfilment and validity depend on the
        // copying constraint, not the source.
        this.fulfilled = false;
        this.valid = false;

        this.priority = t.getPriority();
        
        // When the source has no name, this constraint keeps whatever name it already had.
        if(t.getName() != null)
            this.name = new String(t.getName());
    }

    
    // Static methods
    //---------------
    
    /**
     * Provides the next available ID.
     * 
     * @return An integer that represents the next ID.
     */
    public static int nextID() {
        
        // Post-increment means the first call returns 1, the next returns 2, and so on.
        return nextID++;
    }
    

    /**
     * Gets the parent object that is the source of an event.
     * 
     * @return The parent event source.
     */
    public Object getParentEventSource() {
        // Events bubble up to the managing container. This is null while no container owns the
        // constraint.
        return constraintManager;
    }
    
    
    /**
     * Revalidates the constraint and fires a constraint change event.
     */
    public void fireConstraintChangedEvent() {
        // Validity is recomputed even when no event can be delivered, so isValid() is always
        // current when listeners run. Without a manager or event manager, the event is silently
        // dropped.
        setValid(checkValidity());
        
        if(getConstraintManager() != null)
        	if(getConstraintManager().getEventManager() != null)
        		((TSBaseEventManager)getConstraintManager().getEventManager()).fireEvent(new TSConstraintChangeEvent(4L, new TSConstraintChangeEventData(this, null, null)));
    }
}
