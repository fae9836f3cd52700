/*
 * Wraps a drawing-library edge between two TopoNodes and gives it a tag naming both ends. It
 * records each distinct pair of interfaces that links the two nodes. When there is more than one
 * pair, a label shows how many.
 */
package com.velvedex.topoviz.server.graph;

import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSEdgeLabel;

public class TopoEdge {
   private TSDEdge edge;
   private TopoNode source;
   private TopoNode target;
   private TopoEndPointSet endPoints = new TopoEndPointSet();
   private TSEdgeLabel label;

   public TopoEdge(TSDEdge edge, TopoNode source, TopoNode target) {
      this.edge = edge;
      this.source = source;
      this.target = target;
      this.tailorEdge();
   }

   // once an edge carries more than one endpoint pair, its label shows the count
   public void addEndPoints(TopoEndPoint sourceEndPoint, TopoEndPoint targetEndPoint) {
      // Each of the edge's two nodes must own one of the two endpoints, in either orientation.
      // Otherwise a RuntimeException is thrown.
      if(this.source != sourceEndPoint.getNode() && this.source != targetEndPoint.getNode() || this.target != sourceEndPoint.getNode() && this.target != targetEndPoint.getNode()) {
         throw new RuntimeException("assert: endpoints don\'t match nodes");
      }
      else if(!this.endPoints.contains(sourceEndPoint, targetEndPoint)) {
         this.endPoints.add(sourceEndPoint, targetEndPoint);
         if(this.endPoints.size() > 1) {
            if(this.label == null) {
               this.label = this.edge.addLabel();
            }

            // A single pair gets no label. The label is created once and then rewritten: a third
            // pair shows "[3]".
            this.label.setText(new StringBuffer().append("[").append(this.endPoints.size()).append("]").toString());
         }
      }

   }

   private void tailorEdge() {
      this.edge.setTag(new StringBuffer().append(this.source.getEntityName()).append(" to ").append(this.target.getEntityName()).toString());
   }
}
