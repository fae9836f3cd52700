package com.ralrotro.graph.command;

import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

/**
 * Deletes a connector from its node. doAction records the edges attached to it so that undo can
 * attach them to the connector again.
 */
public class TSDeleteConnectorCommand extends TSCommand
{
    TSDNode node; //the parent node of the connector
    TSConnector connector; //parent connector to be removed
    TSList incomingEdges; //all incoming edges of the conector
    TSList outgoingEdges; //all outgoing edges of the connector

    /**
     * This constructor accepts the node owning the connector,
     * and the connector to be deleted.
     * @param n the parent node of the connector.
     * @param connector the connector to be deleted.
     */
    public TSDeleteConnectorCommand(TSDNode n, TSConnector connector)
    {
        this.node = n;
        this.connector = connector;

        incomingEdges = new TSSList();
        outgoingEdges = new TSSList();
    }


    protected void doAction() throws Throwable
    {
        //first store all incoming edges in a list
        TSDEdge edge;
        // The in-edges are path edges; the owner of each is the TSDEdge that undo must reattach,
        // so the owner is stored rather than the path edge.
        TSIterator itr = connector.inEdges().iterator();
        while(itr.hasNext())
        {
            edge = (TSDEdge)((TSPEdge)itr.next()).getOwner();
            incomingEdges.add(edge);
        }

        //now store all outgoing edges in the list
        itr = connector.outEdges().iterator();
        while(itr.hasNext())
        {
            edge = (TSDEdge)((TSPEdge)itr.next()).getOwner();
            outgoingEdges.add(edge);
        }

        //finally remove the connector
        node.remove(connector);
    }

    /**
     * The connector is disposed only at cleanup, so it stays usable while undo may still insert it
     * again.
     */
    protected void doCleanup()
    {
        connector.dispose();
    }

    /**
     * Returns a list of objects affected by the deletion of connector.
     * @return list containing all parent nodes and all objects that will be routed to another location.
     */
    public TSList getAffectedObjects()
    {
        TSList list;
        
        list = new TSSList();
        // Before doAction runs, both edge lists are empty and only the node is reported.
        if(node != null)
        {
            list.add(node);
        }
        list.addAll(incomingEdges);
        list.addAll(outgoingEdges);
        
        return list;
    }

    /**
     * Returns the connector that was deleted.
     * @return the deleted connector.
     */
    public TSConnector getConnector()
    {
        return connector;
    }

    /**
     * Returns the original parent node of the deleted connector.
     * @return parent node of the deleted connector
     */
    public TSDNode getNode()
    {
        return node;
    }

    /**
     * Redo does not collect the edges again. It relies on the lists filled by the first doAction,
     * and those lists are never cleared.
     */
    protected void redoAction() throws Throwable
    {
        node.remove(connector);
    }

    protected void undoAction() throws Throwable
    {
        // The connector must be back on the node before the edges point to it. Incoming edges take
        // it as target and outgoing edges as source.
        node.insert(connector);
        TSIterator itr;
        for(itr = incomingEdges.iterator(); itr.hasNext();)
        {
            ((TSDEdge)itr.next()).setTargetConnector(connector);
        }
        for(itr = outgoingEdges.iterator(); itr.hasNext();)
        {
            ((TSDEdge)itr.next()).setSourceConnector(connector);
        }
    }

}
