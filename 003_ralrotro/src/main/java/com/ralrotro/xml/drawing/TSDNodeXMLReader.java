package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSNodeXMLReader;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Helper class for reading a node XML element.
 */

public class TSDNodeXMLReader extends TSNodeXMLReader {

    /**
     * Public constructor. Creates a new reader.
     */
    public TSDNodeXMLReader() {

        // Use setters because these objects have their parent set.
        setConnectorReader(newConnectorReader());
        // The setters are used instead of direct assignment because each one also sets this reader
        // as the child reader's parent. Each setter dereferences its argument immediately, so
        // passing null throws.
        setNodeLabelReader(newNodeLabelReader());
    }


    /**
     * Creates and returns a new node label reader.
     * @return A new node label reader.
     * @see #setNodeLabelReader
     */
    protected TSNodeLabelXMLReader newNodeLabelReader() {
        return new TSNodeLabelXMLReader();
    }


    // Node label reader.
    TSNodeLabelXMLReader nodeLabelReader;


    /**
     * Returns the XML reader for node labels.
     * @return The node label XML reader.
     * @see #setNodeLabelReader
     */
    public TSNodeLabelXMLReader getNodeLabelReader() {
        return nodeLabelReader;
    }


    /**
     * Sets the XML reader for node labels.
     * @param newNodeLabelReader  The node label XML reader to assign.
     * @see #getNodeLabelReader
     */
    public void setNodeLabelReader(TSNodeLabelXMLReader newNodeLabelReader) {
        nodeLabelReader = newNodeLabelReader;
        // This runs on every assignment, so a replacement reader is always re-parented to this
        // node reader.
        nodeLabelReader.setParent(this);
    }


    /**
     * Creates and returns a new connector reader.
     * @return A new connector reader.
     * @see #setConnectorReader
     */
    protected TSConnectorXMLReader newConnectorReader() {
        return new TSConnectorXMLReader();
    }


    /**
     * Returns the connector reader.
     * @return The connector reader.
     * @see #setConnectorReader
     */
    public TSConnectorXMLReader getConnectorReader() {
        return connectorReader;
    }


    /**
     * Sets the connector reader.
     * @param newConnectorReader  The connector reader to assign.
     * @see #getConnectorReader
     */
    public void setConnectorReader(TSConnectorXMLReader newConnectorReader) {
        connectorReader = newConnectorReader;
        // The parent link is set here for the same reason as for the label reader.
        connectorReader.setParent(this);
    }


    /**
     * Sets node related information based on the given element.
     * @param element  Contains the node information.
     * @throws TSObjectNotFoundException
     */
    @Override
    public void processDOMElement(Element element)
        throws TSObjectNotFoundException {
        // The base node data is read first, so getNode refers to the node being filled before any
        // drawing-specific fields are applied.
        super.processDOMElement(element);

        // Read in the node data.
        if (getNode() instanceof TSDNode) {
            TSDNode dNode = (TSDNode) getNode();

            // Set node's center.
            Element centerElement = findElement(element, TSDXMLTagConstants.CENTER);
            // The center element is optional; without it the node keeps its current center.
            if (centerElement != null) {
                dNode.setLocalCenter(ShapeXMLHelper.readPointAttributes(centerElement));
            }

            // Set node's size.
            ShapeXMLHelper.readLocalSize(dNode, element, this);

            // Set node's original size.
            Element originalSizeElement = findElement(element, TSDXMLTagConstants.ORIGINAL_SIZE);
            // The original size is read after the local size, mirroring the order the writer uses
            // for these elements.
            if (originalSizeElement != null) {
                dNode.setLocalOriginalSize(ShapeXMLHelper.readSizeAttributes(originalSizeElement));
            }

            ShapeXMLHelper.readShape(element, dNode, this);

            // Read connectors' data.
            processConnectors(TSXMLUtilities.findElement(element, TSDXMLTagConstants.CONNECTORS));

            // Set node's labels.
            ShapeXMLHelper.readLabels(element, getNodeLabelReader(), getNode(), TSDXMLTagConstants.NODE_LABELS);
        }
    }


    /**
     * Reads the connectors in a graph using connector readers.
     * @param connectorsElement  Contains the connectors to read.
     */
    private void processConnectors(Element connectorsElement) {
        if (connectorsElement != null) {
            List connectorElements = TSXMLUtilities.getChildrenByName(TSDXMLTagConstants.CONNECTOR, connectorsElement);
            for (Iterator connectorElementsIterator = connectorElements.iterator(); connectorElementsIterator.hasNext(); ) {
                Element connectorElement = (Element) connectorElementsIterator.next();
                processConnector(connectorElement);
            }
        }
    }


    /**
     * Reads the connector in the node using the connector reader.
     * @param connectorElement  Contains the connectors to read.
     */
    private void processConnector(Element connectorElement) {
        TSDNode dNode = (TSDNode) getNode();
        String id = GraphXMLUtilities.parseId(connectorElement);
        // Connectors are matched by id. If the id is already registered, that connector is reused;
        // otherwise a new connector is added to the node and registered under the id, so later
        // references to it can be resolved.
        TSConnector connector = (TSConnector) getObject(id);
        if (connector == null) {
            connector = dNode.addConnector();
            setID(id, connector);
        }
        // A single connector reader is shared by all connectors. It is retargeted before each
        // element, so it must not hold state between calls.
        getConnectorReader().setConnector(connector);
        getConnectorReader().processDOMElement(connectorElement);
    }

    // Connector reader.
    TSConnectorXMLReader connectorReader;
}
