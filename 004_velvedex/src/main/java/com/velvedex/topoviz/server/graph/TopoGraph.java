package com.velvedex.topoviz.server.graph;

import com.velvedex.topoviz.common.TopoGraphIFC;
import com.velvedex.topoviz.common.TopoServerIFC;
import com.ralrotro.graph.TSDEdge;
import com.ralrotro.graph.TSDGraph;
import com.ralrotro.graph.TSDNode;
import com.ralrotro.layout.glt4.TSLocalLayoutProxy;
import com.ralrotro.layout.glt4.property.TSComponentsLayoutStyleProperty;
import com.ralrotro.layout.glt4.property.TSComponentsTilingStyleProperty;
import com.ralrotro.util.TSList;
import com.ralrotro.util.TSListIterator;

import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * TopoGraph is a graph object that manages TopoNode and TopoEdge objects.
 * Each TopoGraph is associated with a single Network-Centric Precision domain.
 * TopoGraph extends the functionality of TSDGraph, and keeps track of all
 * the nodes and edges that are added to it, providing a mechanism to find existing
 * nodes and edges.
 *
 */
public class TopoGraph implements TopoGraphIFC {
    /**
     * The default origional distance of any new nodes added to a layout
     */
    private static final double NEW_NODE_SPACING = 100.0;

    /**
     * Left null by the constructor only if the caller passes null; nothing here checks it before
     * use.
     */
    private TopoServerIFC m_Server;
    private TSDGraph m_TSDGraph;

    private TopoNodeMap nodeMap = new TopoNodeMap();
    private TopoEdgeMap edgeMap = new TopoEdgeMap();

    /**
     * Stays true until the first string-style layout runs, so that first call always lays out even
     * when the style already matches.
     */
    private boolean m_NoLayout = true;


    public TopoGraph(TopoServerIFC server) throws Exception {
        this(server, null);
    }

    /**
     * Builds an empty graph; a null domain leaves the DOMAIN tailor property unset rather than
     * storing null.
     */
    public TopoGraph(TopoServerIFC server, String domain) throws Exception {
        m_TSDGraph = new TSDGraph();
        setTopoServer(server);

        if (domain != null) {
            m_TSDGraph.setTailorProperty("DOMAIN", domain);
        } // if

        TSComponentsLayoutStyleProperty layoutStyleProperty =
                new TSComponentsLayoutStyleProperty();
        layoutStyleProperty.setCurrentValue(1);
        m_TSDGraph.setTailorProperty(layoutStyleProperty);

        TSComponentsTilingStyleProperty tilingStyleProperty =
                new TSComponentsTilingStyleProperty();
        tilingStyleProperty.setCurrentValue(2);
        m_TSDGraph.setTailorProperty(tilingStyleProperty);
    }

    /**
     * Lays out the graph locally if it has not been laid out yet or the layout style changed
     */
    public boolean layout(String layoutStyle) throws Exception {
        boolean retVal = false;
        // The style comparison runs only after the first layout; layoutStyle must be non-null or
        // equals throws.
        if (m_NoLayout || !layoutStyle.equals(m_TSDGraph.getLayoutStyle())) {
            m_TSDGraph.setLayoutStyle(layoutStyle);

            TSLocalLayoutProxy proxy = new TSLocalLayoutProxy();
            proxy.layout(m_TSDGraph);

            // Set only after the proxy returns, so a failed layout is retried on the next call.
            m_NoLayout = false;
            retVal = true;
        } //if
        return retVal;
    } // layout

    public void reset() {
        // Shouldn't need to do anything....
        System.out.println("TopoGraph.reset");
    } // reset


    /**
     * Returns the TopoServer that created this graph object
     * @return the TopoServer that created this graph object
     */
    public TopoServerIFC getTopoServer() throws Exception {
        return m_Server;
    } // getTopoServer


    /**
     * Assigns the TopoServer, must be done immediately after construction.
     * @param ts
     * @throws Exception
     */
    public void setTopoServer(TopoServerIFC ts) throws Exception {
        m_Server = ts;
    } // setTopoServer


