package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

/**
 * Deletes the child graph associated with the given graph member.
 */
public class TSDeleteChildGraphCommand extends TSCommand
{

    /**
     * Construct a TSDeleteChildGraphCommand object for the specified graph member.
     * Graph member should have a non-null child graph. An IllegalArgumentException
     * is thrown otherwise.
     *
     * @param member the graph member whose child graph is to be deleted.
     */
    public TSDeleteChildGraphCommand(TSGraphMember member)
    {
        super();
        // A null member, or one without a child graph, is rejected with an
        // IllegalArgumentException that has no message.
        if ((member != null) && member.hasChildGraph())
        {
            graphMember = member;
            childGraph = null;
            isExpanded = false;
            // The member's owner's owner must be a TSDGraphManager, or the cast throws
            // ClassCastException. The flag is read once, here.
            this.compressMetaEdges = ((TSDGraphManager)graphMember.getOwner()
                .getOwner()).getCompressMetaEdges();
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }


    /**
     * This method is invoked when the command change is submitted to the command
     * manager.
     *
     */
    protected void doAction() throws Throwable
    {
        long eventType;
        // Node members use one event type and every other member uses the other. The event is
        // fired on the child graph before anything changes, so a veto leaves it attached.
        if (graphMember instanceof TSNode)
        {
            eventType = 32768L;
        }
        else
        {
            eventType = 65536L;
        }
        if (graphMember.getChildGraph().fireEvent(new TSGraphChangeEvent(
            eventType, new TSGraphChangeEventData(graphMember, graphMember
                .getChildGraph(), null)), true))
        {
            deleteChildGraph();
        }
        else
        {
            // Vetoed: the child graph stays attached and the command is not recorded.
            setAddToUndoStack(false);
        }
    }


    /**
     * Deletes the child graph, collapsing the graph member first if it is
     * expanded.
     *
     */
    private void deleteChildGraph()
    {
        TSDGraphManager graphManager = (TSDGraphManager)graphMember.getOwner()
            .getOwner();
        // The child graph and the expanded state are captured again on every call, so a redo
        // stores the current values.
        childGraph = graphMember.getChildGraph();
        isExpanded = graphMember.isExpanded();
        // The member is collapsed before its child graph is detached; undo expands it again only
        // when this flag is true.
        if (isExpanded)
        {
            collapse(graphManager, graphMember);
        }
        graphMember.setChildGraph(null);
    }

    /**
     * Collapses the specified graph member.
     *
     * @param graphManager The graph manager of the graph being operated on.
     * @param member The graph member to be collapsed.
     */
    protected void collapse(TSDGraphManager graphManager, TSGraphMember member)
    {
        TSNestingManager nestingManager = TSNestingManager
            .getManager(graphManager);
        // The member must be a TSDNode, or the cast throws ClassCastException.
        nestingManager.collapse((TSDNode)member);
    }


    /**
     * Method called when the undo action is invoked by the user. Method gives
     * the child graph back to the graph member and expands the member again if
     * it was expanded before deletion.
     *
     */
    protected void undoAction() throws Throwable
    {
        TSDGraphManager graphManager = (TSDGraphManager)graphMember.getOwner()
            .getOwner();
        // The child graph is reattached before expanding, so the expansion has a graph to show.
        graphMember.setChildGraph(childGraph);
        if (isExpanded)
        {
            expand(graphManager, graphMember);
        }
    }


    /**
     * Expands the specified graph member.
     *
     * @param graphManager The graph manager of the graph being operated on.
     * @param member The graph member to be expanded.
     */
    protected void expand(TSDGraphManager graphManager, TSGraphMember member)
    {
        TSNestingManager nestingManager = TSNestingManager
            .getManager(graphManager);
        nestingManager.expand((TSDNode)member);
    }


    /**
     * Method invoked when change is redone after undoing. Method deletes the
     * child graph again.
     *
     */
    protected void redoAction() throws Throwable
    {
        deleteChildGraph();
    }


    /**
     * Method invoked when the command is removed from the command manager. Method
     * disposes the child graph if it no longer has a parent.
     *
     */
    protected void doCleanup()
    {
        // Requires childGraph to have been captured by doAction. It is disposed only when it has
        // no parent.
        if (childGraph.getParent() == null)
        {
            childGraph.dispose();
        }
    }


    /**
     * Returns the graph member whose child graph is deleted.
     */
    protected TSGraphMember getGraphMember()
    {
        return graphMember;
    }

    //Local data members

    /**
     * The graph member whose child graph is deleted.
     */
    TSGraphMember graphMember;

    /**
     * The deleted child graph of the graph member.
     */
    TSGraph childGraph;

    /**
     * Indicates whether graphmember is in an expanded state.
     */
    boolean isExpanded;

    /**
     * Set to true if meta edges are to be compressed.
     */
    boolean compressMetaEdges;
}
