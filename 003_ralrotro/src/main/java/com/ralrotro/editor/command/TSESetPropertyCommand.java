package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;

/**
 * A <code>TSCommand</code> for setting the property on an object on the 
 * diagram.
 */
public class TSESetPropertyCommand extends TSCommand {
    /** 
     * @return TSProperty- The property before the setting of the property
     */
    public TSProperty getOriginalValue() {
		return oldValue;	
    } 

    /**
     * This is the property value before the setting of the property
     */
    TSProperty oldValue;

    /**
     * @return TSProperty- The property after the setting of the property
     */
    public TSProperty getNewValue() {
		return newValue;
    } 

    TSProperty newValue;
    TSEObjectUI objectUI;

    /**
     * Create a command for setting the property on an object on the 
     * diagram.
     * @param objectUI the object in the diagram.
     * @param newValue for the property value of the object.
     */
    public TSESetPropertyCommand(TSEObjectUI objectUI, TSProperty newValue) {
		// Both arguments are required; the name of newValue is used to look up the current
		// property.
		if (objectUI == null || newValue == null) {
			throw new IllegalArgumentException();
		}
		
		this.objectUI = objectUI;
		// The current property stored under that name must exist, as the assertion below requires.
		this.oldValue = objectUI.getProperty(newValue.getName());
		this.newValue = newValue;
		TSSystem.tsAssert(this.oldValue != null);
		// Flatten them by storing them as strings. 
		oldValue.setValue(oldValue.getValue().toString());
		// Both values are replaced in place by their toString form, including the caller's
		// newValue object. Do and undo then apply strings, not the original value objects.
		newValue.setValue(newValue.getValue().toString());
    } 

    /**
     * @return TSEObjectUI - the object with the property
     */
    public TSEObjectUI getObjectUI() {
		return objectUI;
    }

    /**
     * This method does the undoable computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
		objectUI.setProperty(newValue);
    }
    
    /**
     * This method undoes the computation that was performed in the
     * <code>doAction</code> method.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void undoAction() throws Throwable {
		// Undo sets back the stringified form of the old property.
		objectUI.setProperty(oldValue);
    } 
}
