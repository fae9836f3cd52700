package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a node object to an XML document.
 * 
 * <p>
 * The resulting XML resembles this example:
 * 
 * <pre>
 * &lt;node
 *   name="..."&gt;
 * &lt;/node&gt;
 * </pre>
 * 
 * </p><br>
 */
public class TSNodeXMLWriter extends TSXMLWriter {
    /**
     * The node to write.
     */
    private TSNode node;

    /**
     * Creates a default <code>TSNodeXMLWriter</code> object.
     * 
     */
    public TSNodeXMLWriter() {
        super();
        // writeNodes uses this tag name when it creates each node element.
        setTagName(TSXMLTagConstants.NODE);
    }

    /**
     * Gets the node.
     * 
     * @return the node.
     */
    public TSNode getNode() {
        return node;
    }

    /**
     * Sets the node.
     * 
     * @param node
     *            the node to set.
     */
    public void setNode(TSNode node) {
        // Shared across nodes by the graph writer, which sets it before each populateDOMElement.
        this.node = node;
    }

    /**
     * Writes a node into a given DOM Element.
     * 
     * @param aDOMElement
     *            The DOM Element to write into.
     */
    public void populateDOMElement(Element aDOMElement) {
        // write name
        GraphXMLUtilities.writeName(getNode(), aDOMElement, this);
    }
}
