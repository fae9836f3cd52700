package com.ralrotro.xml;

import com.ralrotro.util.TSSystem;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * Defines utility methods for reading and writing graphs in XML format.
 */
public class TSXMLUtilities {

    /**
     * Indicates whether the XML reading algorithms print out warnings about missing
     * or invalid elements/attributes.
     */
    static public boolean verbose = true;

    /** Indicates whether the XML reading algorithms print out warnings about a table schema mismatch. */
    static public boolean verboseSchema = true;

    /**
     * Default constructor.
     */
    public TSXMLUtilities() {}

    /**
     * Create a DOM element with the given tagName and appends it as a child to parentElement.
     *
     * @param tagName tag name for the newly created DOM element.
     * @param parentElement parent for the newly created DOM element.
     * @return the newly created DOM element.
     */
    static public Element createElement(String tagName, Element parentElement) {
        // The parent is needed both to reach the owner document and to append the new child, so a
        // null parent cannot be handled.
        TSSystem.tsAssert(parentElement != null);
        TSSystem.tsAssert(tagName != null, "Creating a tag with null name for element " + parentElement.getTagName());
        // The element is created by the parent's owner document so it can be appended there
        // without importing it.
        Element el = parentElement.getOwnerDocument().createElement(tagName);
        parentElement.appendChild(el);
        return el;
    }

    /**
     * Create a CDATA section with the given data and appends it as a child to parentElement.
     *
     * @param cdata data content for the newly created CDATA section.
     * @param parentElement parent for the newly created CDATA section.
     * @return the newly created CDATA section.
     */
    static public CDATASection createCDATASection(String cdata, Element parentElement) {
        // The CDATA node is created through the parent's owner document and appended at the end of
        // the parent's children, after any existing ones.
        CDATASection s = parentElement.getOwnerDocument().createCDATASection(cdata);
        parentElement.appendChild(s);
        return s;
    }

    /**
     * Write a long attribute value to a DOM element.
     *
     * @param attributeName name of the attribute.
     * @param attributeValue value of the attribute.
     * @param el DOM element to be populated with the attribute.
     */
    static public void writeLongAttribute(String attributeName,
            long attributeValue, Element el) {
        writeStringAttribute(attributeName, String.valueOf(attributeValue), el);
    }

    /**
     * Write an integer attribute value to a DOM element.
     *
     * @param attributeName name of the attribute.
     * @param attributeValue value of the attribute.
     * @param el DOM element to be populated with the attribute.
     */
    static public void writeIntAttribute(String attributeName, int attributeValue, Element el) {
        writeStringAttribute(attributeName, String.valueOf(attributeValue), el);
    }

    /**
     * Write a double attribute value to a DOM element.
     *
     * @param  attributeName  name of the attribute.
     * @param  attributeValue value of the attribute.
     * @param  el             DOM element to be populated with the attribute.
     */
    static public void writeDoubleAttribute(String attributeName,
            double attributeValue, Element el) {
        writeStringAttribute(attributeName, String.valueOf(attributeValue), el);
    }

    /**
     * Write a string attribute value to a DOM element.
     *
     * @param attributeName name of the attribute.
     * @param attributeValue value of the attribute.
     * @param el DOM element to be populated with the attribute.
     */
    static public void writeStringAttribute(String attributeName,
            String attributeValue, Element el) {
        // Both checks name the element's tag in the message, so el itself must not be null.
        TSSystem.tsAssert(attributeName != null, "Creating an attribute with null name for element " + el.getTagName());
        TSSystem.tsAssert(attributeValue != null, "Creating an attribute with null value for element " + el.getTagName());
        // Setting an existing attribute name replaces its value instead of adding a second
        // attribute.
        el.setAttribute(attributeName, attributeValue);
    }

    /**
     * Write a boolean attribute value to a DOM element.
     *
     * @param  attributeName  name of the attribute.
     * @param  boolAttribute  value of the attribute.
     * @param  el             DOM element to be populated with the attribute.
     */
    static public void writeBooleanAttribute(String attributeName, boolean boolAttribute, Element el) {
        writeStringAttribute(attributeName, String.valueOf(boolAttribute), el);
    }

    /**
     * Parse a double attribute from a DOM element.
     *
     * @param attributeName name of the attribute to be parsed.
     * @param el DOM element from which to parse the attribute.
     * @return the parsed attribute value.
     */
    static public double parseDoubleAttribute(String attributeName, Element el) {
        // Stays 0 when the attribute is missing, because getAttribute then returns an empty string
        // and parseDouble throws.
        double val = 0;

        try {
            // Accepts any text that Double.parseDouble accepts, such as "1e3" or "NaN"; anything
            // else falls back to 0.0.
            val = Double.parseDouble(el.getAttribute(attributeName));
        } catch (Exception e) {
            if (isVerbose()) {
                System.err.println("Warning: the value of " + attributeName + " attribute in the " + el.getTagName() + " element is invalid, reading as 0.0");
            }
        }

        return val;
    }

    /**
     * Parse and integer attribute from a DOM element.
     *
     * @param  attributeName  name of the attribute to be parsed.
     * @param  el             DOM element from which to parse the attribute.
     * @return the parsed attribute value.
     */
    static public int parseIntAttribute(String attributeName, Element el) {
        // A missing attribute also reads as 0, since the empty string is not a valid integer.
        int val = 0;

        try {
            // Values outside the int range, such as "3000000000", throw and therefore read as 0.
            val = Integer.parseInt(el.getAttribute(attributeName));
        } catch (Exception e) {
            if (isVerbose()) {
                System.err.println("Warning: the value of " + attributeName + " attribute in the " + el.getTagName() + " element is invalid, reading as 0");
            }
        }

        return val;
    }

