package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class allows you to delete a node, with undo and redo support.
 */
public class TSDeleteNodeCommand extends TSCommand{

    /**
     * Constructs an instance of class <code>TSDeleteNodeCommand</code>.
     *
     * @param node The node to delete (or whose deletion is restored in undo/redo).
     * @exception IllegalArgumentException if <code>node</code> is <code>null</code> or
     *            <code>node</code> has no owner.
     */
    public TSDeleteNodeCommand(TSDNode node) {
        // A null or unowned node is rejected, since the owning graph and its manager are read
        // here.
        if(node != null && node.isOwned()) {
            this.node = node;
            this.graph = (TSDGraph)node.getOwner();
            // The node's owner's owner is cast to the graph manager, which assumes the node sits
            // directly in a managed graph.
            this.compressMetaEdges = ((TSDGraphManager)node.getOwner().getOwner()).getCompressMetaEdges();
            return;
        } 
        throw new IllegalArgumentException();        
    }
    
    /**
     * Deletes the specified node.  This method checks whether the node can 
     * be deleted by firing a graph change event on the graph.  If the event
     * is vetoed, this command is not added to the undo stack.
     * 
     * @throws Throwable If there is an unexpected problem with the command.
     */
    protected void doAction() throws Throwable{
        
        //check whether the node can be deleted by firing the change event
        if(graph.fireEvent(new TSGraphChangeEvent(16L,new TSGraphChangeEventData(node,graph,null)),true)){
            removeNode();
        }else{
            setAddToUndoStack(false);
        }
    }

    private void removeNode() { 
        
        // Margins of all nested graphs are saved before removal, which is also repeated on redo so
        // undo matches the latest state.
        storeOldMargins();

        // A node with a child graph also saves that child's margins, because the child graph is
        // not part of the nesting list.
        if(node.getChildGraph()!=null)
        {
           TSGraphTailor tailor=((TSDGraph)node.getChildGraph()).getTailor();
           leftConstantMargin=tailor.getLeftConstantMargin();
           rightConstantMargin=tailor.getRightConstantMargin();
           topConstantMargin=tailor.getTopConstantMargin();
           bottomConstantMargin=tailor.getBottomConstantMargin();
       }

        // The node is removed only after both snapshots, so they show the layout while the node
        // still exists.
        graph.remove(node);
    }
    
    /**
     * Deletes the node again, for example during a redo command.
     *
     * @throws Throwable If there is an unexpected problem with the command.
     */
    protected void redoAction() throws Throwable {

        removeNode();
    }
    
    /**
     * Restores the node, for example, during an undo command.
     *
     * @throws Throwable If there is an unexpected problem with the command.
     */
    protected void undoAction() throws Throwable {

        // The node must be back in the graph before its child graph's margins are reset.
        graph.insert(node);
        if(node.getChildGraph()!=null)
        {
            TSDGraph childGraph=(TSDGraph)node.getChildGraph();

            TSGraphTailor t=childGraph.getTailor();
            // The original child margins are kept and written back so setting the current margins
            // does not replace them.
            double oldRight=t.getOriginalRightConstantMargin();
            double oldLeft=t.getOriginalLeftConstantMargin();
            double oldTop=t.getOriginalTopConstantMargin();
            double oldBottom=t.getOriginalBottomConstantMargin();
            t.setRightConstantMargin(rightConstantMargin);
            t.setLeftConstantMargin(leftConstantMargin);
            t.setTopConstantMargin(topConstantMargin);
            t.setBottomConstantMargin(bottomConstantMargin);
            t.setOriginalRightConstantMargin(oldRight);
            t.setOriginalLeftConstantMargin(oldLeft);
            t.setOriginalTopConstantMargin(oldTop);
            t.setOriginalBottomConstantMargin(oldBottom);

            // Bounds are recomputed so the child graph matches the restored margins.
            childGraph.updateBounds();
        }

        // Graph-wide margins are restored last so they override any changes made while the node
        // and child graph were reinserted.
        restoreMargins();
    }

    protected void doCleanup() {
        //ensure that the node gets disposed when the
        //command is no longer needed.
        if(!node.isOwned()) {
            // A node reinserted by undo is still owned and is therefore kept.
            node.dispose();
        }
    }

    /**
     * Returns the node deleted or deletable by this command.
     *
     * @return The node deleted or deletable by this command.
     */
    public TSDNode getNode() {
        return node;
    }
    
    private void storeOldMargins()
    {

        TSDGraphManager graphManager = (TSDGraphManager)graph.getOwnerGraphManager();
        if(graphManager!=null)
        {
            graphs = new Vector();
            margins = new Vector();

            // The nesting list starts from the main display graph, so it covers every nested
            // graph, not just this one.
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
            // Each margins entry belongs to the graph at the same position, so both iterators
            // advance together.
            Iterator oldMargins=margins.iterator();
            for (Iterator it = graphs.iterator(); it.hasNext(); )
            {
                //it should be at the same time with the for loop.
                TSDGraph tsGraph = (TSDGraph)it.next();
                TSGraphTailor tailor = tsGraph.getTailor();
                double[] marginValues = (double[])oldMargins.next();
                // The original margins are saved first and written back after the current margins
                // are set.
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
    TSDNode node;
    /**
     * Captured when the command is built.
     */
    boolean compressMetaEdges;
    
    //margins of the child graph, saved on removal and restored on undo
    double rightConstantMargin;
    double leftConstantMargin;
    double topConstantMargin;
    double bottomConstantMargin;

    List graphs;

    List margins;
    
}
