package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes an edge object to an XML document.
 * 
 * <p>
 * The resulting XML resembles this example:
 * 
 * <pre>
 * &lt;edge
 *   name="..."&gt;
 * &lt;/edge&gt;
 * </pre>
 * 
 * </p><br>
 */
public class TSEdgeXMLWriter extends TSXMLWriter {
    
    /**
     * The edge that this writer will write.
     */
    private TSEdge edge;

    /**
     * Creates a default <code>TSEdgeXMLWriter</code> object.
     * 
     */
    public TSEdgeXMLWriter() {
        // The tag name is what parent writers use to create each edge element, so it must be set
        // before any parent calls getTagName.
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
        // Parent writers share one instance and call this before every populateDOMElement, so the
        // held edge always belongs to the last write.
        this.edge = edge;
    }

    /**
     * Writes the edge into a given DOM Element.
     * 
     * @param aDOMElement
     *            The DOM Element to write into.
     */
    public void populateDOMElement(Element aDOMElement) {
        // write name
        GraphXMLUtilities.writeName(getEdge(), aDOMElement, this);
    }
}
