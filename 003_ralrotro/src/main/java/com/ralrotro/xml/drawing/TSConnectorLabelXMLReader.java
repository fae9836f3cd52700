package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 *  An XML reader for <code>TSConnectorLabel</code>.
 */
public class TSConnectorLabelXMLReader extends TSLabelXMLReader {

    /**
     * Default constructor.
     */
    public TSConnectorLabelXMLReader() {
        // The tag is set after super() so it replaces the tag name the base class sets.
        super();

        // set a standard tag name for connector labels in XML document
        setTagName("connectorLabel");
    }


    /**
     * Get the connector label to process by this reader.
     *
     * @return the connector label to process by this reader.
     */
    public TSConnectorLabel getConnectorLabel() {
        return (TSConnectorLabel) getLabel();
    }


    /**
     * Adds a label to the graph object.
     */
    @Override
    protected TSLabel addLabel(TSGraphObject graphObject) {
        // The graph object must be a TSConnector; any other type causes a ClassCastException here.
        return ((TSConnector) graphObject).addLabel();
    }


    /**
     * Process the given XML element and store the results in the data structure.
     *
     * @param  e  XML element to process.
     *
     * @exception TSObjectNotFoundException if an ID reference cannot be resolved
     *                                      when it is appropriate to be able to resolve it.
     */
    @Override
    public void processDOMElement(Element e) throws TSObjectNotFoundException {
        // Base label data is read first so that the label exists before its offsets are applied to
        // it.
        super.processDOMElement(e);
        ShapeXMLHelper.readLabelOffsets(getConnectorLabel(), e, this);
    }
}
