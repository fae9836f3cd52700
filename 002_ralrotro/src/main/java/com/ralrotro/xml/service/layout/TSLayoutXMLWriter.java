/*
 * Writes layout data as XML: the graph manager and each service input data object. Each is
 * registered with the composite base writer as an object to write plus a writer under the same
 * key. Every constructor passes its output target to the base class and then installs a
 * drawing-aware graph manager writer under that writer's own tag name. The graph, node, edge,
 * connector and label setters replace parts of the writer tree found under the "graphManager" key.
 * The drawing-level setters act only when the current node or edge writer is the drawing subtype.
 * Unlike the reader, this writer passes no defaults flag to its service writers.
 */
package com.ralrotro.xml.service.layout;

import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.client.TSLayoutProduct;
import com.ralrotro.xml.TSCompositeXMLWriter;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLWriter;
import com.ralrotro.xml.drawing.TSConnectorXMLWriter;
import com.ralrotro.xml.drawing.TSDEdgeXMLWriter;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter;
import com.ralrotro.xml.drawing.TSDNodeXMLWriter;
import com.ralrotro.xml.drawing.TSEdgeLabelXMLWriter;
import com.ralrotro.xml.drawing.TSNodeLabelXMLWriter;
import com.ralrotro.xml.graph.TSEdgeXMLWriter;
import com.ralrotro.xml.graph.TSGraphManagerXMLWriter;
import com.ralrotro.xml.graph.TSGraphXMLWriter;
import com.ralrotro.xml.graph.TSNodeXMLWriter;
import com.ralrotro.xml.service.TSServiceInputDataXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

public class TSLayoutXMLWriter extends TSCompositeXMLWriter {
    
    
    // constructor
    
    public TSLayoutXMLWriter(Writer outputStream) {
        super(outputStream);
        
        // Each of the five constructors ends with init, so every writer starts with the drawing
        // graph manager writer registered, whatever its output target.
        init();
    }
    
    public TSLayoutXMLWriter(File outputFile, boolean append, boolean autoFlush) 
    throws FileNotFoundException {
        // The append and autoFlush flags go straight to the base class; this class only adds init.
        super(outputFile, append, autoFlush);
        
        init();
    }
    
    public TSLayoutXMLWriter(File outputFile) throws FileNotFoundException {
        super(outputFile);
        
        init();
    }
    
    public TSLayoutXMLWriter(String filename, boolean encode, boolean append) 
    throws FileNotFoundException {
        super(filename, encode, append);
        
        init();
    }
    
    public TSLayoutXMLWriter(String filename) throws FileNotFoundException {
        super(filename);
        
        init();
    }
    
    private void init() {
        TSDGraphManagerXMLWriter dgmWriter = new TSDGraphManagerXMLWriter();
        this.setWriter(dgmWriter.getTagName(), dgmWriter);
    }
    
    // methods
    
    public TSGraphManager getGraphManager() {
        // Returns the object last stored under "graphManager" through setGraphManager, cast to
        // TSGraphManager.
        return (TSGraphManager) this.getObjectToWrite("graphManager");
    }
    
    public void setGraphManager(TSGraphManager graphManager) {
        this.setObjectToWrite("graphManager", graphManager);
    }
    
    public TSGraphManagerXMLWriter getGraphManagerWriter() {
        return (TSGraphManagerXMLWriter) this.getWriter("graphManager");
    }
    
    public void setGraphManagerWriter(TSGraphManagerXMLWriter graphManagerWriter) {
        this.setWriter("graphManager", graphManagerWriter);
    }
    
    public TSServiceInputData getServiceInputData(String serviceName) {
        return (TSServiceInputData) this.getObjectToWrite(serviceName);
    }

