package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Helper class for reading an edge label XML element.
 */

public class TSEdgeLabelXMLReader extends TSLabelXMLReader {

    /**
     * Public constructor. Creates a new reader.
     */
    public TSEdgeLabelXMLReader() {

        // Set the tag name used in XML.
        setTagName(TSDXMLTagConstants.EDGE_LABEL);
    }


    /**
     * Returns the edge label.
     *
     * @return Edge label.
     */
    public TSEdgeLabel getEdgeLabel() {
        return (TSEdgeLabel) super.getLabel();
    }


    /**
     * Adds a new label.
     *
     * @param owner Owner of the new label.
     * @return The newly created label.
     */
    protected TSLabel addLabel(TSGraphObject owner) {
        // The owner must be an edge for this reader; any other owner makes the cast throw.
        return ((TSDEdge) owner).addLabel();
    }


    /**
     * Creates edge labels from the given element.
     *
     * @param element Contains the edge information of labels.
     * @throws TSObjectNotFoundException
     */
    @Override
    public void processDOMElement(Element element)
            throws TSObjectNotFoundException {
        // The name and size are read by the base class before the edge-specific fields are
        // applied.
        super.processDOMElement(element);

        Element distanceElement = findElement(element, TSDXMLTagConstants.DISTANCE_FROM_SOURCE);
        if (distanceElement != null) {
            // The distance is optional and stored as element text; when it is absent, the label
            // keeps its current distance.
            getEdgeLabel().setDistanceFromSource(GraphXMLUtilities.parseDoubleValue(distanceElement));
        }

        Element offsetElement = findElement(element, TSDXMLTagConstants.CONSTANT_OFFSET);
        if (offsetElement != null) {
            TSConstPoint offset = ShapeXMLHelper.readPointAttributes(offsetElement);
            // The offset is stored as a point, and its x and y values are applied as the label's
            // local offset.
            getEdgeLabel().setLocalOffset(offset.getX(), offset.getY());
        }

    }
}
