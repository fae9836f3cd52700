package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * Input class for NodeCompaction
 */
class NodeCompactionInput extends GraphAdjustmentInput {

   /**
    * Node to be operated on.
    */
   private TSGNode node = null;

   /**
    * Bounds of selected node before operation.
    */
   private TSConstRect bounds = null;

   /**
    * Margin around nodes.
    */
   private double spacing = 20;


   /**
    * Reset for each node of the per-node loop, so one input object is reused across runs.
    */
   void setNode(TSGNode n) {
      node = n;
   }


   TSGNode getNode() {
      return node;
   }


   void setBounds(TSConstRect bounds) {
      this.bounds = bounds;
   }


   TSConstRect getBounds() {
      return bounds;
   }


   void setSpacing(double spacing) {
      this.spacing = spacing;
   }


   double getSpacing() {
      return spacing;
   }
}
