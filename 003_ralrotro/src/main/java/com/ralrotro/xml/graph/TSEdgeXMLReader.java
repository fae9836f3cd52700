package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads XML data and populates an <code>TSEdge</code> object.
 * 
 * <p>
 * Here's a snippet of sample XML that we recognize:
 * 
 * <pre>
 * 
 *  &lt;edge name="..." id="..." type="..." 
 *      source="n00" target="n01" /&gt;
 * 
 * </pre>
 * 
 * Note that by itself this only reads the <code>edge</code> element. It can be
 * used in a super element, to read child elements (as is done in
 * <code>TSGraphXMLReader</code>).
 */
public class TSEdgeXMLReader extends TSXMLReader {
    
    /**
     * The edge that this reader will read elements into.
     */
    private TSEdge edge;

    /**
     * Creates a default <code>TSEdgeXMLReader</code> object.
     * 
     */
    public TSEdgeXMLReader() {
        // The tag name set here is used when this reader appears inside a graph or graph manager
        // reader. The edge itself is supplied later through setEdge, not read from the element.
        setTagName(TSXMLTagConstants.EDGE);
        
    }

    /**
     * Gets the edge.
     * 
     * @return the edge.
     */
    public TSEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge.
     * 
     * @param edge
     *            the edge to set.
     */
    public void setEdge(TSEdge edge) {
        // A parent reader reuses one instance for every edge element, so this is reset before each
        // processDOMElement call. Only the most recent edge is held.
        this.edge = edge;
    }

    /**
     * Reads information from the <code>Element</code> objects in this D.O.M.
     * and populates an edge.
     */
    public void processDOMElement(Element anElement)
        throws TSObjectNotFoundException {
        // read name
        GraphXMLUtilities.readName(getEdge(), anElement, this);
    }
}
