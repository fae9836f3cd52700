package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.Clipping;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.graph.TSEdgeXMLWriter;

import java.util.List;

import org.w3c.dom.Element;

/**
 * An XML writer to write the data model for a <code>TSDEdge</code>.
 */
public class TSDEdgeXMLWriter extends TSEdgeXMLWriter {

    /** Writer for labels of edges. */
    TSLabelXMLWriter edgeLabelWriter;


    /**
     * Default constructor.
     */
    public TSDEdgeXMLWriter() {
        super();
        setEdgeLabelWriter(newEdgeLabelXMLWriter());
    }


    /**
     * Create a new edge label writer.
     * Subsequently this label writer should be set for this edge writer using
     * <code>setEdgeLabelWriter</code>.
     *
     * @return a new instance of label writer for edges.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter() {
        return new TSEdgeLabelXMLWriter();
    }


    @Override
    public void populateDOMElement(Element e) {

        super.populateDOMElement(e);

        // check if this is a TSDEdge
        if (getEdge() instanceof TSDEdge) {
            TSDEdge edge = (TSDEdge) getEdge();
            String id;
            Element tmp;

            // Connector IDs come only from the parent chain, so without a parent they are not
            // written.
            if (getParent() != null) {
                // write connectors
                if (edge.getSourceConnector() != null) {
                    tmp = TSXMLUtilities.createElement("sourceConnector", e);
                    // String.valueOf turns a null ID into the text "null", which the reader cannot
                    // resolve later.
                    id = String.valueOf(getID(edge.getSourceConnector()));
                    GraphXMLUtilities.writeValue(id, tmp);
                }

                if (edge.getTargetConnector() != null) {
                    tmp = TSXMLUtilities.createElement("targetConnector", e);
                    id = String.valueOf(getID(edge.getTargetConnector()));
                    GraphXMLUtilities.writeValue(id, tmp);
                }
            }

            // write clippings
            Clipping clip = edge.getSourceClipping();
            // The clipping element is always written, but it gets attributes only when the
            // clipping is specified; this matches the hasAttributes check in the reader.
            tmp = TSXMLUtilities.createElement("sourceClipping", e);

            if (clip.isSpecified()) {
                ShapeXMLHelper.writePointAttributes(new TSPoint(clip.getX(), clip.getY()), tmp);
            }

            clip = edge.getTargetClipping();
            tmp = TSXMLUtilities.createElement("targetClipping", e);

            if (clip.isSpecified()) {
                ShapeXMLHelper.writePointAttributes(new TSPoint(clip.getX(), clip.getY()), tmp);
            }

            // The bends element is omitted when there are no path nodes, which the reader treats
            // the same as no bends.
            if (edge.numberOfPathNodes() > 0) {
                createBends(TSXMLUtilities.createElement("bends", e));
            }

            // write labels of the edge
            ShapeXMLHelper.writeLabels(((TSDEdge) getEdge()).labels(), getEdgeLabelWriter(), e, "edgeLabels");
        }
    }


    /**
     * Create an element for each bend of the edge.
     *
     * @param bendsElement element representing the bends.
     */
    private void createBends(Element bendsElement) {
        TSDEdge dEdge = (TSDEdge) getEdge();

        for (TSPNode pn : (List<TSPNode>) dEdge.pathNodes()) {
            // Bends are written in path order using their local centers, which the reader adds
            // back in the same order.
            ShapeXMLHelper.writePointAttributes(pn.getLocalCenter(), TSXMLUtilities.createElement("point", bendsElement));
        }
    }


    /**
     * Get the label writer for this writer.
     *
     * @return the edge label writer.
     */
    public TSLabelXMLWriter getEdgeLabelWriter() {
        return edgeLabelWriter;
    }


    /**
     * Set the label writer for this writer.
     *
     * @param edgeLabelWriter edge label writer to set.
     */
    public void setEdgeLabelWriter(TSLabelXMLWriter edgeLabelWriter) {
        this.edgeLabelWriter = edgeLabelWriter;
        // Passing a null writer throws a NullPointerException on this line.
        this.edgeLabelWriter.setParent(this);
    }
}
