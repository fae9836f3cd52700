package com.ralrotro.xml;

import org.w3c.dom.Element;

/**
 * Provides the ability to write an arbitrary object structure to XML format.
 */
public abstract class TSXMLWriter {

    /**
     * Tag name of the representation of this object in XML document. This
     * field is to be used internally as well as while populating the DOM
     * element.
     */
    String tagName = "tagName";
    /**
     * Starts at 0 for each writer instance, so IDs are unique only within the one writer that
     * generated them.
     */
    long idSeed = 0L;

    /** Parent writer in the writer structure. */
    TSXMLWriter parent;


    /***
     * Populates the given XML element with information about the current object.
     * @param element element to populate.
     */
    abstract public void populateDOMElement(Element element);

    /**
     * Get the tag name to be used for this object in XML document.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Set the tag name to be used for this object in XML document.
     * @param tagName tag name to be used to write this object.
     */
    protected void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Generates a new ID.
     * @return the new ID.
     */
    String nextID() {
        // Post-increment returns the current value and then advances it: the first call gives "0"
        // and the next gives "1".
        return String.valueOf(idSeed++);
    }

    /**
     * Returns the parent writer.
     * @return the parent writer of this writer.
     */
    public TSXMLWriter getParent() {
        return parent;
    }

    /**
     * Sets the parent writer.
     * @param parent the parent writer to be set for this writer.
     */
    public void setParent(TSXMLWriter parent) {
        this.parent = parent;
    }

    /**
     * Get the ID for the input object.
     * @param obj the object for which to get ID.
     *
     * @return the object ID; null if not defined.
     */
    public String getID(Object obj) {
        // A writer with no parent always returns null; subclasses are expected to override this so
        // the chain ends at a writer that actually maps objects.
        String id = null;

        if (getParent() != null) {
            // The lookup is delegated up the parent chain, so IDs stay consistent with whichever
            // ancestor assigns them.
            id = getParent().getID(obj);
        }

        return id;
    }

}
