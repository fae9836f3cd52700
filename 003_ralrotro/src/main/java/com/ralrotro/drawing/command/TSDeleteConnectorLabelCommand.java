package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class allows you delete a connector label, with undo and redo support.
 */
public class TSDeleteConnectorLabelCommand extends TSCommand
{
    /**
     * Constructs an instance of class <code>TSDeleteConnectorLabelCommand</code> for deleting and
     * restoring a connector label.
     *
     * @param label The connector label to delete.
     * @exception IllegalArgumentException if <code>label</code> is <code>null</code> or
     *            <code>label</code> has no owner.
     */
    public TSDeleteConnectorLabelCommand(TSConnectorLabel label)
    {
        // A null or unowned label is rejected here, so every later method can assume connector and
        // label are set.
        if(label != null && label.isOwned())
        {
            // The owner is captured once so undo can reinsert the label into the same connector
            // after removal clears its owner.
            this.connector = (TSConnector)label.getOwner();
            this.label = label;
            return;
        }
        throw new IllegalArgumentException();
    }

    
    /**
     * Deletes the connector label unless the drawing change event fired on the
     * owner graph is vetoed.
     *
     * @throws Throwable if there is an unexpected problem with the command.
     */
    protected void doAction() throws Throwable
    {
        //check whether the label can be deleted or not by firing the change event
        if(connector.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(16L,new TSDrawingChangeEventData(label,connector,null)),true))
        {
            // Margins are captured before removal, so undo can return every nested graph to the
            // margins it had while the label existed.
            storeOldMargins();
            connector.remove(label);
        }
        else
        {
            // A vetoed deletion changed nothing, so keeping it on the undo stack would make undo
            // reinsert a label that was never removed.
            setAddToUndoStack(false);
        }
    }
    
    /**
     * Restores the connector label and the stored graph margins.
     *
     * @throws Throwable if there is an unexpected problem with the command.
     */
    protected void undoAction() throws Throwable
    {
        // The label is reinserted before margins are restored, because reinsertion may itself
        // adjust graph margins that the restore must then overwrite.
        connector.insert(label);
        restoreMargins();
    }
    
    /**
     * Deletes the connector label again.
     *
     * @throws Throwable if there is an unexpected problem with the command.
     */
    protected void redoAction() throws Throwable
    {
        // Margins are not captured again on redo; the values from the first do are reused by any
        // later undo.
        connector.remove(label);
    }
    
    /**
     * Disposes the label if it is no longer owned when the command is cleaned up.
     */
    protected void doCleanup()
    {
        //ensure that the label gets disposed when the
        //command is no longer needed.
        if(!label.isOwned())
        {
            // Only an unowned label is disposed; if undo left it inside the connector, disposing
            // it would destroy a live label.
            label.dispose();
        }
    }
    
    protected TSConnectorLabel getConnectorLabel()
    {
        return label;
    }
    
    private void storeOldMargins()
    {
        // Both owner levels are checked because the graph manager is reached through the
        // connector's owner's owner; without either, graphs stays null and undo restores nothing.
        if(connector.getOwner() != null && connector.getOwner().getOwner() != null)
        {
            TSDGraphManager graphManager = (TSDGraphManager)connector.getOwner().getOwner().getOwnerGraphManager();
            
            if(graphManager!=null)
            {
                graphs = new Vector();
                margins = new Vector();
                
                // Every nested graph under the main display graph is listed, not just the one
                // holding the connector, since margin changes can spread to enclosing graphs.
                TSNestingManager.buildNestedGraphList(graphManager.getMainDisplayGraph(),graphs,false);
                if ( graphs != null )
                {
                    for (Iterator it = graphs.iterator(); it.hasNext(); ) 
                    {
                        TSDGraph gr = (TSDGraph)it.next();
                        // Slot order is left, right, bottom, top; restoreMargins reads the same
                        // indices, so both must change together.
                        double[] marginValues = new double[4];
                         TSGraphTailor tailor = gr.getTailor();
                         marginValues[0]=tailor.getLeftConstantMargin();
                         marginValues[1]=tailor.getRightConstantMargin();
                         marginValues[2]=tailor.getBottomConstantMargin();
                         marginValues[3]=tailor.getTopConstantMargin();
                         margins.add(marginValues);
                    }
                    
                }
            }
        }
    }
    
    private void restoreMargins()
    {
        if ( graphs != null )
        {
            // The two iterators advance in step; graphs and margins were filled in one loop, so
            // entry i of margins belongs to graph i.
            Iterator oldMargins=margins.iterator();
            for (Iterator it = graphs.iterator(); it.hasNext(); )
            {
                //it should be at the same time with the for loop.
                TSDGraph gr = (TSDGraph)it.next();
                TSGraphTailor tailor = gr.getTailor();
                double[] marginValues = (double[])oldMargins.next();
                // The original margins are read before the setters run and written back
                // afterwards, so setting the current margins cannot also change the originals.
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
                // Bounds are recomputed after the margins change, since otherwise the graph keeps
                // the size computed under the temporary margins.
                gr.updateBounds();
            }
        }
    }
        
    TSConnector connector;
    TSConnectorLabel label;
    List graphs;
    List margins;
}
