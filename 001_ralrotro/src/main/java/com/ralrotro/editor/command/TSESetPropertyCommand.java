/*
 * Records a property change on an object UI so it can be done and undone. The constructor looks up
 * the UI's current property of the same name as the original. doAction applies the new property,
 * and undoAction puts the original back.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;

public class TSESetPropertyCommand extends TSCommand {

    TSProperty originalProperty;
    TSProperty newProperty;
    TSEObjectUI objectUI;

    public TSESetPropertyCommand(TSEObjectUI objectUI, TSProperty newProperty){
        if(objectUI == null || newProperty == null)
            throw new IllegalArgumentException();
        
        this.objectUI = objectUI;
        this.originalProperty = objectUI.getProperty(newProperty.getName());
        this.newProperty = newProperty;
        // Asserts that the UI had a property with that name.
        TSSystem.tsAssert(originalProperty != null);
        // Both values are replaced by their string form, so doAction and undoAction always apply
        // string values.
        originalProperty.setValue(originalProperty.getValue().toString());
        newProperty.setValue(newProperty.getValue().toString());
    }

    protected void doAction() throws Throwable {
        objectUI.setProperty(newProperty);
    }

    public TSProperty getNewValue(){
        return newProperty;
    }

    public TSEObjectUI getObjectUI(){
        return objectUI;
    }

    public TSProperty getOriginalValue(){
        return originalProperty;
    }    

    protected void undoAction() throws Throwable {
        objectUI.setProperty(originalProperty);
    }
}
