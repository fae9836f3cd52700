package com.ralrotro.service.layout;

/**
 * Defines constants for the layout component.
 */
public class TSLayoutConstants {

    /**
     * The layout operation.
     */
    public static final int OPERATION_LAYOUT = 1000;
    /**
     * The routing operation.
     */
    public static final int OPERATION_ROUTING = 1001;
    /**
     * The labeling operation.
     */
    public static final int OPERATION_LABELING = 1002;


    /**
     * Style value which indicates no style.
     */
    public static final int LAYOUT_STYLE_NO_STYLE = 0;
    /**
     * Style value for hierarchical layouting.
     */
    public static final int LAYOUT_STYLE_HIERARCHICAL = 1;
    /**
     * Style value for orthogonal layouting.
     */
    public static final int LAYOUT_STYLE_ORTHOGONAL = 2;
    /**
     * Style value for symmetric layouting.
     */
    public static final int LAYOUT_STYLE_SYMMETRIC = 3;
    /**
     * Style value for circular layouting.
     */
    public static final int LAYOUT_STYLE_CIRCULAR = 4;
    /**
     * Style value for tree-layouting.
     */
    public static final int LAYOUT_STYLE_TREE = 5;
    /**
     * Style value for grid layouting.
     */
    public static final int LAYOUT_STYLE_GRID = 6;


    /**
     * Specifies center-aligned horizontal/vertical alignment.
     */
    public static final int CENTER_ALIGNED = 0;
    /**
     * Specifies top aligned vertical alignment.
     */
    public static final int TOP_ALIGNED = 1;
    /**
     * Specifies bottom aligned vertical alignment.
     */
    public static final int BOTTOM_ALIGNED = 2;
    /**
     * Specifies left-aligned horizontal alignment.
     */
    public static final int LEFT_ALIGNED = 1;
    /**
     * Specifies right aligned horizontal alignment.
     */
    public static final int RIGHT_ALIGNED = 2;
    /**
     * Specifies the direction of the layout from left to right.
     */
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    /**
     * Specifies the direction of the layout from bottom to top.
     */
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    /**
     * Specifies the direction of the layout from right to left.
     */
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    /**
     * Specifies the direction of the layout from top to bottom.
     */
    public static final int DIRECTION_TOP_TO_BOTTOM = 3;
    /**
     * Draft quality level for Layout.
     */
    public static final int LAYOUT_QUALITY_DRAFT = 0;
    /**
     * Medium quality level for Layout.
     */
    public static final int LAYOUT_QUALITY_MEDIUM = 1;
    /**
     * Proof quality level for Layout.
     */
    public static final int LAYOUT_QUALITY_PROOF = 2;
    /**
     * Specifies that the node label is placed inside of the node.
     */
    public static final int NODE_LABEL_ORIENTATION_INSIDE = 0;
    /**
     * Specifies that the node label is placed outside of the node.
     */
    public static final int NODE_LABEL_ORIENTATION_OUTSIDE = 1;

    /**
     * Specifies that the edge label should be associated with the source
     * location of the edge.
     */
    public static final int EDGE_LABEL_ASSOCIATION_SOURCE = 0;

    /**
     * Specifies that the edge label should be associated with the center
     * location of the edge.
     */
    public static final int EDGE_LABEL_ASSOCIATION_CENTER = 1;

    /**
     * Specifies that the edge label should be associated with the target
     * location of the edge.
     */
    public static final int EDGE_LABEL_ASSOCIATION_TARGET = 2;

    /**
     * Specifies that the edge label should be associated with any location.
     */
    public static final int EDGE_LABEL_ASSOCIATION_ANY = 3;

    /**
     * Bit mask value for the left side of the connector's owner.
     */
    public static final int ATTACHMENT_SIDE_LEFT = 1 << 0;

    /**
     * Bit mask value for the right side of the connector's owner.
     */
    public static final int ATTACHMENT_SIDE_RIGHT = 1 << 1;

    /**
     * Bit mask value for the bottom side of the connector's owner.
     */
    public static final int ATTACHMENT_SIDE_BOTTOM = 1 << 2;

    /**
     * Bit mask value for the top side of the connector's owner.
     */
    public static final int ATTACHMENT_SIDE_TOP = 1 << 3;

    /**
     * Specifies that all sides should be taken into account by Layout.
     */
    public static final int ATTACHMENT_SIDE_ANY = (ATTACHMENT_SIDE_BOTTOM |
                                                   ATTACHMENT_SIDE_LEFT |
                                                   ATTACHMENT_SIDE_RIGHT |
                                                   ATTACHMENT_SIDE_TOP);

}
