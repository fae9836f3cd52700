package com.ralrotro.service;

import com.ralrotro.graph.TSNode;

/**
 * Interface for constraints that refer to nodes and are notified when
 * nodes change.
 */
public interface TSHasNodesConstraint {
    
    /**
     * Remove the specified node from the constraint.
     * 
     * @param object Node to remove from this constraint.
     */
    public void removeNode(TSNode object);
    
    /**
     * Called when a node has been removed from the graph.
     * 
     * @param node Node that was removed.
     */
    public void onNodeRemoved(TSNode node);
    
    /**
     * Called when a node has been inserted into the graph.
     * 
     * @param node Node that was inserted.
     */
    public void onNodeInserted(TSNode node);

    /**
     * Called when a node has been discarded from the graph.
     * 
     * @param node Node that was discarded.
     */
    public void onNodeDiscarded(TSNode node);

}
