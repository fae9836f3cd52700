package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class allows you to delete an edge, with undo and redo support.
 */
public class TSDeleteEdgeCommand extends TSCommand
{
    /**
     * Constructs an instance of class <code>TSDeleteEdgeCommand</code>.
     *
     * @param edge The edge to delete (or whose deletion is restored in undo/redo).
     */
    public TSDeleteEdgeCommand(TSDEdge edge)
    {
        this.edge = edge;
        // The owning graph is captured now because removal detaches the edge, and undo needs the
        // graph to reinsert it.
        this.graph = (TSDGraph)edge.getOwner();
    }
    
    /**
     * Deletes the specified edge.  This method checks whether the edge can 
     * be deleted by firing a graph change event on the graph.  If the event
     * is vetoed, this command is not added to the undo stack.
     * 
     * @throws Throwable If there is an unexpected problem with the command.
     */
    protected void doAction() throws Throwable
    {
        //check whether the edge can be deleted by firing the change event
        if(graph.fireEvent(new TSGraphChangeEvent(32L,new TSGraphChangeEventData(edge,graph,null)),true))
        {
            removeEdge();
        }
        else {
            // A vetoed deletion is kept off the undo stack, since nothing was removed and undo
            // would insert a duplicate edge.
            setAddToUndoStack(false);
        }
    }
    

    
    private void removeEdge()
    {
       // Margins are saved on every removal, including redo, so undo always restores the state
       // just before the latest removal.
       storeOldMargins();

        TSDGraph tsdGraph=(TSDGraph)graph;
        // An intergraph edge is removed through the graph manager, which is also where undo
        // reinserts it.
        if(tsdGraph.isIntergraph())
        {
            graph.getOwnerGraphManager().remove(edge);
        }
        else
            graph.remove(edge);
    }
    
    /**
     * Restores the deleted edge.
     *
     * @throws Throwable If there is an unexpected problem with the command.
     */
    protected void undoAction() throws Throwable
    {
        TSDGraph tsdGraph=(TSDGraph)graph;
        if(tsdGraph.isIntergraph())
            graph.getOwnerGraphManager().insert(edge,edge.getSourceNode(),edge.getTargetNode());
        else
            graph.insert(edge);

        // Margins are restored after reinsertion so values the insert may have changed are
        // overwritten by the saved ones.
        restoreMargins();
    }
    
    /**
     * Deletes the edge again.
     *
     * @throws Throwable If there is an unexpected problem with the command.
     */
    protected void redoAction() throws Throwable
    {
        removeEdge();
    }
    
    /**
     * Disposes the edge if it is no longer owned when the command is cleaned up.
     */
    protected void doCleanup()
    {
        // ensure that the edge gets disposed when the
        // command is no longer needed.
        if(!edge.isOwned())
        {
            // Only an edge left outside every graph is disposed; an edge restored by undo is still
            // in use.
            edge.dispose();
        }
    }
    
    /** 
     * Returns the edge deleted or deletable by this command.
     * @return                      The edge deleted or deletable by this command.
     */
    public TSDEdge getEdge()
    {
        return edge;
    }
    
      private void storeOldMargins()
    {
        TSDGraph gr=(TSDGraph)graph;
        TSDGraphManager graphManager = (TSDGraphManager)gr.getOwnerGraphManager();
        if(graphManager!=null)
        {
            graphs = new Vector();
            margins = new Vector();

            // The whole nesting tree from the main display graph is captured, because deleting an
            // edge can resize enclosing graphs as well.
            TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(),graphs,false);
            if ( graphs != null )
            {
                for (Iterator it = graphs.iterator(); it.hasNext(); )
                {
                    TSDGraph tsGraph = (TSDGraph)it.next();
                    double[] marginValues = new double[4];
                     TSGraphTailor tailor = tsGraph.getTailor();
                     marginValues[0]=tailor.getLeftConstantMargin();
                     marginValues[1]=tailor.getRightConstantMargin();
                     marginValues[2]=tailor.getBottomConstantMargin();
                     marginValues[3]=tailor.getTopConstantMargin();
                     margins.add(marginValues);
                }
            }
        }
    }

    private void restoreMargins()
    {
        if ( graphs != null )
        {
            // Both lists were built in the same loop, so the margins iterator must advance exactly
            // once per graph.
            Iterator oldMargins=margins.iterator();
            for (Iterator it = graphs.iterator(); it.hasNext(); )
            {
                //it should be at the same time with the for loop.
                TSDGraph tsGraph = (TSDGraph)it.next();
                TSGraphTailor tailor = tsGraph.getTailor();
                double[] marginValues = (double[])oldMargins.next();
                // The original margins are saved and rewritten around the setters so only the
                // current margins take the saved values.
                double origLeftMargin = tailor.getOriginalLeftConstantMargin();
                double origRightMargin = tailor.getOriginalRightConstantMargin();
                double origBottomMargin = tailor.getOriginalBottomConstantMargin();
                double origTopMargin = tailor.getOriginalTopConstantMargin();
                tailor.setLeftConstantMargin(marginValues[0]);
                tailor.setRightConstantMargin(marginValues[1]);
                tailor.setBottomConstantMargin(marginValues[2]);
                tailor.setTopConstantMargin(marginValues[3]);
                tailor.setOriginalLeftConstantMargin(origLeftMargin);
                tailor.setOriginalRightConstantMargin(origRightMargin);
                tailor.setOriginalBottomConstantMargin(origBottomMargin);
                tailor.setOriginalTopConstantMargin(origTopMargin);
                tsGraph.updateBounds();
            }
        }
    }
    

    
    TSDGraph graph;
    TSDEdge edge;

    List graphs;

    List margins;
    
}
