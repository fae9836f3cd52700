package com.ralrotro.graph.event;

import com.ralrotro.event.TSSingleEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;

/**
 * Represents the event data for a graph change event. Contains convenience method for extracting information related to the graph change that has occurred.
 */
public class TSGraphChangeEventData extends TSSingleEventData
{

    /**
     * A constructor for the graph change event data.
     * @param source Source of the event.
     * @param oldValue The old value of the object before the change.
     * @param newValue The new value of the object after the change.
     */
    public TSGraphChangeEventData(Object source, Object oldValue, Object newValue)
    {
        super(source, oldValue, newValue);
    }

    /**
     * Returns the old owner graph in the case of a remove or discard event.
     * @return Old owner graph; if the event type is not one of {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_REMOVED TSGraphChangeEvent.ANY_REMOVED}
     * or {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_DISCARDED TSGraphChangeEvent.ANY_DISCARDED}, or the old object is not a graph,
     * <code>null</code> is returned.
     */
    public TSGraph getOldOwnerGraph()
    {
        TSGraph oldOwner = null;

        // Bit tests, so any type sharing a bit with either mask qualifies; for example
        // NODE_REMOVED (0x10) & ANY_REMOVED (0x38) is nonzero.
        if(((getType() & TSGraphChangeEvent.ANY_REMOVED) != 0) || ((getType() & TSGraphChangeEvent.ANY_DISCARDED) != 0))
        {
            // A qualifying type whose old object is not a graph still yields null.
            if(oldObject instanceof TSGraph)
            {
                oldOwner = (TSGraph)oldObject;
            }
        }

        return oldOwner;
    }

    /**
     * Returns the new owner graph in the case of an insertion event.
     * @return New owner graph; if the event type is not one of {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_INSERTED TSGraphChangeEvent.ANY_INSERTED},
     * or the new object is not a graph, <code>null</code> is returned.
     */
    public TSGraph getNewOwnerGraph()
    {
        TSGraph newOwner = null;

        // Only insertion bits count; other types return null even if the new object is a graph.
        if((getType() & TSGraphChangeEvent.ANY_INSERTED) != 0)
        {
            if(newObject instanceof TSGraph)
            {
                newOwner = (TSGraph)newObject;
            }
        }

        return newOwner;
    }

    /**
     * Returns the old owner graph manager in the case of a graph remove or discard event.
     * @return Old owner graph manager; if the event type is not {@link com.ralrotro.graph.event.TSGraphChangeEvent#GRAPH_REMOVED TSGraphChangeEvent.GRAPH_REMOVED}
     * or {@link com.ralrotro.graph.event.TSGraphChangeEvent#GRAPH_DISCARDED TSGraphChangeEvent.GRAPH_DISCARDED} <code>null</code> is returned.
     */
    public TSGraphManager getOldOwnerGraphManager()
    {
        TSGraphManager oldOwner = null;

        // Exact equality, not a bit test, so a combined type such as GRAPH_REMOVED | NODE_REMOVED
        // returns null.
        if((getType() == TSGraphChangeEvent.GRAPH_REMOVED) || (getType() == TSGraphChangeEvent.GRAPH_DISCARDED))
        {
            if(oldObject instanceof TSGraphManager)
            {
                oldOwner = (TSGraphManager)oldObject;
            }
        }

        return oldOwner;
    }

    /**
     * Returns graph manager being inserted in the case of insertion graph event.
     * @return Graph manger being inserted; if the event type is not
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#GRAPH_INSERTED TSGraphChangeEvent.GRAPH_INSERTED} <code>null</code> is returned.
     */
    public TSGraphManager getNewOwnerGraphManager()
    {
        TSGraphManager newOwner = null;

        // Exact equality with GRAPH_INSERTED, so a type carrying other bits returns null.
        if(getType() == TSGraphChangeEvent.GRAPH_INSERTED)
        {
            if(newObject instanceof TSGraphManager)
            {
                newOwner = (TSGraphManager)newObject;
            }
        }

        return newOwner;
    }

