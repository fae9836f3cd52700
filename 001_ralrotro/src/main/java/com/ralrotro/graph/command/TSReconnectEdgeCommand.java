package com.ralrotro.graph.command;

import com.ralrotro.graph.TSConnector;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

/**
 * This command encapsulates the reconnection of edge on graph. 
 */
public class TSReconnectEdgeCommand extends TSCommand
{
    /**
     * Moves one end of an edge to a new node and connector. reconnectSource chooses which end, and
     * that choice is fixed for do, undo and redo.
     */
    TSDEdge edge = null;
    TSList newPointList;
    boolean reconnectSource;
    
    TSDGraph graph;
    TSDNode newNode;
    /**
     * oldNode is null until doAction runs. Undo and redo do nothing while it is null, and
     * undoCleanup sets it back to null.
     */
    TSDNode oldNode = null;
    TSConnector newConnector;
    TSConnector oldConnector = null;
    TSList oldPointList; 
    
    /**
     * Creates an edge reconnect command instance.
     * @param graph the graph containing the edge.
     * @param edge the edge to reconnect.
     * @param newNode the new node to reconnect the edge to.
     * @param newConnector the new connector to reconnect the edge to.
     * @param reconnectSource true if reconnecting the source of the edge; false if reconnecting the target.
     * @param newPointList the new point list with which to reroute the edge.
     * @param oldPointList the old edge point list with which to reroute the edge in case of undo.
     */
    public TSReconnectEdgeCommand(TSDGraph  graph, 
                                  TSDEdge   edge, 
                                  TSDNode   newNode,
                                  TSConnector newConnector,
                                  boolean   reconnectSource,
                                  TSList     newPointList,
                                  TSList     oldPointList)
    {
        this.graph = graph;
        this.edge = edge;
        this.newNode = newNode;
        this.newConnector = newConnector;
        this.reconnectSource = reconnectSource;
        this.newPointList = newPointList;
        this.oldPointList = oldPointList;
    }
    
    protected void doAction() throws Throwable 
    {
        // check for source or target to reconnect
        if (mustReconnectSource())
        {
            // memorize the old node and connector to reconnect
            oldNode = (TSDNode)edge.getSourceNode();
            // The old connector is recorded only here; redo never updates it.
            oldConnector = edge.getSourceConnector();
            
            // set new node and connector
            edge.setSourceNode(this.newNode);
            edge.setSourceConnector(this.newConnector);
        }
        else
        {
            // memorize the old node and connector to reconnect
            oldNode = (TSDNode)edge.getTargetNode();
            oldConnector = edge.getTargetConnector();
            
            // set new node and connector
            edge.setTargetNode(this.newNode);
            edge.setTargetConnector(this.newConnector);
        }
        
        // insert the edge and reroute it
        this.getGraph().insert(edge);
        // Unlike undo and redo, doAction inserts the edge without removing it first. The new point
        // list is applied after the insert.
        edge.reroute(newPointList);
    }
    
    /**
     * Returns a TSList of all objects affected by this command.
     * @return a list with the affected object.
     */
    public TSList getAffectedObjects()
    {
        TSList list = new TSSList();
        if(edge != null)
        {
            // The list holds the edge's bounds rectangle, not the edge itself as other commands
            // do.
            list.add(edge.getBounds(7));
        }
        
        return list;
    }
    
    /**
     * Gets the reconnected edge.
     * @return the reconnected edge.
     */
    public TSDEdge getEdge()
    {   
        return edge;
    }
    
    /**
     * Gets the the graph containing the reconnected edge.
     * @return the graph containing the reconnected edge.
     */
    public TSDGraph getGraph()
    {
        return graph;
    }
    
    /**
     * Gets the new connector to reconnect to.
     * @return the new connector to reconnect the edge to.
     */
    public TSConnector getNewConnector()
    {
        return newConnector;
    }
    
    /**
     * Gets the new node to reconnect to.
     * @return the new node to reconnect the edge to.
     */
    public TSDNode getNewNode()
    {
        return newNode;
    }
    
    /**
     * Gets the connector to which the edge was previously connected.
     * @return the connector to which the edge was previously connected.
     */
    public TSConnector getOldConnector()
    {
        return oldConnector;
    }
    
    /**
     * Gets the original node to which the edge was previously connected.
     * @return the original node to which the edge was previously connected.
     */
    public TSDNode getOldNode()
    {
        return oldNode;
    }
    
    /**
     * Gets the list structure storing the points of the edge.
     * @return list containing the polyshape points that determine the edge.
     */
    public TSList getPointList()
    {
        return newPointList;
    }
    
    /**
     * Returns true if reconnection occurs at the source; false for reconnection at the target.
     * @return true if the source is reconnected; false if the target is reconnected.
     */
    public boolean mustReconnectSource()
    {
        return reconnectSource;
    }
    
    protected void redoAction() throws Throwable
    {
        if (this.getOldNode()!=null)
        {
            // The edge is taken out of the graph while its end is changed and is inserted again
            // afterwards.
            this.getGraph().remove(edge);

            // check for source or target to reconnect
            if (mustReconnectSource())
            {
                // memorize the old node
                oldNode = (TSDNode)edge.getSourceNode();
                
                // set new node and connector
                edge.setSourceNode(this.newNode);
                // Redo reads oldNode again from the edge, which after undo is the restored node,
                // but it keeps the oldConnector that doAction recorded.
                edge.setSourceConnector(this.newConnector);
            }
            else
            {
                // memorize the old node
                oldNode = (TSDNode)edge.getTargetNode();
                
                // set new node and connector
                edge.setTargetNode(this.newNode);
                edge.setTargetConnector(this.newConnector);
            }
            
            // insert the edge and reroute it
            this.getGraph().insert(edge);
            // Redo reroutes with the same point list that doAction used.
            edge.reroute(newPointList);
        }
    }
    
    protected void undoAction() throws Throwable
    {
        if (this.getOldNode()!=null)
        {
            // Undo uses the same remove, change and insert order as redo, but restores oldNode and
            // oldConnector.
            this.getGraph().remove(edge);

            // check for source or target to reconnect
            if (mustReconnectSource())
            {
                // restore old node and connector
                edge.setSourceNode(oldNode);
                edge.setSourceConnector(oldConnector);
            }
            else
            {
                // restore old node and connector
                edge.setTargetNode(oldNode);
                edge.setTargetConnector(oldConnector);
            }
            
            // insert the edge and reroute it
            this.getGraph().insert(edge);
            // The caller-supplied old point list is applied, not a path captured by this command.
            edge.reroute(oldPointList);
        }
    }
    
    /**
     * Clearing oldNode makes any later undo or redo of this command a no-op.
     */
    protected void undoCleanup()
    {
        // release the old node
        oldNode = null;
    }
}
