/*
 * Moves nodes after a user action, using the bounds recorded before that action. run groups the
 * input nodes by their graph, records the earlier bounds of every node and path node, then adjusts
 * the main display graph and its nested graphs in reverse list order. For each graph it adds
 * expanded nodes whose bounds changed and removes overlaps using a judge picked by action type;
 * after a collapse it also compacts. Up to ten nodes are handled one at a time, while larger lists
 * go to a whole-graph algorithm. A hide action changes nothing.
 */
package com.ralrotro.diagramming.adjustment;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Adjusts nodes and edges after graph action operations that graph manager does not handle
 * automatically.
 */
public class TSAdjustmentAfterActionAlgorithm {
   /**
    * Maps each graph to the input nodes it owns; path nodes are keyed by their edge's transform
    * graph.
    */
   private Map nodeListMap;
   /**
    * This is the working list for the current graph; collectExpandedNodes may append to it.
    */
   private List nodeList;
   /**
    * Holds input nodes only; the overlap judges test membership in it.
    */
   private Set nodeSet;
   private Set expandedNodeSet;

   /**
    * Maps every node and path node in all visited graphs to a copy of its earlier bounds.
    */
   private Map nodeBoundsMap;

   /**
    * Variable used to store the input data for the layout algorithm(s) (see TSAdjustmentAfterActionInput).
    */
   private TSAdjustmentAfterActionInput input;

   /**
    * Constructor for algorithm
    */
   public TSAdjustmentAfterActionAlgorithm() {
      super();
   }


   /**
    * Sets the input object.
    *
    * @param input Input data for algorithm.
    */
   public void setInput(TSAdjustmentAfterActionInput input) {
      this.input = input;
   }


   /**
    * Gets the input object.
    *
    * @return the input data for the algorithm.
    */
   public TSAdjustmentAfterActionInput getInput() {
      return input;
   }


   /**
    * Runs the algorithm.
    */
   public void run() {
      TSSystem.tsAssert(input != null, "No input data");
      TSSystem.tsAssert(input.getGraphManager() != null, "No graph manager");
      TSSystem.tsAssert(input.getNodeList() != null, "No list of nodes");

      // Hide is the only action that returns before any state is built.
      if (input.getActionType() == TSAdjustmentAfterActionConstants.HIDE) return;

      createNodeListPerGraph();
      List graphList = new ArrayList();
      graphList.add(input.getGraphManager().getMainDisplayGraph());
      TSNestingManager.buildAllNestedGraphList(input.getGraphManager().getMainDisplayGraph(), graphList,
                                               false);

      // Bounds are recorded before any graph is adjusted, so the fallback to current bounds reads
      // positions that nothing here has moved yet.
      storeBoundsBeforeAction(graphList);
      TSDGraph g;
      // The list is walked backwards, so the main display graph, which was added first, is
      // adjusted last.
      ListIterator iter = graphList.listIterator(graphList.size());
      while (iter.hasPrevious()) {
         g = (TSDGraph)iter.previous();
         adjustSingleGraph(g);
      }
   }


   /**
    * Create a map of nodes per graph.
    * Additionally, it handles nodes contained by edges.
    */
   private void createNodeListPerGraph() {
      nodeListMap = new HashMap();

      TSGNode n;
      for (Object aList : input.getNodeList()) {
         n = (TSGNode) aList;
         TSDGraph owner = null;
         // A path node is grouped under the transform graph of the edge that owns it.
         if (n instanceof TSPNode) {
            owner = (TSDGraph)((TSDEdge)n.getOwner()).getTransformGraph();
         }
         else {
            owner = (TSDGraph)n.getOwnerGraph();
         }
         // A list is created on first use, so only graphs that hold input nodes get an entry.
         List list = (List)nodeListMap.get(owner);
         if (list == null) {
            list = new ArrayList();
            nodeListMap.put(owner, list);
         }
         list.add(n);
      }
   }


