package com.ralrotro.drawing.command;

import com.ralrotro.drawing.Clipping;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Deletes the specified connector from the specified node.
 */
public class TSDeleteConnectorCommand extends TSCommand
{

    /**
     * Constructs a TSDeleteConnectorCommand object for deleting the
     * specified connector.
     *
     * @param connector The connector to be deleted.
     */
    public TSDeleteConnectorCommand(TSConnector connector)
    {
        super();
        this.connector = connector;
        // The owner must be a TSDNode, or the cast throws ClassCastException. The node is fixed
        // here, so undo reinserts the connector into the same node.
        this.node = (TSDNode)connector.getOwner();
        sourceEdgeClippingMap = new HashMap();
        targetEdgeClippingMap = new HashMap();
        connectorLabels = new Vector();
    }


    /**
     * Invoked when the command change is submitted to the command manager.
     *
     */
    protected void doAction() throws Throwable
    {
        TSGraph graph = node.getOwnerGraph();
        // The event is fired before anything changes, so a veto leaves the connector and its edges
        // untouched.
        if (graph.fireEvent(new TSDrawingChangeEvent(
            64L,
            new TSDrawingChangeEventData(connector, node, null)), true))
        {
            java.util.List edges;
            // Both connected and disconnected edges are scanned, so every edge that references the
            // connector gets its end restored on undo.
            edges = connector.incidentEdges();
            Iterator eIt = edges.iterator();
            TSDEdge edge;
            while (eIt.hasNext())
            {
                edge = (TSDEdge)eIt.next();
                // An edge that uses the connector at both ends gets an entry in both maps. Each
                // saved value is a new Clipping built from the current one.
                if (edge.getSourceConnector() == connector)
                {
                    sourceEdgeClippingMap.put(edge, new Clipping(edge
                        .getSourceClipping()));
                }
                if (edge.getTargetConnector() == connector)
                {
                    targetEdgeClippingMap.put(edge, new Clipping(edge
                        .getTargetClipping()));
                }
            }
            edges = connector.disconnectedEdges();
            eIt = edges.iterator();
            while (eIt.hasNext())
            {
                edge = (TSDEdge)eIt.next();
                if (edge.getSourceConnector() == connector)
                {
                    sourceEdgeClippingMap.put(edge, new Clipping(edge
                        .getSourceClipping()));
                }
                if (edge.getTargetConnector() == connector)
                {
                    targetEdgeClippingMap.put(edge, new Clipping(edge
                        .getTargetClipping()));
                }
            }
            // The labels are collected before removal, because getAffectedObjects reports them
            // afterwards.
            connectorLabels.addAll(connector.labels());
            node.remove(connector);
        }
        else
        {
            setAddToUndoStack(false);
        }
    }


    /**
     * Reinserts the connector and restores the connections and clippings of
     * its edges.
     */
    protected void undoAction() throws Throwable
    {
        // The connector is reinserted before the edges are pointed back at it. Each edge end then
        // gets the clipping saved in doAction.
        node.insert(connector);
        Iterator eIt;
        TSDEdge edge;
        eIt = sourceEdgeClippingMap.keySet().iterator();
        while (eIt.hasNext())
        {
            edge = (TSDEdge)eIt.next();
            edge.setSourceConnector(connector);
            edge.setSourceClipping((Clipping)sourceEdgeClippingMap.get(edge));
        }
        eIt = targetEdgeClippingMap.keySet().iterator();
        while (eIt.hasNext())
        {
            edge = (TSDEdge)eIt.next();
            edge.setTargetConnector(connector);
            edge.setTargetClipping((Clipping)targetEdgeClippingMap.get(edge));
        }
    }


    /**
     * Handles the change.
     */
    protected void redoAction() throws Throwable
    {
        // Redo removes the connector again and keeps the maps from doAction, which undo reuses.
        node.remove(connector);
    }


    /**
     * Returns a list containing the node that owned the connector, the edges
     * attached to the connector and the connector's labels.
     *
     * @return A non-null list.
     */
    public List getAffectedObjects()
    {
        java.util.List list = new java.util.Vector();
        if (node != null)
        {
            list.add(node);
        }
        // An edge that uses the connector at both ends appears twice in the list.
        list.addAll(sourceEdgeClippingMap.keySet());
        list.addAll(targetEdgeClippingMap.keySet());
        list.addAll(connectorLabels);
        return list;
    }


    /**
     * Disposes the connector, if necessary. Called when the command is removed
     * from the command manager.
     *
     */
    protected void doCleanup()
    {
        // The connector is disposed only when no node owns it.
        if (!connector.isOwned())
        {
            connector.dispose();
        }
    }


    /**
     * Returns the node that owns the connector.
     *
     * @return The node that owns the connector.
     */
    public TSDNode getNode()
    {
        return node;
    }


    /**
     * Returns the deleted connector.
     *
     * @return The connector that was deleted.
     */
    public TSConnector getConnector()
    {
        return connector;
    }

    TSDNode node;
    /**
     * Each map is keyed by an edge and holds the clipping saved for that edge's source end or
     * target end.
     */
    Map sourceEdgeClippingMap;
    Map targetEdgeClippingMap;
    List connectorLabels;
    TSConnector connector;
}
