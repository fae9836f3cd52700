package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.event.TSChildEventSource;
import com.ralrotro.event.TSSingleEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.service.ConstraintContainer;
import com.ralrotro.service.TSConstraint;

import java.util.List;

/**
 * Manages the layout constraints.
 */
public class TSLayoutConstraintManager extends ConstraintContainer implements TSChildEventSource {

    /**
     * The graph object which either contains the objects or will send the change events that will affect this manager.
     */
    private TSDGraphManager graphManager;


    /**
     * Sets the graph manager associated with this constraint container.
     *
     * @param graph The graph manager from which graph change events must be obtained.
     */
    public void setGraphManager(TSDGraphManager graph) {

        // Unregister from the old manager before switching, or events from both graphs would reach
        // this container.
        if (graphManager != null) {
            graphManager.getEventManager().removeGraphChangeListener(graphManager, this);
        }
        // A null graph is not accepted here: the next line calls its event manager without a
        // check.
        graphManager = graph;
        // 438 is the mask of graph change event types this manager listens to
        graphManager.getEventManager().addGraphChangeListener(graphManager, this, 438L);
    }


    /**
     * Gets the graph manager associated with this constraint container.
     *
     * @return The graph manager associated with this constraint container.
     */
    public TSDGraphManager getGraphManager() {

        return graphManager;
    }


    /**
     * Gets this graph object's event manager.
     * <p>
     * Returns <code>null</code> if there is no graph manager.
     * This implementation returns the event manager of the graph manager to which it is registered.
     * </p>
     *
     * @return The graph manager's event manager, or <code>null</code>.
     */
    public TSEventManager getEventManager() {

        TSEventManager eventManager = null;
        if (getGraphManager() != null)
            eventManager = ((TSGraphManager) getGraphManager()).getEventManager();
        return eventManager;
    }


    /**
     * Gets the parent event source.
     *
     * @return The parent event source.
     */
    public Object getParentEventSource() {

        return graphManager;
    }


    /**
     * Handles graph change events.
     *
     * @param data Data containing information about the change event.
     */
    public void graphChanged(TSGraphChangeEventData data) {

        // Type 4 is handled as edge insertion, 32 as edge removal and 256 as edge discard; they
        // are the edge bits of the 438 mask. The remaining types go to the base container, which
        // handles the node events.
        if (data.getType() == 4L) {
            insertEdge((TSEdge) ((TSSingleEventData) data).getSource());
        } else if (data.getType() == 32L) {
            removeEdge((TSEdge) ((TSSingleEventData) data).getSource());
        } else if (data.getType() == 256L) {
            discardEdge((TSEdge) ((TSSingleEventData) data).getSource());
        } else {
            super.graphChanged(data);
        }
    }


    /**
     * Notifies the constraints that an edge has been removed from the corresponding graph.
     *
     * @param edge The removed edge.
     */
    public void removeEdge(TSEdge edge) {

        // Only constraints implementing TSHasEdgesConstraint are told; the others ignore edge
        // changes.
        for (TSConstraint constraint : (List<TSConstraint>) getConstraints()) {
            if (constraint instanceof TSHasEdgesConstraint) {
                ((TSHasEdgesConstraint) constraint).onEdgeRemoved(edge);
            }
        }
    }


    /**
     * Notifies the constraints that an edge has been inserted into the corresponding graph.
     *
     * @param edge The inserted edge.
     */
    public void insertEdge(TSEdge edge) {

        for (TSConstraint constraint : (List<TSConstraint>) getConstraints()) {
            if (constraint instanceof TSHasEdgesConstraint) {
                ((TSHasEdgesConstraint) constraint).onEdgeInserted(edge);
            }
        }
    }


    /**
     * Notifies the constraints that an edge has been discarded from the corresponding graph.
     *
     * @param edge The discarded edge
     */
    public void discardEdge(TSEdge edge) {

        for (TSConstraint constraint : (List<TSConstraint>) getConstraints()) {
            if (constraint instanceof TSHasEdgesConstraint) {
                ((TSHasEdgesConstraint) constraint).onEdgeDiscarded(edge);
            }
        }
    }

}