    /**
     * Parse and long attribute from a DOM element.
     *
     * @param attributeName name of the attribute to be parsed.
     * @param el DOM element from which to parse the attribute.
     * @return the parsed attribute value.
     */
    static public long parseLongAttribute(String attributeName, Element el) {
        long val = 0;

        try {
            // Only whole decimal numbers in the long range parse; "1.5" or an empty value reads as
            // 0.
            val = Long.parseLong(el.getAttribute(attributeName));
        } catch (Exception e) {
            if (isVerbose()) {
                System.err.println("Warning: the value of " + attributeName + " attribute in the " + el.getTagName() + " element is invalid, reading as 0");
            }
        }

        return val;
    }

    /**
     * Parse and boolean attribute from a DOM element.
     *
     * @param  attributeName  name of the attribute to be parsed.
     * @param  el             DOM element from which to parse the attribute.
     * @return the parsed attribute value.
     */
    static public boolean parseBooleanAttribute(String attributeName, Element el) {
        boolean val = false;

        try {
            // Boolean.valueOf returns true only for "true", ignoring case, and returns false for
            // every other text, so the warning branch is not reached for bad text.
            val = Boolean.valueOf(el.getAttribute(attributeName));
        } catch (Exception e) {
            if (isVerbose()) {
                System.err.println("Warning: the value of " + attributeName + " attribute in the " + el.getTagName() + " element is invalid, reading as false");
            }
        }

        return val;
    }

    /**
     * Parse a string attribute from a DOM element.
     * @param  attributeName  name of the attribute to be parsed.
     * @param  el             DOM element from which to parse the attribute.
     * @return the parsed attribute value.
     */
    static public String parseStringAttribute(String attributeName, Element el) {
        // A missing attribute and an attribute explicitly set to an empty value both come back as
        // the empty string here.
        String s = el.getAttribute(attributeName);

        // Both cases are reported to the caller as null, so an empty value cannot be told apart
        // from a missing one.
        if (s.equals("")) {
            s = null;
        }

        return s;
    }

    /**
     * Find a first DOM child with tag name same as tagName.
     *
     * @param parentElement parent DOM element.
     * @param tagName tag name of the child to be found.
     * @return the found child; null if not found.
     */
    static public Element findElement(Element parentElement, String tagName) {
        Element result = null;
        NodeList nl = parentElement.getChildNodes();

        // Only direct children are scanned, not deeper descendants, and the first match in
        // document order wins.
        for (int i = 0; i < nl.getLength(); i++) {
            Node tmp = nl.item(i);
            // Text, comment and other non-element nodes are skipped even if their node name
            // matches.
            if (tmp.getNodeType() == Element.ELEMENT_NODE && tmp.getNodeName().equals(tagName)) {
                result = (Element) tmp;
                break;
            }
        }

        return result;
    }

    /**
     * Finds the first CDATA section within a DOM element.
     * @param  parentElement  parent DOM element.
     * @return the CDATA section; null if not found.
     */
    static public CDATASection findCDATASection(Element parentElement) {
        CDATASection result = null;
        NodeList nl = parentElement.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            Node tmp = nl.item(i);

            // Plain text children do not match; only CDATA section nodes count.
            if (tmp instanceof CDATASection) {
                result = (CDATASection) tmp;
                break;
            }
        }

        return result;
    }

    /**
     * Get a list of DOM elements with certain tag name from a DOM parent.
     *
     * @param tagName tag name of the children to be returned in the list.
     * @param parentElement parent DOM element.
     * @return the list of DOM children of given tag name.
     */
    static public List getChildrenByName(String tagName, Element parentElement) {
        // Returns an empty list, never null, when no child matches; only direct children are
        // included, in document order.
        List result = new LinkedList();
        NodeList nl = parentElement.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            Node tmp = nl.item(i);

            if (tmp instanceof Element && tmp.getNodeName().equals(tagName)) {
                result.add(tmp);
            }
        }

        return result;
    }

    /**
     * Indicates whether XML reading algorithms are printing out warnings to System.err.
     *
     * @return True if verbose mode is on.
     */
    static public boolean isVerbose() {
        return verbose;
    }

    /**
     * Sets whether XML reading algorithms should print out warnings to System.err when they meet incomplete or invalid data.
     * Verbose mode is on by default.
     *
     * @param verbose True if verbose mode is to be on.
     */
    static public void setVerbose(boolean verbose) {
        // This is a static flag shared by all readers in the JVM, so changing it affects every
        // reader at once.
        TSXMLUtilities.verbose = verbose;
    }

    /**
     * Indicates whether XML reading algorithms are printing out warnings to System.err regarding input to table attribute
     * fields that don't comply with the table schema.
     *
     * @return True if verbose schema mode is on.
     */
    static public boolean isVerboseSchemaValidation() {
        return verboseSchema;
    }

    /**
     * Sets whether XML reading algorithms should print out warnings to System.err regarding input to table attribute fields
     * that don't comply with the table schema. This option is set to true by default.
     *
     * @param  verboseSchema  true if verbose schema mode is to be on.
     */
    static public void setVerboseSchemaValidation(boolean verboseSchema) {
        // This is also static and shared across all readers, independent of the general verbose
        // flag.
        TSXMLUtilities.verboseSchema = verboseSchema;
    }
}
