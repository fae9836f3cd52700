package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSGroupCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command unfolds folder nodes and records the information
 * needed to undo and redo the unfolding operations.
 *
 */
public class TSUnfoldCommand
        extends TSCommand
{


    /**
     * Specifies the node that needs to be unfolded by this command.
     */
    TSDNode folder = null;


    /**
     * Stores the list of nodes in the child
     * graph represented by the <code>folder</code> node.
     */
    List nodeList = null;


    /**
     * Contains the individual unfold commands to be performed
     * when this command unfolds several folder nodes at once.
     * It is executed, redone and undone in place of this command.
     */
    TSGroupCommand groupUnfoldCommand = null;


    /**
     * Specifies whether meta edges are compressed or not.
     */
    boolean compressMetaEdges = false;


    /**
     * Specifies whether the command is a child of a group command.
     */
    boolean isChildCommand = false;


    /**
     * Stores the position of the center of the folder node
     * before unfolding. This is used to place the folded
     * graph back properly.
     */
    TSPoint oldCenter = null;


    /**
     * The graph from which folder nodes are collected for unfolding.
     */
    TSDGraph startGraph = null;


    /**
     * Specifies whether a deep unfold is to be performed.
     */
    boolean deep;

   
    /**
     * Blank constructor to allow instantiation through
     * the object factory facility.
     */
    public TSUnfoldCommand() {}


    /**
     * Constructs an unfold command object which can be executed
     * to unfold many folder nodes using the groupUnfoldCommand.
     * @param startGraph The starting point for the unfold operation.
     * @param deep Whether a deep unfold should be done.
     */
    public TSUnfoldCommand(TSDGraph startGraph, boolean deep) {
        this.setChildCommand(false);
        this.startGraph = startGraph;
        this.deep = deep;

        // Only this constructor and the list constructor create the group command; the folder-node
        // constructor leaves it null, so every method falls through to the folder branch or does
        // nothing for the group.
        groupUnfoldCommand = new TSGroupCommand();
    }

    
    /**
     * Constructs an unfold command object for the specified
     * folder node.
     * @param folderNode The folder node to be unfolded.
     */
    public TSUnfoldCommand(TSDNode folderNode)
    {
        this.setChildCommand(false);

        // A null or non-folder argument leaves folder null, and with no group command the
        // resulting command does nothing when executed, redone or undone.
        if(folderNode != null && folderNode.isFolderNode())
        {
            folder = folderNode;
        }
    }
    

    /**
     * Constructs an unfold command object for the nodes in the
     * specified list that are folder nodes.
     * @param nodes The nodes to be unfolded.
     */
    public TSUnfoldCommand(List nodes) {
        // The list must hold at least one node, but it may hold no folder nodes, in which case the
        // group command stays empty.
        TSSystem.tsAssert(nodes != null && nodes.size() > 0);
        
        this.setChildCommand(false);

        // Create a child unfold command for each folder node.
        groupUnfoldCommand = new TSGroupCommand();
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            TSDNode node = (TSDNode) i.next();
            // Every element is cast to TSDNode, so the list must contain only nodes; non-folder
            // nodes are skipped silently.
            if(node.isFolderNode()) {
                TSUnfoldCommand unfoldCommand = new TSUnfoldCommand(node);
                unfoldCommand.setChildCommand(true);
                groupUnfoldCommand.add(unfoldCommand);
            }
        }
    }

    
    /**
     * Preprocesses the command before it is recorded into the
     * command history.
     */
    protected void init()
    {
        // The folder branch takes precedence over the start graph, so a command built for a single
        // folder ignores startGraph even if set.
        if(folder != null && folder.isFolderNode())
        {
            // Remember whether meta edges are compressed.
            compressMetaEdges =
                ((TSDGraphManager)folder.getOwner().getOwner()).getCompressMetaEdges();

            // nodeList is captured here, before unfolding, because undo passes it to fold to
            // rebuild the same child graph contents.
            if(folder.hasChildGraph())
            {
                // Remember the nodes in the child graph of the folder node.
                nodeList = new Vector(folder.getChildGraph().nodes());
            }
        } else
            // Unfold using a start graph. 
            if (startGraph != null) {
                TSDGraph parentGraph = startGraph;
                List folderList = new Vector();
                List childList = null;
                // The start graph itself is always scanned first; a deep unfold appends every
                // nested graph after it.
                folderList.add(parentGraph);
                if (deep) {
                    // Build a list of all graphs nested in the startGraph
                    TSNestingManager.buildAllNestedGraphList(startGraph,
                            folderList, false);
                }
                // Find all the folder nodes.
                while (!folderList.isEmpty()) {
                    // The list is used as a work queue: graphs found inside folders are appended
                    // while it drains, so nested folders are reached even when deep is false.
                    parentGraph = (TSDGraph) folderList.remove(0);
                    childList = parentGraph.nodes();
                    for (Iterator i = childList.iterator(); i.hasNext(); ) {
                        TSDNode node = (TSDNode) i.next();
                        if (node.isFolderNode()) {
                            // Child graphs that are already nested elsewhere are not queued, which
                            // keeps the queue from revisiting a graph and looping forever; the
                            // folder node itself is still unfolded.
                            if (node.getChildGraph() != null
                                    && !TSNestingManager.isNested((TSDGraph)
                                    node.getChildGraph()))
                            { // Make sure this won't create a loop.
                                parentGraph = (TSDGraph) node.getChildGraph();
                                folderList.add(parentGraph);
                                // Build a list of all graphs nested in the
                                // child graph of the node.
                                TSNestingManager.buildAllNestedGraphList(parentGraph,
                                        folderList, false);
                            }

                            // Child commands are added in discovery order, outer folders before
                            // the folders inside them.
                            TSUnfoldCommand unfoldCommand = new TSUnfoldCommand(node);
                            unfoldCommand.setChildCommand(true);
                            groupUnfoldCommand.add(unfoldCommand);
                        }
                    }
                }
            }
    }


    /**
     * Executes the command.
     * Performs the unfolding operation using the settings
     * initialized in the constructor.
     */
    protected void doAction() throws Throwable
    {
        if(folder != null)
        {
            // parentGraph is captured before the folder is removed, because afterwards the folder
            // no longer has an owner graph to look up.
            TSDGraph parentGraph = (TSDGraph)folder.getOwnerGraph();

            // Get the solution information.
            final TSFoldingManager foldingManager =
                TSFoldingManager.getManager((TSDGraphManager)parentGraph.getOwner());

            // Remember the center of the folder node before unfolding.
            // This will be used when undoing this command.
            oldCenter = new TSPoint(folder.getLocalCenter());

            // Send a complexity change event.
            if(parentGraph.fireEvent(new TSComplexityChangeEvent(16L,
                                                                 new TSComplexityChangeEventData(folder, null, null)),
                                                                 true))
            {
                // Execute unfold.
                foldingManager.unfold(folder, true);

                // Remove the folder node and its child graph.
                parentGraph.remove(folder);
                // The child graph is detached from the graph manager after the folder leaves its
                // parent graph, so both stay available for undo to reinsert.
                parentGraph.getOwnerGraphManager().remove(folder.getChildGraph());
            }
            else
            {
                // Nothing was unfolded, so undo and redo have nothing to restore and the command
                // is kept off the undo stack.
                folder = null;
                setAddToUndoStack(false);
            }

            // Clear solution information.
            foldingManager.clearResultLists();
        } else
            if (groupUnfoldCommand != null) {
                // The group delegates to each child command in the order they were added.
                groupUnfoldCommand.execute();
            }
    }


    /**
     * Redoes the command after an undo.
     */
    protected void redoAction() throws Throwable
    {
        if(folder != null)
        {
            TSDGraph graph = (TSDGraph)folder.getOwnerGraph();
            TSDGraphManager manager = (TSDGraphManager)graph.getOwner();

            // Get the solution information.
            final TSFoldingManager foldingManager = TSFoldingManager.getManager(manager);

            // Execute unfold.
            foldingManager.unfold(folder, true);

            // Remove the folder node and its child graph.
            graph.remove(folder);
            manager.remove(folder.getChildGraph());

            // nodeList is refreshed from the unfold result so the next undo folds back exactly the
            // nodes this redo produced.
            nodeList = foldingManager.getResultNodeList();

            // Clear the solution information.
            foldingManager.clearResultLists();
        } else
            if (groupUnfoldCommand != null) {
                groupUnfoldCommand.redo();
            }
    }


    /**
     * Undoes the command.
     * This will restore the graph to its original folded
     * complexity state.
     */
    protected void undoAction() throws Throwable
    {
        if(folder != null)
        {
            // Restore the folder node and its child graph
            // in the parent graph.
            TSDGraph parentGraph = (TSDGraph)folder.getOwner();
            TSDGraphManager manager = (TSDGraphManager)parentGraph.getOwner();

            // Add the folder node and its child graph.
            parentGraph.insert(folder);

            // Get the solution information.
            final TSFoldingManager foldingManager =
                TSFoldingManager.getManager(manager);

            // Execute fold operation. This will fold the child graph
            // back into the folder node.
            foldingManager.fold(folder, (TSDGraph)folder.getChildGraph(), nodeList, true);

            // Clear the solution information.
            foldingManager.clearResultLists();

            // Restore the old center of the folder node.
            // This places the folded graph in the same place as it was
            // before unfolding.
            folder.setLocalCenter(oldCenter);
        } else
            if (groupUnfoldCommand != null) {
                // Undo goes through the group command, which handles the order for reversing its
                // children.
                groupUnfoldCommand.undo();
            }
    }


    /**
     * Returns true, since this command can be coalesced.
     * @see com.ralrotro.util.command.TSAtomicCommand#isCoalesced()
     * @return true
     */
    public boolean isCoalesced()
    {
        return true;
    }


    /**
     * States whether the order between this command and the maximal prefix
     * of coalesced commands must be preserved to ensure correctness.
     *
     * @see com.ralrotro.util.command.TSAtomicCommand#isOrderPreservedInCoalescing()
     * @return true
     */
    public boolean isOrderPreservedInCoalescing()
    {
        return true;
    }


    /**
     * Returns true if this command is part of a group command.
     * @return Whether this command is part of a group command.
     */
    protected boolean isChildCommand()
    {
        return isChildCommand;
    }


    /**
     * Sets whether this command is part of a group command.
     * @param b Whether this command is part of a group command.
     */
    protected void setChildCommand(boolean b)
    {
        isChildCommand = b;
    }
    
    
    /**
     * Returns true when this command should be added to the undo stack.
     * Returns true when this or any of its descendants should be added to the undo stack.
     * @return Whether to add this command to the undo stack.
     */
    public boolean isAddToUndoStack() 
    {
        boolean b = super.isAddToUndoStack();
        
        if(groupUnfoldCommand != null)
        {
            // A group counts as undoable if any single child is undoable, so a group with only
            // vetoed or empty children still defers to the base value.
            Iterator i = groupUnfoldCommand.getCommandList().iterator();
            while (i.hasNext()) {
                TSCommand command = (TSCommand) i.next();
                b = b || command.isAddToUndoStack();
            }
        }
        
        return b;
    }
    
    

    /**
     * Releases resources used by the command.
     */
    protected void doCleanup()
    {
        // Dispose of the folder node only if no graph owns it.
        if(folder != null && !folder.isOwned())
        {
            folder.dispose();
        }

        if(groupUnfoldCommand != null)
        {
            // Cleanup is passed on so each child command can dispose its own folder node.
            groupUnfoldCommand.doCleanup();
        }
    }
}
