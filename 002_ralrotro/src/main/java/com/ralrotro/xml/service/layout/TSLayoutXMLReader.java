/*
 * Reads XML-serialized layout data: a graph manager and any number of service input data objects.
 * Each one is registered with the composite base reader twice, as an object to fill and as a
 * reader, both under the same key. Every constructor passes its source to the base class and then
 * installs a drawing-aware graph manager reader. The graph, node, edge, connector and label
 * setters change parts of the reader tree registered under the "graphManager" key. The
 * usingLatestDefaults flag is copied into service readers when they are created, so it has to be
 * set before them.
 */
package com.ralrotro.xml.service.layout;

import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.client.TSLayoutProduct;
import com.ralrotro.xml.TSCompositeXMLReader;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLReader;
import com.ralrotro.xml.drawing.TSConnectorXMLReader;
import com.ralrotro.xml.drawing.TSDEdgeXMLReader;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLReader;
import com.ralrotro.xml.drawing.TSDNodeXMLReader;
import com.ralrotro.xml.drawing.TSEdgeLabelXMLReader;
import com.ralrotro.xml.drawing.TSNodeLabelXMLReader;
import com.ralrotro.xml.graph.TSEdgeXMLReader;
import com.ralrotro.xml.graph.TSGraphManagerXMLReader;
import com.ralrotro.xml.graph.TSGraphXMLReader;
import com.ralrotro.xml.graph.TSNodeXMLReader;
import com.ralrotro.xml.service.TSServiceInputDataXMLReader;

import java.io.File;
import java.io.Reader;
import java.net.URL;

public class TSLayoutXMLReader extends TSCompositeXMLReader {

	// variables

	// Passed on to the service input data readers created by this reader.

	boolean usingLatestDefaults;

	// constructor

	public TSLayoutXMLReader(Reader reader) {
		super(reader);

		// Each of the four constructors ends with init, so every reader starts with the drawing
		// graph manager reader registered, whatever its source.
		init();
	}

	public TSLayoutXMLReader(File file) {
		super(file);

		init();
	}

	public TSLayoutXMLReader(String filename) {
		super(filename);

		init();
	}

	public TSLayoutXMLReader(URL serverURL) {
		super(serverURL);

		init();
	}

	private void init() {
		TSDGraphManagerXMLReader dgmReader = new TSDGraphManagerXMLReader();
		// Registered under the tag name the reader reports for itself, not under a fixed string.
		this.setReader(dgmReader.getTagName(), dgmReader);
	}

	// methods

	public TSGraphManager getGraphManager() {
		return (TSGraphManager) this.getObjectToRead("graphManager");
	}

	public void setGraphManager(TSGraphManager graphManager) {
		this.setObjectToRead("graphManager", graphManager);
	}

	public TSGraphManagerXMLReader getGraphManagerReader() {
		return (TSGraphManagerXMLReader) this.getReader("graphManager");
	}

	public void setGraphManagerReader(TSGraphManagerXMLReader graphManagerReader) {
		this.setReader("graphManager", graphManagerReader);
	}

	public TSServiceInputData getServiceInputData(String serviceName) {
		return (TSServiceInputData) this.getObjectToRead(serviceName);
	}

	/**
	 * The data object and its reader share the key serviceName, so the base reader can pair the
	 * parsed content with its target object.
	 */
	public void setServiceInputData(String serviceName,
			TSServiceInputData inputData) {
		this.setObjectToRead(serviceName, inputData);

		// A new reader is made on every call, and it takes the usingLatestDefaults value current
		// at this moment.
		TSServiceInputDataXMLReader inputDataReader = new TSServiceInputDataXMLReader(serviceName);
		inputDataReader.setUsingLatestDefaults(this.usingLatestDefaults);
		this.setReader(serviceName, inputDataReader);
	}

	public void setServiceInputData(TSServiceInputData inputData) {
		// Falls back to the key "layout" when the input data has no service name; otherwise the
		// key is that name's getName() value.
		String serviceName = "layout";
		if (inputData.getServiceName() != null) {
			serviceName = inputData.getServiceName().getName();
		}
		this.setServiceInputData(serviceName, inputData);
	}

	public void setGraphReader(TSGraphXMLReader graphReader) {
		this.getGraphManagerReader().setGraphReader(graphReader);
	}

	public void setNodeReader(TSNodeXMLReader nodeReader) {
		this.getGraphManagerReader().getGraphReader().setNodeReader(nodeReader);
	}

	/**
	 * The same edge reader is installed on the graph manager reader and on its graph reader, so
	 * edges met at either level are parsed alike.
	 */
	public void setEdgeReader(TSEdgeXMLReader edgeReader) {
		this.getGraphManagerReader().setEdgeReader(edgeReader);
		this.getGraphManagerReader().getGraphReader().setEdgeReader(edgeReader);
	}

	/**
	 * Does nothing when the current node reader is not a TSDNodeXMLReader, because the connector
	 * reader can only be set on that type.
	 */
	public void setConnectorReader(TSConnectorXMLReader connectorReader) {
		TSNodeXMLReader nodeReader = this.getGraphManagerReader().getGraphReader().getNodeReader();
		if (nodeReader instanceof TSDNodeXMLReader) {
			((TSDNodeXMLReader) nodeReader).setConnectorReader(connectorReader);
		}
	}

	public void setNodeLabelReader(TSNodeLabelXMLReader nodeLabelReader) {
		TSNodeXMLReader nodeReader = this.getGraphManagerReader().getGraphReader().getNodeReader();
		if (nodeReader instanceof TSDNodeXMLReader) {
			((TSDNodeXMLReader) nodeReader).setNodeLabelReader(nodeLabelReader);
		}
	}

	/**
	 * Does nothing unless the graph reader's edge reader is a TSDEdgeXMLReader.
	 */
	public void setEdgeLabelReader(TSEdgeLabelXMLReader edgeLabelReader) {
		TSEdgeXMLReader edgeReader = this.getGraphManagerReader().getGraphReader().getEdgeReader();
		if (edgeReader instanceof TSDEdgeXMLReader) {
			((TSDEdgeXMLReader) edgeReader).setEdgeLabelReader(edgeLabelReader);
		}
	}

	/**
	 * Attaches the label reader to whatever connector reader the node reader holds now. When
	 * replacing both, call setConnectorReader first, or the label reader lands on the old
	 * connector reader.
	 */
	public void setConnectorLabelReader(TSConnectorLabelXMLReader connectorLabelReader) {
		TSNodeXMLReader nodeReader = this.getGraphManagerReader().getGraphReader().getNodeReader();
		if (nodeReader instanceof TSDNodeXMLReader) {
			TSConnectorXMLReader connectorReader = ((TSDNodeXMLReader)nodeReader).getConnectorReader();
			connectorReader.setConnectorLabelReader(connectorLabelReader);
		}
	}

	protected String getVersion() {
		return TSLayoutProduct.getMinorVersionString();
	}

	protected String getProductName() {
		return TSLayoutProduct.getProductName();
	}

	/**
	 * Only affects service input data readers created by later setServiceInputData calls; readers
	 * already registered keep the old value.
	 */
	public void setUsingLatestDefaults(boolean usingLatestDefaults) {
		this.usingLatestDefaults = usingLatestDefaults;
	}

}
