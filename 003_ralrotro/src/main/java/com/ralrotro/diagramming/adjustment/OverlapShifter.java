package com.ralrotro.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;

import java.util.Iterator;
import java.util.List;

/**
 * This class implements a version of the quadrant shifting algorithm.
 */
class OverlapShifter extends TSAdjustmentAlgorithm {

    /** The graph. */
    private TSDGraph graph = null;

    /** The node to shift. */
    private TSGNode node = null;

    /** The margin between shifted and stationary nodes. */
    private double margin = 20.0;

    /** The overlap judge instance. */
    private TSOverlapJudge overlapJudge;

    /** Constant meaning to shift the node to the right of its anchor. */
    static final int RIGHT = 1;


    /** Constant meaning to shift the node below its anchor. */
    static final int DOWN = 2;


    /** Constant meaning to shift the node to the left of its anchor. */
    static final int LEFT = 3;


    /** Constant meaning to shift the node above its anchor. */
    static final int UP = 4;


    /**
     * Executes the algorithm.
     */
    protected void algorithmBody() {
        // Extract and store the input parameters.
        OverlapShifterInput input = (OverlapShifterInput)getInput();
        // Every field is overwritten from the input on each run, so the declared initial values
        // apply only before the first run.
        graph = input.getGraph();
        node = input.getNode();
        margin = input.getSpacing();
        overlapJudge = input.getOverlapJudge();


        // Remove overlaps.
        List nodeList = GraphNodeUtil.collectNodesWithPathNodes(graph);
        // Only the input node stays in place; every other node in the list may be moved, including
        // nodes that never overlapped it.
        removeOverlaps(node, nodeList);
    }


    /**
     * Removes all overlaps between given node and given list of nodes.
     */
    private void removeOverlaps(TSGNode node, List nodeList) {
        // Compute gap and leading node for RIGHT axis.
        double gapRight = 0;
        // Stays at MAX_VALUE when no node qualifies on the right, so no node's center can reach it
        // and nothing is moved right.
        double leftRightLimit = Double.MAX_VALUE;
        TSGNode leadingRight = null;
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSGNode other = (TSGNode)it.next();
            // A node counts for this axis only when it is within the margin, its cheapest exit
            // side is RIGHT, and the judge, when set, allows moving it.
            if (other != node && isNear(node, other) &&
                nearestSide(node, other) == RIGHT &&
                (overlapJudge == null || overlapJudge.removableOverlap(node, other))) {
                // The largest gap wins, so one shift clears every qualifying node on this side.
                // Example: gaps 15 and 40 give gapRight 40.
                gapRight = Math.max(gapRight, separationGap(RIGHT, node, other));
                // The leading node is the qualifying node with the smallest center X. Its center
                // becomes the threshold for moving nodes right.
                if (leadingRight == null ||
                    leadingRight.getLocalCenterX() > other.getLocalCenterX()) {
                    leadingRight = other;
                }
            }
        }
        if (leadingRight != null) {
            leftRightLimit = leadingRight.getLocalCenterX();
        }


