package com.ralrotro.service.layout.jlayout;

/**
 * Option keys of the layout service that apply to all styles.
 * 
 *
 */
public class AllLayoutOptionKeys {

    /**
     * Option key: Indicates whether components need to be detected by the
     * layout service.
     */
    public static final String DETECT_COMPONENTS = "layout:all:graph:detectComponents";

    /**
     * Option key: The aspect ratio of the arrangement of the components.
     */
    public static final String COMPONENT_ASPECT_RATIO = "layout:all:graph:componentAspectRatio";

    /**
     * Option key: The constant spacing between the components.
     */
    public static final String COMPONENT_CONSTANT_SPACING = "layout:all:graph:componentConstantSpacing";

    /**
     * Option key: The proportional spacing between the components.
     */
    public static final String COMPONENT_PROPORTIONAL_SPACING = "layout:all:graph:componentProportionalSpacing";

    /**
     * Option key: Indicates whether incremental compaction should be used.
     */
    public static final String INCREMENTAL_COMPACTION = "layout:all:graph:incrementalCompaction";

    /**
     * Option key: Indicates whether disconnected nodes need to be detected by the layout
     * service.
     */
    public static final String DETECT_DISCONNECTED_NODES = "layout:all:graph:detectDisconnectedNodes";

    /**
     * Option key: The constant spacing between disconnected nodes.
     */
    public static final String DISCONNECTED_NODES_CONSTANT_SPACING = "layout:all:graph:disconnectedNodesConstantSpacing";

    /**
     * Option key: The proportional spacing between disconnected nodes.
     */
    public static final String DISCONNECTED_NODES_PROPORTIONAL_SPACING = "layout:all:graph:disconnectedNodesProportionalSpacing";

    /**
     * Option key: The side of the source node at which an edge is attached.
     */
    public static final String SOURCE_ATTACHMENT_SIDE = "all:all:edge:sourceAttachmentSide";

    /**
     * Option key: The side of the target node at which an edge is attached.
     */
    public static final String TARGET_ATTACHMENT_SIDE = "all:all:edge:targetAttachmentSide";

    /**
     * Option key: The side of a node at which its edges are attached.
     */
    public static final String NODE_ATTACHMENT_SIDE = "all:all:node:attachmentSide";

    /**
     * Option key: Specifies whether a node is embedded.
     */
    public static final String NODE_EMBEDDED = "layout:all:node:embedded";

    /**
     * Option key: Specifies whether an edge is embedded.
     */
    public static final String EDGE_EMBEDDED = "layout:all:edge:embedded";

}
