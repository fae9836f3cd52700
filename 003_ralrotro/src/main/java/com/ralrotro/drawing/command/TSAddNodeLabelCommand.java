package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds a node label with the specified text, located either at the specified
 * position, or at the location indicated by the specified direction and distance
 * offset for the specified node.
 */
public class TSAddNodeLabelCommand extends TSCommand
{

    /**
     * Constructs a TSAddNodeLabelCommand object for adding a label with the
     * specified text at the specified x and y coordinates to the specified node.
     *
     * @param node The node where the label will be added.
     * @param x X-coordinate of the label to be added.
     * @param y Y-coordinate of the label to be added.
     * @param text The text for the label to be added.
     */
    public TSAddNodeLabelCommand(TSDNode node, double x, double y, String text)
    {
        super();
        this.node = node;
        this.x = x;
        this.y = y;
        this.text = text;
        this.isSetByCenter = true;
    }


    /**
     * Constructs a TSAddNodeLabelCommand object for adding a label with the
     * specified text located at the specified direction and distance offset for
     * the specified node.
     *
     * @param node The node for which the label will be added.
     * @param direction The location to the label to be added, with respect to
     * the owning node's bounding box. Same as the values specified
     * in TSNodeLabel.setOffset method.
     * @param distance The distance offset of the origin of the label to be added,
     * from the node's center. Same as the values specified
     * in TSNodeLabel.setOffset method.
     * @param text The text for the label to be added.
     */
    public TSAddNodeLabelCommand(TSDNode node, String direction, double distance,
        String text)
    {
        super();
        this.node = node;
        this.direction = direction;
        this.distance = distance;
        this.text = text;
        this.isSetByCenter = false;
    }


    /**
     * Invoked when the command change is submitted to the command manager.
     *
     */
    protected void doAction() throws Throwable
    {
        // Events are suspended on the node's owner graph, where the event below is also fired.
        TSGraph graph = node.getOwnerGraph();
        boolean firingEvents = graph.isFiringEvents();
        graph.setFireEvents(false);
        //Get the margins that are specified by user and store it to calculate the 
        //margins that will change after adding label.
        storeOldMargins();
        // The label is created, given its text and placed while events are off, so listeners see
        // only the single event below.
        label = node.addLabel();
        label.setText(text);
        // The center constructor sets x and y, and the other constructor sets direction and
        // distance. Only the fields of the constructor that was used are read.
        if (isSetByCenter)
        {
            label.setCenter(x, y);
        }
        else
        {
            label.setOffset(direction, distance);
        }

        // The label is detached before the event is fired, so a rejected event leaves the node
        // without it.
        node.remove(label);

        graph.setFireEvents(firingEvents);
        TSDrawingChangeEvent event = new TSDrawingChangeEvent(
            2L,
            new TSDrawingChangeEventData(label, null, node));
        // The two-argument fireEvent returning false counts as a veto; the label is reinserted
        // only on acceptance.
        if (graph.fireEvent(event, true))
        {
            node.insert(label);
        }
        else
        {
            // Vetoed: the label stays detached and the command is not recorded.
            setAddToUndoStack(false);
        }

    }


    /**
     * Handles the addition.
     */
    protected void undoAction() throws Throwable
    {
        // The margins are restored after the label is removed, so the graph sizes are back to
        // those before doAction.
        node.remove(label);
        //Reset the margins set by the user when undoing the command.
        restoreMargins();
    }


    /**
     * Handles the change.
     */
    protected void redoAction() throws Throwable
    {
        // Redo reinserts the same label object; it neither recaptures nor restores margins.
        node.insert(label);
    }


    /**
     * Returns a list containing the label added.
     *
     * @return A non-null list.
     */
    public List getAffectedObjects()
    {
        java.util.List list = new java.util.Vector();
        if (label != null)
        {
            list.add(label);
        }
        return list;
    }


    /**
     * Disposes all labels that are not owned. Called when the command is removed
     * from the command manager.
     *
     */
    protected void undoCleanup()
    {
        // Requires doAction to have created the label; the label is disposed only when no node
        // owns it.
        if (!label.isOwned())
        {
            label.dispose();
        }
    }


    /**
     * Returns the x-coordinate of the label to be added.
     *
     * @return The x-coordinate of the label to be added.
     */
    public double getX()
    {
        // Meaningful only for the center constructor; otherwise this returns 0.
        return x;
    }


    /**
     * Returns the y-coordinate of the label to be added.
     *
     * @return The y-coordinate of the label to be added.
     */
    public double getY()
    {
        return y;
    }


    /**
     * Returns the text of the label to be added.
     *
     * @return The text of the label to be added.
     */
    public String getText()
    {
        return text;
    }


    /**
     * Returns the node to which the label will be added.
     *
     * @return The node to which the label will be added.
     */
    public TSDNode getNode()
    {
        return node;
    }


    /**
     * Returns the node label generated by this command.
     *
     * @return The node label that was added.
     */
    public TSNodeLabel getNodeLabel()
    {
        return label;
    }

    
    /**
     * Stores the margins of all nested graphs in order to restore them on undo 
     * of add node label commands.
     */
    private void storeOldMargins()
    {
        // A node with no owner stores nothing and leaves graphs null, so undo then skips the
        // margin restore.
        if (node.getOwner() != null)
        {
            TSDGraphManager graphMgr;
            if ((graphMgr = (TSDGraphManager)node.getOwner().getOwnerGraphManager())
                != null)
            {
                graphs = new Vector();
                margins = new Vector();
                // The nested graphs are collected from the main display graph. A margin array is
                // then added for each graph in the same order, with indexes left, right, bottom,
                // top.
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
     * node label.
     */
    private void restoreMargins()
    {
        // graphs and margins must match in length and order; a shorter margins list throws
        // NoSuchElementException.
        if (graphs != null)
        {
            Iterator it = graphs.iterator();
            Iterator sizeIt = margins.iterator();
            while (it.hasNext())
            {
                // The original margins are saved before the current ones are set and written back
                // after. They end unchanged, whatever the setters do to them.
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
     * The coordinates of the label when it is placed by its center.
     */
    double x;
    /**
     * x and y share the comment above; both stay 0 when direction and distance are used.
     */
    double y;

    /**
     * direction of the label with respect to the owning
     * node's bounding box.
     */
    String direction;

    /**
     * Distance offset of the origin of the label, from the node's center.
     */
    double distance;

    /**
     * Tells whether the label is placed on specified location or not.
     */
    boolean isSetByCenter;

    /**
     * The text of the label to be added.
     */
    String text;

    /**
     * The node to which the label is added.
     */
    TSDNode node;

    /**
     * The label being added.
     */
    TSNodeLabel label;
    
    /**
     * The list of graphs that have to be restored to get the correct size
     * of the calculated margins.  It should always be related to the margins 
     * list.
     */
    List graphs;
    
    /**
     * The list of margins how the graphs were in addNodeLabel event.  It is needed
     * to restore the size of the margins of graph while inserting the node label as  
     * margins are changed with addNodeLabel.
     */
    List margins;
}
