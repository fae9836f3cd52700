/*
 * Builds a composite XML writer for a visualization by registering a graph manager writer and a
 * preferences writer as it is constructed. Objects to write, such as the graph manager,
 * preferences and service input data, are stored in the base class under string keys, and each key
 * pairs with the writer registered for it. The sub-writer setters reach into the nested chain
 * (graph manager writer, then graph writer, then node or edge writer) and replace one link of it.
 * Product name, edition and version are supplied to the base class from TSVisualizationProduct.
 */
package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEPreferences;
import com.ralrotro.editor.TSVisualizationProduct;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.xml.TSCompositeXMLWriter;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLWriter;
import com.ralrotro.xml.drawing.TSConnectorXMLWriter;
import com.ralrotro.xml.drawing.TSDEdgeXMLWriter;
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

public class TSEVisualizationXMLWriter extends TSCompositeXMLWriter
{

	public TSEVisualizationXMLWriter(
		Writer writer)
	{
		super(writer);
		// Every constructor calls init after super, so the default writers exist whichever output
		// target was chosen.
		init();
	}

	public TSEVisualizationXMLWriter(
		File file,
		boolean append,
		boolean closeWriterOnComplete)
			throws
				FileNotFoundException
	{
		super(file, append, closeWriterOnComplete);
		init();
	}

	public TSEVisualizationXMLWriter(
		File file)
			throws
				FileNotFoundException
	{
		super(file);
		init();
	}

	public TSEVisualizationXMLWriter(
		String fileName,
		boolean append,
		boolean closeWriterOnComplete)
			throws
				FileNotFoundException
	{
		super(fileName, append, closeWriterOnComplete);
		init();
	}

	public TSEVisualizationXMLWriter(
		String fileName)
			throws
				FileNotFoundException
	{
		super(fileName);
		init();
	}

	/**
	 * Each default writer is registered under the tag name it reports itself.
	 */
	private void init()
	{
		TSEGraphManagerXMLWriter graphManagerWriter = 
			new TSEGraphManagerXMLWriter();
			
		this.setWriter(graphManagerWriter.getTagName(), graphManagerWriter);
		
		TSEPreferencesXMLWriter preferencesWriter =
			new TSEPreferencesXMLWriter();
		this.setWriter(preferencesWriter.getTagName(), preferencesWriter);
	}

	public TSGraphManager getGraphManager()
	{
		return (TSGraphManager)this.getObjectToWrite("graphManager");
	}

	public void setGraphManager(
		TSGraphManager graphManager)
	{
		this.setObjectToWrite("graphManager", graphManager);
	}

	public TSGraphManagerXMLWriter getGraphManagerWriter()
	{
		return (TSGraphManagerXMLWriter)this.getWriter("graphManager");
	}

	public void setGraphManagerWriter(
		TSGraphManagerXMLWriter graphManagerWriter)
	{
		this.setWriter("graphManager", graphManagerWriter);
	}

	public TSServiceInputData getServiceInputData(
		String name)
	{
		return (TSServiceInputData)this.getObjectToWrite(name);
	}

	public void setServiceInputData(
		String name,
		TSServiceInputData inputData)
	{
		this.setObjectToWrite(name, inputData);
		// The data and a new TSServiceInputDataXMLWriter built for the same name share one key, so
		// the object and its writer are always set together.
		this.setWriter(name, new TSServiceInputDataXMLWriter(name));
	}

	public void setServiceInputData(
	  TSServiceInputData inputData)
	{
		// Falls back to the key "layout" when the data has no service name. A null inputData
		// throws NullPointerException at the getServiceName call.
		String name = "layout";

	  	if (inputData.getServiceName() != null)
	  	{
	  		name = inputData.getServiceName().getName();
      }
      
    setServiceInputData(name, inputData);
	}
	
	public TSEPreferences getPreferences()
	{
		return (TSEPreferences)this.getObjectToWrite(
			TSEXMLTagConstants.PREFERENCES);
	}
	
