package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.xml.TSTopLevelXMLWriter;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.template.TemplateRules;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph manager to an XML document.
 * 
 * <p>
 * The resulting XML resembles this example:
 * 
 * <pre>
 *    &lt;instances&gt;
 *      &lt;graphs&gt;
 *        &lt;graph&gt;
 *          ...
 *        &lt;/graph&gt;
 *        &lt;graph&gt;
 *          ...
 *        &lt;/graph&gt;
 *        ...
 *      &lt;/graphs&gt;
 *      &lt;edges&gt;
 *        &lt;edge&gt;
 *        &lt;/edge&gt;
 *        &lt;edge&gt;
 *        &lt;/edge&gt;
 *        ...
 *      &lt;/edges&gt;
 *      &lt;childGraphRelations&gt;
 *        &lt;childGraphRelation&gt;
 *        &lt;/childGraphRelation&gt;
 *        &lt;childGraphRelation&gt;
 *        &lt;/childGraphRelation&gt;
 *        ...
 *      &lt;/childGraphRelations&gt;
 *    &lt;/instances&gt;
 * </pre>
 * 
 * </p><br>
 */
public class TSGraphManagerXMLWriter extends TSTopLevelXMLWriter {
    /**
     * A writer used to write each graph.
     */
    private TSGraphXMLWriter graphWriter;

    /**
     * A writer used to write each edge.
     */
    private TSEdgeXMLWriter edgeWriter;

    /**
     * The graph manager to write.
     */
    private TSGraphManager graphManager;

    /**
     * Used to indicate whether templates should be written or not.
     */
    protected boolean okToWriteTemplates = true;

    /**
     * Creates a default <code>TSGraphManagerXMLWriter</code> object that does
     * not need an ouput to be specified.
     */
    public TSGraphManagerXMLWriter() {
        super();
        // Every constructor finishes with init, so the child writers and tag name exist whatever
        // the output target.
        init();
    }

    /**
     * Creates a default <code>TSGraphManagerXMLWriter</code> object.
     * 
     * @param aWriter
     */
    public TSGraphManagerXMLWriter(Writer aWriter) {
        super(aWriter);
        init();
    }

    /**
     * Creates a default <code>TSGraphManagerXMLWriter</code> object.
     * 
     * @param aFile
     * @param append
     * @param createNewIfNecessary
     */
    public TSGraphManagerXMLWriter(File aFile, boolean append,
        boolean createNewIfNecessary) throws FileNotFoundException {
        super(aFile, append, createNewIfNecessary);
        init();
    }

    /**
     * Creates a default <code>TSGraphManagerXMLWriter</code> object.
     * 
     * @param aFile
     */
    public TSGraphManagerXMLWriter(File aFile) throws FileNotFoundException {
        super(aFile);
        init();
    }

    /**
     * Creates a default <code>TSGraphManagerXMLWriter</code> object.
     * 
     * @param filename
     * @param append
     * @param createNewIfNecessary
     * @throws FileNotFoundException
     */
    public TSGraphManagerXMLWriter(String filename, boolean append,
        boolean createNewIfNecessary) throws FileNotFoundException {
        super(filename, append, createNewIfNecessary);
        init();
    }

    /**
     * Creates a default <code>TSGraphManagerXMLWriter</code> object.
     * 
     * @param filename
     */
    public TSGraphManagerXMLWriter(String filename)
        throws FileNotFoundException {
        super(filename);
        init();
    }

    /**
     * Initializes the writer.
     */
    private void init() {
        setGraphWriter(newGraphXMLWriter());
        setEdgeWriter(newEdgeXMLWriter());
        // The graph manager and its child writers are used with templates on unless the flag is
        // cleared, but the graph writer turns them off for itself in its own init.
        setTagName(TSXMLTagConstants.GRAPH_MANAGER);
    }

    /**
     * Returns a new TSGraphXMLWriter. Use this when creating a writer instead
     * of calling new directly. This allows overriding the writer
     * implementation.
     * 
     * @return a new TSGraphXMLWriter.
     */
    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSGraphXMLWriter();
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
     * Gets the graph writer.
     * 
     * @return the graph writer.
     */
    public TSGraphXMLWriter getGraphWriter() {
        return graphWriter;
    }

    /**
     * Sets the graph writer.
     * 
     * @param graphWriter
     *            the graph writer to set.
     */
    public void setGraphWriter(TSGraphXMLWriter graphWriter) {
        this.graphWriter = graphWriter;
        // With this writer as parent, the graph writer omits its own ID, because writeGraphs
        // writes it, and uses this writer's edge writer.
        this.graphWriter.setParent(this);
    }

