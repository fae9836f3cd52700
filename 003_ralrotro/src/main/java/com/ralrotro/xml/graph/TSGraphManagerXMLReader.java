package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.template.TemplateResolver;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads XML data and populates a <code>TSGraphManager</code> object.
 * 
 * <p>
 * A template reader is created for each processed graph manager element.
 */
public class TSGraphManagerXMLReader extends TSTopLevelXMLReader {
    private TSGraphManager graphManager;

    private TSGraphXMLReader graphReader;
    private TSEdgeXMLReader edgeReader;
    private TemplateResolver templateReader;

    /**
     * Creates a default <code>TSGraphManagerXMLReader</code> object.
     * 
     */
    public TSGraphManagerXMLReader() {
        super();
        // Every constructor ends with init so the tag name and child readers exist no matter how
        // the source was supplied.
        init();
    }

    /**
     * Creates a <code>TSGraphManagerXMLReader</code> object that parses the
     * data from the specified reader.
     * 
     * @param aReader
     *            the reader to parse the data from.
     */
    public TSGraphManagerXMLReader(Reader aReader) {
        super(aReader);
        init();
    }

    /**
     * Creates a <code>TSGraphManagerXMLReader</code> object that parses the
     * data from the specified file.
     * 
     * @param aFile
     *            the file to parse the data from.
     */
    public TSGraphManagerXMLReader(File aFile) {
        super(aFile);
        init();
    }

    /**
     * Creates a <code>TSGraphManagerXMLReader</code> object that parses the
     * data from the specified file name.
     * 
     * @param aFileName
     *            the name of the file to parse the data from.
     */
    public TSGraphManagerXMLReader(String aFileName) {
        super(aFileName);
        init();
    }

    /**
     * Creates a <code>TSGraphManagerXMLReader</code> object that parses the
     * data from the specified URL.
     * 
     * @param aURL
     *            the URL to parse the data from.
     */
    public TSGraphManagerXMLReader(URL aURL) {
        super(aURL);
        init();
    }

    /**
     * Initializes the reader.
     */
    private void init() {
        setTagName(TSXMLTagConstants.GRAPH_MANAGER);
        // The factory methods are overridable, so a subclass's readers are created and get this
        // reader as their parent.
        setGraphReader(newGraphXMLReader());
        setEdgeReader(newEdgeXMLReader());
    }

    /**
     * Returns a new TSGraphXMLReader. Use this when creating a reader instead
     * of calling new directly. This allows overriding the reader
     * implementation.
     * 
     * @return a new TSGraphXMLReader.
     */
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSGraphXMLReader();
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
     * Gets the graph reader.
     * 
     * @return the graph reader.
     */
    public TSGraphXMLReader getGraphReader() {
        return graphReader;
    }

    /**
     * Sets the graph reader.
     * 
     * @param graphReader
     *            the graph reader to set.
     */
    public void setGraphReader(TSGraphXMLReader graphReader) {
        this.graphReader = graphReader;
        // Setting the parent makes the graph reader skip its own ID registration and share this
        // reader's edge reader. A null argument fails here with a NullPointerException.
        this.graphReader.setParent(this);
    }

    /**
     * Gets the edge reader.
     * 
     * @return the edge reader.
     */
    public TSEdgeXMLReader getEdgeReader() {
        return edgeReader;
    }

    /**
     * Sets the edge reader.
     * 
     * @param edgeReader
     *            the edge reader to set.
     */
    public void setEdgeReader(TSEdgeXMLReader edgeReader) {
        this.edgeReader = edgeReader;
        // The graph reader's getEdgeReader returns this instance while this reader is its parent,
        // so replacing it here changes edge reading inside graphs too.
        this.edgeReader.setParent(this);
    }

    /**
     * Sets the object to read.
     */
    protected void setObjectToRead(Object anObject) {
        // Objects of any other type are ignored, which leaves the current graph manager unchanged.
        if (anObject instanceof TSGraphManager) {
            setGraphManager((TSGraphManager) anObject);
        }
    }