	public void setPreferences(
		TSEPreferences preferences)
	{
		this.setObjectToWrite(TSEXMLTagConstants.PREFERENCES, preferences);
	}
	
	public TSEPreferencesXMLWriter getPreferencesWriter()
	{
		return (TSEPreferencesXMLWriter)this.getWriter(
			TSEXMLTagConstants.PREFERENCES);
	}
	
	public void setPreferencesXMLWriter(
		TSEPreferencesXMLWriter preferencesXMLWriter)
	{
		this.setWriter(TSEXMLTagConstants.PREFERENCES, preferencesXMLWriter);
	}
	
	public void setGraphWriter(
		TSGraphXMLWriter graphWriter)
	{
		// Only the graph manager writer's graph writer changes, so it must be set before
		// setNodeWriter or setEdgeWriter if those should land on the new graph writer.
		this.getGraphManagerWriter().setGraphWriter(graphWriter);
	}

	public void setNodeWriter(
		TSNodeXMLWriter nodeWriter)
	{
		this.getGraphManagerWriter().getGraphWriter().setNodeWriter(nodeWriter);
	}

	public void setEdgeWriter(
		TSEdgeXMLWriter edgeWriter)
	{
		// The same edge writer instance goes to both the graph manager writer and its graph
		// writer, so both levels write edges the same way.
		this.getGraphManagerWriter().setEdgeWriter(edgeWriter);
		this.getGraphManagerWriter().getGraphWriter().setEdgeWriter(edgeWriter);
	}

	public void setConnectorWriter(
		TSConnectorXMLWriter connectorWriter)
	{
		TSNodeXMLWriter nodeWriter = 
			this.getGraphManagerWriter().getGraphWriter().getNodeWriter();
		// Only drawing node writers hold a connector writer; with any other node writer the call
		// does nothing.
		if (nodeWriter instanceof TSDNodeXMLWriter)
		{
			((TSDNodeXMLWriter)nodeWriter).setConnectorWriter(connectorWriter);
		}
	}

	public void setNodeLabelWriter(
		TSNodeLabelXMLWriter nodeLabelWriter)
	{
		TSNodeXMLWriter nodeWriter = 
			this.getGraphManagerWriter().getGraphWriter().getNodeWriter();
		if (nodeWriter instanceof TSDNodeXMLWriter)
		{
			((TSDNodeXMLWriter)nodeWriter).setNodeLabelWriter(nodeLabelWriter);
		}
	}

	public void setEdgeLabelWriter(
		TSEdgeLabelXMLWriter edgeLabelWriter)
	{
		TSEdgeXMLWriter edgeWriter = 
			this.getGraphManagerWriter().getGraphWriter().getEdgeWriter();
		// As with nodes, a plain edge writer has no label writer, so the call is skipped for it.
		if (edgeWriter instanceof TSDEdgeXMLWriter)
		{
			((TSDEdgeXMLWriter)edgeWriter).setEdgeLabelWriter(edgeLabelWriter);
		}
	}

	public void setConnectorLabelWriter(
		TSConnectorLabelXMLWriter connectorLabelWriter)
	{
		TSNodeXMLWriter nodeWriter = 
			this.getGraphManagerWriter().getGraphWriter().getNodeWriter();
		if (nodeWriter instanceof TSDNodeXMLWriter)
		{			
			((TSDNodeXMLWriter)nodeWriter).getConnectorWriter().
				setConnectorLabelWriter(connectorLabelWriter);
		}
	}
	
	public void setEmbeddingImages(
		boolean isEmbedding)
	{
		((TSEGraphManagerXMLWriter)getGraphManagerWriter()).
			setEmbeddingImages(isEmbedding);
	}
	
	protected String getVersion()
	{
		// Only the minor version string is given as the version.
		return TSVisualizationProduct.getMinorVersionString();
	}
	
	protected String getProductName()
	{
		return TSVisualizationProduct.getProductName();
	}
	
	protected String getProductEdition()
	{
		return TSVisualizationProduct.getProductEdition();
	}
	
}
