/*
 * Closes up the space left around one node whose bounds shrank, by moving every other node and
 * edge bend toward it. For each side of the node's old bounds it finds the nearest band that no
 * node reaches into. Everything beyond that band then moves by at most half the size reduction,
 * and the band always keeps a width of at least twice the spacing. The four gap searches all write
 * the shared gap fields, so each side's limit and shift must be read before the next search
 * overwrites them.
 */
package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Iterator;
import java.util.List;

/**
 * Compacts the graph to have equal margins around specific nodes.
 */
class NodeCompaction extends TSAdjustmentAlgorithm {
   /**
    * These fields are reloaded from the input on every run, so one instance can be run again for
    * each node, as the after-action algorithm does.
    */
   private TSDGraph graph = null;

   /**
    * Selected node.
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
    * These are the edges of the band found by the last gap search: the left/right pair for
    * horizontal searches and the bottom/top pair for vertical ones. A value of plus or minus
    * Double.MAX_VALUE means no usable edge was found on that side.
    */
   private double gapLeft;
   private double gapRight;
   private double gapBottom;
   private double gapTop;

   protected void algorithmBody() {

      NodeCompactionInput input = (NodeCompactionInput)getInput();
      graph = input.getGraph();
      node = input.getNode();
      bounds = input.getBounds();
      spacing = input.getSpacing();

      // Path nodes are included so edge bends move together with the nodes around them.
      List nodeList = GraphNodeUtil.collectNodesWithPathNodes(graph);

      compactAroundNode(node, bounds, nodeList);
   }


   /**
    * Compacts graph around selected node, to maintain a similar margin in all its sides.
    */
   private void compactAroundNode(TSGNode n, TSConstRect bounds, List nodeList) {
      double rightLimit;
      double leftLimit;
      double topLimit;
      double bottomLimit;
      double shiftLeft;
      double shiftRight;
      double shiftDown;
      double shiftUp;


      // The old right edge is centred on the node's current centre. Example with spacing 20: old
      // width 200, new width 100 and centre 0 give an edge of 100. A node with left 150 makes
      // gapRight 150, and the node's own right edge makes gapLeft 50, so shiftLeft =
      // min(150-50-40, 50) = 50.
      computeGapsAroundRightEdge(n.getLocalCenterX() + bounds.getWidth() / 2, nodeList);
      rightLimit = gapRight;
      // If a node straddled gapRight, gapLeft is still MAX_VALUE, so the difference is hugely
      // negative and the max clamps the shift to 0.
      shiftLeft = gapRight < Double.MAX_VALUE
                  ? Math.max(0, Math.min(gapRight - gapLeft - 2 * spacing, (bounds.getWidth() - n.getLocalWidth()) / 2))
                  : 0;

      // This mirrors the right side and reuses the same two fields, which is why rightLimit and
      // shiftLeft were saved above.
      computeGapsAroundLeftEdge(n.getLocalCenterX() - bounds.getWidth() / 2, nodeList);
      leftLimit = gapLeft;
      shiftRight = gapLeft > -Double.MAX_VALUE
                   ? Math.max(0, Math.min(gapRight - gapLeft - 2 * spacing, (bounds.getWidth() - n.getLocalWidth()) / 2))
                   : 0;

      // The y axis grows upward, because top is the larger value; nodes above the old top edge
      // shift down.
      computeGapsAroundTopEdge(n.getLocalCenterY() + bounds.getHeight() / 2, nodeList);
      topLimit = gapTop;
      shiftDown = gapTop < Double.MAX_VALUE
                  ? Math.max(0, Math
                  .min(gapTop - gapBottom - 2 * spacing, (bounds.getHeight() - n.getLocalHeight()) / 2))
                  : 0;

      computeGapsAroundBottomEdge(n.getLocalCenterY() - bounds.getHeight() / 2, nodeList);
      bottomLimit = gapBottom;
      shiftUp = gapBottom > -Double.MAX_VALUE
                ? Math.max(0, Math
                .min(gapTop - gapBottom - 2 * spacing, (bounds.getHeight() - n.getLocalHeight()) / 2))
                : 0;

      // Each other node moves at most once per axis. A node wholly past rightLimit moves left;
      // otherwise, a node wholly before leftLimit moves right. Nodes that overlap a band stay put,
      // and a limit at plus or minus MAX_VALUE matches no finite node.
      TSGNode node2;
      for (Object aNodeList : nodeList) {
         node2 = (TSGNode) aNodeList;
         if (node2 == n) {
            // don't move node to compact around it
            continue;
         }
         if (rightLimit <= node2.getLocalLeft()) {
            node2.setLocalCenter(node2.getLocalCenterX() - shiftLeft, node2.getLocalCenterY());
         }
         else if (node2.getLocalRight() <= leftLimit) {
            node2.setLocalCenter(node2.getLocalCenterX() + shiftRight, node2.getLocalCenterY());
         }
         if (topLimit <= node2.getLocalBottom()) {
            node2.setLocalCenter(node2.getLocalCenterX(), node2.getLocalCenterY() - shiftDown);
         }
         else if (node2.getLocalTop() <= bottomLimit) {
            node2.setLocalCenter(node2.getLocalCenterX(), node2.getLocalCenterY() + shiftUp);
         }
      }
   }


