package com.ralrotro.diagramming.adjustment;

/**
 * Base for adjustment algorithm; called by the TSAdjustmentAfterActionAlgorithm that decides which algorithm
 * modifies the graph.
 */
abstract class TSAdjustmentAlgorithm {

   private AdjustmentInput input = null;

   /**
    * Constructor
    */
   public TSAdjustmentAlgorithm() {
      super();
   }


   /**
    * Sets the layout input.
    *
    * @param input Algorithm input.
    */
   public void setInput(AdjustmentInput input) {
      this.input = input;
   }


   /**
    * Gets the layout input.
    *
    * @return Algorithm input.
    */
   public AdjustmentInput getInput() {
      return input;
   }


   /**
    * The main part of the algorithm. This body will be executed by the run () method. Subclasses
    * should override this method to contain their algorithm logic and use the run () method to
    * initiate it.
    */
   protected abstract void algorithmBody();

   /**
    * Runs the algorithm.
    */
   public void run() {
      // call body of the algorithm.
      algorithmBody();
   }
}
