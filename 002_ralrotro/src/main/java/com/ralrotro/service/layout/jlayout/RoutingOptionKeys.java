package com.ralrotro.service.layout.jlayout;

/**
 * Option keys of the routing service that apply to all styles.
 * 
 *
 */
public class RoutingOptionKeys {

    /**
     * Option key: Specifies the list of edges to route.
     */
    public static final String EDGE_LIST = "routing:all:graphManager:edgeList";

    /**
     * Option key: The horizontal spacing between nodes.
     */
    public static final String HORIZONTAL_NODE_SPACING = "routing:all:graphManager:horizontalSpacingBetweenNodes";

    /**
     * Option key: The vertical spacing between nodes.
     */
    public static final String VERTICAL_NODE_SPACING = "routing:all:graphManager:verticalSpacingBetweenNodes";

    /**
     * Option key: The horizontal spacing between edges.
     */
    public static final String HORIZONTAL_EDGE_SPACING = "routing:all:graphManager:horizontalSpacingBetweenEdges";

    /**
     * Option key: The vertical spacing between edges.
     */
    public static final String VERTICAL_EDGE_SPACING = "routing:all:graphManager:verticalSpacingBetweenEdges";

    /**
     * Option key: Fixes the position of the graph.
     */
    public static final String GRAPH_FIXED_POSITION = "routing:all:graphManager:fixedPosition";

    /**
     * Option key: Fixes the position of the node.
     */
    public static final String NODE_FIXED_POSITION = "routing:all:node:fixedPosition";

    /**
     * Option key: Fixes the size of the graph.
     */
    public static final String GRAPH_FIXED_SIZE = "routing:all:graphManager:fixedSize";

    /**
     * Option key: Fixes the size of the node.
     */
    public static final String NODE_FIXED_SIZE = "routing:all:node:fixedSize";

}