   /**
    * Store the bounds of all nodes before the action. (See TSAdjustmentAfterActionInput.getBoundsBeforeAction())
    */
   private void storeBoundsBeforeAction(List graphList) {
      nodeBoundsMap = new HashMap();

      Iterator ig = graphList.iterator();
      TSDGraph g;
      TSGNode n;
      while (ig.hasNext()) {
         g = (TSDGraph)ig.next();
         List nodeList = GraphNodeUtil.collectNodesWithPathNodes(g);
         Iterator in = nodeList.iterator();
         while (in.hasNext()) {
            n = (TSGNode)in.next();
            // The input's fallback gives nodes without recorded bounds their current bounds, so
            // every collected node gets an entry, and overlapBeforeAction depends on that.
            nodeBoundsMap.put(n, new TSConstRect(input.getBoundsBeforeAction(n)));
         }
      }
   }


   private void adjustSingleGraph(TSDGraph g) {
      // A graph with no input nodes still gets an empty list, because expanded nodes may be added
      // to it.
      nodeList = (List)nodeListMap.get(g);
      if (nodeList == null) {
         nodeList = new ArrayList();
      }
      // The copy is made before expanded nodes are appended, so the set holds only input nodes.
      nodeSet = new HashSet(nodeList);

      collectExpandedNodes(g);

      // Only a collapse is followed by compaction.
      switch (input.getActionType()) {
         case TSAdjustmentAfterActionConstants.COLLAPSE:
            removeOverlaps(g);
            compact(g);
            break;
         case TSAdjustmentAfterActionConstants.FOLD:
            removeOverlaps(g);
            break;
         default:
            removeOverlaps(g);
            break;
      }
   }


   /**
    * Compact graph to have nice margins.
    */
   private void compact(TSDGraph g) {
      // The limit includes ten: ten nodes are compacted one by one, while eleven go to
      // NodeCompactor in one run. The local input hides the field, so the action input is reached
      // through this.input.
      boolean isNodeCompaction = nodeList.size() <= 10;
      TSAdjustmentAlgorithm algo = null;
      GraphAdjustmentInput input = null;
      if (isNodeCompaction) {
         algo = new NodeCompaction();
         input = new NodeCompactionInput();
      }
      else {
         algo = new NodeCompactor();
         input = new NodeCompactorInput();
      }
      algo.setInput(input);
      input.setGraph(g);
      if (isNodeCompaction) {
         ((NodeCompactionInput)input).setSpacing(this.input.getSpacing());
         TSGNode n;
         // The same algorithm and input are reused, and each run gets the next node and its stored
         // bounds.
         for (Iterator i2 = nodeList.iterator(); i2.hasNext(); ) {
            n = (TSGNode)i2.next();
            ((NodeCompactionInput)input).setNode(n);
            ((NodeCompactionInput)input).setBounds((TSConstRect)nodeBoundsMap.get(n));
            algo.run();
         }
      }
      else {
         ((NodeCompactorInput)input).setNodes(nodeList);
         ((NodeCompactorInput)input).setRectangles(nodeBoundsMap);
         ((NodeCompactorInput)input).setMargin(this.input.getSpacing());
         algo.run();
      }
   }