    public void setServiceInputData(String serviceName,
                                    TSServiceInputData inputData) {
        // The object and its writer share the key serviceName, so the base writer can match each
        // input data object with the writer that serializes it.
        this.setObjectToWrite(serviceName, inputData);

        // A fresh TSServiceInputDataXMLWriter is created on every call for that service name.
        TSServiceInputDataXMLWriter inputDataWriter =
            new TSServiceInputDataXMLWriter(serviceName);
        this.setWriter(serviceName, inputDataWriter);
    }

    public void setServiceInputData(TSServiceInputData inputData) {
        // Uses the key "layout" when the input data has no service name; otherwise it uses
        // getServiceName().getName(), matching the key choice the reader makes.
        String serviceName = "layout";
        if (inputData.getServiceName() != null) {
            serviceName = inputData.getServiceName().getName();
        }
        this.setServiceInputData(serviceName, inputData);
    }

    public void setGraphWriter(TSGraphXMLWriter graphWriter) {
        this.getGraphManagerWriter().setGraphWriter(graphWriter);
    }
    
    public void setNodeWriter(TSNodeXMLWriter nodeWriter) {
        this.getGraphManagerWriter().getGraphWriter().setNodeWriter(nodeWriter);
    }
    
    public void setEdgeWriter(TSEdgeXMLWriter edgeWriter) {
        // The same edge writer goes onto both the graph manager writer and its graph writer, so
        // edges written at either level come out in the same form.
        this.getGraphManagerWriter().setEdgeWriter(edgeWriter);
        this.getGraphManagerWriter().getGraphWriter().setEdgeWriter(edgeWriter);
    }
    
    /**
     * Does nothing when the node writer is not a TSDNodeXMLWriter, because the connector writer is
     * set only through that type.
     */
    public void setConnectorWriter(TSConnectorXMLWriter connectorWriter) {
        TSNodeXMLWriter nodeWriter = this.getGraphManagerWriter().getGraphWriter().getNodeWriter();
        if (nodeWriter instanceof TSDNodeXMLWriter) {
            ((TSDNodeXMLWriter) nodeWriter).setConnectorWriter(connectorWriter);
        }
    }
    
    public void setNodeLabelWriter(TSNodeLabelXMLWriter nodeLabelWriter) {
        TSNodeXMLWriter nodeWriter = this.getGraphManagerWriter().getGraphWriter().getNodeWriter();
        if (nodeWriter instanceof TSDNodeXMLWriter) {
            ((TSDNodeXMLWriter) nodeWriter).setNodeLabelWriter(nodeLabelWriter);
        }
    }
    
    /**
     * Does nothing unless the graph writer's edge writer is a TSDEdgeXMLWriter.
     */
    public void setEdgeLabelWriter(TSEdgeLabelXMLWriter edgeLabelWriter) {
        TSEdgeXMLWriter edgeWriter = this.getGraphManagerWriter().getGraphWriter().getEdgeWriter();
        if (edgeWriter instanceof TSDEdgeXMLWriter) {
            ((TSDEdgeXMLWriter) edgeWriter).setEdgeLabelWriter(edgeLabelWriter);
        }
    }
    
    /**
     * Uses the connector writer the node writer holds at call time. When replacing both, call
     * setConnectorWriter first so the label writer is attached to the new connector writer.
     */
    public void setConnectorLabelWriter(TSConnectorLabelXMLWriter connectorLabelWriter) {
        TSNodeXMLWriter nodeWriter = this.getGraphManagerWriter().getGraphWriter().getNodeWriter();
        if (nodeWriter instanceof TSDNodeXMLWriter) {
            TSConnectorXMLWriter connectorWriter = ((TSDNodeXMLWriter) nodeWriter).getConnectorWriter();
            connectorWriter.setConnectorLabelWriter(connectorLabelWriter);
        }
    }
    
    /**
     * The version and product name both come from TSLayoutProduct, and the reader returns the same
     * two values.
     */
    protected String getVersion() {
        return TSLayoutProduct.getMinorVersionString();
    }
    
    protected String getProductName() {
        return TSLayoutProduct.getProductName();
    }
    
}
