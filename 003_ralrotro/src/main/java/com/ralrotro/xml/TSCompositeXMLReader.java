package com.ralrotro.xml;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.KeyValueTable;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A means to read structured XML consisting of multiple readers. Each registered reader is given its own
 * <code>java.lang.Object</code> target and reads it from its own section within a single XML file.

 */
public class TSCompositeXMLReader extends TSTopLevelXMLReader
{
    /**
     * Readers are keyed by identifier. Registering under an existing identifier replaces the
     * earlier reader.
     */
    private Hashtable readers;
    /**
     * Only identifiers that have an object here are processed. A registered reader without an
     * object is skipped.
     */
    private KeyValueTable objectsToRead;

    /**
     * Creates a composite reader reading from the given reader.
     *
     * @param reader The specified reader parameter.
     */
    public TSCompositeXMLReader(Reader reader)
    {
        super(reader);
        // The tables are created only after the superclass constructor returns, so they are null
        // while it runs.
        init();
    }

    /**
     * Creates a composite reader reading from the given URL.
     *
     * @param url The URL parameter.
     */
    public TSCompositeXMLReader(URL url)
    {
        super(url);
        init();
    }

    /**
     * Creates a composite reader reading from the given file.
     *
     * @param file The file parameter.
     */
    public TSCompositeXMLReader(File file)
    {
        super(file);
        init();
    }

    /**
     * Creates a composite reader.
     *
     * @param parent The argument passed to the superclass constructor.
     */
    public TSCompositeXMLReader(String parent)
    {
        super(parent);
        init();
    }

    /**
     * Registers a reader under the given identifier and makes this reader its parent.
     *
     * @param identifier The identifier parameter.
     * @param reader The specified reader parameter.
     */
    public void setReader(String identifier, TSTopLevelXMLReader reader)
    {
        readers.put(identifier, reader);
        // The sub-reader gets this composite as its parent.
        reader.setParent(this);
    }

    /**
     * Returns the reader registered under the given identifier.
     *
     * @param identifier The identifier parameter.
     */
    public TSTopLevelXMLReader getReader(String identifier) { return (TSTopLevelXMLReader)readers.get(identifier); }

    /**
     * Sets the object to be read by the reader with the given identifier.
     *
     * @param identifier The identifier parameter.
     * @param object The object parameter.
     */
    public void setObjectToRead(String identifier, Object object)
    {
        objectsToRead.put(identifier, object);
    }

    /**
     * Returns the object to be read by the reader with the given identifier.
     *
     * @param identifier The identifier parameter.
     */
    public Object getObjectToRead(String identifier)
    {
        return objectsToRead.get(identifier);
    }

    /**
     * This deliberately does nothing. Objects are given per identifier through
     * setObjectToRead(String, Object).
     */
    protected void setObjectToRead(Object object) {}

    /**
     * Lets each registered reader process its child element of the given element.
     *
     * @param element The element parameter.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        // Every identifier that has an object must also have a registered reader, or the cast
        // yields null and setObjectToRead fails.
        for (Iterator iterator = objectsToRead.keyIterator(); iterator.hasNext();)
        {
            // Get the identifier.
            String identifier = (String)iterator.next();

            // Get the reader.
            TSTopLevelXMLReader reader = (TSTopLevelXMLReader)readers.get(identifier);

            // Set the object to read.
            reader.setObjectToRead(objectsToRead.get(identifier));

            // The element to process; stays the given element if no matching child is found.
            Element target = element;

            // Get the elements.
            List elements = TSXMLUtilities.getChildrenByName(reader.getTagName(), target);
            // If no child carries the reader's tag, that reader is skipped and its object is left
            // unread.
            if (!elements.isEmpty())
            {
                // Check for a single element.
                if (elements.size() == 1)
                {
                    // A single matching child is used without checking its "type" attribute.
                    target = (Element)elements.get(0);
                }
                else
                {
                    // Find the correct one.
                    Iterator iter = elements.iterator();
                    // With several matching children, the first whose "type" attribute equals the
                    // reader's identifier wins. If none matches, the reader processes the outer
                    // element itself.
                    while (iter.hasNext())
                    {
                        Element e = (Element)iter.next();
                        String type = TSXMLUtilities.parseStringAttribute("type", e);

                        if (TSSystem.equals(type, reader.getIdentifier()))
                        {
                            target = e;
                            break;
                        }
                    }
                }

                // Process the element.
                reader.processDOMElement(target);
            }
        }
    }

    // Performs any initialization.
    private void init()
    {
        // Both tables start empty, so nothing is read until readers and objects are registered.
        readers = new Hashtable();
        objectsToRead = new KeyValueTable();
    }

} /* End TSCompositeXMLReader. */
