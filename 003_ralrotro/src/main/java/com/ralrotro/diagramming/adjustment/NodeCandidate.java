/*
 * Holds a node with a distance and one of two direction codes. Only the constructor sets the
 * fields, and the getters only read them.
 */
package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;

/**
 * Stores next/previous node candidate when shifting nodes in a grid.
 */
class NodeCandidate {

   private TSGNode node;

   private double distance;

   private int direction;

   /**
    * The codes start at 1, so a direction left at the int default of 0 matches neither constant.
    */
   static final int DIRECTION_FORWARD = 1;
   static final int DIRECTION_BACKWARD = 2;


   NodeCandidate(TSGNode n, double dist, int dir) {
      node = n;
      distance = dist;
      direction = dir;
   }


   TSGNode getNode() {
      return node;
   }


   double getDistance() {
      return distance;
   }


   int getDirection() {
      return direction;
   }

}
