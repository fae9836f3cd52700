package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.TSXMLWriter;
import com.ralrotro.xml.graph.GraphXMLUtilities;

import org.w3c.dom.Element;

/**
 * An XML writer to write the data model for a <code>TSConnector</code>.
 */
public class TSConnectorXMLWriter extends TSXMLWriter {

    /** <code>TSConnector</code> being written through this writer. */
    TSConnector connector;

    /** Writer for labels of this connector. */
    TSConnectorLabelXMLWriter connectorLabelWriter;

    /**
     * Default constructor.
     */
    public TSConnectorXMLWriter() {
        super();
        // The label writer is linked as a child so that ID lookups go up through this writer.
        setConnectorLabelWriter(newConnectorLabelXMLWriter());

        // set a standard tag name for connectors in XML document
        setTagName("connector");
    }

    /**
     * Create a new connector label writer.
     * Subsequently this label writer should be set for this connector writer using
     * <code>setConnectorLabelWriter</code>.
     *
     * @return a new instance of label writer for connector.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter() {
        return new TSConnectorLabelXMLWriter();
    }

    /**
     * Get the connector label writer for this writer.
     *
     * @return the connector label writer.
     */
    public TSConnectorLabelXMLWriter getConnectorLabelWriter() {
        return connectorLabelWriter;
    }

    /**
     * Set the connector label writer for this writer.
     *
     * @param connectorLabelWriter connector label writer to set.
     */
    public void setConnectorLabelWriter(TSConnectorLabelXMLWriter connectorLabelWriter) {
        this.connectorLabelWriter = connectorLabelWriter;
        // Passing a null writer throws a NullPointerException on this line.
        this.connectorLabelWriter.setParent(this);
    }

    /** Return the connector written through this writer.
     *
     * @return the <code>TSConnector</code> instance written by this writer.
     */
    public TSConnector getConnector() {
        return connector;
    }

    /**
     * Set the connector object written through this writer.
     *
     * @param connector connector to be set.
     */
    public void setConnector(TSConnector connector) {
        this.connector = connector;
    }

    @Override
    public void populateDOMElement(Element element) {

        // set shortcut for connector
        TSConnector c = getConnector();
        Element tmp;

        // write name
        GraphXMLUtilities.writeName(c, element, this);

        // write local size of connector
        ShapeXMLHelper.writeLocalSize(c, element);

        // write proportional offset
        tmp = TSXMLUtilities.createElement("proportionalOffset", element);
        // Both offset elements are always written, even when their values are zero, so the reader
        // always finds them.
        ShapeXMLHelper.writePointAttributes(new TSPoint(c.getProportionalXOffset(), c.getProportionalYOffset()), tmp);

        // write constant offset
        tmp = TSXMLUtilities.createElement("constantOffset", element);
        // The constant offset is written as a size, while the reader reads it back with
        // readPointAttributes.
        ShapeXMLHelper.writeConstantOffset(new TSSize(c.getConstantXOffset(), c.getConstantYOffset()), tmp);

        // write shape
        ShapeXMLHelper.writeShape(c, this, element);

        // write labels
        ShapeXMLHelper.writeLabels(c.labels(), getConnectorLabelWriter(), element, "connectorLabels");
    }
}