    /**
     * Writes the contents of the graph to the supplied Writer in TSD format
     * @param writer the Writer to write the graph to
     * @throws Exception
     */
    public void writeOutput(Writer writer) throws Exception {
        m_TSDGraph.writeGraphFormat(writer, true);
    } // writeOutput


    /**
     * Loads the contents of the graph from the given Reader in TSD format
     * @param reader the Reader to read the graph from
     * @throws Exception
     */
    public void readInput(Reader reader) throws Exception {
        // Replaces the whole graph, but nodeMap and edgeMap keep their old entries, so lookups no
        // longer match the loaded nodes.
        m_TSDGraph = new TSDGraph();
        m_TSDGraph.readGraphFormat(reader);
    } // readInput


    /**
     * Keyed only by objectId: a repeated objectId returns the existing node and ignores every
     * other argument, including a different domain or level.
     */
    public TopoNode addNode(String domain, String objectId, String entityName,
                            String ipAddress, String type, String className, int level) {
        TopoNode node = null;

        if (nodeMap.contains(objectId)) {
            node = nodeMap.getNode(objectId);
        } // if
        else {
            node = new TopoNode((TSDNode)m_TSDGraph.addNode(), domain, objectId, entityName,
                                ipAddress, type, className, level);
            nodeMap.put(objectId, node);
        } // else

        return node;
    } // addNode


    public TopoEdge addEdge(TopoEndPoint src, TopoEndPoint dest) {
        TopoEdge edge = null;

        // Duplicate src/dest pairs reuse the existing edge, so at most one TSD edge exists per
        // end-point pair.
        if (edgeMap.contains(src, dest)) {
            edge = edgeMap.getEdge(src, dest);
        } // if
        else {
            // Both end points must already belong to nodes of this graph; their TSD nodes are
            // linked directly.
            TSDEdge tsEdge = (TSDEdge)m_TSDGraph.addEdge(src.getNode().getTSDNode(),
                                        dest.getNode().getTSDNode());
            edge = new TopoEdge(tsEdge, src.getNode(), dest.getNode());
            edgeMap.put(src, dest, edge);
        } // else

        // Add the edge end points to the edge
        edge.addEndPoints(src, dest);
        return edge;
    } // addEdge


    /**
     * Indicates whether this graph contains a node with the supplied objectId.
     * @param objectId the Object Id of the node to search for
     * @return true if the graph contains the node, false otherwise
     */
    public boolean containsNode(String objectId) {
        return nodeMap.contains(objectId);
    } // containsNode


    /**
     * Indicates whether this graph contains an edge which exists between the
     * two nodes with the supplied objectID's.
     * @param srcObjectId
     * @param destObjectId
     * @return true if the graph contains the edge, false otherwise
     */
    public boolean containsEdge(String srcObjectId, String destObjectId) {
        // Find the source and dest nodes
        TopoNode srcNode = getNode(srcObjectId);
        // Returns false if either node is unknown, without touching the edge map.
        TopoNode destNode = getNode(destObjectId);
        boolean inGraph = false;

        // Do the src and dest nodes exist?
        if (srcNode != null && destNode != null) {
            // Look up the edge
            inGraph = edgeMap.contains(srcNode, destNode);
        } // if

        return inGraph;
    } // containsEdge


    /**
     * Retrieves the TopoNode with the supplied objectId
     * @param objectId the Object Id of the node to search for
     * @return the TopoNode associated with the objectId, or null
     * if no nodes with the objectId exist in the graph
     */
    public TopoNode getNode(String objectId) {
        return nodeMap.getNode(objectId);
    } // getNode


    public int getNodeCount() {
        return nodeMap.size();
    } // getNodeCount


    public Object getGraphTag() {
        return m_TSDGraph.getTag();
    } // getGraphTag


    public void setTailorProperty(String tailorName, Object value) {
        m_TSDGraph.setTailorProperty(tailorName, value);
    } // setTailorProperty


