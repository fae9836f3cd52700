package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSNodeLabel;

import org.w3c.dom.Element;

/**
 * Helper class for writing the XML of a node label.
 */

public class TSNodeLabelXMLWriter extends TSLabelXMLWriter {

    /**
     * Public constructor. Creates a new writer.
     */
    public TSNodeLabelXMLWriter() {

        // Set the tag name used in XML.
        setTagName(TSDXMLTagConstants.NODE_LABEL);
    }


    /**
     * Returns the node label whose data is written.
     *
     * @return Node label to write.
     */
    public TSNodeLabel getNodeLabel() {
        return (TSNodeLabel) super.getLabel();
    }


    /**
     * Writes the information of the node label to the element.
     *
     * @param element Receives the node label information.
     */
    @Override
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);

        // Write offsets.
        ShapeXMLHelper.writeLabelOffsets(getNodeLabel(), element);
    }
}
