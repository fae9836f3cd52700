package com.ralrotro.editor.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.command.TSHideCommand;
import com.ralrotro.diagramming.command.AdjustmentAfterActionCommand;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ObjectList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The hide operation undo/redo command.
 */
public class TSEHideCommand extends TSHideCommand
{
	/**
     * The graph in which the hide operation command occurs.
     */
    TSEGraph graph;

    /**
     * The list of graphs in which selected node lists are built in {@link
     * #nodeLists}. Building the lists occurs only when {@link #deep deep is true}.
     */
    List graphList;

    /**
     * Whether the hiding of the nodes and edges in subgraphs based on
     * the graph is recursive.
     */
    boolean deep;

    /**
     *  The list of edges to hide.
     */
    List edgeLists;

    /**
     *  The list of all affected edges which includes edges in {@code edgeLists} and incident edges of
     *  nodes in {@code nodeLists}.
     */
    List affectedEdges;

    /**
     *  The list of nodes to hide.
     */
    List nodeLists;

    /**
     * The list of all affected nodes which are nodes to hide.
     */
    List affectedNodes;

    /**
     * Whether to compress meta edges or not.
     */
    boolean compressMetaEdges;

    /**
     * Whether we need to update meta edges or not.
     */
    boolean updateMetaEdges;

    /**
     * List of meta edges which have been removed.
     */
    List removedMetaEdges;

    /**
     * List of meta edges which have been added.
     */
    List insertedMetaEdges;

    /**
     * The graph manager.
     */
    TSEGraphManager graphManager;

    /**
     * The adjustment command performed after the action.
     */
    AdjustmentAfterActionCommand adjustmentCommand;

    /**
     * Whether geometric adjustment is being used.
     */
    boolean geometricAdjustment = false;


    /**
     * Builds the operation command with the graph, the user selection
     * of the nodes to hide, and a flag to indicate whether hiding is
     * taking place only in the given graph or recursively in all
     * nested subgraphs based on the graph.
     * <p>
     * Use {@link TSEHidingManager#isUsingGeometricAdjustment} to know if
     * this command does geometric adjustment. Geometric adjustment happens
     * after hiding operation.
     *
     * @param graph the graph in which the hiding operation will occur.
     * @param deep the boolean value which indicates whether hiding is recursively
     *            done with all nested subgraphs based on this graph.
     */
    public TSEHideCommand(TSEGraph graph, boolean deep)
    {
        this.graph = graph;
        this.deep = deep;
        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        compressMetaEdges = graphManager.getCompressMetaEdges();

        edgeLists = null;
        nodeLists = null;
        affectedEdges = new Vector();
        affectedNodes = new Vector();

        if (!deep)
        {
            graphList = null;
            // Copies taken now fix the selection at construction time; later changes to the
            // selection do not affect this command.
            edgeLists = new Vector(graph.selectedEdges());
            nodeLists = new Vector(graph.selectedNodes());
            affectedEdges.addAll(edgeLists);
            affectedNodes.addAll(nodeLists);
        }
        else
        {
            // If hiding is deep then the hiding operation with subgraphs based on the graph works in a recursive manner.
            graphList = new ObjectList();
            // The false argument leaves out the starting graph, which is then put first so it is
            // hidden before its nested graphs.
            TSNestingManager.buildAllNestedGraphList(graph, graphList, false);
            graphList.add(0, graph);
            edgeLists = new Vector();
            nodeLists = new Vector();
            // graphList, nodeLists and edgeLists are kept aligned by index; all undo and redo
            // loops walk them in step.
            for (ListIterator i = graphList.listIterator(); i.hasNext(); )
            {
                TSEGraph theGraph = (TSEGraph)i.next();

                // Build lists of selected edges and nodes.
                Vector edges = new Vector(theGraph.selectedEdges());
                Vector nodes = new Vector(theGraph.selectedNodes());

                // If there are at least one edge or one node, then save it for later undo/redo operations.
                if (edges.size() != 0 || nodes.size() != 0)
                {
                    edgeLists.add(edges);
                    nodeLists.add(nodes);
                    affectedEdges.addAll(edges);
                    affectedNodes.addAll(nodes);
                }
                else
                {
                    // Graphs with no selected items are removed from graphList here so the three
                    // lists stay the same length.
                    i.remove();
                }
            }
        }

        // Default meta edge updating
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }


