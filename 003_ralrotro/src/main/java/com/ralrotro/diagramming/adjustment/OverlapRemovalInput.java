/*
 * Adds the spacing and an overlap judge for overlap removers; the spacing is 20 until set, and the
 * judge stays null until set.
 */
package com.ralrotro.diagramming.adjustment;

/**
 * Input class for OverlapRemoval algorithms
 */
class OverlapRemovalInput extends GraphAdjustmentInput {

   /**
    * Minimum separation between nodes.
    */
   private double spacing = 20;

   /**
    * The judge decides, pair by pair, whether an overlap may be removed.
    */
   private TSOverlapJudge overlapJudge;


   void setSpacing(double spacing) {
      this.spacing = spacing;
   }


   double getSpacing() {
      return spacing;
   }


   void setOverlapJudge(TSOverlapJudge overlapJudge) {
      this.overlapJudge = overlapJudge;
   }


   TSOverlapJudge getOverlapJudge() {
      return overlapJudge;
   }
}
