package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.xml.TSXMLWriter;
import com.ralrotro.xml.graph.GraphXMLUtilities;

import org.w3c.dom.Element;

/**
 * Helper class for writing information of an XML element for a label.
 */

public abstract class TSLabelXMLWriter extends TSXMLWriter {

    /**
     * Returns the label whose data is written.
     *
     * @return Label to write.
     */
    public TSLabel getLabel() {
        return label;
    }


    /**
     * Sets the label property.
     *
     * @param newLabel New label.
     */
    public void setLabel(TSLabel newLabel) {
        label = newLabel;
    }

    // Label used for writing.
    TSLabel label;

    /**
     * Writes the information of the label to the element.
     *
     * @param element Receives the label information.
     */
    @Override
    public void populateDOMElement(Element element) {

        // Write the name of the label.
        GraphXMLUtilities.writeName(getLabel(), element, this);

        // The size is written here for every label, as TSLabelXMLReader reads it back; the
        // offsets are written by the node and connector label writers.
        ShapeXMLHelper.writeLocalSize(getLabel(), element);
    }
}
