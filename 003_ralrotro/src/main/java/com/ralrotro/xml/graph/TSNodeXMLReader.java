package com.ralrotro.xml.graph;

import com.ralrotro.graph.TSNode;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads XML data and populates an <code>TSNode</code> object.
 * 
 * <p>
 * Here's a snippet of sample XML that we recognize:
 * 
 * <pre>
 * 
 *       &lt;node name="..." id="..." type="..." /&gt;
 * 
 * </pre>
 * 
 * Note that by itself this only reads the <code>node</code> element. It can be
 * used in a super element, to read child elements (as is done in
 * <code>TSGraphXMLReader</code>).
 */
public class TSNodeXMLReader extends TSXMLReader {
    /**
     * The node that this reader will read elements into.
     */
    private TSNode node;

    /**
     * Creates a default <code>TSNodeXMLReader</code> object.
     * 
     */
    public TSNodeXMLReader() {
        // Parent graph writers and readers take the node element name from this tag.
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
        // A parent reader shares this instance and resets it before each node element.
        this.node = node;
    }

    /**
     * Reads information from the <code>Element</code> objects in this D.O.M.
     * and populates a node.
     */
    public void processDOMElement(Element anElement)
        throws TSObjectNotFoundException {
        // read name
        GraphXMLUtilities.readName(getNode(), anElement, this);
    }
}
