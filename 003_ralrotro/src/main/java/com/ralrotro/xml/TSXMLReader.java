package com.ralrotro.xml;

import com.ralrotro.xml.template.TemplateResolver;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Encompasses the readers of XML object files.
 * A reader may have a parent reader; ID registrations, object lookups and
 * template readers are then delegated to that parent, so that objects
 * referenced by ID can be shared between readers.
 */
public abstract class TSXMLReader
{

    /**
     * Parent reader.
     */
    private TSXMLReader parent;

    /**
     * The tag name of the top-level element that this reader is reading from.
     */
    String tagName;

    /**
     * Updates the tag name of the object that this reader is reading from.
     *
     * @param tagName The tag name.
     */
    protected void setTagName( String tagName )
    {
        this.tagName = tagName;
    }

    /**
     * Retrieves the tag name of the object that this reader is reading from.
     *
     * @return The tag name.
     */
    public String getTagName()
    {
        return tagName;
    }

    /**
     * Sets an object ID in this reader.
     *
     * @param id The object's ID.
     * @param object The object.
     */
    public void setID( String id, Object object )
    {
        // Without a parent, this does nothing. TSTopLevelXMLReader overrides it to keep a table at
        // the top of the chain.
        if( getParent() != null )
        {
            getParent().setID( id, object );
        }
    }

    /**
     * Gets an object by ID.
     *
     * @param id The object's ID.
     * @return The object, or null if it is not known.
     */
    public Object getObject( String id )
    {
        Object object = null;
        if( getParent() != null )
        {
            // Returns null when there is no parent. Otherwise the lookup walks up to the top
            // reader.
            object = getParent().getObject( id );
        }
        return object;
    }

    /**
     * Retrieves the parent reader to which this reader is assigned.
     *
     * @return The parent reader to which this reader is assigned.
     */
    public TSXMLReader getParent()
    {
        return parent;
    }

    /**
     * Makes a reader a child reader of another reader.
     *
     * @param parent The parent reader.
     */
    public void setParent( TSXMLReader parent )
    {
        // Setting a parent redirects setID, getObject and getTemplateReader to it, and makes
        // TSTopLevelXMLReader.read() skip parsing.
        this.parent = parent;
    }

    /**
     * Performs the actual processing details of this reader.
     *
     * @param element The DOM element.
     */
    public abstract void processDOMElement( Element element )
        throws
        TSObjectNotFoundException;

    /**
     * Finds the XML element that corresponds to the given tag name in the given parent XML element.
     * If the element is not found, the template reader, if any, is asked to resolve it.
     *
     * @param parentElement The parent element.
     * @param tagName The tag name of the child element to find.
     * @return The XML element corresponding to the tag name or null if it could not be found.
     */
    public final Element findElement( Element parentElement, String tagName )
    {
        Element element = TSXMLUtilities.findElement( parentElement, tagName );
        if( element == null )
        {
            // The template reader is only asked when parentElement itself yields no element, so an
            // element present in the document always wins.
            TemplateResolver reader = getTemplateReader();
            if( reader != null )
            {
                element = reader.resolve( parentElement, tagName );
            }
        }

        return element;
    }

    /**
     * Retrieves a template reader.
     *
     * @return A template reader.
     */
    public TemplateResolver getTemplateReader()
    {
        TemplateResolver reader = null;
        if( getParent() != null )
        {
            // This walks up the parent chain, and the base class returns null at the top.
            // findElement therefore has no fallback unless a subclass overrides this.
            reader = getParent().getTemplateReader();
        }
        return reader;
    }
}
