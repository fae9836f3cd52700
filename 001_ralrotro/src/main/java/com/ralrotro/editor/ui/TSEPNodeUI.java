package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEPNode;

/**
 * TSEPNodeUI is the abstract base definition of all path node UI objects in the
 * editor.
 */
public abstract class TSEPNodeUI extends TSERectangularUI {

    /**
     * The node belonging to this object.
     */
    TSEPNode ownerPathNode;

    /**
     * Default constructor for loading.
     */
    public TSEPNodeUI() {
        super();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Configuration methods
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Return the path node to which this UI belongs.
     */
    public TSEObject getOwner() {
        // The owner lives in ownerPathNode, so it is null until setOwner(TSEPNode) runs and again
        // after nullifyOwner().
        return ownerPathNode;
    }

    /**
     * Return the path node to which this UI belongs.
     * 
     * @return The path node to which this UI belongs.
     */
    public TSEPNode getOwnerPathNode() {
        return ownerPathNode;
    }

    /**
     * Nullify the owner path node, because it is being detached from it.
     */
    @Override
    protected void nullifyOwner() {
        ownerPathNode = null;
    }

    /**
     * Set the path node that owns this UI.
     * 
     * @param ownerPathNode
     *            The path node to which this UI belongs.
     */
    public void setOwner(TSEPNode ownerPathNode) {
        // Only the reference is stored; no text update follows.
        this.ownerPathNode = ownerPathNode;
    }
}
