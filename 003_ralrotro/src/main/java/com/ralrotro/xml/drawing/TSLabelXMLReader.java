package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Helper class for reading label related information from an XML element.
 */

public abstract class TSLabelXMLReader extends TSXMLReader {

    /**
     * Returns the label.
     *
     * @return Label.
     */
    public TSLabel getLabel() {
        // The label must be set before processDOMElement runs; the name and size are read into
        // whatever label is held here.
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

    // Label used for reading.
    TSLabel label;

    /**
     * Adds a new label.
     *
     * @param owner Owner of the new label.
     * @return The newly created label.
     */
    protected abstract TSLabel addLabel(TSGraphObject owner);


    /**
     * Creates a label from the given element.
     *
     * @param element Contains the information related to the label.
     * @throws TSObjectNotFoundException
     */
    @Override
    public void processDOMElement(Element element)
            throws TSObjectNotFoundException {

        // Reads the label's name.
        GraphXMLUtilities.readName(getLabel(), element, this);

        // The name is read first, then the size. Subclasses call this method before reading their
        // own offsets.
        ShapeXMLHelper.readLocalSize(getLabel(), element, this);
    }
}
