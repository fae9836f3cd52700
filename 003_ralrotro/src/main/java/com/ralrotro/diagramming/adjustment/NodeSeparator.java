package com.ralrotro.diagramming.adjustment;

import com.ralrotro.algorithm.geometric.intersections.TSRectangleIntersectionReporting;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class implements node separation algorithm.
 */
class NodeSeparator extends TSAdjustmentAlgorithm {

    /** The graph for obtaining node list. */
    private TSDGraph graph = null;

    /** The margin used for node separation. */
    private double margin = 20.0;

    /** The overlap judge instance. */
    private TSOverlapJudge overlapJudge;


    /** The list of nodes sorted in coordinate order. */
    private ArrayList nodesByX;

    /** The list of nodes sorted in coordinate order. */
    private ArrayList nodesByY;

    /** Map from nodes to their respective indices in the X list. */
    private Map indexX;

    /** Map from nodes to their respective indices in the Y list. */
    private Map indexY;

    /** The maps from nodes to successor and predecessor nodes in X order. */
    private Map nextX;
    /**
     * Each link points to the nearest constrained neighbour in index order, not to the next node
     * in the sorted list.
     */
    private Map previousX;


    /** The maps from nodes to successor and predecessor nodes in Y order. */
    private Map nextY;
    private Map previousY;


    /** The map from nodes to external X gaps on the right. */
    private Map gapAfterX;


    /** The map from nodes to external X gaps on the left. */
    private Map gapBeforeX;


    /** The map from nodes to external Y gaps after them. */
    private Map gapAfterY;


    /** The map from nodes to external Y gaps before them. */
    private Map gapBeforeY;


    /** The map from rectangles to nodes. */
    private Map rectToNode;


    /** Constant meaning to compact along the x-axis. */
    static final int AXIS_X = 1;


    /** Constant meaning to compact along the y-axis. */
    static final int AXIS_Y = 2;


    /**
     * Executes the algorithm.
     */
    protected void algorithmBody() {
        // Extract and store the input parameters.
        OverlapRemovalInput input = (OverlapRemovalInput)getInput();
        graph = input.getGraph();
        margin = input.getSpacing();
        overlapJudge = input.getOverlapJudge();


        // Sort and index nodes in X and Y orders.
        sortAndIndex();


        // Separate nodes.
        spaceNodes();
    }


