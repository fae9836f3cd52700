package com.ralrotro.service.layout.jlayout;

/**
 * Option keys of the orthogonal style of the layout service.
 * 
 *
 */
public class OrthogonalLayoutOptionKeys {

    /**
     * Option key: The desired aspect ratio of the graph.
     */
    public static final String ASPECT_RATIO = "layout:orthogonal:graph:aspectRatio";

    /**
     * Option key: The horizontal spacing between nodes.
     */
    public static final String HORIZONTAL_NODE_SPACING = "layout:orthogonal:graph:horizontalSpacingBetweenNodes";

    /**
     * Option key: The vertical spacing between nodes.
     */
    public static final String VERTICAL_NODE_SPACING = "layout:orthogonal:graph:verticalSpacingBetweenNodes";

    /**
     * Option key: The horizontal spacing between edges.
     */
    public static final String HORIZONTAL_EDGE_SPACING = "layout:orthogonal:graph:horizontalSpacingBetweenEdges";

    /**
     * Option key: The vertical spacing between edges.
     */
    public static final String VERTICAL_EDGE_SPACING = "layout:orthogonal:graph:verticalSpacingBetweenEdges";

    /**
     * Option Key: Keeps the sizes of the nodes the same after layout.
     */
    public static final String KEEP_NODE_SIZES = "layout:orthogonal:graph:keepNodeSizes";

    /**
     * Option Key: Indicates whether the layout is strictly incremental.
     */
    public static final String STRICT_INCREMENTAL = "layout:orthogonal:graph:strictIncremental";

    /**
     * Option Key: Indicates whether the comb labeling scheme is used.
     */
    public static final String USE_COMB_LABELING = "layout:orthogonal:graph:useCombLabeling";

    /**
     * Option key: The quality level of the orthogonal layout.
     */
    public static final String QUALITY = "layout:orthogonal:graph:quality";

}
