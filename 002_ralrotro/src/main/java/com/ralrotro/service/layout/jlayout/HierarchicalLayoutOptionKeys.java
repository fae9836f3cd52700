package com.ralrotro.service.layout.jlayout;

/**
 * Option keys of the hierarchical style of the layout service.
 * 
 *
 */
public class HierarchicalLayoutOptionKeys {

    /**
     * Option key: The constant horizontal spacing between nodes.
     */
    public static final String CONSTANT_HORIZONTAL_NODE_SPACING = "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes";

    /**
     * Option key: The proportional horizontal spacing between nodes.
     */
    public static final String PROPORTIONAL_HORIZONTAL_NODE_SPACING = "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes";

    /**
     * Option key: The constant vertical spacing between nodes.
     */
    public static final String CONSTANT_VERTICAL_NODE_SPACING = "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes";

    /**
     * Option key: The proportional vertical spacing between nodes.
     */
    public static final String PROPORTIONAL_VERTICAL_NODE_SPACING = "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes";

    /**
     * Option key: The horizontal spacing between edges.
     */
    public static final String HORIZONTAL_EDGE_SPACING = "layout:hierarchical:graph:horizontalSpacingBetweenEdges";

    /**
     * Option key: The vertical spacing between edges.
     */
    public static final String VERTICAL_EDGE_SPACING = "layout:hierarchical:graph:verticalSpacingBetweenEdges";

    /**
     * Option key: The spacing between edges.
     */
    public static final String EDGE_SPACING = "layout:hierarchical:graph:edgeSpacing";

    /**
     * Option key: Indicates whether the spacing between levels may vary.
     */
    public static final String VARIABLE_LEVEL_SPACING = "layout:hierarchical:graph:variableLevelSpacing";

    /**
     * Option key: Indicates whether the node sizes are kept while laying out the graph.
     */
    public static final String KEEP_NODE_SIZES = "layout:hierarchical:graph:keepNodeSizes";

    /**
     * Option key: Indicates whether the edges in the graph should be orthogonally routed.
     */
    public static final String ORTHOGONAL_ROUTING = "layout:hierarchical:graph:orthogonalRouting";

    /**
     * Option key: Indicates whether the graph should be dealt with as undirected.
     */
    public static final String UNDIRECTED = "layout:hierarchical:graph:undirected";

    /**
     * Option key: The level alignment of the graph.
     */
    public static final String LEVEL_ALIGNMENT = "layout:hierarchical:graph:levelAlignment";

    /**
     * Option key: The level direction of the graph.
     */
    public static final String LEVEL_DIRECTION = "layout:hierarchical:graph:levelDirection";

    /**
     * Option key: The quality level of the hierarchical layout.
     */
    public static final String QUALITY = "layout:hierarchical:graph:quality";

    /**
     * Option key: The preferred level number of a node in the layout.
     */
    public static final String NODE_LEVEL_NUMBER = "layout:hierarchical:node:levelNumber";
}
