package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds a path node with the specified coordinates to the specified path edge.
 */
public class TSAddPNodeCommand extends TSCommand
{

    /**
     * Constructs a <tt>TSAddPNodeCommand</tt> object for adding a path
     * node at the position specified by x and y.
     *
     * @param x The x-coordinate for the node.
     * @param y The y-coordinate for the node.
     * @param pathEdge The path edge to which the path node
     * will be added.
     */
    public TSAddPNodeCommand(double x, double y, TSPEdge pathEdge)
    {
        super();
        // pathEdge must already belong to a TSDEdge, or the cast throws ClassCastException. The
        // owner edge is fixed here, at construction.
        this.ownerEdge = (TSDEdge)pathEdge.getOwner();
        this.location = new TSConstPoint(x, y);
        this.pathEdge = pathEdge;
    }


    /**
     * Invoked when the command change is submitted to the command manager.
     *
     */
    protected void doAction() throws Throwable
    {
        //Get the margins that are specified by user and store it to calculate the 
        //margins that will change after adding pNode.
        storeOldMargins();
        // The graph comes from the owner edge; events are suspended on it while the bend is added.
        TSGraph graph = (TSDGraph)ownerEdge.getOwnerGraph();
        boolean firingEvents = graph.isFiringEvents();
        graph.setFireEvents(false);
        bend = ownerEdge.addPathNode(pathEdge, location);
        // The position of the bend is kept because undo and redo find its segment by index, and
        // redo may replace the bend object.
        pNodeIndex = ownerEdge.getPathNodeIndex(bend);
        // extraPath is the segment leaving the new bend; redo compares its target to tell whether
        // the path still ends where it did.
        extraPath = (TSPEdge)bend.getOutEdge();
        graph.setFireEvents(firingEvents);
        TSDrawingChangeEvent event = new TSDrawingChangeEvent(
            4L, new TSDrawingChangeEventData(bend,
            null, pathEdge));
        // Unlike the node and label commands, the bend is added before the event is fired. On a
        // veto the bend is removed again with events off, so listeners do not see the rollback,
        // and the command is not recorded.
        if (!graph.fireEvent(event, true))
        {
            graph.setFireEvents(false);
            ownerEdge.removePathSegment(bend);
            graph.setFireEvents(firingEvents);
            setAddToUndoStack(false);
        }
        else
        {
            // Only after the two-argument call has accepted the change is the same event fired
            // again through the one-argument form.
            graph.fireEvent(event);
        }
    }


    /**
     * Removes the path segment and sets back the previous path.
     */
    protected void undoAction() throws Throwable
    {
        // The segment at pNodeIndex ends at the bend. If there is no segment at that index,
        // nothing is removed, but the margins are still restored.
        TSEdge pEdge = (TSEdge)ownerEdge.getPathEdgeAtIndex(pNodeIndex);
        if (pEdge != null)
        {
            // The bend is read back from the path rather than taken from the field, because a redo
            // may have put a different bend object there.
            bend = (TSPNode)pEdge.getTargetNode();
            extraPath = ownerEdge.removePathSegment(bend);
        }
        restoreMargins();
    }


    /**
     * Sets back the path segment removed by the undo action.
     */
    protected void redoAction() throws Throwable
    {
        TSPEdge edge = ownerEdge.getPathEdgeAtIndex(pNodeIndex);
        // If the segment still ends where extraPath did, the saved bend and segment go back in.
        // Otherwise the path changed after the undo, so a new bend is added at the stored location
        // and replaces bend and extraPath.
        if (edge.getTargetNode() == extraPath.getTargetNode())
        {
            ownerEdge.insertPathSegment(bend, extraPath);
        }
        else
        {
            bend = ownerEdge.addLocalPathNode(edge, location);
            extraPath = (TSPEdge)bend.getOutEdge();
        }
        // Unlike the node and label commands, redo here also restores the margins captured in
        // doAction.
        restoreMargins();
    }


    /**
     * Disposes the path node. Called when the command is removed from the
     * command manager.
     */
    protected void undoCleanup()
    {
        // Requires doAction to have set bend; with bend null this throws NullPointerException.
        bend.dispose();
    }


    /**
     * Returns the x-coordinate of the node to be added.
     *
     * @return The x-coordinate of the node to be added.
     */
    public double getX()
    {
        return location.getX();
    }


