package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.TSTopLevelXMLWriter;
import com.ralrotro.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a Graph object to an XML document.
 * 
 * <p>
 * The resulting XML resembles this example:
 * 
 * <pre>
 *      &lt;graph 
 *        name="..."
 *        id="..."&gt;
 *        &lt;nodes&gt;
 *          &lt;node
 *            name="..." 
 *            id="..." 
 *            type="..." /&gt;
 *          &lt;node
 *            name="..." 
 *            id="..." 
 *            type="..." /&gt;
 *          ...
 *        &lt;/nodes&gt;
 *        &lt;edges&gt;
 *          &lt;edge
 *            name="..." 
 *            id="..." 
 *            type="..." 
 *            source="n00" 
 *            target="n01" /&gt;
 *          &lt;edge
 *            name="..." 
 *            id="..." 
 *            type="..." 
 *            source="n01" 
 *            target="n02" /&gt;
 *          ...
 *        &lt;/edges&gt;
 *      &lt;/graph&gt;
 * </pre>
 * 
 * </p><br>
 */
public class TSGraphXMLWriter extends TSTopLevelXMLWriter {
    /**
     * A writer used to write each node.
     */
    private TSNodeXMLWriter nodeWriter;

    /**
     * A writer used to write each edge.
     */
    private TSEdgeXMLWriter edgeWriter;

    /**
     * The graph to write.
     */
    private TSGraph graph;

    /**
     * Creates a default <code>TSGraphXMLWriter</code> object.
     */
    public TSGraphXMLWriter() {
        super();
        // Every constructor ends with init so the child writers exist and templates are off.
        init();
    }

    /**
     * Creates a default <code>TSGraphXMLWriter</code> object.
     * 
     * @param aWriter
     */
    public TSGraphXMLWriter(Writer aWriter) {
        super(aWriter);
        init();
    }

    /**
     * Creates a default <code>TSGraphXMLWriter</code> object.
     * 
     * @param aFile
     * @param append
     * @param createNewIfNecessary
     */
    public TSGraphXMLWriter(File aFile, boolean append,
        boolean createNewIfNecessary) throws FileNotFoundException {
        super(aFile, append, createNewIfNecessary);
        init();
    }

    /**
     * Creates a default <code>TSGraphXMLWriter</code> object.
     * 
     * @param aFile
     */
    public TSGraphXMLWriter(File aFile) throws FileNotFoundException {
        super(aFile);
        init();
    }

    /**
     * Creates a default <code>TSGraphXMLWriter</code> object.
     * 
     * @param filename
     * @param append
     * @param createNewIfNecessary
     */
    public TSGraphXMLWriter(String filename, boolean append,
        boolean createNewIfNecessary) throws FileNotFoundException {
        super(filename, append, createNewIfNecessary);
        init();
    }

