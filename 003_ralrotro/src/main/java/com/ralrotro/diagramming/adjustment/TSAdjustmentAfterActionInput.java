package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class for data needed to perform an adjustment on a graph after a user action.
 */
public class TSAdjustmentAfterActionInput {

   private TSDGraphManager graphManager = null;
   /**
    * An empty list by default, so run() passes its null check even when setNodeList is never
    * called.
    */
   private List nodeList = Collections.EMPTY_LIST;
   private Map nodeBoundsMap = new HashMap();
   /**
    * Margin passed to both overlap removal and compaction; it also widens the old-overlap test on
    * every side.
    */
   private double spacing = 10;
   private int actionType = 0;

   /**
    * To get the layout nodes and edges properly, the input graph manager
    * needs to be set.
    *
    * @param graphManager Graph manager containing graph to be laid out.
    */
   public void setGraphManager(TSDGraphManager graphManager) {
      this.graphManager = graphManager;
   }


   /**
    * The list of nodes and edges to operate on.
    *
    * @param nodeList List of TSGNode.
    */
   public void setNodeList(List nodeList) {
      this.nodeList = nodeList;
   }


   /**
    * Bounds of node before action. Nodes without a specified bounds are assumed to
    * have not changed their bounds.
    *
    * @param node Node to set the new bounds.
    * @param bounds Bounds before the action.
    */
   public void setBoundsBeforeAction(TSDNode node, TSConstRect bounds) {
      // A copy is stored, so later changes to the caller's rectangle do not alter the recorded
      // bounds.
      nodeBoundsMap.put(node, new TSConstRect(bounds));
   }


   /**
    * The minimum necessary margin between close nodes.
    *
    * @param spacing Spacing to separate nodes.
    */
   public void setSpacing(double spacing) {
      this.spacing = spacing;
   }


   /**
    * The user action done before calling this algorithm.
    *
    * @param actionType User action that might trigger nodes to overlap or need compaction.
    */
   public void setActionType(int actionType) {
      this.actionType = actionType;
   }


   /**
    * To get the layout nodes and edges properly, the input graph manager
    * needs to be set.
    *
    * @return The graphmanager containing the graph to be laid out.
    */
   TSDGraphManager getGraphManager() {
      return graphManager;
   }


   /**
    * The list of nodes and edges to operate on.
    *
    * @return List of TSGNodes.
    */
   List getNodeList() {
      return nodeList;
   }


   /**
    * Bounds of node before action. Nodes without a specified bounds are assumed to
    * have not changed their bounds.
    *
    * @param node Node whose bounds are requested.
    * @return Bounds before the action.
    */
   TSConstRect getBoundsBeforeAction(TSGNode node) {
      TSConstRect constBounds = (TSConstRect)nodeBoundsMap.get(node);
      if (constBounds == null) {
         // With no recorded bounds, the node's current bounds are used, so such a node counts as
         // unchanged. The returned object is the node's live bounds, not a copy.
         constBounds = node.getLocalBounds();
      }
      return constBounds;
   }


   /**
    * Minimum margin between nodes.
    *
    * @return Minimum necessary margin between close nodes.
    */
   double getSpacing() {
      return spacing;
   }


   /**
    * The user action done before calling this algorithm.
    *
    * @return User action that might trigger nodes to overlap or need compaction.
    */
   int getActionType() {
      return actionType;
   }
}
