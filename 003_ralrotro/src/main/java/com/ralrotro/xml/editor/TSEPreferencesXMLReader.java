package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEPreferences;
import com.ralrotro.xml.TSTopLevelXMLReader;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.graph.GraphXMLUtilities;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Reads editor preferences from an XML document.
 */
public class TSEPreferencesXMLReader extends TSTopLevelXMLReader
{
    /**
     * The Preferences instance to set.
     */
    TSEPreferences preferences;
    
    /**
     * Default constructor.
     */
    public TSEPreferencesXMLReader()
    {
        super();
        init();
    }

    /**
     * Constructor for the parse object.
     *
     * @param reader The reader object passed to the XML parser.
     */
    public TSEPreferencesXMLReader(Reader reader)
    {
        super(reader);
        init();
    }

    /**
     * Constructor for the parse object.
     *
     * @param path The path to the XML file passed to the XML parser.
     */
    public TSEPreferencesXMLReader(String path)
    {
        super(path);
        init();
    }

    /**
     * Constructor for the parse object.
     *
     * @param file The XML file passed to the XML parser.
     */
    public TSEPreferencesXMLReader(File file)
    {
        super(file);
        init();
    }

    /**
     * Constructor for the parse object.
     *
     * @param url The URL passed to the XML parser.
     */
    public TSEPreferencesXMLReader(URL url)
    {
        super(url);
        init();
    }

    /**
     * Set key attributes.
     */
    private void init()
    {
        // The top-level tag must be "preferences"; TSEVisualizationXMLReader registers this reader
        // under its tag name.
        setTagName("preferences");
    }

    /**
     * Sets the object that the reader is going to be reading into.
     *
     * @param obj The object to read into.
     */
    protected void setObjectToRead(Object obj)
    {
        // Objects of any other type are ignored, so the target preferences stay unchanged or null.
        if (obj instanceof TSEPreferences)
        {
            setPreferences((TSEPreferences)obj);
        }
    }
    
    /**
     * Processes the top-level element.
     *
     * @throws TSObjectNotFoundException Thrown if an element refers to an object
     *            using an identifier for which no object was found.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        // Each "preference" child sets one value named by its "name" attribute. A missing child
        // adds nothing, and a repeated name means the later element wins.
        Iterator iter = TSXMLUtilities.getChildrenByName(
            "preference", element).iterator();

        while (iter.hasNext())
        {
            // The parameter is reused for the current child; it no longer refers to the top-level
            // element after this.
            element = (Element)iter.next();
            
            // Preferences must be set before reading, or this throws NullPointerException.
            getPreferences().setValue(
                TSXMLUtilities.parseStringAttribute(
                        "name",element), 
                        GraphXMLUtilities.parseValue(element));
        }
    }
    
    /**
     * Get the Preferences to read into.
     *
     * @return The preferences
     */
    public TSEPreferences getPreferences()
    {
        return preferences;
    }

    /**
     * Set the Preferences instance to read into.
     *
     * @param preferences The preferences
     */
    public void setPreferences(TSEPreferences preferences)
    {
        this.preferences = preferences;
    }
}
