package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSEdgeXMLReader;
import com.ralrotro.xml.graph.TSGraphXMLReader;
import com.ralrotro.xml.graph.TSNodeXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads the diagram XML format.
 */

public class TSDGraphXMLReader extends TSGraphXMLReader {

    /**
     * Public constructor. Creates a new reader.
     */
    public TSDGraphXMLReader() {
        super();
    }


    /**
     * Public constructor.
     * @param reader  The reader used to read in the XML.
     */
    public TSDGraphXMLReader(Reader reader) {
        super(reader);
    }


    /**
     * Public constructor.
     * @param file  The file that is read in as XML.
     */
    public TSDGraphXMLReader(File file) {
        super(file);
    }


    /**
     * Public constructor.
     * @param url  The URL of the file that is read in as XML.
     */
    public TSDGraphXMLReader(String url) {
        super(url);
    }


    /**
     * Public constructor.
     * @param url  The URL of the file that is read in as XML.
     */
    public TSDGraphXMLReader(URL url) {
        super(url);
    }


    /**
     * Creates and returns a new edge reader.
     * @return A new edge reader.
     */
    @Override
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSDEdgeXMLReader();
    }


    /**
     * Creates and returns a new node reader.
     * @return A new node reader.
     */
    @Override
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSDNodeXMLReader();
    }


    /**
     * Reads the data from the given element into the diagram graph.
     * @param element  Contains all the graph information.
     * @throws TSObjectNotFoundException
     */
    @Override
    public void processDOMElement(Element element)
        throws TSObjectNotFoundException {

        // Read in the data based on the type.
        if (getGraph() instanceof TSDGraph) {
            // Margins are read only for diagram graphs; any other graph falls through to the plain
            // graph reading in the else branch.
            TSDGraph dGraph = (TSDGraph) getGraph();
            TSGraphTailor tailor = dGraph.getTailor();

            // Read in the margins.
            Element marginsElement = findElement(element, TSDXMLTagConstants.MARGINS);
            // The margins element is optional. When it is absent, or one of its children is
            // absent, the tailor keeps whatever margins it already had.
            if (marginsElement != null) {
                // Proportional and constant margins are independent, so a file may carry either
                // one alone.
                Element proportionalElement = findElement(marginsElement, TSDXMLTagConstants.PROPORTIONAL);
                if (proportionalElement != null) {
                    // All four sides are read from attributes named left, right, top and bottom.
                    // These must match the names the writer uses in createMargins.
                    tailor.setLeftProportionalMargin(TSXMLUtilities.parseDoubleAttribute(
                        "left", proportionalElement));
                    tailor.setRightProportionalMargin(TSXMLUtilities.parseDoubleAttribute(
                        "right", proportionalElement));
                    tailor.setTopProportionalMargin(TSXMLUtilities.parseDoubleAttribute(
                        "top", proportionalElement));
                    tailor.setBottomProportionalMargin(TSXMLUtilities.parseDoubleAttribute(
                        "bottom", proportionalElement));
                }
                Element constantElement = findElement(marginsElement, TSDXMLTagConstants.CONSTANT);
                if (constantElement != null) {
                    tailor.setLeftConstantMargin(TSXMLUtilities.parseDoubleAttribute(
                        "left", constantElement));
                    tailor.setRightConstantMargin(TSXMLUtilities.parseDoubleAttribute(
                        "right", constantElement));
                    tailor.setTopConstantMargin(TSXMLUtilities.parseDoubleAttribute(
                        "top", constantElement));
                    tailor.setBottomConstantMargin(TSXMLUtilities.parseDoubleAttribute(
                        "bottom", constantElement));
                }
            }
            // Margins go onto the tailor before the base reader processes nodes and edges. Both
            // branches end in the same base call, so the graph contents are read the same way
            // either way.
            super.processDOMElement(element);
        }
        else {
            super.processDOMElement(element);
        }
    }
}
