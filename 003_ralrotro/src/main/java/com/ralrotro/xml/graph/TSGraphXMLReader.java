package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads XML data and populates an <code>TSGraph</code> object.
 * 
 * <p>
 * Here's a snippet of sample XML that we recognize:
 * 
 * <pre>
 * 
 *      &lt;graph name="..." id="..."&gt;
 *        &lt;nodes&gt;
 *          &lt;node name="..." id="..." type="..." /&gt;
 *          &lt;node name="..." id="..." type="..." /&gt;
 *          ...
 *        &lt;/nodes&gt;
 *        &lt;edges&gt;
 *          &lt;edge name="..." id="..." type="..." 
 *              source="n00" target="n01" /&gt;
 *          &lt;edge name="..." id="..." type="..." 
 *              source="n01" target="n02" /&gt;
 *         ...
 *        &lt;/edges&gt;
 *      &lt;/graph&gt;
 * 
 * </pre>
 * 
 * Note that by itself this only reads the <code>graph</code> element.
 */
public class TSGraphXMLReader extends TSTopLevelXMLReader {
    /**
     * The graph that this reader will read elements into.
     */
    private TSGraph graph;

    /**
     * A reader used to read each node.
     */
    private TSNodeXMLReader nodeReader;

    /**
     * A reader used to read each edge.
     */
    private TSEdgeXMLReader edgeReader;

    /**
     * Creates a default <code>TSGraphXMLReader</code> object.
     * 
     */
    public TSGraphXMLReader() {
        super();
        // Every constructor ends with init so the node reader, edge reader and tag name are always
        // present.
        init();
    }

    /**
     * Creates a <code>TSGraphXMLReader</code> object that parses the data
     * from the specified reader.
     * 
     * @param aReader the reader to parse the data from.
     */
    public TSGraphXMLReader(Reader aReader) {
        super(aReader);
        init();
    }

    /**
     * Creates a <code>TSGraphXMLReader</code> object that parses the data
     * from the specified file.
     * 
     * @param aFile the file to parse the data from.
     */
    public TSGraphXMLReader(File aFile) {
        super(aFile);
        init();
    }

    /**
     * Creates a <code>TSGraphXMLReader</code> object that parses the data
     * from the specified file name.
     * 
     * @param aFileName the name of the file to parse the data from.
     */
    public TSGraphXMLReader(String aFileName) {
        super(aFileName);
        init();
    }

    /**
     * Creates a <code>TSGraphXMLReader</code> object that parses the data
     * from the specified URL.
     * 
     * @param aURL the URL to parse the data from.
     */
    public TSGraphXMLReader(URL aURL) {
        super(aURL);
        init();
    }

    /**
     * Initializes the reader.
     */
    private void init() {
        setTagName(TSXMLTagConstants.GRAPH);
        setNodeReader(newNodeXMLReader());
        setEdgeReader(newEdgeXMLReader());
    }