    /**
     * Returns the y-coordinate of the node to be added.
     *
     * @return The y-coordinate of the node to be added.
     */
    public double getY()
    {
        return location.getY();
    }


    /**
     * Returns the path edge to which the bend will be inserted.
     *
     * @return The path edge to which the bend will be added.
     */
    public TSPEdge getPathEdge()
    {
        return pathEdge;
    }


    /**
     * Returns the node generated by this command.
     *
     * @return The path node that was added.
     */
    public TSPNode getPathNode()
    {
        return bend;
    }
    
    
    /**
     * Stores the margins of all nested graphs in order to restore them on undo 
     * of add path node commands.
     */
    private void storeOldMargins()
    {
        // An owner edge with no owner stores nothing and leaves graphs null, so restoreMargins
        // does nothing.
        if (ownerEdge.getOwner() != null)
        {
            TSDGraphManager graphMgr;
            if ((graphMgr = (TSDGraphManager)ownerEdge.getOwner().getOwnerGraphManager())
                != null)
            {
                graphs = new Vector();
                margins = new Vector();
                TSNestingManager.buildNestedGraphList(
                    (TSDGraph)graphMgr.getMainDisplayGraph(), graphs, false);
                if (graphs != null)
                {
                    Iterator it = graphs.iterator();
                    while (it.hasNext())
                    {
                        double[] size = new double[4];
                        TSGraphTailor tailor = ((TSDGraph)it.next()).getTailor();
                        size[0] = tailor.getLeftConstantMargin();
                        size[1] = tailor.getRightConstantMargin();
                        size[2] = tailor.getBottomConstantMargin();
                        size[3] = tailor.getTopConstantMargin();
                        margins.add(size);
                    }
                }
            }
        }
    }
    
    
    /**
     * Restores the margins that were stored to restore them on insert of the 
     * path node.
     */
    private void restoreMargins()
    {
        if (graphs != null)
        {
            Iterator it = graphs.iterator();
            Iterator sizeIt = margins.iterator();
            while (it.hasNext())
            {
                TSDGraph g = (TSDGraph)it.next();
                TSGraphTailor tailor = g.getTailor();
                double[] size = (double[])sizeIt.next();
                // Get the original margins present in TSGraphTailor and store
                // them in a variable.
                double originalLeft = tailor.getOriginalLeftConstantMargin();
                double originalRight = tailor.getOriginalRightConstantMargin();
                double originalBottom = tailor.getOriginalBottomConstantMargin();
                double originalTop = tailor.getOriginalTopConstantMargin();
                // Set the calculated stored margin back to tailor.
                tailor.setLeftConstantMargin(size[0]);
                tailor.setRightConstantMargin(size[1]);
                tailor.setBottomConstantMargin(size[2]);
                tailor.setTopConstantMargin(size[3]);
                // Set the original stored margins back to tailor.
                tailor.setOriginalLeftConstantMargin(originalLeft);
                tailor.setOriginalRightConstantMargin(originalRight);
                tailor.setOriginalBottomConstantMargin(originalBottom);
                tailor.setOriginalTopConstantMargin(originalTop);
                // Set the margins in scene nodes.
                g.updateBounds();
            }
        }
    }
    
    
    /**
     * Set the graphs and the margins in the respective lists.
     */
    public void setMarginLists(List graphs, List margins) {
        // Both lists are copied. Graphs are paired by position with double[4] margins in the order
        // left, right, bottom, top.
        this.graphs = new Vector(graphs);
        this.margins = new Vector(margins);
    }
    
    /**
     * The edge to which the path node is to be added.
     */
    TSDEdge ownerEdge;

    /**
     * The path node added.
     */
    TSPNode bend;

    /**
     * The location of the path node being added.
     */
    TSConstPoint location;

    /**
     * The index of the added path node within the owner edge's path.
     */
    int pNodeIndex;

    /**
     * The path edge that was removed when this command was
     * undone.
     */
    TSPEdge extraPath;
    /**
     * The path edge belonging to the owner edge to which the new
     * path node was added.
     */
    TSPEdge pathEdge;
    
    /**
     * The list of graphs that have to be restored to get the correct size
     * of the calculated margins.  It should always be related to the margins 
     * list.
     */
    List graphs;

    /**
     * The list of margins how the graphs were in addPNode event.  It is needed
     * to restore the size of the margins of graph while inserting the path node as  
     * margins are changed with addPNode.
     */
    List margins;
}
