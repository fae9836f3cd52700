package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEPreferences;
import com.ralrotro.util.TSProperty;
import com.ralrotro.xml.TSTopLevelXMLWriter;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.GraphXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes editor preferences to an XML document.
 */
public class TSEPreferencesXMLWriter extends TSTopLevelXMLWriter
{
    /**
     * The Preferences instance to read from.
     */
    TSEPreferences preferences;
    
    /**
     * Default constructor.
     */
    public TSEPreferencesXMLWriter()
    {
        super();
        init();
    }

    /**
     * Constructor.
     *
     * @param writer The writer to be passed to the XML writer.
     */
    public TSEPreferencesXMLWriter(Writer writer)
    {
        super(writer);
        init();
    }

    /**
     * Constructor.
     *
     * @param file The XML file to write to.
     * @param encoding
     * @param isUtf8
     * @exception FileNotFoundException Thrown if the file cannot be created.
     */
    public TSEPreferencesXMLWriter(File file, boolean encoding, boolean isUtf8)
        throws FileNotFoundException
    {
        super(file, encoding, isUtf8);
        init();
    }

    /**
     * Constructor.
     *
     * @param file The XML file to write to.
     * @exception FileNotFoundException Thrown if the file cannot be created.
     */
    public TSEPreferencesXMLWriter(File file) throws FileNotFoundException
    {
        super(file);
        init();
    }

    /**
     * Constructor.
     *
     * @param filename The name of the XML file to write to.
     * @param encoding
     * @param isUtf8
     * @exception FileNotFoundException Thrown if the file cannot be created.
     */
    public TSEPreferencesXMLWriter(String filename, boolean encoding, boolean isUtf8)
        throws FileNotFoundException
    {
        super(filename, encoding, isUtf8);
        init();
    }

    /**
     * Constructor.
     *
     * @param filename The name of the XML file to write to.
     * @exception FileNotFoundException Thrown if the file cannot be created.
     */
    public TSEPreferencesXMLWriter(String filename) throws FileNotFoundException
    {
        super(filename);
        init();
    }


    /**
     * Set key attributes.
     */
    private void init()
    {
        // Must match the reader tag "preferences", or files written here will not be found on
        // reading.
        setTagName("preferences");
    }

    /**
     * Populates the top-level DOM element to write to.
     *
     * @param element The element to write to.
     */
    public void populateDOMElement(Element element)
    {
        // Preferences must be set beforehand; a null preferences object throws
        // NullPointerException here.
        Iterator iter = getPreferences().getPreferenceList().iterator();

        while (iter.hasNext())
        {
            TSProperty property = (TSProperty)iter.next();
            
            // One "preference" child is written per property, in list order, mirroring
            // TSEPreferencesXMLReader.
            Element preferenceElement = TSXMLUtilities.createElement(
                "preference", element);
            
            TSXMLUtilities.writeStringAttribute(
                "name", property.getName(), preferenceElement);
            
            // The value is written as text through toString(), so a null value throws
            // NullPointerException and the type of the value is not recorded here.
            GraphXMLUtilities.writeValue(property.getValue().toString(), preferenceElement);
        }
    }

    /**
     * Sets the object that the writer is going to use to populate the XML
     * elements.
     *
     * @param obj The object to read into.
     */
    protected void setObjectToWrite(Object obj)
    {
        // Objects that are not TSEPreferences are ignored and leave the current preferences in
        // place.
        if (obj instanceof TSEPreferences)
        {
            setPreferences((TSEPreferences)obj);
        }
    }
    
    /**
     * Get the Preferences instance to read from.
     *
     * @return The preferences
     */
    public TSEPreferences getPreferences()
    {
        return preferences;
    }

    /**
     * Set the Preferences instance to write out.
     *
     * @param preferences The preferences
     */
    public void setPreferences(TSEPreferences preferences)
    {
        this.preferences = preferences;
    }    
}
