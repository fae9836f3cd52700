package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Command to fold the nodes using the folding API.  May be extended
 * to apply coalesce/domain-specfic code.
 */
public class TSFoldCommand extends TSCommand
{
  /**
   * The graph that holds the nodes, and also the folder node once it has been created.
   */
  TSDGraph graph;
  List nodeList;
  TSDNode folder;
  TSDGraph foldGraph;
  boolean compressMetaEdges;

  /**
   * Constructs an empty fold command.
   */
  public TSFoldCommand()
  {
  }

  /**
   * Fold the given <code>TSDNode</code>s.  The set of nodes must be
   * in the same graph.
   *
   * @param nodes The folded set of nodes.
   * @throws IllegalArgumentException if the nodes are not all in the same graph.
   */
  public TSFoldCommand(List nodes)
  {
    // At least one node is required. Every node must share the first node's graph, or an
    // IllegalArgumentException is thrown.
    TSSystem.tsAssert(nodes != null && nodes.size() > 0);

    graph = (TSDGraph)((TSDNode)nodes.get(0)).getOwner();

    // Make sure all nodes are in the same graph.
    for( TSDNode node : (List<TSDNode>)nodes )
    {
      if (node.getOwnerGraph() != graph)
        throw new IllegalArgumentException();
    }

    // Save the node list.
    nodeList = new LinkedList();
    // Copied into a new list, so removing vetoed nodes in doAction leaves the caller's list
    // unchanged.
    nodeList.addAll(nodes);

    // get the compressMetaEdges flag
    compressMetaEdges = ((TSDGraphManager)graph.getOwner()).getCompressMetaEdges();
  }

  protected void doAction()
                   throws Throwable
  {
    if (!nodeList.isEmpty())
    {
      TSDGraphManager manager = (TSDGraphManager)graph.getOwner();

      // Make sure all nodes are allowed to be folded.
      Iterator iter = nodeList.iterator();
      while( iter.hasNext() )
      {
        TSDNode node = (TSDNode)iter.next();

        // A listener returning false vetoes folding of that node, and the node is dropped before
        // the fold.
        if (!manager.getEventManager().fireEvent( new TSComplexityChangeEvent
            (4L, new TSComplexityChangeEventData( node, null, null )), true ))
        {
          iter.remove();
        }
      }

      // Actually perform the fold.
      if (!nodeList.isEmpty())
      {
        TSFoldingManager foldingManager = TSFoldingManager.getManager( manager );

        // A folder set through setFolderNode is reused. Otherwise a new one is added to graph at
        // its default size.
        if (folder == null)
        {
          // Create an entry in the graph to hold our folded nodes.
          folder = (TSDNode)graph.addNode();
          folder.setSize(folder.getDefaultWidth(), folder.getDefaultHeight());
          folder.setTag( "Folder" );
        }

        // A fold graph set through setFoldGraph is reused. Otherwise a new graph is added to the
        // manager.
        if (foldGraph == null)
        {
          // Create a child graph for the folder.
          foldGraph = (TSDGraph)manager.addGraph();
        }

        // The command is recorded for undo only when fold reports success. Result lists are
        // cleared after every fold.
        setAddToUndoStack( foldingManager.fold( folder, foldGraph, nodeList, true ));
        foldingManager.clearResultLists();
      }
      else
      {
        // Every node was vetoed, so nothing is recorded.
        setAddToUndoStack( false );
      }
    }
  }

  protected void redoAction()
                     throws Throwable
  {
    if (folder != null)
    {
      // Undo removed the folder from graph, so it is inserted back before the nodes are folded
      // into its child graph again.
      graph.insert(folder);
      TSFoldingManager foldManager = TSFoldingManager.getManager( (TSDGraphManager)graph.getOwner() );
      foldManager.fold( folder, (TSDGraph)folder.getChildGraph(), nodeList, true );
      foldManager.clearResultLists();
    }
  }

  protected void undoAction()
                     throws Throwable
  {
    if (folder != null)
    {
      TSDGraphManager manager = (TSDGraphManager)graph.getOwner();
      TSFoldingManager foldManager = TSFoldingManager.getManager( manager );
      // The fold is undone first, then the folder is detached from graph and foldGraph from the
      // manager. undoCleanup can then dispose of them because they are no longer owned.
      foldManager.unfold( folder, true );
      graph.remove(folder);
      manager.remove(foldGraph);
      foldManager.clearResultLists();
    }
  }

  /**
   * Return the folder node that was created from the contents of this <code>TSFoldCommand</code>.
   *
   * @return The folder node.
   */
  public TSDNode getFolderNode()
  {
    return folder;
  }

  /**
   * Set the folder node.
   *
   * @param folder The folder.
   */
  public void setFolderNode(TSDNode folder)
  {
    this.folder = folder;
  }

  /**
   * Returns the folded graph.  The folder node is located in the parent
   * graph of this graph.
   *
   * @return The folded graph.
   */
  public TSDGraph getFoldGraph()
  {
    return foldGraph;
  }

  /**
   * Set the fold graph.
   *
   * @param foldGraph The fold graph.
   */
  public void setFoldGraph(TSDGraph foldGraph)
  {
    this.foldGraph = foldGraph;
  }

  protected void undoCleanup()
  {
    // Disposes only of objects that are no longer owned, such as a folder or fold graph detached
    // by undo and not inserted again.
    if (folder != null && !folder.isOwned())
      folder.dispose();

    if (foldGraph != null && !foldGraph.isOwned())
      foldGraph.dispose();
  }
}
