package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Helper class for reading a node label XML element.
 */

public class TSNodeLabelXMLReader extends TSLabelXMLReader {

    /**
     * Public constructor. Creates a new reader.
     */
    public TSNodeLabelXMLReader() {

        // Set the tag name used in XML.
        setTagName(TSDXMLTagConstants.NODE_LABEL);
    }


    /**
     * Returns the node label.
     *
     * @return Node label.
     */
    public TSNodeLabel getNodeLabel() {
        return (TSNodeLabel) super.getLabel();
    }


    /**
     * Adds a new label.
     *
     * @param owner Owner of the new label.
     * @return The newly created label.
     */
    protected TSLabel addLabel(TSGraphObject owner) {
        // The owner must be a diagram node for this reader; any other owner makes the cast throw.
        return ((TSDNode) owner).addLabel();
    }


    /**
     * Creates node labels from the given element.
     *
     * @param element Contains the node information of labels.
     * @throws TSObjectNotFoundException
     */
    @Override
    public void processDOMElement(Element element)
            throws TSObjectNotFoundException {
        super.processDOMElement(element);

        // The offsets are read after the base name and size, through the same helper the writer
        // pairs with.
        ShapeXMLHelper.readLabelOffsets(getNodeLabel(), element, this);
    }
}
