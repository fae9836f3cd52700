package com.ralrotro.xml;

import com.ralrotro.util.KeyValueTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * A means to write structured XML consisting of multiple writers. Each registered writer is given its own
 * Object target and writes it into its own section within a single XML file.

 */
public class TSCompositeXMLWriter extends TSTopLevelXMLWriter
{
    /**
     * Writers are keyed by identifier. objectsToWrite decides which writers run, and an identifier
     * without an object produces no output.
     */
    Hashtable writers; KeyValueTable objectsToWrite;

    /**
     * Creates a composite writer writing to the given writer.
     *
     * @param writer The specified writer parameter.
     */
    public TSCompositeXMLWriter(Writer writer)
    {
        super(writer);
        // The tables are created only after the superclass constructor returns, so they are null
        // while it runs.
        init();
    }

    /**
     * Creates a composite writer writing to the given file.
     *
     * @param file The file parameter.
     * @param isOut Passed to the superclass constructor.
     * @param tryCompressing Passed to the superclass constructor.
     */
    public TSCompositeXMLWriter(String file, boolean isOut, boolean tryCompressing)
        throws FileNotFoundException
    {
        super(file,isOut,tryCompressing);
        init();
    }

    /**
     * Creates a composite writer writing to the given file.
     *
     * @param outputfile The output file parameter.
     */
    public TSCompositeXMLWriter(String outputfile)
        throws FileNotFoundException
    {
        super(outputfile);
        init();
    }

    /**
     * Creates a composite writer writing to the given file.
     *
     * @param outputfile The output file parameter.
     * @param isOut Passed to the superclass constructor.
     * @param tryCompressing Passed to the superclass constructor.
     */
    public TSCompositeXMLWriter(File outputfile, boolean isOut, boolean tryCompressing)
        throws FileNotFoundException
    {
        super(outputfile,isOut,tryCompressing);
        init();
    }

    /**
     * Creates a composite writer writing to the given file.
     *
     * @param outputfile The output file parameter.
     */
    public TSCompositeXMLWriter(File outputfile)
        throws FileNotFoundException
    {
        super(outputfile);
        init();
    }

    // Performs any necessary initialization.
    private void init()
    {
        writers = new Hashtable();
        objectsToWrite = new KeyValueTable();
    }

    /**
     * Lets each registered writer populate a new child element of the given element.
     *
     * @param domElement The domElement parameter.
     */
    public void populateDOMElement(Element domElement)
    {
        Element e;

        // This writes one child element per object, in the order the table's key iterator yields.
        // Every key must have a registered writer, or the null writer fails at setObjectToWrite.
        for (Iterator iterator = objectsToWrite.keyIterator(); iterator.hasNext();)
        {
            Object key = iterator.next();
            Object object = objectsToWrite.get(key);
            TSTopLevelXMLWriter writer = (TSTopLevelXMLWriter)writers.get(key);
            // The object must be set before populateDOMElement, since the sub-writer writes
            // whatever it currently holds.
            writer.setObjectToWrite(object);
            // Each section becomes a new child named by the writer's tag. The composite reader
            // finds sections by the same tag.
            e = TSXMLUtilities.createElement(writer.getTagName(), domElement);
            writer.populateDOMElement(e);
        }
    }

    /**
     * Registers a writer under the given identifier and makes this writer its parent.
     *
     * @param identifier The identifier parameter.
     * @param writer The specified writer parameter.
     */
    public void setWriter(String identifier, TSTopLevelXMLWriter writer)
    {
        // Registering under an existing identifier replaces the earlier writer.
        writers.put(identifier,writer);
        // The sub-writer gets this composite as its parent.
        writer.setParent(this);
    }

    /**
     * Returns the writer registered under the given identifier.
     *
     * @param identifier The identifier parameter.
     */
    public TSTopLevelXMLWriter getWriter(String identifier)
    {
        return (TSTopLevelXMLWriter)writers.get(identifier);
    }

    /**
     * Sets the object to be written by the writer with the given identifier.
     *
     * @param identifier The identifier parameter.
     * @param object The object parameter.
     */
    public void setObjectToWrite(String identifier, Object object)
    {
        // An object set here has no effect unless a writer is registered under the same
        // identifier.
        objectsToWrite.put(identifier,object);
    }

    /**
     * Returns the object to be written by the writer with the given identifier.
     *
     * @param identifier The identifier parameter.
     */
    public Object getObjectToWrite(String identifier)
    {
        return objectsToWrite.get(identifier);
    }

    /**
     * Does nothing; objects are set per identifier instead.
     *
     * @param object The object parameter.
     */
    protected void setObjectToWrite(Object object) {}

    /** Returns <b>false</b>: this writer has no root element of its own. */
    protected boolean hasOwnRoot() { return false; }

} /* End TSCompositeXMLWriter. */
