package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEPreferences;
import com.ralrotro.editor.TSVisualizationProduct;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.xml.TSCompositeXMLReader;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLReader;
import com.ralrotro.xml.drawing.TSConnectorXMLReader;
import com.ralrotro.xml.drawing.TSDEdgeXMLReader;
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

/**
 * Provides functionality for reading visualization data from an XML document.
 */
public class TSEVisualizationXMLReader extends TSCompositeXMLReader
{
    /**
     * Flag indicating whether to read in the latest default values.
     */
    boolean usingLatestDefaults;

    /**
     * Constructor.
     *
     * @param reader The reader object to be passed to the XML parser.
     */
    public TSEVisualizationXMLReader(Reader reader)
    {
        super(reader);
        init();
    }

    /**
     * Constructor.
     *
     * @param file The XML file to be passed to the XML parser.
     */
    public TSEVisualizationXMLReader(File file)
    {
        super(file);
        init();
    }

    /**
     * Constructor.
     *
     * @param filename The name of the XML file to be passed to the XML parser.
     */
    public TSEVisualizationXMLReader(String filename)
    {
        super(filename);
        init();
    }

    /**
     * Constructor.
     *
     * @param url The URL to be passed to the XML parser.
     */
    public TSEVisualizationXMLReader(URL url)
    {
        super(url);
        init();
    }

    /**
     * Initialize class fields.
     */
    private void init()
    {
        // The readers are registered under their own tag names, which the accessors below look up
        // as "graphManager" and "preferences"; renaming a tag breaks those lookups.
        TSEGraphManagerXMLReader graphManagerXMLReader = new TSEGraphManagerXMLReader();
        setReader(graphManagerXMLReader.getTagName(), graphManagerXMLReader);
        
        TSEPreferencesXMLReader preferencesReader = new TSEPreferencesXMLReader();
        setReader(preferencesReader.getTagName(), preferencesReader);
    }

    /**
     * Get the graph manager instance to read into.
     *
     * @return The graph manager instance to read into.
     */
    public TSGraphManager getGraphManager()
    {
        return (TSGraphManager)getObjectToRead("graphManager");
    }

    /**
     * Set the graph manager instance to read into.
     *
     * @param manager The graph manager to read into.
     */
    public void setGraphManager(TSGraphManager manager)
    {
        // The object is keyed by the same "graphManager" name that its reader is registered under.
        setObjectToRead("graphManager", manager);
    }

    /**
     * Get the graph manager reader.
     *
     * @return The graph manager reader.
     */
    public TSGraphManagerXMLReader getGraphManagerReader()
    {
        return (TSGraphManagerXMLReader)getReader("graphManager");
    }

    /**
     * Set the graph manager reader.
     *
     * @param reader The graph manager reader.
     */
    public void setGraphManagerReader(TSGraphManagerXMLReader reader)
    {
        setReader("graphManager", reader);
    }

    /**
     * Get the <CODE>TSServiceInputData</CODE> registered under the given name.
     *
     * @param name The name of the service data.
     * @return The <CODE>TSServiceInputData</CODE> registered under the given name.
     */
    public TSServiceInputData getServiceInputData(String name)
    {
        return (TSServiceInputData)getObjectToRead(name);
    }

    /**
     * Sets the <CODE>TSServiceInputData</CODE> used to read in the data of an operation.
     *
     * @param name The name of the service data.
     * @param did The <CODE>TSServiceInputData</CODE> instance to read into.
     */
    public void setServiceInputData(String name, TSServiceInputData did)
    {
        // Every call also registers a new service-data reader under the same name, replacing any
        // earlier reader for that name.
        setObjectToRead(name, did);

        TSServiceInputDataXMLReader serviceInputDataXMLReader = new TSServiceInputDataXMLReader(name);
        // The flag is copied when the reader is created, so setUsingLatestDefaults must be called
        // before this method to take effect.
        serviceInputDataXMLReader.setUsingLatestDefaults(usingLatestDefaults);
        
        setReader(name, serviceInputDataXMLReader);
    }

    /**
     * Sets the <CODE>TSServiceInputData</CODE> used to read in the data of an operation.
     *
     * @param did The <CODE>TSServiceInputData</CODE> instance to read into.
     */
    public void setServiceInputData(TSServiceInputData did)
    {
        // Service data without a service name is registered as "layout"; a second such instance
        // replaces the first.
        String name = "layout";

        if (did.getServiceName() != null)
        {
            name = did.getServiceName().getName();
        }

        setServiceInputData(name, did);
    }

    /**
     * Gets the <CODE>TSEPreferences</CODE> used to read in the data.
     *
     * @return The <CODE>TSEPreferences</CODE> instance to read into.
     */
    public TSEPreferences getPreferences()
    {
        return (TSEPreferences)getObjectToRead("preferences");
    }
    
    /**
     * Sets the <CODE>TSEPreferences</CODE> used to read in the data.
     *
     * @param preferences The <CODE>TSEPreferences</CODE>
     *  instance to read into.
     */
    public void setPreferences(TSEPreferences preferences)
    {
        setObjectToRead("preferences", preferences);
    }
    
