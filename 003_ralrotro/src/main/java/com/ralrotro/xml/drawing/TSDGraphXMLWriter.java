package com.ralrotro.xml.drawing;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSEdgeXMLWriter;
import com.ralrotro.xml.graph.TSGraphXMLWriter;
import com.ralrotro.xml.graph.TSNodeXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes the diagram (drawing) XML format.
 */

public class TSDGraphXMLWriter extends TSGraphXMLWriter {

    /**
     * Public constructor. Creates a new writer.
     */
    public TSDGraphXMLWriter() {
        super();
    }


    /**
     * Public constructor. Creates a new writer.
     * @param writer  The writer used to write the XML.
     */
    public TSDGraphXMLWriter(Writer writer) {
        super(writer);
    }


    /**
     * Public constructor. Creates a writer for the specified file.
     * @param file  The XML is written to this file.
     * @param append  Set <code>true</code> to append the output to the end of the file.
     * @param ignoreWhitespace  Set <code>true</code> to ignore white space.
     */
    public TSDGraphXMLWriter(File file, boolean append,
                             boolean ignoreWhitespace) throws FileNotFoundException {
        super(file, append, ignoreWhitespace);
    }


    /**
     * Public constructor. Creates a writer for the specified file.
     * @param file  The XML is written to this file.
     */
    public TSDGraphXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }


    /**
     * Public constructor. Creates a writer for the specified file.
     * @param name  The XML is written to the file with this name.
     * @param append  Set <code>true</code> to append the output to the end of the file.
     * @param ignoreWhitespace  Set <code>true</code> to ignore white space.
     */
    public TSDGraphXMLWriter(String name, boolean append,
                             boolean ignoreWhitespace)
        throws FileNotFoundException {
        super(name, append, ignoreWhitespace);
    }


    /**
     * Public constructor. Creates a writer for the specified file.
     * @param name  The XML is written to the file with this name.
     */
    public TSDGraphXMLWriter(String name) throws FileNotFoundException {
        super(name);
    }


    /**
     * Create the appropriate node XML writer.
     * @return A new node writer.
     */
    @Override
    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSDNodeXMLWriter();
    }


    /**
     * Create the appropriate edge XML writer.
     * @return A new edge writer.
     */
    @Override
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSDEdgeXMLWriter();
    }


    /**
     * Writes data to the given XML Element.
     * @param element  Receives the graph data.
     */
    @Override
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);

        // Margins are written after the base graph data, and only for diagram graphs. The reader
        // looks them up by tag, so their position within the element does not matter.
        if (getGraph() instanceof TSDGraph) {
            createMargins(element);
        }
    }


    /**
     * Also writes the hidden elements into the XML.
     * @param parent  The parent element of the nodes.
     */

    @Override
    protected void writeNodes(Element parent, TSGraph graph) {
        // The visible nodes are written first; hidden ones are appended to the same parent
        // afterwards.
        super.writeNodes(parent, graph);

        if (graph instanceof TSDGraph) {
            TSDGraph dGraph = (TSDGraph) graph;
            TSDGraphManager graphManager = (TSDGraphManager) dGraph.getOwnerGraphManager();
            // The hiding manager is looked up from the owning graph manager. The cast assumes a
            // diagram graph is always owned by a diagram graph manager.
            TSHidingManager hidingManager = TSHidingManager.getManager(graphManager);
            // The hidden graph is written only when this graph actually has hidden nodes, so
            // graphs with nothing hidden produce no extra output.
            if (hidingManager.hasHiddenNodes(dGraph)) {
                // This recursive call passes the hidden graph. Unless hideGraph returns a diagram
                // graph whose own hidden graph has no hidden nodes, the recursion keeps
                // descending.
                writeNodes(parent, dGraph.hideGraph());
            }
        }
    }


    /**
     * Also writes the hiding related edges in addition to the normal edges.
     * @param parent  The parent element of the edges.
     * @param edges  The edges to write to XML.
     */

    @Override
    protected void writeEdges(Element parent, TSGraph graph, List edges) {
        // The normal edges are written first; hidden edges follow under the same parent.
        super.writeEdges(parent, graph, edges);

        if (graph instanceof TSDGraph) {
            TSDGraph dGraph = (TSDGraph) graph;
            TSDGraphManager graphManager = (TSDGraphManager) dGraph.getOwnerGraphManager();
            TSHidingManager hidingManager = TSHidingManager.getManager(graphManager);
            if (hidingManager.hasHiddenEdges(dGraph)) {
                TSGraph hiddenGraph = dGraph.hideGraph();
                // Both the connected and the disconnected edges of the hidden graph are written,
                // so that neither kind is lost from the output.
                writeEdges(parent, hiddenGraph, hiddenGraph.edges());
                writeEdges(parent, hiddenGraph, hiddenGraph.disconnectedEdges());
            }
        }
    }


    /**
     * Write the margins for the current graph.
     * @param parent  The element in which the margins are created.
     */
    private void createMargins(Element parent) {
        // A margins element is always written for a diagram graph, with both a proportional and a
        // constant child. This means the reader always finds all four sides of each.
        Element marginsElement = TSXMLUtilities.createElement(TSDXMLTagConstants.MARGINS, parent);

        // Create the tailor elements for the proportion and constant margins.
        TSDGraph dGraph = (TSDGraph) getGraph();
        TSGraphTailor tailor = dGraph.getTailor();
        Element proportionalElement = TSXMLUtilities.createElement(TSDXMLTagConstants.PROPORTIONAL, marginsElement);
        TSXMLUtilities.writeDoubleAttribute("left",
                                            tailor.getLeftProportionalMargin(),
                                            proportionalElement);
        TSXMLUtilities.writeDoubleAttribute("right",
                                            tailor.getRightProportionalMargin(),
                                            proportionalElement);
        TSXMLUtilities.writeDoubleAttribute("top",
                                            tailor.getTopProportionalMargin(),
                                            proportionalElement);
        TSXMLUtilities.writeDoubleAttribute("bottom",
                                            tailor.getBottomProportionalMargin(),
                                            proportionalElement);

        Element constantElement = TSXMLUtilities.createElement(TSDXMLTagConstants.CONSTANT, marginsElement);
        // When the graph belongs to an expanded diagram node, the original constant margins are
        // stored rather than the current ones. The current values may have been changed while the
        // node was expanded.
        if (dGraph.getParent() != null &&
            dGraph.getParent() instanceof TSDNode &&
            dGraph.getParent().isExpanded()) {
            TSXMLUtilities.writeDoubleAttribute("left",
                                                tailor.getOriginalLeftConstantMargin(),
                                                constantElement);
            TSXMLUtilities.writeDoubleAttribute("right",
                                                tailor.getOriginalRightConstantMargin(),
                                                constantElement);
            TSXMLUtilities.writeDoubleAttribute("top",
                                                tailor.getOriginalTopConstantMargin(),
                                                constantElement);
            TSXMLUtilities.writeDoubleAttribute("bottom",
                                                tailor.getOriginalBottomConstantMargin(),
                                                constantElement);
        }
        else {
            TSXMLUtilities.writeDoubleAttribute("left",
                                                tailor.getLeftConstantMargin(),
                                                constantElement);
            TSXMLUtilities.writeDoubleAttribute("right",
                                                tailor.getRightConstantMargin(),
                                                constantElement);
            TSXMLUtilities.writeDoubleAttribute("top",
                                                tailor.getTopConstantMargin(),
                                                constantElement);
            TSXMLUtilities.writeDoubleAttribute("bottom",
                                                tailor.getBottomConstantMargin(),
                                                constantElement);
        }
    }
}