    /**
     * Creates a default <code>TSGraphXMLWriter</code> object.
     * 
     * @param filename
     */
    public TSGraphXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
        init();
    }

    /**
     * Initializes the writer.
     */
    private void init() {
        setNodeWriter(newNodeXMLWriter());
        setEdgeWriter(newEdgeXMLWriter());
        setTagName(TSXMLTagConstants.GRAPH);
        // Template rules are applied only by the top-level graph manager writer, not per graph.
        setUsingTemplates(false);
    }

    /**
     * Returns a new TSEdgeXMLWriter. Use this when creating a writer instead of
     * calling new directly. This allows overriding the writer implementation.
     * 
     * @return a new TSEdgeXMLWriter.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEdgeXMLWriter();
    }

    /**
     * Returns a new TSNodeXMLWriter. Use this when creating a writer instead of
     * calling new directly. This allows overriding the writer implementation.
     * 
     * @return a new TSNodeXMLWriter.
     */
    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSNodeXMLWriter();
    }

    /**
     * Sets the object to write.
     */
    protected void setObjectToWrite(Object objectToWrite) {
        if (objectToWrite instanceof TSGraph) {
            // The field is set directly here, so an override of setGraph is skipped. Objects of
            // other types are ignored.
            graph = (TSGraph) objectToWrite;
        }
    }

    /**
     * Gets the node writer.
     * 
     * @return the node writer.
     */
    public TSNodeXMLWriter getNodeWriter() {
        return nodeWriter;
    }

    /**
     * Sets the node writer.
     * 
     * @param nodeWriter
     *            The node writer to set.
     */
    public void setNodeWriter(TSNodeXMLWriter nodeWriter) {
        this.nodeWriter = nodeWriter;
        this.nodeWriter.setParent(this);
    }

    /**
     * Gets the edge writer. When the parent is a graph manager writer, its
     * edge writer is used.
     * 
     * @return the edge writer.
     */
    public TSEdgeXMLWriter getEdgeWriter() {
        TSEdgeXMLWriter writer = edgeWriter;
        if (getParent() != null) {
        	// Under a graph manager writer, the manager's edge writer is used and the local one is
        	// ignored.
        	if (getParent() instanceof TSGraphManagerXMLWriter) {
        		writer = ((TSGraphManagerXMLWriter) getParent()).getEdgeWriter();
        	}
        }
        return writer;
    }

    /**
     * Sets the edge writer.
     * 
     * @param edgeWriter
     *            The edge writer to set.
     */
    public void setEdgeWriter(TSEdgeXMLWriter edgeWriter) {
        this.edgeWriter = edgeWriter;
        this.edgeWriter.setParent(this);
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
     * @param graph
     *            The graph to set.
     */
    public void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    /**
     * Writes the graph into a given DOM element.
     * 
     * @param aDOMElement
     *            The DOM element to write into.
     */
    public void populateDOMElement(Element aDOMElement) {
        // graph ID
        if (getParent() instanceof TSGraphManagerXMLWriter == false) {
            // Under a graph manager writer the ID has already been written by writeGraphs.
            GraphXMLUtilities.writeId(getID(getGraph()), aDOMElement);
        }

        // write name
        GraphXMLUtilities.writeName(getGraph(), aDOMElement, this);

        // nodes
        Element nodesElement = TSXMLUtilities.createElement("nodes", aDOMElement);
        writeNodes(nodesElement, getGraph());
        // The container is created first and removed if it stays empty, so graphs without nodes
        // get no nodes element.
        if (nodesElement.getChildNodes().getLength() == 0) {
            aDOMElement.removeChild(nodesElement);
        }

        // edges
        Element edgesElement = TSXMLUtilities.createElement("edges", aDOMElement);
        writeEdges(edgesElement, getGraph(), getGraph().edges());
        // Same as for nodes, so a graph whose edges are all skipped has no edges element.
        if (edgesElement.getChildNodes().getLength() == 0) {
            aDOMElement.removeChild(edgesElement);
        }
    }

    /**
     * Writes the nodes in a given graph.
     * 
     * @param aParentElement
     *            The parent DOM element to use.
     * @param aGraph
     *            The graph to write.
     */
    protected void writeNodes(Element aParentElement, TSGraph aGraph) {
        for (TSNode aNode : (List<TSNode>) aGraph.nodes()) {
            // node
            Element nodeElement = TSXMLUtilities.createElement(getNodeWriter()
                .getTagName(), aParentElement);
            GraphXMLUtilities.writeId(getID(aNode), nodeElement);

            // type
            if (aNode.getType() != 0) {
                // Type 0 is left out, and the reader reads a missing type as 0.
                TSXMLUtilities.writeIntAttribute("type", aNode.getType(),
                    nodeElement);
            }

            // write the node
            getNodeWriter().setNode(aNode);
            getNodeWriter().populateDOMElement(nodeElement);
        }
    }

    /**
     * Writes the edges in a given graph.
     * 
     * @param aParentElement
     *            The parent DOM element to use.
     * @param aGraph
     *            The graph to write.
     * @param anEdgeList
     *            The edges to write.
     */
    protected void writeEdges(Element aParentElement, TSGraph aGraph,
        List anEdgeList) {
        for (Iterator i = anEdgeList.iterator(); i.hasNext();) {
            TSEdge anEdge = (TSEdge) i.next();
            // Edges with an endpoint that is not owned are skipped silently, so no source or
            // target ID is written that the reader could not resolve.
            if (anEdge.getSourceNode().isOwned() &&
                anEdge.getTargetNode().isOwned()) {
                // edge
                Element edgeElement = TSXMLUtilities.createElement(
                    getEdgeWriter().getTagName(), aParentElement);
                GraphXMLUtilities.writeId(getID(anEdge), edgeElement);

                // source
                TSXMLUtilities.writeStringAttribute("source",
                    getID(anEdge.getSourceNode()), edgeElement);

                // target
                TSXMLUtilities.writeStringAttribute("target",
                    getID(anEdge.getTargetNode()), edgeElement);

                // type
                if (anEdge.getType() != 0) {
                    TSXMLUtilities.writeIntAttribute("type",
                        anEdge.getType(), edgeElement);
                }

                // write
                getEdgeWriter().setEdge(anEdge);
                getEdgeWriter().populateDOMElement(edgeElement);
            }
        }
    }
}
