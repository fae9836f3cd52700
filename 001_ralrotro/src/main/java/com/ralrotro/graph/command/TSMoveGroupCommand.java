package com.ralrotro.graph.command;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSMoveControl;
import com.ralrotro.graph.TSPNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSSList;
import com.ralrotro.util.command.TSCommand;

/**
 * Replays a drag of nodes, path nodes and labels through TSMoveControl. Do and redo drag from
 * originalPoint to newPoint, and undo drags from newPoint back to originalPoint.
 */
public class TSMoveGroupCommand extends TSCommand
{
    TSDList nodes; //list of nodes to move
    TSDList pathNodes; //list of PNodes to reposition
    TSDList edgeLabels; //list of edge labels
    TSDList nodeLabels; //list of node labels
    TSConstPoint originalPoint; //point where the dragging operation started
    TSConstPoint newPoint; //point where current dragging operation completed
    TSDGraph graph; //the graph that the objects are on
    //useful in redoAction() for repositioning PNodes
    //to their original location relative to their parent edges
    TSSList pathEdges;

    /**
     * This constructor receives all of elements to be moved in a move control.
     * @param parentGraph the graph that the objects all belong to.
     * @param nodes the list of nodes to reposition.
     * @param pathNodes the list of PNodes to reposition.
     * @param edgeLabels the list of edgeLabels to reposition.
     * @param nodeLabels the list of nodeLabels to reposition.
     * @param ogPoint the point where the dragging operation started.
     * @param nPoint the point where the dragging operation ended.
     */
    public TSMoveGroupCommand(TSDGraph parentGraph, 
                              TSList nodes,
                              TSList pathNodes, 
                              TSList edgeLabels, 
                              TSList nodeLabels, 
                              TSConstPoint ogPoint, 
                              TSConstPoint nPoint)
    {
        originalPoint = ogPoint;
        newPoint = nPoint;
        this.nodes = new TSDList(nodes);
        this.pathNodes = new TSDList(pathNodes);
        this.edgeLabels = new TSDList(edgeLabels);
        this.nodeLabels = new TSDList(nodeLabels);
        this.pathEdges = new TSSList();
        this.graph = parentGraph;

        //now preserve the path edges of each PNode
        TSIterator itr;
        // pathEdges is filled in the same order as pathNodes. preparePathNodeList pairs each path
        // node with its edge by index, so this order must be kept.
        for(itr = this.pathNodes.iterator(); itr.hasNext();)
        {
            pathEdges.add(((TSPNode)itr.next()).getOwner());
        }
    }

    protected void doAction() throws Throwable
    {
        // A fresh move control is built on every call. The move is defined only by the start and
        // drop points, so the offset is newPoint minus originalPoint.
        TSMoveControl moveControl;

        moveControl=new TSMoveControl();
        moveControl.init(graph,nodes,pathNodes,edgeLabels,nodeLabels);
        moveControl.onStartAt(originalPoint.getX(),originalPoint.getY());
        moveControl.onDropAt(newPoint.getX(),newPoint.getY());
    }

    /**
     * Gets the original list of edge labels to be moved.
     * @return the list of edge labels.
     */
    public TSList getEdgeLabels()
    {
        return edgeLabels;
    }

    /**
     * Gets the original graph that the object(s) were on.
     * @return the graph that contains the objects.
     */
    public TSDGraph getGraph()
    {
        return graph;
    }

    /**
     * Gets the point at which the dragging operation ended.
     * @return the point where the dragging ended.
     */
    public TSConstPoint getNewPoint()
    {
        return newPoint;
    }

    /**
     * Gets the original list of node labels to be moved.
     * @return the list of node labels.
     */
    public TSList getNodeLabels()
    {
        return nodeLabels;
    }

    /**
     * Gets the original list of nodes to be moved.
     * @return the list of nodes.
     */
    public TSList getNodes()
    {
        return nodes;
    }

    /**
     * Gets the point at which the dragging operation started.
     * @return the point that was dragged.
     */
    public TSConstPoint getOriginalPoint()
    {
        return originalPoint;
    }

    /**
     * Gets the original list of path nodes to be moved.
     * @return the list of path nodes.
     */
    public TSList getPathNodes()
    {
        return pathNodes;
    }

    void preparePathNodeList()
    {
        TSIterator itr;
        //iterate through path nodes
        TSPNode pathNode,listNode;
        TSConstRect pathBounds, listBounds;
        // i advances once per path node, so pathEdges needs at least as many entries as pathNodes.
        int i = 0; //corresponding index to walk through pathEdges

        TSIterator listItr;
        // This list receives, for each stored path node, the first path node of its edge that lies
        // at the same place. A path node with no match is left out.
        TSDList shrunkList = new TSDList();
        TSSList shrunkEdges = new TSSList();
            
        for(itr = pathNodes.iterator(); itr.hasNext();)
        {
            //get the path node
            pathNode = (TSPNode)itr.next();

            //go through the path nodes of the corresponding edge
            for(listItr = ((TSDEdge)pathEdges.get(i++)).pathNodes().iterator(); listItr.hasNext();)
            {
                listNode = (TSPNode)listItr.next();

                //pathbounds
                pathBounds = pathNode.getBounds();

                //listBounds
                listBounds = listNode.getBounds();

                //pick a representative of the matched path node
                if(pathBounds.contains(listBounds.getLeft()+1, listBounds.getBottom()+1,
                                       listBounds.getRight()-1, listBounds.getTop()-1))
                {
                    // Match rule: the candidate's bounds, shrunk by 1 on each side, must lie
                    // inside the stored path node's bounds. For example, a candidate spanning x
                    // 10..14 and y 20..24 is tested as (11,21)-(13,23).
                    shrunkList.add(listNode);
                    shrunkEdges.add(pathEdges.get(i - 1));

                    break;
                }
            }
        }

        //set the pathNodes to shrunkList
        pathNodes = shrunkList;
        pathEdges = shrunkEdges;
    }

    /**
     * The stored path nodes are refreshed from their edges before the move is replayed, because
     * earlier undo steps may have replaced them.
     */
    protected void redoAction() throws Throwable
    {
        //get relevant path nodes
        preparePathNodeList();
           
        //now perform operation
        doAction();
    }

    /**
     * This reverses doAction. A drag from (0,0) to (30,10) moves the objects by (+30,+10); undo
     * starts at (30,10) and drops at (0,0), moving them by (-30,-10).
     */
    protected void undoAction() throws Throwable
    {
        //get relevant path nodes
        preparePathNodeList();
        
        //now perform operation
        TSMoveControl moveControl;

        moveControl=new TSMoveControl();
        moveControl.init(graph,nodes,pathNodes,edgeLabels,nodeLabels);
        moveControl.onStartAt(newPoint.getX(),newPoint.getY());
        moveControl.onDropAt(originalPoint.getX(),originalPoint.getY());
    }
}
