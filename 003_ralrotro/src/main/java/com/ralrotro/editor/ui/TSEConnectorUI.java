package com.ralrotro.editor.ui;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEObject;

/**
 * A connector's UI is different in that it wraps around its owning
 * object.  If one wants to make an ovalized UI then this base class
 * would be used instead of TSENodeUI.
 *
 */
public abstract class TSEConnectorUI extends TSERectangularUI
{
    /**
     * Backs getOwner() too, so this UI's owner can only be set as a TSEConnector through setOwner.
     */
    private TSEConnector ownerConnector;
    
    /**
     * Returns the TSEObject that owns this UI.
     *
     * @return the TSEObject that owns this UI.
     */
    public TSEObject getOwner()
    {
        return ownerConnector;
    }
    
    /** 
     * Returns the TSEConnector that owns this UI.
     * @return the TSEConnector that owns this UI.
     */
    public TSEConnector getOwnerConnector()
    {
        return ownerConnector;
    }

    /**
     * Sets the owner link for the given UI.
     *
     * @param connector the new owning connector.
     */
    public void setOwner(TSEConnector connector)
    {
        ownerConnector = connector;
    }
    
    /**
     * Nullifies all reference to the owner.
     */
    protected void nullifyOwner()
    {
        ownerConnector = null;
    }
    
    /**
     * Retrieves the shape of this ui (connectors and paths don't have shapes).
     *
     * @return the shape
     */
    public TSShape getShape()
    {
        // Callers must handle a null shape.
        return null;
    }
}