    /**
     * Builds the operation command with a list of edges and a list of nodes as an argument.
     *
     * @param nodeLists the list of nodes to hide.
     * @param edgeLists the list of edges to hide.
     */
    public TSEHideCommand(List nodeLists, List edgeLists)
    {
        // At least one of the two lists must be non-empty, because the owner graph comes from the
        // first node or else the first edge.
        TSSystem.tsAssert((nodeLists != null && nodeLists.size() > 0) || (edgeLists != null && edgeLists.size() > 0));

        // The else-if means a null edge list is replaced only when nodeLists is non-null; if both
        // are null, the assertion above is the only guard.
        if (nodeLists == null)
        {
            nodeLists = new ObjectList();
        }
        else if (edgeLists == null)
        {
            edgeLists = new ObjectList();
        }

        deep = false;

        // The caller's lists are kept by reference, so doAction's clear and refill change lists
        // that the caller also holds.
        this.nodeLists = nodeLists;
        this.edgeLists = edgeLists;
        affectedEdges = new Vector();
        affectedNodes = new Vector();
        affectedEdges.addAll(edgeLists);
        affectedNodes.addAll(nodeLists);
        // Incident edges are added to the affected edges only, because hiding a node also moves
        // its edges and the adjustment needs to know that.
        for (Iterator i = nodeLists.iterator(); i.hasNext(); )
        {
            TSNode node = (TSENode)i.next();
            affectedEdges.addAll(node.inEdges());
            affectedEdges.addAll(node.outEdges());
        }


        if (nodeLists.size() != 0)
        {
            this.graph = (TSEGraph)((TSENode)nodeLists.get(0)).getOwner();
        }
        else
        {
            this.graph = (TSEGraph)((TSEEdge)edgeLists.get(0)).getOwner();
        }

        // Default meta edge updating
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;

        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        compressMetaEdges = graphManager.getCompressMetaEdges();
    }

    protected void init()
    {
        super.init();
        geometricAdjustment = ((TSEHidingManager)TSEHidingManager.getManager(graphManager)).isUsingGeometricAdjustment();
        if (geometricAdjustment)
        {
            // Adjustment mode 4 is used here, while the fold command passes 2.
            adjustmentCommand = new AdjustmentAfterActionCommand(graphManager, affectedNodes, 4);
        }
    }


    /**
     * Performs the hide operation.
     */
    protected void doAction()
        throws Throwable
    {
        TSEHidingManager hidingManager = (TSEHidingManager)TSEHidingManager.getManager(graphManager);

        // If we are not deep then don't enter recursion.
        if (!deep)
        {
            // preprocessLists may change the lists in place before they are hidden, which is why
            // the result is read back into them afterwards.
            preprocessLists(nodeLists, edgeLists, graphManager);
            // Deselects first, so nothing hidden stays selected and undo's reselection starts from
            // a clean state.
            graph.deselectAll();
            hidingManager.hide(graph, nodeLists, edgeLists);
            // The lists are replaced with what the manager actually hid, so redo and undo replay
            // that exact result rather than the original selection.
            nodeLists.clear();
            edgeLists.clear();
            nodeLists.addAll(hidingManager.getResultNodeList());
            edgeLists.addAll(hidingManager.getResultEdgeList());
        }
        else
        {
            boolean addToUndo = false;
            for (ListIterator i = graphList.listIterator()
                , j = nodeLists.listIterator()
                , k = edgeLists.listIterator(); i.hasNext(); )
            {
                TSEGraph theGraph = (TSEGraph)i.next();
                List edges = (List)k.next();
                List nodes = (List)j.next();

                preprocessLists(nodes, edges, graphManager);
                // A graph whose lists become empty after preprocessing is skipped, but it stays in
                // graphList to keep the indexes aligned.
                boolean hasContent = !(nodes.isEmpty() && edges.isEmpty());
                addToUndo = addToUndo || hasContent;

                if (hasContent)
                {
                    // All selection is abandoned for the graph involved.

                    theGraph.deselectAll();

                    // Perform the hide operation.
                    hidingManager.hide(theGraph, nodes, edges);

                    // Arrange the nodes and edges in right form for the redo operation.
                    nodes.clear();
                    edges.clear();
                    nodes.addAll(hidingManager.getResultNodeList());
                    edges.addAll(hidingManager.getResultEdgeList());
                }
            }

            // Only the deep path sets the undo flag from the content; the non-deep path keeps the
            // inherited default.
            setAddToUndoStack(addToUndo);
        }

        if (updateMetaEdges)
        {
            insertedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            // The inserted list is passed twice, once as input and once as the place where results
            // are collected.
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);


            // Remove the removed meta edges from the edge lists.

            for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
            {
                TSEEdge edge = (TSEEdge)i.next();
                // A meta edge removed by the update must leave the hide lists, or undo would
                // unhide an edge that no longer exists.
                removeEdgeFromLists(edge);
            }

        }

