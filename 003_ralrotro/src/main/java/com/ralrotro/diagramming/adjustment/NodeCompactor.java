package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class implements one-dimensional compaction algorithm for avoiding
 * overlaps.
 */
class NodeCompactor extends TSAdjustmentAlgorithm {

    /** The graph for obtaining node list. */
    private TSDGraph graph = null;

    /** The list of nodes to process. */
    private List nodes = Collections.EMPTY_LIST;

    /** The map from nodes to their requested bounds. */
    private Map rectangles = null;

    /** The margin used for node separation. */
    private double margin = 20.0;


    /** The list of nodes sorted in axis order. */
    private List sortedNodes;


    /** The compaction axis. */
    private int axis;

    /** The list of <code>NodeGroupBounds</code> in axis order. */
    private List blocks;


    /** Constant meaning to compact along the x-axis. */
    static final int AXIS_X = 1;


    /** Constant meaning to compact along the y-axis. */
    static final int AXIS_Y = 2;


    /**
     * Executes the algorithm.
     */
    protected void algorithmBody() {
        // Extract and store the input parameters.
        NodeCompactorInput input = (NodeCompactorInput)getInput();
        // The graph supplies every node that gets moved, while getNodes() and the rectangle map
        // supply only the requested-bounds events.
        graph = input.getGraph();
        nodes = input.getNodes();
        rectangles = input.getRectangles();
        // The margin is reread each run and is used as 2*margin between blocks.
        margin = input.getMargin();


        // Collect the nodes to process.
        sortedNodes = GraphNodeUtil.collectNodesWithPathNodes(graph);


        // Perform X axis compaction.
        compactAlong(AXIS_X);


        // Perform Y axis compaction.
        compactAlong(AXIS_Y);
    }


    /**
     * Compacts each subgraph along the specified axis.
     */
    private void compactAlong(int axis) {
        // Perform compaction.
        this.axis = axis;
        // Blocks are rebuilt for each axis because leadingEdge and trailingEdge read the current
        // axis field.
        buildEvents();


        // Perform node shifting.
        shiftBlocks();
    }


    /**
     * Builds events for one-dimensional compaction.
     */
    private void buildEvents() {
        // Allocate events.
        ArrayList events = new ArrayList(2 * sortedNodes.size());
        // Every node in this list needs an entry in the rectangle map, or originalLeadingEdge
        // fails when it casts the missing value.
        ArrayList rectEvents = new ArrayList(2 * nodes.size());


        // Create events.
        createEvents(events, rectEvents);


        // Perform sweep.
        sweepEvents(events, rectEvents);
    }


    /**
     * Creates events for one-dimensional compaction.
     * Direction 1 marks an entering edge, direction 2 a leaving edge.
     */
    private void createEvents(ArrayList events, ArrayList rectEvents) {
        // Create node events.
        for (Iterator it = sortedNodes.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode)it.next();
            events.add(new NodeCandidate(node, leadingEdge(node), 1));
            events.add(new NodeCandidate(node, trailingEdge(node), 2));
        }


