package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Useful functions for processing nodes and paths.
 */

class GraphNodeUtil {

   /**
    * Collect {@code TSDNode} objects and {@code TSDPathNode} objects of
    * all edges in the given graph into a list.
    *
    * @param graph A {@code TSDGraph} object.
    * @return A list of collected {@code TSDNode} and {@code TSDPathNode} objects.
    */
   static List collectNodesWithPathNodes(TSDGraph graph) {
      List list = new ArrayList(graph.nodes());

      for (Object o : graph.edges()) {
         TSDEdge e = (TSDEdge) o;
         list.addAll(e.pathNodes());
      }
      // path nodes of viewable inter-graph edges drawn in this graph too.
      for (Object o : getIntergraphEdges(graph)) {
         TSDEdge e = (TSDEdge) o;
         list.addAll(e.pathNodes());
      }

      return list;
   }


   /**
    * Returns -1, 0 or 1 by the sign of d; both zero and negative zero give 0.
    */
   static int sign(double d) {
      int result;
      if (d < 0) result = -1;
      else if (d > 0) result = 1;
      else result = 0;

      return result;
   }

   /**
    * Returns the inter-graph edges that belong to the given graph.
    */
   private static List getIntergraphEdges(TSDGraph graph) {
      List list = new LinkedList();
      for (Object obj : graph.getOwnerGraphManager().intergraphEdges()) {
         TSDEdge edge = (TSDEdge) obj;
         // Edges that are not viewable are skipped, so their path nodes get no bounds snapshot and
         // are not moved.
         if (edge.getTransformGraph() == graph && edge.isViewable()) {
            list.add(edge);
         }
      }
      return list;
   }
}