   /**
    * Figure out whether it would be better to have a gap around the right edge.
    *
    * @param edge Right edge of the node.
    * @param nodeList list of nodes to check gap
    */
   private void computeGapsAroundRightEdge(double edge, List nodeList) {

      // gapRight becomes the smallest left edge at or beyond edge, which is where the nearest node
      // to the right starts.
      TSGNode node2;
      gapLeft = Double.MAX_VALUE;
      gapRight = Double.MAX_VALUE;

      for (Object aNodeList : nodeList) {
         node2 = (TSGNode) aNodeList;
         if (edge <= node2.getLocalLeft()) {
            gapRight = Math.min(gapRight, node2.getLocalLeft());
         }
      }
      // The loop stops at the first node that straddles gapRight, which leaves gapLeft at
      // MAX_VALUE.
      boolean flag = true;
      for (Iterator iter = nodeList.iterator(); iter.hasNext() && flag;) {
         node2 = (TSGNode)iter.next();
         if (node2.getLocalLeft() < gapRight && gapRight < node2.getLocalRight()) {
            flag = false;
         }
      }

      if (flag) {
         gapLeft = -Double.MAX_VALUE;
         for (Object aNodeList : nodeList) {
            node2 = (TSGNode) aNodeList;
            // Taking the largest right edge not past gapRight means no node reaches into the open
            // band between gapLeft and gapRight.
            if (node2.getLocalRight() <= gapRight) {
               gapLeft = Math.max(gapLeft, node2.getLocalRight());
            }
         }
      }
   }


   /**
    * Figure out whether it would be better to have a gap around the left edge.
    *
    * @param edge Left edge of the node.
    */
   private void computeGapsAroundLeftEdge(double edge, List nodeList) {

      // A straddled gapLeft leaves gapRight at -MAX_VALUE, and that makes shiftRight 0.
      TSGNode node2;
      gapLeft = -Double.MAX_VALUE;
      gapRight = -Double.MAX_VALUE;

      for (Object aNodeList : nodeList) {
         node2 = (TSGNode) aNodeList;
         if (node2.getLocalRight() <= edge) {
            gapLeft = Math.max(gapLeft, node2.getLocalRight());
         }
      }
      boolean b = true;
      for (Iterator iter = nodeList.iterator(); iter.hasNext() && b;) {
         node2 = (TSGNode)iter.next();
         if (node2.getLocalLeft() < gapLeft && gapLeft < node2.getLocalRight()) {
            b = false;
         }
      }

      if (b) {
         gapRight = Double.MAX_VALUE;
         for (Object aNodeList : nodeList) {
            node2 = (TSGNode) aNodeList;
            if (gapLeft <= node2.getLocalLeft()) {
               gapRight = Math.min(gapRight, node2.getLocalLeft());
            }
         }
      }
   }


   /**
    * Figure out whether it would be better to have a gap around the top edge.
    *
    * @param edge Top edge of the node.
    */
   private void computeGapsAroundTopEdge(double edge, List nodeList) {
      // This is the right-edge search on the y axis, with bottom and top standing in for left and
      // right.
      TSGNode node2;
      gapBottom = Double.MAX_VALUE;
      gapTop = Double.MAX_VALUE;

      for (Object aNodeList : nodeList) {
         node2 = (TSGNode) aNodeList;
         if (edge <= node2.getLocalBottom()) {
            gapTop = Math.min(gapTop, node2.getLocalBottom());
         }
      }
      boolean b = true;
      for (Iterator iter = nodeList.iterator(); iter.hasNext() && b;) {
         node2 = (TSGNode)iter.next();
         if (node2.getLocalBottom() < gapTop && gapTop < node2.getLocalTop()) {
            b = false;
         }
      }

      if (b) {
         gapBottom = -Double.MAX_VALUE;
         for (Object aNodeList : nodeList) {
            node2 = (TSGNode) aNodeList;
            if (node2.getLocalTop() <= gapTop) {
               gapBottom = Math.max(gapBottom, node2.getLocalTop());
            }
         }
      }
   }


   /**
    * Figure out whether it would be better to have a gap around the bottom edge.
    *
    * @param edge Bottom edge of the node.
    */
   private void computeGapsAroundBottomEdge(double edge, List nodeList) {
      TSGNode node2;
      gapBottom = -Double.MAX_VALUE;
      gapTop = -Double.MAX_VALUE;
      for (Object aNodeList : nodeList) {
         node2 = (TSGNode) aNodeList;
         if (node2.getLocalTop() <= edge) {
            gapBottom = Math.max(gapBottom, node2.getLocalTop());
         }
      }
      boolean b = true;
      for (Iterator iter = nodeList.iterator(); iter.hasNext() && b;) {
         node2 = (TSGNode)iter.next();
         if (node2.getLocalBottom() < gapBottom && gapBottom < node2.getLocalTop()) {
            b = false;
         }
      }

      if (b) {
         gapTop = Double.MAX_VALUE;
         for (Object aNodeList : nodeList) {
            node2 = (TSGNode) aNodeList;
            if (gapBottom <= node2.getLocalBottom()) {
               gapTop = Math.min(gapTop, node2.getLocalBottom());
            }
         }
      }
   }
}