    /**
     * Sorts the node indices by X and Y coordinates.
     */
    private void sortAndIndex() {
        // Sort in X order.
        nodesByX = new ArrayList(GraphNodeUtil.collectNodesWithPathNodes(graph));
        indexX = new HashMap();
        Collections.sort(nodesByX, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return GraphNodeUtil.sign(	((TSGNode)obj1).getLocalCenterX() -
                                                ((TSGNode)obj2).getLocalCenterX());
            }
        });


        // Index nodes by X order.
        for (int i = 0; i < nodesByX.size(); ++i) {
            // Nodes with equal centers keep their collected order, because the sort is stable, and
            // still get distinct indices.
            indexX.put(nodesByX.get(i), new Integer(i));
        }


        // Sort in Y order.
        nodesByY = new ArrayList(nodesByX);
        indexY = new HashMap();
        Collections.sort(nodesByY, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return GraphNodeUtil.sign(	((TSGNode)obj1).getLocalCenterY() -
                                                ((TSGNode)obj2).getLocalCenterY());
            }
        });


        // Index nodes by Y order.
        for (int i = 0; i < nodesByY.size(); ++i) {
            indexY.put(nodesByY.get(i), new Integer(i));
        }
    }


    /**
     * Performs node separation.
     */
    private void spaceNodes() {
        // Build overlap constraints.
        buildConstraints();


        // Apply longest paths theorem.
        applyLongestPaths();
    }


    /**
     * Builds overlap constraints between nodes.
     */
    private void buildConstraints() {
        // Prepare internal data.
        nextX = new HashMap();
        previousX = new HashMap();
        nextY = new HashMap();
        previousY = new HashMap();
        gapAfterX = new HashMap();
        gapBeforeX = new HashMap();
        gapAfterY = new HashMap();
        gapBeforeY = new HashMap();
        rectToNode = new HashMap();
        List rectangles = new LinkedList();


        // Create constraints.
        for (Iterator it = nodesByX.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode)it.next();
            gapAfterX.put(node, new Double(0));
            gapBeforeX.put(node, new Double(0));
            gapAfterY.put(node, new Double(0));
            gapBeforeY.put(node, new Double(0));
            // Each box is grown by margin on every side, so nodes closer than 2*margin are
            // reported as intersecting.
            TSConstRect rectangle = new TSConstRect(node.getLocalLeft() - margin,
                                               node.getLocalBottom() - margin,
                                               node.getLocalRight() + margin,
                                               node.getLocalTop() + margin);
            rectangles.add(rectangle);
            rectToNode.put(rectangle, node);
        }


        // Build intersection map.
        new TSRectangleIntersectionReporting() {
            protected void processIntersection(TSConstRect rect1, TSConstRect rect2) {
                TSGNode node1 = (TSGNode)rectToNode.get(rect1);
                TSGNode node2 = (TSGNode)rectToNode.get(rect2);
                // The judge, when set, can veto a pair, and a vetoed pair gets no constraint.
                if (overlapJudge == null || overlapJudge.removableOverlap(node1, node2)) {
                    addConstraint(node1, node2);
                }
            }
        }.findIntersections(rectangles);
    }


    /**
     * Adds a constraint between the given nodes in the direction
     * that requires the least separation amount. Called by buildConstraints().
     */
    private void addConstraint(TSGNode node1, TSGNode node2) {
        int axis;
        // Ties go to the X axis.
        axis = preferredAxis(node1, node2);
        // Process X axis constraint.
        if (axis == AXIS_X) {
            double gap = separationGap(AXIS_X, node1, node2);


            // Adjust node order as necessary.
            if (((Integer)indexX.get(node2)).intValue() <
                ((Integer)indexX.get(node1)).intValue()) {
                // Swap the nodes.
                TSGNode node = node1;
                node1 = node2;
                node2 = node;
            }


            // Update inter node gap.
            gapAfterX.put(node1, new Double(Math.max(	((Double)gapAfterX.get(node1)).doubleValue(),
                                                 gap)));


            // Update next node.
            TSGNode next = (TSGNode)nextX.get(node1);
            // The nearest successor in index order is kept.
            if (next == null ||
                ((Integer)indexX.get(next)).intValue() >
                ((Integer)indexX.get(node2)).intValue()) {
                // Remember the next node.
                nextX.put(node1, node2);
            }


            // Update inter node gap.
            gapBeforeX.put(node2, new Double(Math.max(	((Double)gapBeforeX.get(node2)).doubleValue(),
                                                    gap)));


            // Update previous node.
            TSGNode previous = (TSGNode)previousX.get(node2);
            if (previous == null ||
                ((Integer)indexX.get(previous)).intValue() <
                ((Integer)indexX.get(node1)).intValue()) {
                // Remember the previous node.
                previousX.put(node2, node1);
            }
        }


        // Process Y axis constraint.
        else {
            double gap = separationGap(AXIS_Y, node1, node2);


            // Adjust node order as necessary.
            if (((Integer)indexY.get(node2)).intValue() <
                ((Integer)indexY.get(node1)).intValue()) {
                // Swap the nodes.
                TSGNode node = node1;
                node1 = node2;
                node2 = node;
            }


            // Update distance.
            gapAfterY.put(node1, new Double(Math.max(	((Double)gapAfterY.get(node1)).doubleValue(),
                                                 gap)));


            // Update next node.
            TSGNode next = (TSGNode)nextY.get(node1);
            if (next == null ||
                ((Integer)indexY.get(next)).intValue() >
                ((Integer)indexY.get(node2)).intValue()) {
                // Remember the next node.
                nextY.put(node1, node2);
            }


            // Update inter node gap.
            gapBeforeY.put(node2, new Double(Math.max(	((Double)gapBeforeY.get(node2)).doubleValue(),
                                                    gap)));


            // Update previous node.
            TSGNode previous = (TSGNode)previousY.get(node2);
            if (previous == null ||
                ((Integer)indexY.get(previous)).intValue() <
                ((Integer)indexY.get(node1)).intValue()) {
                // Remember the previous node.
                previousY.put(node2, node1);
            }
        }
    }


    /**
     * Determines the preferred separation axis.
     */
    private int preferredAxis(TSGNode node1, TSGNode node2) {
        if (separationGap(AXIS_X, node1, node2) <=
            separationGap(AXIS_Y, node1, node2)) {
            return AXIS_X;
        }
        else {
            return AXIS_Y;
        }
    }


    /**
     * Computes and returns the separation gap between nodes along
     * given direction.
     */
    private double separationGap(int axis, TSGNode node1, TSGNode node2) {
        if (axis == AXIS_X) {
            // The gap is the overlap depth along the axis plus 2*margin. Example: boxes [0,50] and
            // [40,90] with margin 20 give min(10, 90) + 40 = 50.
            return Math.min(	node1.getLocalRight()-node2.getLocalLeft(),
                           node2.getLocalRight()-node1.getLocalLeft())+2*margin;
        }
        else {
            return Math.min(	node1.getLocalTop()-node2.getLocalBottom(),
                           node2.getLocalTop()-node1.getLocalBottom())+2*margin;
        }
    }


    /**
     * Applies the longest paths theorem to the overlap constraint
     * graph to shift the nodes so that no overlaps exist and the
     * nodes maintain default separation in said constraint graph.
     */
    private void applyLongestPaths() {
        // Find longest paths from source nodes.
        Map sourceDistanceX = new HashMap();
        Map sinkDistanceX = new HashMap();
        Map sourceDistanceY = new HashMap();
        Map sinkDistanceY = new HashMap();
        for (Iterator it = nodesByX.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode)it.next();
            sourceDistanceX.put(node, new Double(0));
            sinkDistanceX.put(node, new Double(0));
            sourceDistanceY.put(node, new Double(0));
            sinkDistanceY.put(node, new Double(0));
        }
        double position = 0;
        // Forward pass in index order. Each node's distance is at least that of every earlier
        // node, because position only grows.
        for (int i = 0; i < nodesByX.size(); ++i) {
            TSGNode node = (TSGNode)nodesByX.get(i);
            position =
                Math.max(position, ((Double)sourceDistanceX.get(node)).doubleValue());
            sourceDistanceX.put(node, new Double(position));
            TSGNode next = (TSGNode)nextX.get(node);
            if (next != null) {
                // Only half the gap is applied here. The backward pass supplies the other half by
                // moving the other node the opposite way.
                double gap = ((Double)gapAfterX.get(node)).doubleValue()/2;
                sourceDistanceX.put(	next,
                                     new Double(Math.max(	position+gap,
                                                        ((Double)sourceDistanceX.get(next)).doubleValue())));
            }
        }
        position = 0;
        for (int i = nodesByX.size()-1; i > -1; --i) {
            TSGNode node = (TSGNode)nodesByX.get(i);
            position =
                Math.max(position, ((Double)sinkDistanceX.get(node)).doubleValue());
            sinkDistanceX.put(node, new Double(position));
            TSGNode previous = (TSGNode)previousX.get(node);
            if (previous != null) {
                double gap = ((Double)gapBeforeX.get(node)).doubleValue()/2;
                sinkDistanceX.put(	previous,
                                   new Double(Math.max(	position+gap,
                                                      ((Double)sinkDistanceX.get(previous)).doubleValue())));
            }
        }
        position = 0;
        for (int i = 0; i < nodesByY.size(); ++i) {
            TSGNode node = (TSGNode)nodesByY.get(i);
            position =
                Math.max(position, ((Double)sourceDistanceY.get(node)).doubleValue());
            sourceDistanceY.put(node, new Double(position));
            TSGNode next = (TSGNode)nextY.get(node);
            if (next != null) {
                double gap = ((Double)gapAfterY.get(node)).doubleValue()/2;
                sourceDistanceY.put(	next,
                                     new Double(Math.max(	position+gap,
                                                        ((Double)sourceDistanceY.get(next)).doubleValue())));
            }
        }
        position = 0;
        for (int i = nodesByY.size()-1; i > -1; --i) {
            TSGNode node = (TSGNode)nodesByY.get(i);
            position =
                Math.max(position, ((Double)sinkDistanceY.get(node)).doubleValue());
            sinkDistanceY.put(node, new Double(position));
            TSGNode previous = (TSGNode)previousY.get(node);
            if (previous != null) {
                double gap = ((Double)gapBeforeY.get(node)).doubleValue()/2;
                sinkDistanceY.put(	previous,
                                   new Double(Math.max(	position+gap,
                                                      ((Double)sinkDistanceY.get(previous)).doubleValue())));
            }
        }


        // Set node coordinates.
        for (Iterator it = nodesByX.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode)it.next();
            double pX = ((Double)sourceDistanceX.get(node)).doubleValue();
            double sX = ((Double)sinkDistanceX.get(node)).doubleValue();
            double pY = ((Double)sourceDistanceY.get(node)).doubleValue();
            double sY = ((Double)sinkDistanceY.get(node)).doubleValue();
            // The net shift is source minus sink. Example: a pair with gap 50 shifts one node by
            // -25 and the next by +25, which separates them by 50.
            node.setLocalCenter(node.getLocalCenterX()+pX-sX, node.getLocalCenterY()+pY-sY);
        }
    }
}
