package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.GraphXMLUtilities;

import org.w3c.dom.Element;

/**
 * Helper class for writing the XML of an edge label.
 */

public class TSEdgeLabelXMLWriter extends TSLabelXMLWriter {

    /**
     * Public constructor. Creates a new writer.
     */
    public TSEdgeLabelXMLWriter() {

        // Set the tag name used in XML.
        setTagName(TSDXMLTagConstants.EDGE_LABEL);
    }


    /**
     * Returns the edge label whose data is written.
     *
     * @return Edge label to write.
     */
    public TSEdgeLabel getEdgeLabel() {
        return (TSEdgeLabel) super.getLabel();
    }


    /**
     * Writes the information of the edge label to the element.
     *
     * @param element Receives the edge label information.
     */
    @Override
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);

        Element offseElement = TSXMLUtilities.createElement(TSDXMLTagConstants.CONSTANT_OFFSET, element);
        // The local offset's width and height are written as a point's x and y, and the reader
        // applies them back the same way. For example, an offset of 3 by -2 is written as the
        // point (3, -2).
        ShapeXMLHelper.writePointAttributes(new TSPoint(getEdgeLabel().getLocalOffset().getWidth(), getEdgeLabel().getLocalOffset().getHeight()), offseElement);

        Element distanceElement = TSXMLUtilities.createElement(TSDXMLTagConstants.DISTANCE_FROM_SOURCE, element);
        // The distance is written as the text form of a double, which the reader parses with
        // parseDoubleValue.
        GraphXMLUtilities.writeValue(String.valueOf(getEdgeLabel().getDistanceFromSource()), distanceElement);
    }
}