    /**
     * Read information from the <code>Element</code> objects in this DOM and
     * populate the graph.
     */
    public void processDOMElement(Element aDOMElement)
        throws TSObjectNotFoundException {
        // instantiate a template reader
        templateReader = new TemplateResolver(aDOMElement);

        // graph manager ID
        setID(GraphXMLUtilities.parseId(aDOMElement), getGraphManager());

        // instances
        Element instancesElement = TSXMLUtilities.findElement(aDOMElement,
            "instances");
        // With no instances element the manager gets only its ID. Graphs, relations and edges are
        // all skipped.
        if (instancesElement != null) {
            // graphs
            Element graphsElement = TSXMLUtilities.findElement(instancesElement,
                TSXMLTagConstants.GRAPHS);
            processGraphs(graphsElement);

            // childGraphRelations
            Element childGraphRelationsElement = TSXMLUtilities.findElement(
                instancesElement, TSXMLTagConstants.CHILD_GRAPH_RELATIONS);
            // This first pass runs before intergraph edges exist. Relations whose parent is not
            // registered yet are skipped, not treated as errors.
            processChildGraphRelations(childGraphRelationsElement, false);

            // intergraph edges
            Element intergraphEdgesElement = TSXMLUtilities.findElement(
                instancesElement, TSXMLTagConstants.EDGES);
            // Intergraph edges need the nodes of every graph, so they are read only after all
            // graphs have been processed.
            processIntergraphEdges(intergraphEdgesElement);

            // childGraphRelations
            processChildGraphRelations(childGraphRelationsElement, true);
        }
    }

    /**
     * Populates graphs in the graph manager using the given graphs element.
     * 
     * @param graphsElement the element containing the graph elements.
     */
    private void processGraphs(Element graphsElement) {
        if (graphsElement != null) {
            List graphElements = TSXMLUtilities.getChildrenByName(
                TSXMLTagConstants.GRAPH, graphsElement);
            for (Iterator i = graphElements.iterator(); i.hasNext();) {
                Element graphElement = (Element) i.next();
                processGraph(graphElement);
            }
        }
    }

    /**
     * Populates a graph in the graph manager using the given graph element.
     * 
     * @param graphElement the element describing the graph.
     */
    private void processGraph(Element graphElement) {
        String graphID = GraphXMLUtilities.parseId(graphElement);
        // Reuse a graph already registered under this ID so that reading again fills in the same
        // graph instead of adding another.
        TSGraph graph = (TSGraph) getObject(graphID);
        if (graph == null) {
            graph = getGraphManager().addGraph();
            setID(graphID, graph);
        }
        // One graph reader is shared by all graphs, so its target graph is reset before each
        // element.
        getGraphReader().setGraph(graph);
        getGraphReader().processDOMElement(graphElement);
    }

    /**
     * Populates graph parent-child relationships in the graph manager using the
     * given element.
     * 
     * @param childGraphRelationsElement the element containing the
     *            childGraphRelation elements.
     * @param requireParentExists if true, throw an exception if the parent
     *            does not exist.
     */
    private void processChildGraphRelations(
        Element childGraphRelationsElement, boolean requireParentExists) {
        if (childGraphRelationsElement != null) {
            List childGraphRelationElements = TSXMLUtilities.getChildrenByName(
                TSXMLTagConstants.CHILD_GRAPH_RELATION,
                childGraphRelationsElement);
            for (Iterator i = childGraphRelationElements.iterator(); i
                .hasNext();) {
                Element childGraphRelationElement = (Element) i.next();
                processChildGraphRelation(childGraphRelationElement,
                    requireParentExists);
            }
        }
    }

