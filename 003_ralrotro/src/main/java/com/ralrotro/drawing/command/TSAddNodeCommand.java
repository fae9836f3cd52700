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
 * Adds a node at the specified position to the specified graph.
 */
public class TSAddNodeCommand extends TSCommand
{

    /**
     * Constructs a <tt>TSAddNodeCommand</tt> object for adding a node of the
     * default node type for the specified graph at the position specified by
     * x and y.
     *
     * @param graph The graph to which the node will be added.
     * @param x The x-coordinate for the node.
     * @param y The y-coordinate for the node.
     */
    public TSAddNodeCommand(TSDGraph graph, double x, double y)
    {
        super();
        typeSpecified = false;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }


    /**
     * Constructs a <tt>TSAddNodeCommand</tt> object for adding a node of the
     * specified type to the specified graph at the position specified by x and y.
     *
     * @param nodeType The type of node to be added.
     * @param graph The graph to which the node will be added.
     * @param x The x-coordinate for the node.
     * @param y The y-coordinate for the node.
     */
    public TSAddNodeCommand(int nodeType, TSDGraph graph, double x, double y)
    {
        super();
        typeSpecified = true;
        this.nodeType = nodeType;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }


    /**
     * Invoked when the command change is submitted to the command manager.
     *
     */
    protected void doAction() throws Throwable
    {
        // The previous firing state is saved and restored instead of forced on, so a caller that
        // had events off keeps them off. While it is off, building and placing the node raises no
        // events.
        boolean firingEvents = graph.isFiringEvents();
        graph.setFireEvents(false);
        if (typeSpecified)
        {
            node = (TSDNode)graph.addNode(nodeType);
        }
        else
        {
            node = (TSDNode)graph.addNode();
        }
        node.setCenter(x, y);
        // The node is taken out of its graph before the event is fired, so a listener that rejects
        // the event leaves the graph without it.
        node.getOwnerGraph().remove(node);
        graph.setFireEvents(firingEvents);
        TSGraphChangeEvent event = (new TSGraphChangeEvent(
                2L,
                new TSGraphChangeEventData(node, null, graph)));
        // A false result from the two-argument fireEvent is treated as a veto.
        if (graph.fireEvent(event, true))
        {
            // The node is only put back once the event has been accepted; its owner graph is
            // looked up again after the removal above.
            node.getOwnerGraph().insert(node);
        }
        else
        {
            // Vetoed: the node stays outside the graph and the command is not recorded, so undo
            // and redo never run for it.
            setAddToUndoStack(false);
        }
    }

    
    /**
     * Handles the addition.
     */
    protected void undoAction() throws Throwable
    {
        graph.remove(node);
        // The margins change only when graphs has been set, which in this class happens through
        // setMarginLists; with graphs null this call does nothing.
        restoreMargins();
    }

    
    /**
     * Handles the change.
     */
    protected void redoAction() throws Throwable
    {
        // Redo reinserts the same node object without firing an event or touching margins.
        graph.insert(node);
    }

   
    /**
     * Returns a list containing the node added.
     *
     * @return A non-null list.
     */
    public List getAffectedObjects()
    {
        // Empty until doAction has created the node.
        List list = new Vector();
        if (node != null)
        {
            list.add(node);
        }
        return list;
    }

    
    /**
     * Disposes the node, if necessary. Called when the command is removed from
     * the command manager.
     *
     */
    protected void undoCleanup()
    {
        // Requires doAction to have run; with node null this throws NullPointerException. The node
        // is disposed only when no graph owns it.
        if (!node.isOwned())
        {
            node.dispose();
        }
    }

    /**
     * Returns the type of node being added, or -1 if a particular
     * node type was not specified.
     *
     * @return The type of node to be added.
     */
    public int getType()
    {
        // Stays -1 when the constructor without a type was used, because nodeType keeps its
        // initial value.
        return nodeType;
    }


    /**
     * Returns the x-coordinate of the node to be added.
     *
     * @return The x-coordinate of the node to be added.
     */
    public double getX()
    {
        return x;
    }


    /**
     * Returns the y-coordinate of the node to be added.
     *
     * @return The y-coordinate of the node to be added.
     */
    public double getY()
    {
        return y;
    }


    /**
     * Returns the graph to which the node will be added.
     *
     * @return The graph to which the node will be added.
     */
    public TSDGraph getGraph()
    {
        return graph;
    }


    /**
     * Returns the node generated by this command.
     *
     * @return The node that was added.
     */
    public TSDNode getNode()
    {
        return node;
    }
    
    
    /**
     * Stores the margins of all the nested graphs in order to restore them for
     * the insert command, because they might change with add node command. 
     */
    private void storeOldMargins()
    {
		// Nothing is stored when the graph has no owner graph manager, and graphs and margins keep
		// their earlier values.
		TSDGraphManager mgrdGraph;
		if ((mgrdGraph = (TSDGraphManager) graph.getOwnerGraphManager()) != null)
        {
            graphs = new Vector();
            margins = new Vector();
            TSNestingManager.buildNestedGraphList(
                    (TSDGraph)mgrdGraph.getMainDisplayGraph(), graphs, false);
            if (graphs != null)
            {
                Iterator it = graphs.iterator();
                while (it.hasNext())
                {
                    // Index order is left, right, bottom, top; restoreMargins reads the same
                    // indexes.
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

    
    /**
     * Restores the margins that were stored to restore them on insert of the 
     * node.
     */
    private void restoreMargins()
    {
        // graphs and margins must have the same length and order; a shorter margins list makes
        // sizeIt.next() throw NoSuchElementException.
        if (graphs != null)
        {
            Iterator it = graphs.iterator();
            Iterator sizeIt = margins.iterator();
            while (it.hasNext())
            {
                // The original margins are read before the current ones are set and written back
                // afterwards. Whatever the setters do to them, they end as they were before this
                // graph was restored.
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
        // Both lists are copied into new Vectors, so later changes to the caller's lists do not
        // affect this command. Each graph in graphs is paired by position with a double[4] of
        // left, right, bottom, top in margins. A null argument throws NullPointerException.
        this.graphs = new Vector(graphs);
        this.margins = new Vector(margins);
    }
    
    /**
     * Whether or not the user specified the node type for the added node.
     */
    private boolean typeSpecified;

    /**
     * The type of node to be added if typeSpecified is <tt>true</tt>.
     */
    int nodeType = -1;

    /**
     * The x-coordinate of the node.
     */
    double x;

    /**
     * The y-coordinate of the node.
     */
    double y;

    /**
     * The graph to which the node to be added belongs.
     */
    TSDGraph graph;

    /**
     * The node added.
     */
    TSDNode node;
    
    /**
     * The list of graphs that have to be restored to get the correct size
     * of the calculated margins.  It should always be related to the margins 
     * list.
     */
    List graphs;
    
    /**
     * The list of margins how the graphs were in addNode event.  It is needed
     * to restore the size of the margins of graph while inserting the node as  
     * margins are changed with addNode.
     */
    List margins;
}