    /**
     * Get the graph Preferences reader.
     *
     * @return The graph Preferences reader.
     */
    public TSEPreferencesXMLReader getPreferencesReader()
    {
        return (TSEPreferencesXMLReader)getReader("preferences");
    }

    /**
     * Set the graph Preferences reader.
     *
     * @param preferencesXMLReader The graph Preferences reader.
     */
    public void setPreferencesXMLReader(TSEPreferencesXMLReader preferencesXMLReader)
    {
        setReader("preferences", preferencesXMLReader);
    }
    
    /**
     * Sets the graph reader to use for all Graph objects.
     *
     * @param reader The reader to use for all Graph objects.
     */
    public void setGraphReader(TSGraphXMLReader reader)
    {
        // Fails with ClassCastException if the registered "graphManager" reader is not a
        // TSGraphManagerXMLReader.
        getGraphManagerReader().setGraphReader(reader);
    }

    /**
     * Sets the node reader to use for all Node objects.
     *
     * @param reader The reader to use for all Node objects.
     */
    public void setNodeReader(TSNodeXMLReader reader)
    {
        // Goes into the current graph reader, so setGraphReader must be called first or this
        // change is lost.
        getGraphManagerReader().getGraphReader().setNodeReader(reader);
    }

    /**
     * Sets the edge reader to use for all Edge objects.
     *
     * @param reader The reader to use for all Edge objects.
     */
    public void setEdgeReader(TSEdgeXMLReader reader)
    {
        // The edge reader is set in two places, on the graph manager and on the graph reader, and
        // both must get it so edges are read by the same reader wherever they appear.
        getGraphManagerReader().setEdgeReader(reader);
        getGraphManagerReader().getGraphReader().setEdgeReader(reader);

    }

    /**
     * Sets the connector reader to use for all Connector objects.
     *
     * @param reader The reader to use for all Connector objects.
     */
    public void setConnectorReader(TSConnectorXMLReader reader)
    {
        // Only drawing-level node readers hold connector readers; for other node readers this call
        // does nothing.
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        
        if (nodeReader instanceof TSDNodeXMLReader)
        {
            ((TSDNodeXMLReader)nodeReader).setConnectorReader(reader);
        }
    }

    /**
     * Sets the node label reader to use for all NodeLabel objects.
     *
     * @param reader The reader to use for all NodeLabel objects.
     */
    public void setNodeLabelReader(TSNodeLabelXMLReader reader)
    {
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        
        if (nodeReader instanceof TSDNodeXMLReader)
        {
            ((TSDNodeXMLReader)nodeReader).setNodeLabelReader(reader);
        }    
    }

    /**
     * Sets the edge label reader to use for all EdgeLabel objects.
     *
     * @param reader The reader to use for all EdgeLabel objects.
     */
    public void setEdgeLabelReader(TSEdgeLabelXMLReader reader)
    {
        // If the edge reader is not a TSDEdgeXMLReader, the label reader is ignored.
        TSEdgeXMLReader edgeReader = getGraphManagerReader().getGraphReader().getEdgeReader(); 
        
        if (edgeReader instanceof TSDEdgeXMLReader)
        {
            ((TSDEdgeXMLReader)edgeReader).setEdgeLabelReader(reader);
        }
    }

    /**
     * Sets the connector label reader to use for all ConnectorLabel objects.
     *
     * @param reader The reader to use for all ConnectorLabel objects.
     */
    public void setConnectorLabelReader(TSConnectorLabelXMLReader reader)
    {
        // Relies on the node reader already having a connector reader; a null connector reader
        // throws NullPointerException.
        TSNodeXMLReader nodeReader = getGraphManagerReader().getGraphReader().getNodeReader();
        
        if (nodeReader instanceof TSDNodeXMLReader)
        {
            ((TSDNodeXMLReader)nodeReader).getConnectorReader().setConnectorLabelReader(reader);
        }
    }

    /**
     * Gets the product version that this reader
     * was written for.
     *
     * @return product version this reader was written for
     */
    protected String getVersion()
    {
        // Returns the minor version string of the product.
        return TSVisualizationProduct.getMinorVersionString();
    }

    /**
     * Gets the product name that this reader
     * was written for.
     *
     * @return product name this reader was written for
     */
    protected String getProductName()
    {
        return TSVisualizationProduct.getProductName();
    }


    /**
     * Gets the product edition that this reader
     * was written for.
     *
     * @return product edition this reader was written for
     */
    protected String getProductEdition()
    {
        return TSVisualizationProduct.getProductEdition();
    }

    /**
     * Sets the flag indicating whether to read in the latest default values.
     *
     * @param usingLatestDefaults <CODE>true</CODE> to read in the latest default
     *  values or <CODE>false</CODE> to use values defined in the file.
     */
    public void setUsingLatestDefaults(boolean usingLatestDefaults)
    {
        // Affects only service readers registered after this call.
        this.usingLatestDefaults = usingLatestDefaults;
    }
}
