package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/***
 * An XML reader to read the data model for a <code>TSConnector</code>.
 */
public class TSConnectorXMLReader extends TSXMLReader {

    /** Object being read through this reader. */
    TSConnector connector;

    /** Reader for labels of this connector. */
    TSConnectorLabelXMLReader connectorLabelReader;

    /**
     * Default constructor.
     */
    public TSConnectorXMLReader() {
        super();
        // A label reader must be set up before the tag is set, and that setter links it back to
        // this reader as its parent.
        setConnectorLabelReader(newConnectorLabelReader());

        // set a standard tag name for connectors in XML document
        setTagName("connector");
    }

    /**
     * Create a new connector label reader.
     * Subsequently this label reader should be set for this connector reader using
     * <code>setConnectorLabelReader</code>.
     *
     * @return a new instance of label reader for connector.
     */
    protected TSConnectorLabelXMLReader newConnectorLabelReader() {
        return new TSConnectorLabelXMLReader();
    }

    /**
     * Get the connector label reader for this reader.
     *
     * @return the connector label reader.
     */
    public TSConnectorLabelXMLReader getConnectorLabelReader() {
        return connectorLabelReader;
    }

    /**
     * Set the connector label reader for this reader.
     *
     * @param connectorLabelReader connector label reader to set.
     */
    public void setConnectorLabelReader(TSConnectorLabelXMLReader connectorLabelReader) {
        this.connectorLabelReader = connectorLabelReader;
        // Linking the parent lets the label reader resolve object IDs through this reader; passing
        // null throws a NullPointerException.
        this.connectorLabelReader.setParent(this);
    }

    /** Return the connector being read through this reader.
     *
     * @return the <code>TSConnector</code> instance through this reader.
     */
    public TSConnector getConnector() {
        return connector;
    }

    /**
     * Set the connector object through this reader.
     *
     * @param connector connector to be set.
     */
    public void setConnector(TSConnector connector) {
        this.connector = connector;
    }

    @Override
    public void processDOMElement(Element e) throws TSObjectNotFoundException {
        Element tmp;
        // Callers must call setConnector before processing, because this method does not create
        // the connector.
        TSConnector connector = getConnector();

        // read name
        GraphXMLUtilities.readName(connector, e, this);

        // read local size of connector
        ShapeXMLHelper.readLocalSize(connector, e, this);

        // read shape of connector
        ShapeXMLHelper.readShape(e, connector, this);

        // read proportional offset
        tmp = findElement(e, "proportionalOffset");

        // Offsets are read only when present, so a missing element leaves the connector's current
        // offsets unchanged.
        if (tmp != null) {
            TSConstPoint pp = ShapeXMLHelper.readPointAttributes(tmp);
            connector.setProportionalXOffset(pp.getX());
            connector.setProportionalYOffset(pp.getY());
        }

        // read constant offset
        tmp = findElement(e, "constantOffset");

        if (tmp != null) {
            TSConstPoint pp = ShapeXMLHelper.readPointAttributes(tmp);
            connector.setConstantXOffset(pp.getX());
            connector.setConstantYOffset(pp.getY());
        }

        // read labels for the connector
        ShapeXMLHelper.readLabels(e, getConnectorLabelReader(), getConnector(), "connectorLabels");
    }
}