    public Object getTailorPropertyValue(String tailorName) {
        return m_TSDGraph.getTailorPropertyValue(tailorName);
    } // getTailorPropertyValue


    /**
     * Returns an iterator over the set of TopoNode objects contained in this graph
     * @return an iterator over the set of TopoNode objects contained in this graph
     */
    public Iterator nodes() {
        return nodeMap.nodes();
    } // nodes


    /**
     * Returns a fresh set, so changes to the graph after the call do not affect the iterator.
     */
    public Iterator nodeIds() {
        HashSet set = new HashSet();
        // When no nodes were added through addNode, as after readInput, ids are read from the
        // objid tailor property of the TSD nodes instead.
        if (nodeMap.size() > 0) {
            Iterator it = nodes();
            while (it.hasNext()) {
                TopoNode node = (TopoNode)it.next();
                set.add(node.getObjectId());
            } // while
        } // if
        else {
            TSList nodeList = m_TSDGraph.nodes();
            TSListIterator it = nodeList.iterator();
            while (it.hasNext()) {
                TSDNode node = (TSDNode)it.next();
                String objId = (String)node.getTailorPropertyValue("objid");
                // A node without objid adds null to the set; duplicates collapse.
                set.add(objId);
            } // while
        } // else

        return set.iterator();
    } // nodeIds


    /**
     * Uses the node positions of a previous layout to set node
     * positions in the current graph.  The supplied graph object
     * should be from a previous graph populate request.  New nodes
     * in the current graph are placed to the right along the x axis
     * of the highest previous node.
     * @param oldGraph a previous layout of the same map
     */
    public void layout(TopoGraph oldGraph) {
        TSDNode currentNode = null;
        TSDNode oldNode = null;
        String nodeId = null;
        String oldNodeId = null;
        double currentX = 0;
        boolean first = true;

        // Create a mapping between view id or IP address and node for all nodes in the previous layout
        HashMap idMap = new HashMap(oldGraph.getNodeCount());
        TSListIterator oldNodes = oldGraph.m_TSDGraph.nodes().iterator();
        while (oldNodes.hasNext()) {
            oldNode = (TSDNode)oldNodes.next();
            // Every old node must carry objid or startsWith throws.
            oldNodeId = (String)oldNode.getTailorPropertyValue("objid");
            if (!oldNodeId.startsWith("NCP_VIEW_"))
                oldNodeId = (String)oldNode.getTailorPropertyValue("IPAddress");
            // Two old nodes with the same key leave only the last one in the map.
            idMap.put(oldNodeId, oldNode);
            // currentX ends at the rightmost node of the previous layout
            if (first || oldNode.getCenterX() > currentX) {
                first = false;
                currentX = oldNode.getCenterX();
            } // if
        } // while

        TSListIterator currentNodes = m_TSDGraph.nodes().iterator();
        while (currentNodes.hasNext()) {
            currentNode = (TSDNode)currentNodes.next();
            nodeId = (String)currentNode.getTailorPropertyValue("objid");
            if (!nodeId.startsWith("NCP_VIEW_"))
                nodeId = (String)currentNode.getTailorPropertyValue("IPAddress");

            // A null IP address still matches an old node whose IP address was also null.
            oldNode = (TSDNode)idMap.get(nodeId);
            // Set the node center based on the supplied graph's position, if it exists
            if (oldNode != null)
                currentNode.setCenter(oldNode.getCenterX(), oldNode.getCenterY());
            else {
                // Each unmatched node goes NEW_NODE_SPACING to the right of the previous layout's
                // rightmost node, or of the unmatched node placed before it.
                currentX += NEW_NODE_SPACING;
                currentNode.setCenter(currentX, currentNode.getCenterY());
            } // else
        } // while
    } // layout


    public String toString() {
        return new StringBuffer()
                .append("Nodes=")
                .append(nodeMap.size())
                .append(" Edges=")
                .append(edgeMap.size())
                .toString();
    } // toString

} // class TopoGraph
