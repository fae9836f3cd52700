package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the resizing of a graph object. 
 */
public class TSResizeGraphObjectCommand extends com.ralrotro.util.command.TSCommand
{
    /**
     * Changes an object's bounds. The original bounds are read at construction, not when doAction
     * runs, so undo returns the object to the bounds it had when the command was built.
     */
    TSSolidGeometricObject graphObject;
    TSConstRect            originalBounds;
    TSConstRect            newBounds;
    
    /**
     * Creates an TSResizeGraphObjectCommand instance.
     * @param graphObject the object whose size is to be changed.
     * @param newBounds the new bounds of the graph object.
     */
    public TSResizeGraphObjectCommand(TSSolidGeometricObject graphObject, 
                                      TSConstRect            newBounds)
    {   
        // check for input parameter not null
        if (graphObject == null || newBounds == null)
        {
            // Both the object and the target bounds are required, because do and undo read them
            // without further checks.
            throw new IllegalArgumentException();
        }
        
        // get the graph object
        this.graphObject = graphObject;
        
        // get the original bounds of the graph object
        this.originalBounds = this.graphObject.getBounds();
        
        // get the new bounds of the graph object
        this.newBounds = newBounds;
    }
    
    /**
     * Resizes the graph object using the new dimension.
     */
    protected void doAction() throws Throwable 
    {
        // resize the graph object
        graphObject.setBounds(newBounds);
        // For nodes, the original size is also set so that it matches the new bounds. For example,
        // new bounds of 40 by 20 give setOriginalSize(40, 20).
        if (graphObject instanceof TSDNode)
        {
            ((TSDNode)graphObject).setOriginalSize(newBounds.getWidth(), newBounds.getHeight());
        }
    }
    
    /**
     * Gets the graph object for which this command applies.
     * @return the graph object for which this command applies.
     */
    public TSSolidGeometricObject getGraphObject()
    {
        return this.graphObject;
    }
    
    /**
     * Gets the new dimension of a graph object.
     * @return the new dimension of a graph object.
     */
    public TSConstRect getNewBounds()
    {
        return this.newBounds;
    }
    
    /**
     * Gets the original dimension of a graph object.
     * @return the original dimension of a graph object.
     */
    public TSConstRect getOriginalBounds()
    {
        return this.originalBounds;
    }
    
    /**
     * Restores the original dimension of the graph object.
     */
    protected void undoAction() throws Throwable 
    {
        // resize the graph object
        graphObject.setBounds(this.originalBounds);
        // The node's original size is restored from the width and height of the saved bounds,
        // mirroring doAction.
        if (graphObject instanceof TSDNode)
        {
            ((TSDNode)graphObject).setOriginalSize(this.originalBounds.getWidth(), this.originalBounds.getHeight());
        }
    }
}
