package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;

/**
 * This is Input for algorithms that change
 * nodes/edges position in certain graph
 * (no matter what kind of graph is it).
 */
class GraphAdjustmentInput extends AdjustmentInput {

   /**
    * Graph where the action happens.
    */
   private TSDGraph graph = null;

   /**
    * Constructor.
    */
   public GraphAdjustmentInput() {
      // The graph stays null until setGraph is called; the adjusters read it when they run.
      super();
   }

   public TSDGraph getGraph() {
      return graph;
   }

   public void setGraph(TSDGraph graph) {
      this.graph = graph;
   }
}