    /**
     * Returns the old name in case of a rename event.
     * @return Old name of the object; if the event type is not
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_RENAMED TSGraphChangeEvent.ANY_RENAMED} <code>null</code> is returned.
     */
    public Object getOldName()
    {
        Object oldName = null;

        // No type check on the value; the old object is returned as is, which may be null or any
        // type.
        if((getType() & TSGraphChangeEvent.ANY_RENAMED) != 0)
        {
            oldName = oldObject;
        }

        return oldName;
    }

    /**
     * Returns the new name in case of a rename event.
     * @return New name of the object; if the event type is not
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_RENAMED TSGraphChangeEvent.ANY_RENAMED} <code>null</code> is returned.
     */
    public Object getNewName()
    {
        Object newName = null;

        // Like getOldName, the new object is returned without a type check.
        if((getType() & TSGraphChangeEvent.ANY_RENAMED) != 0)
        {
            newName = newObject;
        }

        return newName;
    }

    /**
     * Returns the old end node in case of a edge endnode change.
     * @return The old end node; if the event type is not
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#EDGE_ENDNODE_CHANGED TSGraphChangeEvent.EDGE_ENDNODE_CHANGED}
     * <code>null</code> is returned.
     */
    public TSNode getOldEndNode()
    {
        TSNode oldNode = null;

        // Exact match, so EDGE_ENDNODE_CHANGED combined with other bits returns null.
        if(getType() == TSGraphChangeEvent.EDGE_ENDNODE_CHANGED)
        {
            if(oldObject instanceof TSNode)
            {
                oldNode = (TSNode)oldObject;
            }
        }

        return oldNode;
    }

    /**
     * Returns the new end node in case of a edge endnode change.
     * @return The new end node; if the event type is not {@link com.ralrotro.graph.event.TSGraphChangeEvent#EDGE_ENDNODE_CHANGED
     * TSGraphChangeEvent.EDGE_ENDNODE_CHANGED} <code>null</code> is returned.
     */
    public TSNode getNewEndNode()
    {
        TSNode newNode = null;

        if(getType() == TSGraphChangeEvent.EDGE_ENDNODE_CHANGED)
        {
            if(newObject instanceof TSNode)
            {
                newNode = (TSNode)newObject;
            }
        }

        return newNode;
    }

    /**
     * Returns the old child graph in case of an event that results in a child graph being assigned or unassigned.
     * @return Old child graph; if the event type is not one of
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_CHILD_GRAPH_ASSIGNED TSGraphChangeEvent.ANY_CHILD_GRAPH_ASSIGNED} or
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#ANY_CHILD_GRAPH_UNASSIGNED TSGraphChangeEvent.ANY_CHILD_GRAPH_UNASSIGNED} <code>null</code> is returned.
     */
    public TSGraph getOldChildGraph()
    {
        TSGraph childGraph = null;

        // Assign and unassign both qualify, since the old child graph is meaningful in both cases.
        if(((getType() & TSGraphChangeEvent.ANY_CHILD_GRAPH_ASSIGNED) != 0) || ((getType() & TSGraphChangeEvent.ANY_CHILD_GRAPH_UNASSIGNED) != 0))
        {
            if(oldObject instanceof TSGraph)
            {
                childGraph = (TSGraph)oldObject;
            }
        }

        return childGraph;
    }

    /**
     * Returns the new child graph in case of an event that results in a child graph being assigned.
     * @return New child graph; if the event type is not
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#CHILD_GRAPH_ASSIGNED_TO_NODE TSGraphChangeEvent.CHILD_GRAPH_ASSIGNED_TO_NODE} or
     * {@link com.ralrotro.graph.event.TSGraphChangeEvent#CHILD_GRAPH_ASSIGNED_TO_EDGE} <code>null</code> is returned.
     */
    public TSGraph getNewChildGraph()
    {
        TSGraph childGraph = null;

        // Only assignment bits count; after an unassign there is no new child graph, so null is
        // returned.
        if((getType() & TSGraphChangeEvent.ANY_CHILD_GRAPH_ASSIGNED) != 0)
        {
            if(newObject instanceof TSGraph)
            {
                childGraph = (TSGraph)newObject;
            }
        }

        return childGraph;
    }

}
