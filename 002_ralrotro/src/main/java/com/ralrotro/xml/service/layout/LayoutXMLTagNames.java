package com.ralrotro.xml.service.layout;

/**
 * Layout specific XML tag names used to store and retrieve XML serialized data.
 */
public class LayoutXMLTagNames {

    /**
     * Tag name for the node reference (<code>noderef</code>).
     */
    public static final String NODE_REF = "noderef";

    /**
     * Tag name for the node list (<code>nodeList</code>).
     */
    public static final String NODE_LIST = "nodeList";

    /**
     * Tag name for the first node list (<code>firstNodeList</code>).
     */
    public static final String FIRST_NODE_LIST = "firstNodeList";

    /**
     * Tag name for the second node list (<code>secondNodeList</code>).
     */
    public static final String SECOND_NODE_LIST = "secondNodeList";
        
}
