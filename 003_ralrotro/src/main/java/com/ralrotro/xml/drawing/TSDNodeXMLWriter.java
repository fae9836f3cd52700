package com.ralrotro.xml.drawing;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSNodeXMLWriter;
import com.ralrotro.xml.graph.GraphXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Helper class for writing the XML of a node.
 */

public class TSDNodeXMLWriter extends TSNodeXMLWriter {

    /**
     * Public constructor. Creates a new writer.
     */
    public TSDNodeXMLWriter() {
        super();

        // The setters also parent the sub-writers to this writer, which is the same pattern the
        // reader uses.
        setNodeLabelWriter(newNodeLabelXMLWriter());
        setConnectorWriter(newConnectorXMLWriter());
    }


    /**
     * Creates and returns a new node label XML writer.
     * @return A new node label XML writer.
     * @see #setNodeLabelWriter
     */
    protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {
        return new TSNodeLabelXMLWriter();
    }


    // Node label writer.
    TSLabelXMLWriter nodeLabelWriter;


    /**
     * Returns the XML writer for node labels.
     * @return The node label XML writer.
     * @see #setNodeLabelWriter
     */
    public TSLabelXMLWriter getNodeLabelWriter() {
        return nodeLabelWriter;
    }


    /**
     * Sets the XML writer for node labels.
     * @param newNodeLabelWriter  The node label XML writer to assign.
     * @see #getNodeLabelWriter
     */
    public void setNodeLabelWriter(TSLabelXMLWriter newNodeLabelWriter) {
        nodeLabelWriter = newNodeLabelWriter;
        nodeLabelWriter.setParent(this);
    }


    /**
     * Create and returns a new connector XML writer.
     * @return A new connector XML writer.
     * @see #setConnectorWriter
     */
    protected TSConnectorXMLWriter newConnectorXMLWriter() {
        return new TSConnectorXMLWriter();
    }


    /**
     * Returns the connector XML writer.
     * @return The connector XML writer.
     * @see #setConnectorWriter
     */
    public TSConnectorXMLWriter getConnectorWriter() {
        return connectorWriter;
    }


    /**
     * Sets the connector XML writer.
     * @param newConnectorWriter  The connector XML writer to assign.
     * @see #getConnectorWriter
     */
    public void setConnectorWriter(TSConnectorXMLWriter newConnectorWriter) {
        connectorWriter = newConnectorWriter;
        connectorWriter.setParent(this);
    }


    /**
     * Writes the data of the node to the given element.
     * @param element  Receives the node data.
     */
    @Override
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);

        // Write the node data.
        if (getNode() instanceof TSDNode) {
            TSDNode dNode = (TSDNode) getNode();

            // Set node's center.
            Element centerElement = TSXMLUtilities.createElement(TSDXMLTagConstants.CENTER, element);
            ShapeXMLHelper.writePointAttributes(dNode.getLocalCenter(), centerElement);

            // Set node's size and original size.
            if (!dNode.isExpanded()) {
                ShapeXMLHelper.writeLocalSize(dNode, element);
                Element originalSizeElement = TSXMLUtilities.createElement(TSDXMLTagConstants.ORIGINAL_SIZE, element);
                ShapeXMLHelper.writeSizeAttributes(dNode.getLocalOriginalSize(), originalSizeElement);
            }
            else {
                // The cast assumes that an expanded diagram node always has a diagram child-graph
                // forest edge.
                TSExpandedNodeExtension expandNodeExtension = ((TSDChildGraphForestEdge) dNode.getChildGraphForestEdge()).getExpandedNodeExtension();
                Element sizeElement = TSXMLUtilities.createElement(TSDXMLTagConstants.SIZE, element);
                ShapeXMLHelper.writeSizeAttributes(expandNodeExtension.getPreExpandSize(), sizeElement);

                Element originalSizeElement = TSXMLUtilities.createElement(TSDXMLTagConstants.ORIGINAL_SIZE, element);
                ShapeXMLHelper.writeSizeAttributes(expandNodeExtension.getPreExpandOriginalSize(), originalSizeElement);
            }

            // Write the shape data.
            ShapeXMLHelper.writeShape(dNode, this, element);

            // Write connectors data.
            createConnectors(element);

            // Write node labels data.
            ShapeXMLHelper.writeLabels(dNode.labels(), getNodeLabelWriter(), element, TSDXMLTagConstants.NODE_LABELS);
        }
    }


    // Connector writer.
    TSConnectorXMLWriter connectorWriter;


    /**
     * Writes the connector data to the given element.
     * @param parent  Contains the connector data.
     */
    private void createConnectors(Element parent) {
        // When a node has no connectors, no connectors element is written, and the reader treats
        // its absence as meaning no connectors.
        if (((TSDNode) getNode()).numberOfConnectors() > 0) {
            Element connectorsElement = TSXMLUtilities.createElement(TSDXMLTagConstants.CONNECTORS, parent);

            for (Iterator iter = ((TSDNode) getNode()).connectors().iterator(); iter.hasNext(); ) {
                TSConnector connector = (TSConnector) iter.next();

                Element connectorElement = TSXMLUtilities.createElement(connectorWriter.getTagName(), connectorsElement);
                // Connector ids are written only when this writer has a parent. Without an id, the
                // reader cannot match the connector to an existing one and adds a new one.
                if (this.getParent() != null) {
                    GraphXMLUtilities.writeId(getID(connector), connectorElement);
                }

                // A single connector writer is shared by all connectors and is retargeted for each
                // one.
                connectorWriter.setConnector(connector);
                connectorWriter.populateDOMElement(connectorElement);
            }
        }
    }
}
