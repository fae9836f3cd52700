package com.ralrotro.diagramming.adjustment;

/**
 * Base of the inputs that an adjustment algorithm works on.
 *
 * @see TSAdjustmentAlgorithm#setInput(AdjustmentInput)
 */
class AdjustmentInput {

   /**
    * Package-private, so only classes of this package create inputs.
    */
   AdjustmentInput() {
   }
}
