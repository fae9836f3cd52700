package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.graph.TSChildGraphForest;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSChildGraphForestNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The child graph forest of a drawing graph manager.
 */
public class TSDChildGraphForest extends TSChildGraphForest {

    public TSDChildGraphForest() {
    }

    protected TSChildGraphForestEdge newEdge() {
        return new TSDChildGraphForestEdge();
    }

    /**
     * Returns the forest node of the nearest graph that both given graphs
     * are nested within (through expanded nodes), or <code>null</code>.
     *
     * @param first  the forest node of the first graph.
     * @param second the forest node of the second graph.
     */
    public TSChildGraphForestNode leastCommonNestedAncestor(Object first, Object second) {
        List ancestors = new ArrayList();
        // Collects the whole chain of the first graph, starting with the graph itself. A hide
        // graph counts as the graph it hides from.
        for (TSDGraph graph = visible(first); graph != null; graph = graph.nestedWithinGraph()) {
            ancestors.add(graph);
        }
        for (TSDGraph graph = visible(second); graph != null; graph = graph.nestedWithinGraph()) {
            // The first graph of the second chain that is also in the first chain is the nearest
            // common one. Each step searches the list, so the cost grows with the product of both
            // depths.
            if (ancestors.contains(graph)) {
                return graph.getChildGraphForestNode();
            }
        }
        // The two chains share no graph.
        return null;
    }

    private static TSDGraph visible(Object forestNode) {
        TSDGraph graph = (TSDGraph) ((TSChildGraphForestNode) forestNode).getGraph();
        // A null graph stays null, and a hide graph is replaced by the graph it hides from.
        return ((graph != null) && graph.isHideGraph()) ? graph.hideFromGraph() : graph;
    }
}