    /**
     * Populates a graph parent-child relationship in the graph manager using
     * the given element.
     * 
     * @param edgeElement the childGraphRelation element.
     * @param requireParentExists if true, throw an exception if the parent
     *            does not exist.
     */
    private void processChildGraphRelation(Element edgeElement,
        boolean requireParentExists) {
        // ID
        String id = GraphXMLUtilities.parseId(edgeElement);

        // parent
        String parentID = TSXMLUtilities.parseStringAttribute("parent",
            edgeElement);
        TSGraphMember parent = (TSGraphMember) getObject(parentID);
        // In the strict pass a missing parent is an error. The exception carries the unresolved
        // parent ID.
        if ((parent == null) && requireParentExists) {
            throw new TSObjectNotFoundException(parentID);
        }
        if (parent == null) {
            // without a parent there is no relation to create yet
            return;
        }

        // child graph
        String graphID = TSXMLUtilities.parseStringAttribute("graph",
            edgeElement);
        TSGraph graph = (TSGraph) getObject(graphID);
        // The child graph must already be registered by processGraphs, whichever pass is running.
        if (graph == null) {
            throw new TSObjectNotFoundException(graphID);
        }

        // set the child graph, if the relation does not exist yet
        TSEdge edge = (TSEdge) getObject(id);
        // An existing ID means the relation was made in the first pass, so it is not set up twice.
        if (edge == null) {
            try {
                parent.setChildGraph(graph);
            } catch (TSLicenseRuntimeException e) {
                // license exceptions are ignored here
            }

            // The forest edge made by setChildGraph is registered under the relation's ID. Later
            // passes test this ID to skip the relation. If setChildGraph threw a license
            // exception, whatever edge the parent then reports is registered instead.
            setID(id, parent.getChildGraphForestEdge());
        }
    }

    /**
     * Populates intergraph edges into the graph manager using the given
     * element.
     * 
     * @param intergraphEdgesElement the element containing the intergraph edge
     *            elements.
     */
    private void processIntergraphEdges(Element intergraphEdgesElement) {
        if (intergraphEdgesElement != null) {
            List intergraphEdgeElements = TSXMLUtilities.getChildrenByName(
                TSXMLTagConstants.EDGE, intergraphEdgesElement);
            for (Iterator i = intergraphEdgeElements.iterator(); i.hasNext();) {
                Element intergraphEdgeElement = (Element) i.next();
                processIntergraphEdge(intergraphEdgeElement);
            }
        }
    }

    /**
     * Populates a single intergraph edge into the graph manager using the given
     * element.
     * 
     * @param edgeElement the element describing the intergraph edge.
     * @throws TSObjectNotFoundException, is thrown if the source or target node
     *           cannot be found.
     */
    private void processIntergraphEdge(Element edgeElement) {
        // ID
        String id = GraphXMLUtilities.parseId(edgeElement);

        // type
        int edgeType = GraphXMLUtilities.parseType(edgeElement, 0);

        // source node
        String sourceNodeID = TSXMLUtilities.parseStringAttribute("source",
            edgeElement);
        TSNode sourceNode = (TSNode) getObject(sourceNodeID);
        // Both endpoints are checked before anything is added, so a bad reference adds no edge.
        if (sourceNode == null) {
            throw new TSObjectNotFoundException(sourceNodeID);
        }

        // target node
        String targetNodeID = TSXMLUtilities.parseStringAttribute("target",
            edgeElement);
        TSNode targetNode = (TSNode) getObject(targetNodeID);
        if (targetNode == null) {
            throw new TSObjectNotFoundException(targetNodeID);
        }

        // An edge already registered under this ID is reused, and only its element data is read
        // again.
        TSEdge edge = (TSEdge) getObject(id);
        if (edge == null) {
            // add the edge
            if (edgeType == 0) {
                edge = getGraphManager().addEdge(sourceNode, targetNode);
            } else {
                edge = getGraphManager()
                    .addEdge(edgeType, sourceNode, targetNode);
            }

            // Only new edges are registered, so a repeated ID never replaces the object first
            // bound to it.
            setID(id, edge);
        }

        // read the edge
        getEdgeReader().setEdge(edge);
        // Existing edges are also passed through the edge reader, so their name is updated from
        // this element.
        getEdgeReader().processDOMElement(edgeElement);
    }
    
    /**
     * Returns the template resolver.
     * @return the template resolver.
     */
    public TemplateResolver getTemplateReader() {
        // Holds null until processDOMElement has run. A new resolver is made for each graph
        // manager element.
        return templateReader;
    }
}
