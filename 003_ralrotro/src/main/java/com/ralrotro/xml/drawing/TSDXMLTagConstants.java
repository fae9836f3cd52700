/*
 * Holds the element names that the drawing XML readers and writers share, so whatever a writer
 * creates with one of these names is the name the matching reader looks up with findElement or
 * getChildrenByName. Renaming a value changes the file format, and files written with the old name
 * will no longer be read back.
 */
package com.ralrotro.xml.drawing;

/**
 * XML tags used for the diagram XML format.
 */

public class TSDXMLTagConstants {

    public static final String SOURCE_CONNECTOR = "sourceConnector";
    public static final String TARGET_CONNECTOR = "targetConnector";
    public static final String RESOURCES = "resources";
    public static final String SHAPES = "shapes";
    public static final String SHAPE = "shape";
    public static final String RECTANGLE_SHAPE = "rectangleShape";
    public static final String POLYGON_SHAPE = "polygonShape";
    public static final String OVAL_SHAPE = "ovalShape";
    public static final String POINT = "point";
    public static final String TEMPLATE = "template";

    /**
     * The node writer puts CENTER, SIZE and ORIGINAL_SIZE under the node element; for an expanded
     * node, SIZE and ORIGINAL_SIZE hold the pre-expand sizes instead.
     */
    public static final String SIZE = "size";
    public static final String CENTER = "center";
    /**
     * For edge labels, CONSTANT_OFFSET holds a point of the local offset and DISTANCE_FROM_SOURCE
     * holds a single double value.
     */
    public static final String CONSTANT_OFFSET = "constantOffset";
    public static final String PROPORTIONAL_OFFSET = "proportionalOffset";
    public static final String ORIGINAL_SIZE = "originalSize";

    public static final String NODE_LABELS = "nodeLabels";
    public static final String EDGE_LABELS = "edgeLabels";

    public static final String CONNECTOR_LABELS = "connectorLabels";
    public static final String LABEL = "label";
    public static final String LABELS = "labels";

    /**
     * Label readers and writers set these as their tag names in their constructors.
     */
    public static final String NODE_LABEL = "nodeLabel";
    public static final String EDGE_LABEL = "edgeLabel";
    public static final String CONNECTOR_LABEL = "connectorLabel";
    /**
     * MARGINS wraps a PROPORTIONAL and a CONSTANT child, each with left, right, top and bottom
     * attributes; the reader skips any child that is missing.
     */
    public static final String MARGINS = "margins";
    public static final String CONSTANT = "constant";
    public static final String PROPORTIONAL = "proportional";
    public static final String BENDS = "bends";
    public static final String COMPLEXITY = "complexity";
    public static final String OFFSET = "offset";
    public static final String DISTANCE_FROM_SOURCE = "distanceFromSource";
    /**
     * CONNECTORS wraps the CONNECTOR children; the writer leaves it out when a node has zero
     * connectors.
     */
    public static final String CONNECTORS = "connectors";
    public static final String CONNECTOR = "connector";
    public static final String SOURCE_CLIPPING = "sourceClipping";
    public static final String TARGET_CLIPPING = "targetClipping";
    public static final String NESTING_RELATIONS = "nestingRelations";
    public static final String NESTING_RELATION = "nestingRelation";
    public static final String META_EDGES = "metaEdges";
    public static final String META_EDGE = "metaEdge";
    public static final String HIDDEN_OBJECTS = "hiddenObjects";
    public static final String HIDDEN = "hidden";
    public static final String FOLDERS = "folders";
    public static final String FOLDER = "folder";
    public static final String EXPANDED = "expanded";
    public static final String CALCULATED_MARGINS = "calculatedMargins";
    public static final String NESTED_MARGINS = "nestedMargins";
    public static final String ROOT_GRAPH = "rootGraph";

}
