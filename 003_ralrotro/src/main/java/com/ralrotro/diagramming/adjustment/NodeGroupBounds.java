/*
 * Holds a group of nodes together with four edge values that are set separately. Adding a node
 * does not change the edges, and each edge is 0 until it is set.
 */
package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores bounds of a group of nodes
 */
class NodeGroupBounds {

   /**
    * getNodes returns this live list, so changes made through it change the group.
    */
   private List nodes = new LinkedList();
   private double left;
   private double right;
   private double top;
   private double bottom;

   void addNode(TSGNode node) {
      nodes.add(node);
   }

   List getNodes() {
      return nodes;
   }

   void setLeft(double left) {
      this.left = left;
   }

   double getLeft() {
      return left;
   }

   void setRight(double right) {
      this.right = right;
   }

   double getRight() {
      return right;
   }

   void setTop(double top) {
      this.top = top;
   }

   double getTop() {
      return top;
   }

   void setBottom(double bottom) {
      this.bottom = bottom;
   }

   double getBottom() {
      return bottom;
   }


}
