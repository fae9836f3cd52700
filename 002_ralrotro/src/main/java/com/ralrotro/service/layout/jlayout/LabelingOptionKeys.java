package com.ralrotro.service.layout.jlayout;

/**
 * Labeling option keys of the layout service.
 * 
 *
 */
public class LabelingOptionKeys {

    /**
     * Option key: Indicates whether the node label is fixed.
     */
    public static final String FIXED_NODE_LABEL = "labeling:all:nodeLabel:fixed";

    /**
     * Option key: Indicates whether the edge label is fixed.
     */
    public static final String FIXED_EDGE_LABEL = "labeling:all:edgeLabel:fixed";

    /**
     * Option key: Indicates whether the connector label is fixed.
     */
    public static final String FIXED_CONNECTOR_LABEL = "labeling:all:connectorLabel:fixed";

    /**
     * Option key: The orientation of the node label.
     */
    public static final String NODE_LABEL_ORIENTATION = "labeling:all:nodeLabel:orientation";

    /**
     * Option key: The region of the node label.
     */
    public static final String NODE_LABEL_REGION = "labeling:all:nodeLabel:region";

    /**
     * Option key: The location of the node label.
     */
    public static final String NODE_LABEL_LOCATION = "labeling:all:nodeLabel:location";

    /**
     * Option key: The region of the edge label.
     */
    public static final String EDGE_LABEL_REGION = "labeling:all:edgeLabel:region";

    /**
     * Option key: The association of the edge label.
     */
    public static final String EDGE_LABEL_ASSOCIATION = "labeling:all:edgeLabel:association";

    /**
     * Option key: The region of the connector label.
     */
    public static final String CONNECTOR_LABEL_REGION = "labeling:all:connectorLabel:region";

}
