package com.ralrotro.xml;

/**
 * Stores various constants used by XML reader and writer classes.
 */
public class TSXMLConstants
{

    /**
     * The name to tag the root element of an XML structure.
     */
    public final static String ROOT_TAG_NAME = "TSX";

    /**
     * Names used for output formatting and schema references.
     */    
    static final String XALAN_INDENT_AMOUNT_STRING = "{http://xml.apache.org/xslt}indent-amount";
    /**
     * Uses the xsi prefix, which write() declares through SCHEMA_TYPE_ATTRIBUTE_NAME on the same
     * root element.
     */
    static final String SCHEMA_LOCATION_ATTRIBUTE_NAME = "xsi:noNamespaceSchemaLocation";
    /**
     * This is the Xerces property through which the reader supplies a schema for documents without
     * a target namespace.
     */
    static final String SCHEMA_LOCATION_PROPERTY = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    
    static final String SCHEMA_TYPE_ATTRIBUTE_NAME = "xmlns:xsi";
    static final String SCHEMA_TYPE_ATTRIBUTE_VALUE = "http://www.w3.org/2001/XMLSchema-instance";
    
    /**
     * Xerces (DOM parser) specific features for schema validation.
     */
    static final String XERCES_VALIDATION_STRING = "http://xml.org/sax/features/validation";
    static final String XERCES_SCHEMA_VALIDATION_STRING = "http://apache.org/xml/features/validation/schema";
    static final String XERCES_FULL_SCHEMA_VALIDATION_STRING = "http://apache.org/xml/features/validation/schema-full-checking";

    public static final String INSTANCES = "instances";
    /**
     * The writer and the reader share these attribute names, so renaming one stops existing files
     * from being checked.
     */
    public static final String VERSION_ATTRIBUTE = "version";
    public static final String PRODUCT_ATTRIBUTE = "product";
    public static final String EDITION_ATTRIBUTE = "edition";
    public static final String TYPE_ATTRIBUTE = "type";
}
