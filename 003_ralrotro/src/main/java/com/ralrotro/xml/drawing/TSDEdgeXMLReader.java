package com.ralrotro.xml.drawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.TSEdgeXMLReader;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.util.List;

import org.w3c.dom.Element;

/***
 * An XML reader to read the data model for a <code>TSDEdge</code>.
 */
public class TSDEdgeXMLReader extends TSEdgeXMLReader {

    /** Reader for labels of edges. */
    TSEdgeLabelXMLReader edgeLabelReader;


    /**
     * Default constructor.
     */
    public TSDEdgeXMLReader() {
        super();
        // The label reader gets this reader as its parent, so connector IDs resolve through the
        // same chain.
        setEdgeLabelReader(newEdgeLabelReader());
    }


    /**
     * Create a new edge label reader.
     * Subsequently this label reader should be set for this edge reader using
     * <code>setEdgeLabelReader</code>.
     *
     * @return a new instance of label reader for edges.
     */
    protected TSEdgeLabelXMLReader newEdgeLabelReader() {
        return new TSEdgeLabelXMLReader();
    }


    /**
     * Get the label reader for this reader.
     *
     * @return the edge label reader.
     */
    public TSEdgeLabelXMLReader getEdgeLabelReader() {
        return edgeLabelReader;
    }


    /**
     * Set the label reader for this reader.
     *
     * @param edgeLabelReader label reader for edges.
     */
    public void setEdgeLabelReader(TSEdgeLabelXMLReader edgeLabelReader) {
        this.edgeLabelReader = edgeLabelReader;
        this.edgeLabelReader.setParent(this);
    }


    @Override
    public void processDOMElement(Element e) throws TSObjectNotFoundException {

        // The base reader first builds the edge and sets its endpoints before the drawing data is
        // applied.
        super.processDOMElement(e);

        // check if this is a TSDEdge
        if (getEdge() instanceof TSDEdge) {
            TSDEdge edge = (TSDEdge) getEdge();
            Element tmp;

            // read connectors
            tmp = TSXMLUtilities.findElement(e, "sourceConnector");

            if (tmp != null) {
                String id = GraphXMLUtilities.parseValue(tmp);
                // The connector's ID must already have been registered, which means the node's
                // connectors must be read before this edge.
                TSConnector conn = (TSConnector) getObject(id);

                // A reference that cannot be resolved aborts the whole read instead of silently
                // leaving the edge without a connector.
                if (conn == null) {
                    throw new TSObjectNotFoundException(id);
                }

                edge.setSourceConnector(conn);
            }

            tmp = TSXMLUtilities.findElement(e, "targetConnector");

            if (tmp != null) {
                String id = GraphXMLUtilities.parseValue(tmp);
                TSConnector conn = (TSConnector) getObject(id);

                if (conn == null) {
                    throw new TSObjectNotFoundException(id);
                }

                edge.setTargetConnector(conn);
            }

            tmp = findElement(e, "sourceClipping");

            // A clipping element with no attributes marks an unspecified clipping, so the edge
            // keeps its default.
            if ((tmp != null) && tmp.hasAttributes()) {
                TSConstPoint pp = ShapeXMLHelper.readPointAttributes(tmp);
                edge.setSourceClipping(pp.getX(), pp.getY(), true);
            }

            tmp = findElement(e, "targetClipping");

            if ((tmp != null) && tmp.hasAttributes()) {
                TSConstPoint pp = ShapeXMLHelper.readPointAttributes(tmp);
                edge.setTargetClipping(pp.getX(), pp.getY(), true);
            }

            // read bends of the edge if any
            processBends(TSXMLUtilities.findElement(e, "bends"));

            // read labels for the edge
            ShapeXMLHelper.readLabels(e, getEdgeLabelReader(), edge, "edgeLabels");
        }
    }


    /**
     * Process bends under the given DOM element and store them into the edge.
     *
     * @param e parent node to extract the bends from.
     */
    private void processBends(Element e) {
        // A missing bends element means the edge has no bends at all.
        if (e != null) {
            for (Element child : (List<Element>) TSXMLUtilities.getChildrenByName("point", e)) {
                processBend(child);
            }
        }
    }


    /**
     * Process a single bend from the XML element and add to the edge.
     *
     * @param e XML element to be processed.
     */
    private void processBend(Element e) {
        TSDEdge dedge = (TSDEdge) getEdge();
        TSPoint p = ShapeXMLHelper.readPointAttributes(e);
        // Each bend is inserted before the target end, so the points keep the order in which they
        // appear in the file.
        dedge.addLocalPathNode(dedge.getTargetEdge(), p);
    }

}
