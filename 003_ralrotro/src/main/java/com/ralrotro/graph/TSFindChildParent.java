package com.ralrotro.graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the nodes reachable from a node along its edges, up to a given
 * depth, within its graph and optionally a second graph (the hide graph of
 * that graph, or the graph a hide graph hides from). With option
 * <code>CHILDREN</code> the edges are followed from source to target, with
 * <code>PARENTS</code> from target to source, with <code>NEIGHBORS</code>
 * both ways. The start node is not reported.
 */
public class TSFindChildParent implements Runnable {

    public static final int CHILDREN = 1;
    public static final int PARENTS = 2;
    /**
     * Both bits set, 3: edges are followed in either direction.
     */
    public static final int NEIGHBORS = CHILDREN | PARENTS;

    /**
     * @param graph      the graph of the start node.
     * @param node       the start node.
     * @param nodeList   receives the nodes found, or <code>null</code>.
     * @param edgeList   receives the edges followed, or <code>null</code>.
     * @param depth      the number of edge levels to follow; a negative depth
     *                   has no limit.
     * @param otherGraph a second graph whose nodes and edges are searched too,
     *                   or <code>null</code>.
     * @param option     <code>CHILDREN</code>, <code>PARENTS</code> or
     *                   <code>NEIGHBORS</code>.
     */
    public TSFindChildParent(TSGraph graph, TSNode node, List nodeList, List edgeList, long depth,
                             TSGraph otherGraph, int option) {
        this.graph = graph;
        this.node = node;
        this.nodeList = nodeList;
        this.edgeList = edgeList;
        this.depth = depth;
        this.otherGraph = otherGraph;
        this.option = option;
    }

    public void run() {
        // The start node is marked visited, so it is never reported, even through a loop.
        Set visited = new HashSet();
        Set followed = new HashSet();
        visited.add(node);
        List frontier = new ArrayList();
        frontier.add(node);

        // Depth 0 finds nothing, depth 1 only the direct neighbors; a negative depth runs until no
        // new nodes appear.
        for (long level = 0; !frontier.isEmpty() && ((depth < 0) || (level < depth)); level++) {
            List next = new ArrayList();
            for (Object object : frontier) {
                TSNode current = (TSNode) object;
                // Disconnected edges are included, since they may join nodes of the second graph.
                List incident = new ArrayList(current.outEdges());
                incident.addAll(current.inEdges());
                incident.addAll(current.disconnectedEdges());
                for (Object e : incident) {
                    TSEdge edge = (TSEdge) e;
                    // An edge is taken only once, although a loop appears in both the out and in
                    // lists.
                    if (!edge.isOwned() || !isSearched(edge.getOwner()) || followed.contains(edge)) {
                        continue;
                    }
                    TSNode other = null;
                    // With NEIGHBORS the source end is tested first; on a loop the far end is the
                    // current node, already visited.
                    if (((option & CHILDREN) != 0) && (edge.getSourceNode() == current)) {
                        other = edge.getTargetNode();
                    } else if (((option & PARENTS) != 0) && (edge.getTargetNode() == current)) {
                        other = edge.getSourceNode();
                    }
                    if ((other == null) || !other.isOwned() || !isSearched(other.getOwner())) {
                        continue;
                    }
                    followed.add(edge);
                    if (edgeList != null) {
                        edgeList.add(edge);
                    }
                    // An edge to an already visited node is still reported, but the node is not
                    // reported or searched again.
                    if (visited.add(other)) {
                        if (nodeList != null) {
                            nodeList.add(other);
                        }
                        next.add(other);
                    }
                }
            }
            frontier = next;
        }
    }

    private boolean isSearched(TSGraphObject owner) {
        // Owners are compared by identity.
        return (owner == graph) || ((otherGraph != null) && (owner == otherGraph));
    }

    private TSGraph graph;
    private TSNode node;
    private List nodeList;
    private List edgeList;
    private long depth;
    private TSGraph otherGraph;
    private int option;
}
