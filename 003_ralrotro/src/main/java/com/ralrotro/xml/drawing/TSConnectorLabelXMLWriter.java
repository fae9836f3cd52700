package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSConnectorLabel;

import org.w3c.dom.Element;

/**
 * An XML writer for <code>TSConnectorLabel</code>.
 */
public class TSConnectorLabelXMLWriter extends TSLabelXMLWriter {

    /**
     * Default constructor.
     */
    public TSConnectorLabelXMLWriter() {
        // The tag must match the reader's "connectorLabel" tag so that written files can be read
        // back.
        super();

        // set a standard tag name for connector labels in XML document
        setTagName("connectorLabel");
    }


    /**
     * Get the connector label to process by this writer.
     *
     * @return the connector label to process by this writer.
     */
    public TSConnectorLabel getConnectorLabel() {
        return (TSConnectorLabel) getLabel();
    }


    /**
     * Populate the given XML element with information about the object stored in this writer.
     *
     * @param  e  element to populate.
     */
    @Override
    public void populateDOMElement(Element e) {
        // Base label data is written first, then the connector-specific offsets are added to the
        // same element.
        super.populateDOMElement(e);
        ShapeXMLHelper.writeLabelOffsets(getConnectorLabel(), e);
    }
}
