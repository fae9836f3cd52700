package com.ralrotro.editor.complexity.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.command.TSFoldCommand;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.diagramming.command.AdjustmentAfterActionCommand;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSEFoldingManager;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSGroupCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * The folding operation undo/redo command.
 */
public class TSEFoldCommand extends TSFoldCommand
  {
	/**
     * The graph containing the nodes to fold. It is not necessarily the root graph.
     */
    TSEGraph graph;

    /**
     * A boolean value indicating whether folding is recursive with all
     * nested subgraphs.
     */
    boolean isDeep;

    /**
     * The list of nodes to fold.
     */
    List nodeList;

    /**
     * Folding with nested subgraphs is recursive and each command works on a single graph.
     * We use group command to combine all the sub-fold commands.
     */
    TSGroupCommand groupFoldCommand;

    /**
     * The folder node to replace the folded nodes.
     */
    TSENode folder;

    /**
     * Whether to compress meta edges or not.
     */
    boolean compressMetaEdges;

    /**
     * The UI of the folder node.
     */
    TSENodeUI folderUI;

    /**
     * Whether need to update meta edges or not.
     */
    boolean updateMetaEdges;

    /**
     * List of meta edges which have been removed.
     */
    List removedMetaEdges;

    /**
     * List of meta edges which have been inserted.
     */
    List insertedMetaEdges;

    /**
     * The graph manager containing the graph.
     */
    TSEGraphManager graphManager;

    /**
     * All the folded nodes are put in this folding graph.
     */
    TSEGraph foldGraph;

    /**
     * The adjustment after action command.
     */
    AdjustmentAfterActionCommand adjustmentCommand;

    /**
     * Whether geometric adjustment is being used.
     */
    boolean geometricAdjustment = false;


    /**
     * Builds the operation command with the graph, the user selection
     * of the nodes to fold, and the boolean folding depth.
     *
     * @param graph a non-folder graph in which the folding operation will occur.
     * @param isDeep the boolean value which indicates whether the folding is recursive
     *            with all nested subgraphs based on this graph.
     */
    public TSEFoldCommand(TSEGraph graph, boolean isDeep)
    {
        // Delegates with no folder UI, so the folder keeps the UI that the folding manager assigns
        // when the folder is created.
        this(graph, null, isDeep);
    }


    /**
     * Builds an operation command with the graph, the user selection
     * of the nodes to fold, the boolean folding depth, and an optional UI for the
     * folder node.
     *
     * @param graph a non-folder graph in which the folding operation will occur.
     * @param folderUI the optional {@HTMLLink com.ralrotro.editor.ui.TSENodeUI node UI}
     *            for the folder node.
     * @param isDeep the boolean value which indicates whether the folding is recursive
     *            with all nested subgraphs based on this graph.
     */
    public TSEFoldCommand(TSEGraph graph, TSENodeUI folderUI, boolean isDeep)
    {
        /*
         *  Note that users can chose to fold an empty set of nodes.
         */
        this.graph = graph;
        this.isDeep = isDeep;
        this.folder = null;
        this.folderUI = folderUI;

        // Left empty when nothing is selected, which makes doAction skip folding in this graph and
        // keep only the nested and meta edge steps.
        nodeList = new Vector();

        // Reads the owner as the graph manager here, before graphManager is assigned at the end of
        // the constructor.
        compressMetaEdges = ((TSEGraphManager)this.graph.getOwner()).getCompressMetaEdges();

        if (this.graph.hasSelectedNodes())
        {
            nodeList.addAll(this.graph.selectedNodes());
        }
        /*
         *  Build the sub commands, one for each nested graph.
         */
        if (this.isDeep)
        {
            // Each nested graph gets its own non-deep fold command; the recursion stops there
            // because each child is built with isDeep false.
            groupFoldCommand = new TSGroupCommand();
            List graphs = new Vector();
            // The final false argument means the list excludes the starting graph, so this graph
            // is folded by this command and not a second time by a child.
            TSNestingManager.buildAllNestedGraphList(graph, graphs, false);
            for (Iterator i = graphs.iterator(); i.hasNext(); )
            {
                TSEGraph theGraph = (TSEGraph)i.next();
                TSEFoldCommand fc = new TSEFoldCommand(theGraph, folderUI, false);
                // Children skip meta edge updating because the parent runs one check over the
                // whole graph manager after the group has executed.
                fc.setUpdateMetaEdges(false);
                groupFoldCommand.add(fc);
            }
        }

        // Set after the child commands are built, so the false written into each child is not
        // overwritten.
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;

        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
    }


    /**
     * Builds an operations command with a list of nodes to fold.
     *
     * @param list the list of nodes to fold
     */
    public TSEFoldCommand(List list)
    {
        // A list-based fold needs at least one node, because the owning graph is taken from the
        // first element.
        TSSystem.tsAssert(list != null && list.size() > 0);

        // Every node must share the first node's owner graph, because a single folder in one graph
        // replaces them all.
        graph = (TSEGraph)((TSENode)list.get(0)).getOwner();
        for (Iterator i = list.iterator(); i.hasNext(); )
        {
            // Checks nodes belong to the same graph.
            if (((TSENode)i.next()).getOwnerGraph() != graph)
            {
                throw new IllegalArgumentException();
            }
        }
        // This constructor leaves isDeep false and groupFoldCommand null, so the deep branches
        // never run for list-built commands.
        nodeList = new LinkedList();
        nodeList.addAll(list);

        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;

        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        compressMetaEdges = graphManager.getCompressMetaEdges();
    }

    protected void init()
    {
        super.init();
        // The adjustment setting is read once in init, so undo and redo repeat the same choice
        // even if the manager setting changes later.
        geometricAdjustment = ((TSEFoldingManager)TSEFoldingManager.getManager(graphManager)).isUsingGeometricAdjustment();
        if (geometricAdjustment)
        {
            // Adjusts the folded nodes after the folding operation.
            adjustmentCommand = new AdjustmentAfterActionCommand(graphManager, nodeList, 2);
        }
    }


    /**
     * Performs the folding operation.
     */
    protected void doAction()
        throws Throwable
    {
        if (!nodeList.isEmpty())
        {
            /*
             *  Gives listeners the chance to veto the folding of each node.
             */
            for (Iterator i = nodeList.iterator(); i.hasNext(); )
            {
                TSENode node = (TSENode)i.next();

                // Event type 4 is sent once for each node; a false result from fireEvent drops
                // that node from the fold.
                if (!(graphManager.getEventManager().fireEvent(new TSComplexityChangeEvent(4L, new TSComplexityChangeEventData(node, null, null)), true)))
                {
                    // Removing through the iterator keeps the loop valid and leaves nodeList
                    // holding exactly the folded nodes, which undo later reselects.
                    i.remove();
                }
            }

            /*
             *  If the nodes should be folded.
             */
            if (!nodeList.isEmpty())
            {
                /*
                 *  Get the folding manager.
                 */
                TSEFoldingManager foldingManager = (TSEFoldingManager)TSEFoldingManager.getManager(graphManager);

                // Creates the folder node if it does not exist.
                if (folder == null)
                {
                    folder = (TSENode)graph.addNode();
                    folder.setSize(folder.getDefaultWidth(), folder.getDefaultHeight());
                    folder.setTag("Folder");
                    folder.setUI(foldingManager.getFolderUI());
                }

                // Creates the fold graph if it does not exist.
                if (foldGraph == null)
                {
                    foldGraph = (TSEGraph)graphManager.addGraph();
                }

                // The fold result decides whether this command goes on the undo stack; a fold that
                // does nothing leaves no history entry.
                setAddToUndoStack(foldingManager.fold(folder, foldGraph, nodeList, true));
                // Result lists live in the shared folding manager and must be cleared so the next
                // command does not read stale entries.
                foldingManager.clearResultLists();
            }
            else
            {
            	// If every node was vetoed, nothing reaches the undo stack, although the deep and
            	// meta edge steps below still run.
            	setAddToUndoStack(false);
            }


            /*
             *  Select the folder and apply a special UI style to it.
             */
            if (folder != null)
            {
                folder.setSelected(true);
                if (folderUI != null)
                {
                    // The caller's UI replaces the default folder UI set at creation, and it is
                    // applied again on every redo.
                    folder.setUI(folderUI);
                }
            }

        }

        // Nested folds run after this graph's fold, and the meta edge update that follows sees the
        // state after all of them.
        if (isDeep)
        {
            groupFoldCommand.execute();
        }

        /*
         *  Update the meta edges.
         */
        if (updateMetaEdges)
        {
            insertedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            // Records the meta edges that change, so undo and redo can replay them without calling
            // checkMetaEdges again.
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
        }

        // Do geometric adjustment.
        if (geometricAdjustment)
        {
            adjustmentCommand.execute();
        }
    }


    /**
     * Redoes the folding operation.
     */
    protected void redoAction()
        throws Throwable
    {
        // folder stays null when nodeList was empty, so redo then skips folding just as doAction
        // did.
        if (folder != null)
        {
            // Insert the folder node and perform the folding.
            graph.insert(folder);
            TSEFoldingManager foldingManager = (TSEFoldingManager)TSEFoldingManager.getManager((TSEGraphManager)graph.getOwner());
            // Replays the fold with the same folder and fold graph objects, so references taken
            // during doAction stay valid.
            foldingManager.fold(folder, foldGraph, nodeList, true);

            /*
             *  Select the folder and apply a special UI style to it.
             */
            folder.setSelected(true);
            if (folderUI != null)
            {
                folder.setUI(folderUI);
            }

            foldingManager.clearResultLists();
        }

        if (isDeep)
        {
            groupFoldCommand.redo();
        }


        if (updateMetaEdges)
        {
            // Re-insert the inserted meta edges.
            if (insertedMetaEdges != null)
            {
                // Redo applies inserts before removals, the same order that doAction produced them
                // in.
                for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
                {
                    TSEdge edge = (TSEEdge)i.next();

                    edge.getOwnerGraph().insert(edge);
                }
            }

            // Remove the removed meta edges again.
            if (removedMetaEdges != null)
            {
                for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                    TSEEdge edge = (TSEEdge)i.next();

                    graphManager.remove(edge);
                }
            }
        }

        // Do geometric adjustment.
        if (geometricAdjustment)
        {
            adjustmentCommand.redo();
        }

    }

    /**
     * Undoes the folding operation.
     */
    protected void undoAction()
        throws Throwable
    {
        // Undo the geometric adjustment.
        if (geometricAdjustment)
        {
            // Undo runs the steps of doAction in reverse: adjustment, meta edges, nested folds,
            // then this graph's fold.
            adjustmentCommand.undo();
        }

        if (updateMetaEdges)
        {
            /*
             *  Undo the added meta edges.
             */
            if (insertedMetaEdges != null)
            {
                for (Iterator i = insertedMetaEdges.iterator(); i.hasNext(); )
                {
                    TSEEdge edge = (TSEEdge)i.next();
                    graphManager.remove(edge);
                }
            }

            /*
             *  Undo the removed edges.
             */
            if (removedMetaEdges != null)
            {
                for (Iterator i = removedMetaEdges.iterator(); i.hasNext(); )
                {
                    TSEdge edge = (TSEEdge)i.next();
                    edge.getOwnerGraph().insert(edge);
                }
            }
        }

        if (isDeep)
        {
            groupFoldCommand.undo();
        }

        /*
         *  Unfold, undoing the folding operation.
         */
        if (folder != null)
        {
            TSEFoldingManager foldingManager = (TSEFoldingManager)TSEFoldingManager.getManager((TSEGraphManager)graph.getOwner());

            // Unfolds before removing the folder, because unfold needs the folder still in the
            // graph to move the nodes back.
            foldingManager.unfold(folder, true);

            // remove the folder node.
            graph.remove(folder);
            // The fold graph is detached without being disposed, so a later redo can reuse it;
            // undoCleanup disposes it.
            graphManager.remove(foldGraph);

            /*
             *  Select the resultant edges and nodes.
             */
            for (Iterator i = foldingManager.getResultEdgeList().iterator(); i.hasNext(); )
            {
                TSEEdge edge = (TSEEdge)i.next();
                edge.setSelected(true);
                edge.setLabelsSelected(true);
            }
            // Reselects the original nodes rather than the unfold results, because nodeList holds
            // exactly the nodes that were folded.
            for (Iterator i = nodeList.iterator(); i.hasNext(); )
            {
                TSENode node = (TSENode)i.next();
                node.setSelected(true);
                node.setLabelsSelected(true);
                node.setConnectorLabelsSelected(true);
            }

            foldingManager.clearResultLists();
        }

    }


    /**
     * Overrides the default in order to have Undo/Redo history.
     *
     * @return true because there will always be Undo/Redo history.
     */
    public boolean isCoalesced()
    {
        return true;
    }


    /**
     * Overrides the default because undo/redo depends on the order in which commands
     * are originally posted, and thus it must be preserved when coalescing commands.
     *
     * @return true because the order is important.
     */
    public boolean isOrderPreservedInCoalescing()
    {
        return true;
    }


    /**
     * Gets the folder node which corresponds to the folding operation.
     *
     * @return the folder node.
     */
    public TSDNode getFolderNode()
    {
        return folder;
    }


    public void setFolderNode(TSENode folderNode)
    {
        this.folder = folderNode;
    }

    /**
     * Gets the graph which stores the folded tree.
     *
     * @return the folding work graph.
     */
    public TSDGraph getFoldGraph()
    {
        return foldGraph;
    }

    public void setFoldGraph(TSEGraph foldGraph)
    {
        this.foldGraph = foldGraph;
    }
    /**
	 * Tells whether this command is to add to the undo stack.
	 */
	public boolean isAddToUndoStack()
	{
		boolean isAddToUndoStack = super.isAddToUndoStack();
		// A deep command counts as undoable when this graph or any nested graph actually folded
		// something.
		if (isDeep)
		{
			for (Iterator iter = groupFoldCommand.getCommandList().iterator(); iter.hasNext(); )
			{
                TSCommand command = (TSCommand)iter.next();
                isAddToUndoStack = isAddToUndoStack || command.isAddToUndoStack();
            }
		}
		return isAddToUndoStack;
	}

	/**
     * Override to handle clean up of structures located on the undo stack.
     */
    protected void undoCleanup()
    {
        if (folder != null)
        {
            // An unowned folder means the command was undone and is being dropped, so its folder
            // is no longer in any graph.
            if (!(folder.isOwned()))
            {
                folder.dispose();
            }
        }
        if (foldGraph != null)
        {
            // Whether the fold graph is disposed is decided by the folder's ownership, so this
            // assumes folder is not null whenever foldGraph is set.
            if (!(folder.isOwned()))
            {
                foldGraph.dispose();
            }
        }
        if (groupFoldCommand != null)
        {
            groupFoldCommand.undoCleanup();
        }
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
