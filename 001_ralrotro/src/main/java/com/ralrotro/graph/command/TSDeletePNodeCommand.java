package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSPEdge;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.command.TSCommand;

/**
 * Deletes one path node from its edge. The removed segment is kept so undo can restore it, and the
 * bounds are kept so redo can find the matching path node again.
 */
public class TSDeletePNodeCommand extends TSCommand
{
    TSDEdge edge; //parent edge
    TSPNode pathNode; //the PNode on the path to be removed
    TSPEdge removedSegment; //PEdge representing segment linking two adjacent PNodes
    TSConstRect bounds; //bounds of the pathNode


    /**
     * This constructor accepts the pathNode to delete; the edge
     * is taken from the owner of the pathNode.
     * @param pathNode the pathNode to be deleted
     */
    public TSDeletePNodeCommand(TSPNode pathNode)
    {
        //ensure pathNode is not null and is owned
        if(pathNode == null || !pathNode.isOwned())
        {
            //throw IAE
            throw new IllegalArgumentException();
        }

        //store edge and pathNode
        this.edge = (TSDEdge)pathNode.getOwner();
        this.pathNode = pathNode;
    }

    /**
     * The path segment is removed first; the bounds are then read from the removed path node and
     * kept for redo.
     */
    protected void doAction() throws Throwable
    {
        //delete the pathNode and store the removed segment
        removedSegment = edge.removePathSegment(pathNode);

        //get bounds of original pathNode
        bounds = pathNode.getBounds();
    }

    protected void doCleanup()
    {
        pathNode.dispose();
    }

    /**
     * Returns the path node that was deleted.
     * @return the deleted pathNode.
     */
    protected TSPNode getPathNode()
    {
        return pathNode;
    }

    protected void redoAction() throws Throwable
    {
        //important: pathNodes have to be searched because the
        //pathNode value set in doAction() becomes invalid when
        //previous actions are undone

        //find the first pathNode lying within the original bounds

        //declare variables
        TSPNode pNode;
        // Match rule: the candidate's bounds, shrunk by 1 on each side, must lie inside the stored
        // bounds. For example, a candidate spanning x 10..14 and y 20..24 is tested as
        // (11,21)-(13,23). If nothing matches, the previous pathNode is used as is.
        TSConstRect pBounds;
        TSIterator itr;
        //iterate through pathNodes
        for(itr = edge.pathNodes().iterator(); itr.hasNext();)
        {
            //get the next pathNode
            pNode = (TSPNode)itr.next();

            //get the bounding box of the pNode
            pBounds = pNode.getBounds();

            //check if pNode bounds fall within slightly shrunk bounds
            if(bounds.contains(pBounds.getLeft()+1, pBounds.getBottom()+1,
                               pBounds.getRight()-1, pBounds.getTop()-1))
            {
                //if so, we've found the right pathNode
                //set pathNode to pNode
                pathNode = pNode;

                //break
                break;
            }
        }

        //remove the matched pathNode
        removedSegment = edge.removePathSegment(pathNode);
    }

    /**
     * Undo reinserts the path node with the segment returned by the most recent removal, whether
     * from doAction or redoAction.
     */
    protected void undoAction() throws Throwable
    {
        //replace the path node to its proper place in edge
        edge.insertPathSegment(pathNode,removedSegment);
    }

}
