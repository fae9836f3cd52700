package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSSetTagCommand;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.LicenseManager;

/**
 * This is the command that sets the tag on a graph object
 * if given the graph object and the new tag value. The
 * old tag value is remembered as well.
 */
public class TSESetTagCommand extends TSSetTagCommand {
	/**
	 * Graph Object
	 */
	TSGraphObject graphObject;

    /**
     * This is the old size of the object  before the tag is set. This is 
     * stored, so that when we undo anything that may have changed the size of
     * the object is undone.
     */
    TSConstSize oldSize;
    
    /**
     * We allow set tag command to be instantiated
     * only if given the graph object and the new tag value.
     * @param graphObject is the graph object of which the tag is changed
     * @param newTag is the new tag value.
     */
    public TSESetTagCommand(TSGraphObject graphObject, Object newTag) {
        super(graphObject, newTag);
        LicenseManager.checkFeature(LicenseManager.editRenameFeature);
        // The object is kept so that undo can restore the size of solid objects.
        this.graphObject = graphObject;
    }

    /**
     * This method does the undoable computation.
     * @throws java.lang.Throwable if something goes wrong.
     */
    protected void doAction() throws Throwable {
        super.doAction();
    }
        
    /** 
     * This method does the undo for the tag set in doAction.
     * @throws java.lang.Throwable if something goes wrong.
     */    
    protected void undoAction() throws Throwable {               
		super.undoAction();
		// Only solid objects get their size back. oldSize is whatever setOldSize last stored, and
		// it stays null if setOldSize was never called.
		if (graphObject instanceof TSESolidObject) {
			((TSESolidObject) graphObject).setSize(oldSize);
		}
    }    
    
    /**
     * This method sets the old size. This size is the size of the
     * object or label before it is set to the value of the tag.
     */
    public void setOldSize(TSConstSize oldSize) {
        // Callers pass the size from before the tag change; the command does not record it itself.
        this.oldSize = oldSize;
    } 
}