    /**
     * Gets the graph manager.
     * 
     * @return the graph manager.
     */
    public TSGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Sets the graph manager.
     * 
     * @param graphManager
     *            the graph manager to set.
     */
    public void setGraphManager(TSGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Gets the edge writer.
     * 
     * @return the edge writer.
     */
    public TSEdgeXMLWriter getEdgeWriter() {
        return edgeWriter;
    }

    /**
     * Sets the edge writer.
     * 
     * @param edgeWriter
     *            The edge writer to set.
     */
    public void setEdgeWriter(TSEdgeXMLWriter edgeWriter) {
        this.edgeWriter = edgeWriter;
        // Graph writers whose parent is this writer return this edge writer, so it controls edges
        // both inside graphs and between graphs.
        this.edgeWriter.setParent(this);
    }

    /**
     * Sets the object to write.
     */
    protected void setObjectToWrite(Object objectToWrite) {
        // Objects of other types are ignored, which keeps the current graph manager.
        if (objectToWrite instanceof TSGraphManager) {
            setGraphManager((TSGraphManager) objectToWrite);
        }
    }

    /**
     * Writes the graph manager into a given DOM Element.
     * 
     * @param aDOMElement
     *            The DOM Element to write into.
     */
    public void populateDOMElement(Element aDOMElement) {
        // graph manager ID
        GraphXMLUtilities.writeId(getID(getGraphManager()), aDOMElement);

        // instances
        Element instancesElement = TSXMLUtilities.createElement("instances",
            aDOMElement);

        // graphs
        writeGraphs(instancesElement);

        // intergraph edges
        writeIntergraphEdges(instancesElement);

        // childGraphRelations
        writeChildGraphRelations(instancesElement);

        // Templates are applied after all content is written, to the whole graph manager element.
        if (isUsingTemplates() && okToWriteTemplates) {
            TemplateRules.applyRules(aDOMElement);
        }
    }

    /**
     * Writes the graphs into a given DOM Element.
     * 
     * @param aParentElement the parent DOM Element to write into.
     */
    private void writeGraphs(Element aParentElement) {
        // An empty manager gets no graphs element. The reader treats a missing element as having
        // no graphs.
        if (getGraphManager().numberOfGraphs() > 0) {
            Element graphsElement = TSXMLUtilities.createElement("graphs",
                aParentElement);

            // process graphs
            for (TSGraph aGraph : (List<TSGraph>) getGraphManager().graphs(false)) {
                // graph
                Element graphElement = TSXMLUtilities.createElement(
                    getGraphWriter().getTagName(), graphsElement);
                // The ID is written here, not by the graph writer, because the graph writer skips
                // its ID when its parent is this class.
                GraphXMLUtilities.writeId(getID(aGraph), graphElement);

                // write
                getGraphWriter().setGraph(aGraph);
                getGraphWriter().populateDOMElement(graphElement);
            }
        }
    }

    /**
     * Writes the intergraph edges into a given DOM Element.
     * 
     * @param aParentElement the parent DOM Element to write into.
     */
    private void writeIntergraphEdges(Element aParentElement) {
        if (getGraphManager().numberOfIntergraphEdges() > 0) {
            Element edgesElement = TSXMLUtilities.createElement("edges",
                aParentElement);

            // process edges
            for (TSEdge anEdge : (List<TSEdge>) getGraphManager().intergraphEdges()) {
                // Edges with an endpoint or endpoint graph that is not owned are skipped, so no
                // element points to an ID the reader cannot resolve.
                if (!anEdge.getSourceNode().isOwned() ||
                    !anEdge.getTargetNode().isOwned() ||
                    !anEdge.getSourceNode().getOwnerGraph().isOwned() ||
                    !anEdge.getTargetNode().getOwnerGraph().isOwned()) {
                    continue;
                }

                // edge
                Element edgeElement = TSXMLUtilities.createElement(
                    getEdgeWriter().getTagName(), edgesElement);
                GraphXMLUtilities.writeId(getID(anEdge), edgeElement);

                // source
                TSXMLUtilities.writeStringAttribute("source",
                    getID(anEdge.getSourceNode()), edgeElement);

                // target
                TSXMLUtilities.writeStringAttribute("target",
                    getID(anEdge.getTargetNode()), edgeElement);

                // type
                if (anEdge.getType() != 0) {
                    // Type 0 is left out, and the reader falls back to 0 when the attribute is
                    // missing.
                    TSXMLUtilities.writeIntAttribute("type",
                        anEdge.getType(), edgeElement);
                }

                // write
                getEdgeWriter().setEdge(anEdge);
                getEdgeWriter().populateDOMElement(edgeElement);
            }
        }
    }

    /**
     * Writes the child graph relations into a given DOM Element.
     * 
     * @param aParentElement the parent DOM Element to write into.
     */
    private void writeChildGraphRelations(Element aParentElement) {
        // The whole element is left out when the child graph forest has no edges.
        if (getGraphManager().getChildGraphForest().numberOfEdges() > 0) {
            Element childGraphRelationsElement = TSXMLUtilities.createElement(
                "childGraphRelations", aParentElement);

            // process graphs
            for (TSGraph aGraph : (List<TSGraph>) getGraphManager().graphs(false)) {
                // Only graphs that have a parent produce a relation. Root graphs are skipped.
                TSGraphMember parentObject = aGraph.getParent();
                if (parentObject != null) {
                    // child graph relation
                    Element childGraphRelationElement = TSXMLUtilities
                        .createElement("childGraphRelation",
                            childGraphRelationsElement);
                    // The ID of the parent's forest edge becomes the relation ID, which the reader
                    // uses to avoid making a relation twice.
                    GraphXMLUtilities.writeId(getID(parentObject
                        .getChildGraphForestEdge()), childGraphRelationElement);

                    // parent
                    TSXMLUtilities.writeStringAttribute("parent",
                        getID(parentObject), childGraphRelationElement);

                    // child graph
                    TSXMLUtilities.writeStringAttribute("graph", getID(aGraph),
                        childGraphRelationElement);
                }
            }
        }
    }
}
