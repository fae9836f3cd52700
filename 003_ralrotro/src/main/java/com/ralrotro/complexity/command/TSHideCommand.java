package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.ElementList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Command to hide the passed elements.
 */
public class TSHideCommand extends TSCommand
{
    TSDGraph graph;
    /**
     * edgeLists and nodeLists are Vector copies of the inputs. affectedEdges also holds edges
     * incident to the given nodes, so undo unhides those edges too.
     */
    List edgeLists;
    List affectedEdges;
    List nodeLists;
    List affectedNodes;
    boolean compressMetaEdges;

    /*
    * constructor
    */
   public TSHideCommand() {
   }

   /*
    * constructor
    */
   @SuppressWarnings( "unchecked" )
   public TSHideCommand(List nodeList, List edgeList) {
      // at least one node or edge must be given
      TSSystem.tsAssert((nodeList != null && nodeList.size() > 0) ||
                    (edgeList != null && edgeList.size() > 0));

      // The assertion requires at least one non-empty list, so at most one list is null here. That
      // one is replaced with an empty list.
      if (nodeList == null)
         nodeList = new ElementList();
      else if (edgeList == null)
         edgeList = new ElementList();

      nodeLists = new Vector(nodeList);
      edgeLists = new Vector(edgeList);
      affectedEdges = new Vector();
      affectedNodes = new Vector();
      affectedEdges.addAll(edgeList);
      affectedNodes.addAll(nodeList);

      // get the graph
      if( nodeList.size() != 0 )
      {
          // The graph comes from the first node, or from the first edge when no nodes are given.
          graph = ( TSDGraph )( ( TSDNode )nodeList.get( 0 )).getOwner();
      }
      else
      {
          graph = ( TSDGraph )( ( TSDEdge )edgeList.get( 0 )).getOwner();
      }

      Iterator iter = nodeList.iterator();
      while( iter.hasNext() )
      {
          TSDNode node = (TSDNode)iter.next();
          // An edge that is both listed and incident, or that joins two given nodes, is added more
          // than once.
          affectedEdges.addAll(node.inEdges());
          affectedEdges.addAll(node.outEdges());

          // make sure all nodes are in the same graph.
          if (node.getOwnerGraph() != graph)
              throw new IllegalArgumentException();
      }

      // make sure all edges are in the same graph.
      iter = edgeList.iterator();
      while( iter.hasNext() )
      {
          TSDEdge edge = ( TSDEdge )iter.next();
          // Every edge must be in the same graph as the first element, or an
          // IllegalArgumentException is thrown.
          if (edge.getOwnerGraph() != graph)
              throw new IllegalArgumentException();
      }

      // get the compressMetaEdges flag
      compressMetaEdges = ((TSDGraphManager)graph.getOwner()).getCompressMetaEdges();
   }


   @SuppressWarnings( "unchecked" )
   protected void doAction()
                    throws Throwable
   {
       TSDGraphManager manager = ( TSDGraphManager )graph.getOwner();
       TSHidingManager hidingManager = TSHidingManager.getManager( manager );

       ListIterator edgeIt = edgeLists.listIterator();
       ListIterator nodeIt = nodeLists.listIterator();

       TSDNode nextNode = null;
       TSDEdge nextEdge = null;

       // get the edges to hide
       List edgeList = edgeLists;
       List nodeList = nodeLists;

       // Vetoed edges and nodes are removed before anything is hidden.
       preprocessLists( nodeList, edgeList, manager );

       hidingManager.hide( graph, nodeList, edgeList );
       nodeList.clear();
       edgeList.clear();
       // The lists are refilled from the hiding manager's result lists. The command is recorded
       // only if either list is non-empty, and the result lists are cleared afterwards.
       nodeList.addAll( hidingManager.getResultNodeList() );
       edgeList.addAll( hidingManager.getResultEdgeList() );
       setAddToUndoStack( !nodeList.isEmpty() || !edgeList.isEmpty() );
       hidingManager.clearResultLists();
   }

   /**
    * Preprocess the node and edge lists.
    *
    * @param nodeList node list.
    * @param edgeList edge list.
    * @param manager graph manager.
    */
   protected void preprocessLists( List nodeList, List edgeList, TSDGraphManager manager )
   {
       // remove any edges which are not allowed to be hidden
       for ( Iterator iter = edgeList.iterator(); iter.hasNext(); )
       {
           TSDEdge nextEdge = ( TSDEdge )iter.next();

           // Edges are checked before nodes. A listener returning false keeps that edge out of the
           // hide.
           if( !manager.getEventManager().fireEvent( new TSComplexityChangeEvent
                   (128L, new TSComplexityChangeEventData( nextEdge, null, null )), true ))
           {
               iter.remove();
           }
       }

       // remove any nodes which are not allowed to be hidden
       for ( Iterator iter = nodeList.iterator(); iter.hasNext(); )
       {
           TSDNode nextNode = ( TSDNode )iter.next();

           if( !manager.getEventManager().fireEvent( new TSComplexityChangeEvent
                   (64L, new TSComplexityChangeEventData( nextNode, null, null )), true ))
           {
               iter.remove();
           }
       }
   }

   /*
    * This commands overrides redoAction to hide the nodes and edges again.
    */
   protected void redoAction()
                        throws Throwable
   {
      TSHidingManager hidingManager = TSHidingManager.getManager((TSDGraphManager)graph.getOwner());
      // Redo hides the stored lists again without firing any veto events.
      hidingManager.hide( graph, nodeLists, edgeLists );
      hidingManager.clearResultLists();
   }

   /*
    * This commands overrides undoAction to unhide the affected nodes and edges.
    */
   protected void undoAction()
                        throws Throwable
   {
      TSHidingManager hidingManager = TSHidingManager.getManager((TSDGraphManager)graph.getOwner());
      // Undo unhides affectedNodes and affectedEdges, which include the edges that were incident
      // to the given nodes when the command was constructed.
      hidingManager.unhide(graph, affectedNodes, affectedEdges, false);
      hidingManager.clearResultLists();
   }
}