    /**
     * Returns a new TSEdgeXMLReader. Use this when creating a reader instead of
     * calling new directly. This allows overriding the reader implementation.
     * 
     * @return a new TSEdgeXMLReader.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEdgeXMLReader();
    }

    /**
     * Returns a new TSNodeXMLReader. Use this when creating a reader instead of
     * calling new directly. This allows overriding the reader implementation.
     * 
     * @return a new TSNodeXMLReader.
     */
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSNodeXMLReader();
    }

    /**
     * Gets the graph.
     * 
     * @return the graph.
     */
    public TSGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph.
     * 
     * @param graph the graph to set.
     */
    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    /**
     * Gets the node reader.
     * 
     * @return the node reader.
     */
    public TSNodeXMLReader getNodeReader() {
        return nodeReader;
    }

    /**
     * Sets the node reader.
     * 
     * @param nodeReader the node reader to set.
     */
    public void setNodeReader(TSNodeXMLReader nodeReader) {
        this.nodeReader = nodeReader;
        // The node reader is always this reader's own. Unlike the edge reader, it is never taken
        // from a graph manager parent.
        this.nodeReader.setParent(this);
    }

    /**
     * Gets the edge reader. When the parent is a graph manager reader, its
     * edge reader is used.
     * 
     * @return the edge reader.
     */
    public TSEdgeXMLReader getEdgeReader() {
        TSEdgeXMLReader reader = edgeReader;
        if (getParent() != null) {
        	// Inside a graph manager reader, the manager's edge reader replaces the local one, so
        	// an edge reader set through this class is ignored in that case.
        	if (getParent() instanceof TSGraphManagerXMLReader) {
        		reader = ((TSGraphManagerXMLReader) getParent()).getEdgeReader();
        	}
        }
        return reader;
    }

    /**
     * Sets the edge reader.
     * 
     * @param edgeReader the edge reader to set.
     */
    public void setEdgeReader(TSEdgeXMLReader edgeReader) {
        this.edgeReader = edgeReader;
        this.edgeReader.setParent(this);
    }

    /**
     * Sets the object to read.
     */
    protected void setObjectToRead(Object objectToRead) {
        // Objects of other types are ignored, which keeps the current graph.
        if (objectToRead instanceof TSGraph) {
            setGraph((TSGraph) objectToRead);
        }
    }

    /**
     * Reads information from the <code>Element</code> objects in this D.O.M.
     * and populates an graph.
     */
    public void processDOMElement(Element aDOMElement)
        throws TSObjectNotFoundException {
        // graph ID
        if (getParent() instanceof TSGraphManagerXMLReader == false) {
            // Under a graph manager reader, processGraph has already registered the graph ID, so
            // it is not set again here.
            setID(GraphXMLUtilities.parseId(aDOMElement), getGraph());
        }

        // read name
        GraphXMLUtilities.readName(getGraph(), aDOMElement, this);

        // nodes
        Element nodesElement = TSXMLUtilities.findElement(aDOMElement, TSXMLTagConstants.NODES);
        // Nodes must be read first, because each edge looks up its source and target by ID.
        processNodes(nodesElement);

        // edges
        Element edgesElement = TSXMLUtilities.findElement(aDOMElement, TSXMLTagConstants.EDGES);

        processEdges(edgesElement);
    }

    /**
     * Populates edges in the graph using the given edges element.
     * 
     * @param edgesElement the element containing the edge elements.
     */
    private void processEdges(Element edgesElement) {
        if (edgesElement != null) {
            List edgeElements = TSXMLUtilities.getChildrenByName(TSXMLTagConstants.EDGE,
                edgesElement);
            for (Iterator i = edgeElements.iterator(); i.hasNext();) {
                Element anEdgeElement = (Element) i.next();
                processEdge(anEdgeElement);
            }
        }
    }

    /**
     * Populates a single edge into the graph using the given element.
     * 
     * @param edgeElement the element describing the edge.
     * @throws TSObjectNotFoundException is thrown if the source or target node
     *             cannot be found.
     */
    private void processEdge(Element edgeElement) {
        // ID
        String id = GraphXMLUtilities.parseId(edgeElement);
        // An edge already registered under this ID is reused, and only its name is read again.
        TSEdge anEdge = (TSEdge) getObject(id);

        // type
        int edgeType = GraphXMLUtilities.parseType(edgeElement, 0);

        // source node
        String sourceNodeID = TSXMLUtilities.parseStringAttribute("source", edgeElement);

        TSNode sourceNode = (TSNode) getObject(sourceNodeID);
        // A missing endpoint stops reading with its ID, before any edge is added. Any edges
        // already added stay in place.
        if (sourceNode == null) {
            throw new TSObjectNotFoundException(sourceNodeID);
        }

        // target node
        String targetNodeID = TSXMLUtilities.parseStringAttribute("target", edgeElement);
        TSNode targetNode = (TSNode) getObject(targetNodeID);
        if (targetNode == null) {
            throw new TSObjectNotFoundException(targetNodeID);
        }

        if (anEdge == null) {
            // add the edge
            if (edgeType == 0) {
                anEdge = getGraph().addEdge(sourceNode, targetNode);
            } else {
                // A non-zero type selects the typed add. An absent type is read as 0, which gives
                // the default edge.
                anEdge = getGraph().addEdge(edgeType, sourceNode, targetNode);
            }

            setID(id, anEdge);
        }

        // read the edge
        getEdgeReader().setEdge(anEdge);
        getEdgeReader().processDOMElement(edgeElement);
    }

    /**
     * Populates nodes in the graph using the given nodes element.
     * 
     * @param nodesElement the element containing the node elements.
     */
    private void processNodes(Element nodesElement) {
        if (nodesElement != null) {
            List nodeElements = TSXMLUtilities.getChildrenByName(TSXMLTagConstants.NODE,
                nodesElement);
            for (Iterator i = nodeElements.iterator(); i.hasNext();) {
                Element aNodeElement = (Element) i.next();
                processNode(aNodeElement);
            }
        }
    }

    /**
     * Populates a single node into the graph using the given element.
     * 
     * @param nodeElement the element describing the node.
     */
    private void processNode(Element nodeElement) {
        // ID
        String id = GraphXMLUtilities.parseId(nodeElement);

        // type
        int nodeType = GraphXMLUtilities.parseType(nodeElement, 0);
        // A node already registered under this ID is reused, so reading twice adds no duplicates.
        TSNode aNode = (TSNode) getObject(id);

        if (aNode == null) {
            // add the node
            if (nodeType == 0) {
                aNode = getGraph().addNode();
            } else {
                aNode = getGraph().addNode(nodeType);
            }

            setID(id, aNode);
        }

        // read the node
        getNodeReader().setNode(aNode);
        getNodeReader().processDOMElement(nodeElement);
    }
}
