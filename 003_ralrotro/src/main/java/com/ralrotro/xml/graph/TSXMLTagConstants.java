package com.ralrotro.xml.graph;

/**
 * Contains the constants used as tag names in the XML.
 */
public class TSXMLTagConstants {

    /**
     * Tag indicating the start of a graph manager.
     */
    public static final String GRAPH_MANAGER = "graphManager";

    /**
     * Tag controlling a list of graphs.
     */
    public static final String GRAPHS = "graphs";

    /**
     * Tag indicating the start of a graph.
     */
    public static final String GRAPH = "graph";

    /**
     * Tag controlling a list of nodes.
     */
    public static final String NODES = "nodes";

    /**
     * Tag indicating the start of a node.
     */
    public static final String NODE = "node";

    /**
     * Tag controlling a list of edges.
     */
    public static final String EDGES = "edges";

    /**
     * Tag indicating the start of an edge.
     */
    public static final String EDGE = "edge";

    /**
     * Tag controlling a list of parent-child relationships between graphs.
     */
    public static final String CHILD_GRAPH_RELATIONS = "childGraphRelations";

    /**
     * Tag indicating a parent-child relationship between graphs.
     */
    public static final String CHILD_GRAPH_RELATION = "childGraphRelation";

    /**
     * Name of the name tag.
     */
    public static final String NAME = "name";
}