   /**
    * Remove overlap in graph.
    */
   private void removeOverlaps(TSDGraph g) {
      // The same limit of ten applies: OverlapShifter runs once per node, NodeSeparator once per
      // graph.
      boolean isNodeShift = nodeList.size() <= 10;
      TSAdjustmentAlgorithm algo = null;
      OverlapRemovalInput input = null;
      if (isNodeShift) {
         algo = new OverlapShifter();
         input = new OverlapShifterInput();
      }
      else {
         algo = new NodeSeparator();
         input = new OverlapRemovalInput();
      }
      algo.setInput(input);

      input.setGraph(g);
      input.setSpacing(this.input.getSpacing());
      // The judges read nodeSet and expandedNodeSet when called, and during this method those
      // fields hold the current graph's sets.
      switch (this.input.getActionType()) {
         case TSAdjustmentAfterActionConstants.EXPAND:
            // Expand and collapse remove only overlaps that did not exist before the action.
            input.setOverlapJudge(new TSOverlapJudge() {
               @Override
               public boolean removableOverlap(TSGNode node1, TSGNode node2) {
                  return !overlapBeforeAction(node1, node2);
               }
            });
            break;
         case TSAdjustmentAfterActionConstants.COLLAPSE:
            input.setOverlapJudge(new TSOverlapJudge() {
               @Override
               public boolean removableOverlap(TSGNode node1, TSGNode node2) {
                  return !overlapBeforeAction(node1, node2);
               }
            });
            break;
         case TSAdjustmentAfterActionConstants.FOLD:
            // Fold removes any overlap that involves an input node.
            input.setOverlapJudge(new TSOverlapJudge() {
               @Override
               public boolean removableOverlap(TSGNode node1, TSGNode node2) {
                  return nodeSet.contains(node1) || nodeSet.contains(node2);
               }
            });
            break;
         case TSAdjustmentAfterActionConstants.UNFOLD:
            // Unfold removes overlaps between an input node and a non-input node, as well as any
            // new overlap.
            input.setOverlapJudge(new TSOverlapJudge() {
               @Override
               public boolean removableOverlap(TSGNode node1, TSGNode node2) {
                  return (nodeSet.contains(node1) ^ nodeSet.contains(node2))
                         || !overlapBeforeAction(node1, node2);
               }
            });
            break;
         case TSAdjustmentAfterActionConstants.UNHIDE:
            // Unhide removes an overlap if it is new, or if node1 is expanded and node2 is not an
            // input node, or if node1 is an input node and node2 is not expanded; the result
            // depends on argument order.
            input.setOverlapJudge(new TSOverlapJudge() {
               @Override
               public boolean removableOverlap(TSGNode node1, TSGNode node2) {
                  return (expandedNodeSet.contains(node1) && !nodeSet.contains(node2)) ||
                         (nodeSet.contains(node1) && !expandedNodeSet.contains(node2)) ||
                         !overlapBeforeAction(node1, node2);
               }
            });
            break;
         // Other action types set no judge on the new input object.
         default:
            break;
      }

      if (isNodeShift) {
         TSGNode n;
         for (Object aNodeList : nodeList) {
            n = (TSGNode) aNodeList;
            ((OverlapShifterInput)input).setNode(n);
            algo.run();
         }
      }
      else {
         algo.run();
      }
   }


   /**
    * Returns true if nodes overlaps before action
    */
   private boolean overlapBeforeAction(TSGNode n1, TSGNode n2) {

      // Both nodes need an entry from storeBoundsBeforeAction.
      TSConstRect r1 = (TSConstRect)nodeBoundsMap.get(n1);
      TSConstRect r2 = (TSConstRect)nodeBoundsMap.get(n2);

      // Each rectangle is grown by the spacing on every side, so nodes closer than twice the
      // spacing count as overlapping. Example with spacing 10: r1 right 100 and r2 left 115 give
      // 105 < 110, so a gap of 15 counts if the vertical ranges also meet.
      return r1.getLeft() - input.getSpacing() < r2.getRight() + input.getSpacing() &&
             r2.getLeft() - input.getSpacing() < r1.getRight() + input.getSpacing() &&
             r1.getBottom() - input.getSpacing() < r2.getTop() + input.getSpacing() &&
             r2.getBottom() - input.getSpacing() < r1.getTop() + input.getSpacing();
   }


   /**
    * Adds expanded nodes whose bounds changed during the action to the node list.
    */
   private void collectExpandedNodes(TSDGraph g) {
      expandedNodeSet = new HashSet();

      for (Object o : g.nodes()) {
         TSDNode node = (TSDNode) o;
         if (node.isExpanded()) {
            // Without recorded bounds, the fallback supplies current bounds for this comparison.
            if (!nodeSet.contains(node) && !input.getBoundsBeforeAction(node).equals(node.getLocalBounds())) {
               // When the graph had input nodes, this also grows the list stored in nodeListMap.
               nodeList.add(node);
               expandedNodeSet.add(node);
            }
         }
      }
   }
}
