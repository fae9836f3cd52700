package com.ralrotro.layout;

import com.ralrotro.graph.TSDGraph;

/**
 * A layout server lays out graphs: it places their nodes, routes their edges
 * and positions their labels, in the layout style of the graph.
 */
public interface TSLayoutServer {

    /**
     * Lays out the given graph in its layout style.
     * @param graph the graph to lay out.
     * @throws Exception if the layout fails.
     */
    void layout(TSDGraph graph) throws Exception;
}