        // Do geometric adjustment.
        if (geometricAdjustment)
        {
            adjustmentCommand.execute();
        }

        // Clears the shared result lists after the meta edge step, since both hide branches read
        // them before this point.
        hidingManager.clearResultLists();
    }


    /**
     * Removes the edge from the edge lists, if the edge is contained
     * by the lists.
     */
    private void removeEdgeFromLists(TSEEdge edge)
    {
        if (!deep)
        {
            edgeLists.remove(edge);
        }
        else
        {
            for (Iterator i = edgeLists.iterator(); i.hasNext(); )
            {
                List theEdges = (List)i.next();
                theEdges.remove(edge);
            }
        }
    }

    /**
     * Redoes the hide operation.
     */
    protected void redoAction()
        throws Throwable
    {
        TSEHidingManager hidingManager = (TSEHidingManager)TSEHidingManager.getManager((TSEGraphManager)graph.getOwner());
        if (!deep)
        {
            hidingManager.hide(graph, nodeLists, edgeLists);
        }
        else
        {
            // Perform the hide operation on semi-flat lists.

            ListIterator i = null;
            ListIterator j = null;
            ListIterator k = null;
            // Replays the hide with the stored result lists from doAction, without preprocessing
            // or deselecting.
            for (i = graphList.listIterator(), k = edgeLists.listIterator(), j = nodeLists.listIterator(); i.hasNext(); )
            {
                TSEGraph theGraph = (TSEGraph)i.next();
                List edges = (List)k.next();
                List nodes = (List)j.next();
                hidingManager.hide(theGraph, nodes, edges);
            }

        }

        if (updateMetaEdges)
        {
            List newMetaEdges = insertedMetaEdges;
            // These lists are null if doAction never ran with updating on, so redo expects
            // doAction to have run first with the same flag.
            for (Iterator i = newMetaEdges.iterator(); i.hasNext(); )
            {
                TSEdge edge = (TSEEdge)i.next();
                edge.getOwnerGraph().insert(edge);
            }

            // Remove the removed meta edges again.

            List oldMetaEdges = removedMetaEdges;
            for (Iterator i = oldMetaEdges.iterator(); i.hasNext(); )
            {
                TSEEdge edge = (TSEEdge)i.next();
                graphManager.remove(edge);
            }

        }

        // Do geometric adjustment.
        if (geometricAdjustment)
        {
            adjustmentCommand.redo();
        }

        hidingManager.clearResultLists();
    }


    /**
     * Undoes the hide operation.
     */
    protected void undoAction()
        throws Throwable
    {
        // Undo the geometric adjustment.
        if (geometricAdjustment)
        {
            adjustmentCommand.undo();
        }

        if (updateMetaEdges)
        {
            // Undo the newly added meta edges.

            List newMetaEdges = insertedMetaEdges;
            for (Iterator i = newMetaEdges.iterator(); i.hasNext(); )
            {
                TSEEdge edge = (TSEEdge)i.next();
                graphManager.remove(edge);
            }

            // Undo the removed meta edges.

            List oldMetaEdges = removedMetaEdges;
            for (Iterator i = oldMetaEdges.iterator(); i.hasNext(); )
            {
                TSEdge edge = (TSEdge)i.next();
                TSDGraph tsdGraph = (TSDGraph)edge.getOwnerGraph();
                /*
                 *  If the meta edge is hidden because of a graph hidden, when hiding the
                 *  meta edge we need to specify the hide graph its belongs to.
                 */
                if(tsdGraph.isHideGraph())
                {
                    // An edge whose owner is a hide graph goes back into the graph that was hidden
                    // from, not into the hide graph itself.
                    tsdGraph = tsdGraph.hideFromGraph();
                }
                tsdGraph.insert(edge);
            }
        }

        TSEHidingManager hidingManager = (TSEHidingManager)TSEHidingManager.getManager((TSEGraphManager)graph.getOwner());
        // Meta edges are restored before unhiding so that buildIncidentMetaEdgeList below finds
        // them.
        if (!deep)
        {
            // Unhide the nodes and edges, as the hide operation was a local graph only operation

            hidingManager.unhide(graph, nodeLists, edgeLists, false);

            // We need to re-select all the resultant nodes, edges, incident meta edges and
            // incident inter graph edges.

            graph.getGraphWindow().deselectAll(false);
            for (Iterator i = nodeLists.iterator(); i.hasNext(); )
            {
                TSENode node = (TSENode)i.next();
                node.setSelected(true);
                node.setLabelsSelected(true);
                node.setConnectorLabelsSelected(true);
                // Inter-graph and meta edges are selected too, because they reappear with the
                // nodes and were part of what was hidden.
                List theEdges = node.buildIncidentIntergraphEdgeList(true, true, true, true);
                for (Iterator j = theEdges.iterator(); j.hasNext(); )
                {
                    TSEEdge edge = (TSEEdge)j.next();
                    edge.setSelected(true);
                    edge.setLabelsSelected(true);
                }
                theEdges = node.buildIncidentMetaEdgeList();
                for (Iterator j = theEdges.iterator(); j.hasNext(); )
                {
                    TSEEdge edge = (TSEEdge)j.next();
                    edge.setSelected(true);
                    edge.setLabelsSelected(true);
                }
            }
            for (Iterator i = edgeLists.iterator(); i.hasNext(); )
            {
                TSEEdge edge = (TSEEdge)i.next();
                edge.setSelected(true);
                edge.setLabelsSelected(true);
            }
        }
        else
        {
            // Unhide from the lists of each graph and re-select the resultant nodes, edges,
            // incident meta edges and incident inter graph edges.

            ListIterator i = null;
            ListIterator j = null;
            ListIterator k = null;

            graph.getGraphWindow().deselectAll(false);
            for (i = graphList.listIterator(), k = edgeLists.listIterator(), j = nodeLists.listIterator(); i.hasNext(); )
            {
                TSEGraph theGraph = (TSEGraph)i.next();
                List nodes = (List)j.next();
                // j and k are read in a different order than in redo, which is harmless because
                // they are separate iterators moving together.
                List edges = (List)k.next();
                hidingManager.unhide(theGraph, nodes, edges, false);
                for (Iterator m = nodes.iterator(); m.hasNext(); )
                {
                    TSENode node = (TSENode)m.next();
                    node.setSelected(true);
                    node.setLabelsSelected(true);
                    node.setConnectorLabelsSelected(true);
                    List theEdges = node.buildIncidentIntergraphEdgeList(true, true, true, true);
                    for (Iterator n = theEdges.iterator(); n.hasNext(); )
                    {
                        TSEEdge edge = (TSEEdge)n.next();
                        edge.setSelected(true);
                        edge.setLabelsSelected(true);
                    }
                    theEdges = node.buildIncidentMetaEdgeList();
                    for (Iterator n = theEdges.iterator(); n.hasNext(); )
                    {
                        TSEEdge edge = (TSEEdge)n.next();
                        edge.setSelected(true);
                        edge.setLabelsSelected(true);
                    }
                }
                for (Iterator m = edges.iterator(); m.hasNext(); )
                {
                    TSEEdge edge = (TSEEdge)m.next();
                    edge.setSelected(true);
                    edge.setLabelsSelected(true);
                }
            }
        }

        hidingManager.clearResultLists();
    }


    /**
     * Overrides the default in order to have Undo/Redo history.
     *
     * @return true because there will be Undo/Redo history.
     */
    public boolean isCoalesced()
    {
        return true;
    }


    /**
     * Overrides the default because undo/redo depends on the order in which the commands
     * are previously added to the graph manager, and the order has to be preserved.
     *
     * @return true because the order is important.
     */
    public boolean isOrderPreservedInCoalescing()
    {
        return true;
    }


    /**
     * Tells if we should update meta edges or not. It can be set to false if this command is only a part of
     * a bigger command.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdge)
    {
        this.updateMetaEdges = updateMetaEdge;
    }
}