        // Compute gap and leading node for LEFT axis.
        double gapLeft = 0;
        // Stays at -MAX_VALUE when nothing qualifies on the left, so the LEFT branch below never
        // fires.
        double rightLeftLimit = -Double.MAX_VALUE;
        TSGNode leadingLeft = null;
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSGNode other = (TSGNode)it.next();
            if (other != node && isNear(node, other) &&
                nearestSide(node, other) == LEFT &&
                (overlapJudge == null || overlapJudge.removableOverlap(node, other))) {
                gapLeft = Math.max(gapLeft, separationGap(LEFT, node, other));
                // Mirror of RIGHT: the leading node is the one with the largest center X, the one
                // closest to the shifted node.
                if (leadingLeft == null ||
                    leadingLeft.getLocalCenterX() < other.getLocalCenterX()) {
                    leadingLeft = other;
                }
            }
        }
        if (leadingLeft != null) {
            rightLeftLimit = leadingLeft.getLocalCenterX();
        }


        // Compute gap and leading node for DOWN axis.
        double gapDown = 0;
        // DOWN compares center Y against the threshold with larger Y on the DOWN side, matching
        // the DOWN gap built from node top minus other bottom.
        double topDownLimit = Double.MAX_VALUE;
        TSGNode leadingDown = null;
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSGNode other = (TSGNode)it.next();
            if (other != node && isNear(node, other) &&
                nearestSide(node, other) == DOWN &&
                (overlapJudge == null || overlapJudge.removableOverlap(node, other))) {
                gapDown = Math.max(gapDown, separationGap(DOWN, node, other));
                // Keeps the smallest center Y among DOWN candidates.
                if (leadingDown == null ||
                    leadingDown.getLocalCenterY() > other.getLocalCenterY()) {
                    leadingDown = other;
                }
            }
        }
        if (leadingDown != null) {
            topDownLimit = leadingDown.getLocalCenterY();
        }


        // Compute gap and leading node for UP axis.
        double gapUp = 0;
        // No qualifying UP node leaves this at -MAX_VALUE, which disables the UP branch.
        double bottomUpLimit = -Double.MAX_VALUE;
        TSGNode leadingUp = null;
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSGNode other = (TSGNode)it.next();
            if (other != node && isNear(node, other) &&
                nearestSide(node, other) == UP &&
                (overlapJudge == null || overlapJudge.removableOverlap(node, other))) {
                gapUp = Math.max(gapUp, separationGap(UP, node, other));
                // Keeps the largest center Y among UP candidates.
                if (leadingUp == null ||
                    leadingUp.getLocalCenterY() < other.getLocalCenterY()) {
                    leadingUp = other;
                }
            }
        }
        if (leadingUp != null) {
            bottomUpLimit = leadingUp.getLocalCenterY();
        }


        // Move all successors of given nodes in their respective directions
        // using the computed limits and gaps.
        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSGNode other = (TSGNode)it.next();
            // The horizontal and vertical moves are independent, so a node beyond both thresholds
            // moves diagonally. Within one axis the else-if allows only one direction.
            if (other != node) {
                // Move LEFT and RIGHT.
                if (leftRightLimit <= other.getLocalCenterX()) {
                    other.setLocalCenter(other.getLocalCenterX() + gapRight,
                                                other.getLocalCenterY());
                }
                else if (other.getLocalCenterX() <= rightLeftLimit) {
                    other.setLocalCenter(other.getLocalCenterX() - gapLeft,
                                                other.getLocalCenterY());
                }
                // Move DOWN and UP.
                if (topDownLimit <= other.getLocalCenterY()) {
                    other.setLocalCenter(other.getLocalCenterX(),
                                                other.getLocalCenterY() +
                                                gapDown);
                }
                else if (other.getLocalCenterY() <= bottomUpLimit) {
                    other.setLocalCenter(other.getLocalCenterX(),
                                                other.getLocalCenterY() -
                                                gapUp);
                }
            }
        }
    }


    /**
     * Decides if given node and other node node overlap or are sufficiently
     * close to be deemed overlapping.
     */
    private boolean isNear(TSGNode node, TSGNode other) {
        // True when the boxes, each grown by margin on every side, strictly overlap. Boxes exactly
        // 2*margin apart give false.
        return
            node.getLocalLeft() - margin < other.getLocalRight() + margin &&
            other.getLocalLeft() - margin < node.getLocalRight() + margin &&
            node.getLocalBottom() - margin < other.getLocalTop() + margin &&
            other.getLocalBottom() - margin < node.getLocalTop() +margin;
    }


    /**
     * Computes and returns the side closest to given node.
     */
    private int nearestSide(TSGNode node, TSGNode other) {
        // Compute opposite corner distances along each axis.
        double h;
        int hSide;
        // Ties go to RIGHT over LEFT and, below, to DOWN over UP.
        if (separationGap(RIGHT, node, other) <= separationGap(LEFT, node, other)) {
            h = separationGap(RIGHT, node, other);
            hSide = RIGHT;
        }
        else {
            h = separationGap(LEFT, node, other);
            hSide = LEFT;
        }
        double v;
        int vSide;
        if (separationGap(DOWN, node, other) <= separationGap(UP, node, other)) {
            v = separationGap(DOWN, node, other);
            vSide = DOWN;
        }
        else {
            v = separationGap(UP, node, other);
            vSide = UP;
        }


        // Pick opposite corner with smaller distance along one of the axes
        // and return the appropriate direction constant.
        if (h <= v) {
            return hSide;
        }
        else {
            return vSide;
        }
    }


    /**
     * Computes and returns the gap necessary to remove the overlap
     * between given node and other node so that the nodes touch each
     * along the side specified. That side marks the direction the first
     * node should be shifted to remove the overlap.
     */
    private double separationGap(int side, TSGNode node, TSGNode other) {
        // The result includes 2*margin, so it is positive even for boxes that merely touch.
        // Example: node right 100, other left 90, margin 20 gives 50.
        if (side == RIGHT) {
            return node.getLocalRight() -
                                         other.getLocalLeft() + 2 * margin;
        }
        else if (side == DOWN) {
            return node.getLocalTop() -
                                         other.getLocalBottom() + 2 * margin;
        }
        else if (side == LEFT) {
            return other.getLocalRight() -
                                         node.getLocalLeft() + 2 * margin;
        }
        else {
            // Any side value other than RIGHT, DOWN or LEFT is treated as UP.
            return other.getLocalTop() -
                                         node.getLocalBottom() + 2 * margin;
        }
    }
}