        // Create rectangle events.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode)it.next();
            rectEvents.add(new NodeCandidate(node, originalLeadingEdge(node), 1));
            rectEvents.add(new NodeCandidate(node, originalTrailingEdge(node), 2));
        }

        // Sort node event in order of node edges.
        Comparator comparator = new Comparator() {
            public int compare(Object obj1, Object obj2) {
                // Events with equal distances compare as 0. Collections.sort is stable, so an
                // enter event created before a leave event at the same coordinate stays first.
                return GraphNodeUtil.sign(	((NodeCandidate)obj1).getDistance() -
                                                ((NodeCandidate)obj2).getDistance());
            }
        };
        Collections.sort(events, comparator);


        // Sort rectangle events.
        Collections.sort(rectEvents, comparator);
    }


    /**
     * Creates blocks of nodes that are guaranteed not to
     * overlap.
     */
    private void sweepEvents(ArrayList events, ArrayList rectEvents) {
        // Sweep.
        blocks = new LinkedList();
        int nodeIndex = 0;
        int rectIndex = 0;
        NodeGroupBounds block = null;
        int counter = 0;
        double gap = 0;
        boolean start = true;
        double lastRight = 0;
        // This is a merge of two sorted streams. At equal distance the rectangle event is handled
        // first, because the node event needs a strictly smaller distance.
        while (nodeIndex < events.size() || rectIndex < rectEvents.size()) {
            NodeCandidate nodeEvent = null;
            NodeCandidate rectEvent = null;
            if (nodeIndex < events.size()) {
                nodeEvent = (NodeCandidate)events.get(nodeIndex);
            }
            if (rectIndex < rectEvents.size()) {
                rectEvent = (NodeCandidate)rectEvents.get(rectIndex);
            }


            // Process node event.
            if (nodeEvent != null &&
                (rectEvent == null ||
                 nodeEvent.getDistance() < rectEvent.getDistance())) {
                // Enter a node.
                if (nodeEvent.getDirection() == 1) {
                    // Create new bounds if we are starting a new block.
                    if (counter == 0) {
                        // Close the previous block.
                        if (block != null) {
                            // Bottom stores the trailing slack of the previous block: the largest
                            // distance any requested rectangle extends past its node's trailing
                            // edge.
                            block.setBottom(lastRight);
                        }

                        // Create the new block.
                        block = new NodeGroupBounds();
                        blocks.add(block);
                        block.setLeft(nodeEvent.getDistance());
                    }


                    // Add current node to the block.
                    block.addNode(nodeEvent.getNode());


                    // Increment counter.
                    ++counter;


                    // Reset lastRight position because a node has
                    // appeared already.
                    lastRight = 0;
                }

                //  Exit a node.
                else {
                    // Decrement counter.
                    --counter;


                    // Close block if this is the last node.
                    if (counter == 0) {
                        block.setRight(nodeEvent.getDistance());
                        // Top stores the leading slack gathered while the block started: how far a
                        // requested rectangle's leading edge sits before its node's leading edge.
                        block.setTop(gap);
                        gap = 0;
                        start = true;
                    }
                    else {
                        start = false;
                    }
                }


                // Advance to the next node event.
                ++nodeIndex;
            }

            // Process rectangle event.
            else if (rectEvent != null) {
                // Process enter event.
                if (rectEvent.getDirection() == 1) {
                    // Consider external gap if we are at the
                    // beginning of a block.
                    if (start) {
                        // This positive amount means the requested bounds begin before the node.
                        // It is only collected while start is true, that is, before a nested node
                        // leave event.
                        gap = Math.max(gap, leadingEdge(rectEvent.getNode())-rectEvent.getDistance());
                    }
                }


                // Process exit event.
                else {
                    // Consider external gap.
                    lastRight = Math.max(lastRight, rectEvent.getDistance()-trailingEdge(rectEvent.getNode()));
                }


                // Advance to the next rectangle event.
                ++rectIndex;
            }
        }


        // Close final block.
        if (block != null) {
            block.setBottom(lastRight);
        }
    }


    /**
     * Shifts node groups in blocks.
     */
    private void shiftBlocks() {
        // Shift blocks.
        double left = 0;
        // Blocks are visited pairwise: block is always the one just before other.
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            NodeGroupBounds block;
            if (it.hasNext()) {
                block = (NodeGroupBounds)it.next();
            }
            else {
                break;
            }

            while (it.hasNext()) {
                NodeGroupBounds other = (NodeGroupBounds)it.next();


                // Compute the total node shift amount.
                left += Math.max(0, Math.min(	other.getLeft()-block.getRight()-2*margin,
                                         block.getBottom()+other.getTop()));


                // Shift node as necessary.
                for (Iterator iit = other.getNodes().iterator(); iit.hasNext();) {
                    TSGNode node = (TSGNode)iit.next();
                    moveNode(node, -left);
                }
                block = other;
            }
        }


        // Shift the remaining nodes.
        for (Iterator it = sortedNodes.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode)it.next();
            // Every node then moves forward by half of the total shift, which keeps the drawing
            // roughly centered.
            moveNode(node, left/2);
        }
    }


    /**
     * Computes and returns the leading edge of given node along
     * the current compaction axis.
     */
    private double leadingEdge(TSGNode node) {
        if (axis == AXIS_X) {
            return node.getLocalLeft();
        }
        else {
            return node.getLocalBottom();
        }
    }


    /**
     * Computes and returns the trailing edge of given node along
     * the current compaction axis.
     */
    private double trailingEdge(TSGNode node) {
        if (axis == AXIS_X) {
            return node.getLocalRight();
        }
        else {
            return node.getLocalTop();
        }
    }


    /**
     * Shifts given node.
     */
    private void moveNode(TSGNode node, double amount) {
        if (axis == AXIS_X) {
            node.moveByLocal(amount, 0);
        }
        else {
            node.moveByLocal(0, amount);
        }
    }


    /**
     * Computes and returns the leading edge of the requested bounds of
     * given node along the current compaction axis.
     */
    private double originalLeadingEdge(TSGNode node) {
        if (axis == AXIS_X) {
            // A node missing from the rectangle map causes a NullPointerException here.
            return ((TSConstRect)rectangles.get(node)).getLeft();
        }
        else {
            return ((TSConstRect)rectangles.get(node)).getBottom();
        }
    }


    /**
     * Computes and returns the trailing edge of the requested bounds of
     * given node along the current compaction axis.
     */
    private double originalTrailingEdge(TSGNode node) {
        if (axis == AXIS_X) {
            return ((TSConstRect)rectangles.get(node)).getRight();
        }
        else {
            return ((TSConstRect)rectangles.get(node)).getTop();
        }
    }
}
