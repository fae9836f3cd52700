package com.ralrotro.xml;

import com.ralrotro.xml.util.TSObjectNotFoundException;
import com.ralrotro.xml.util.TSObjectTable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Top level class for all readers.
 * This class is responsible for loading the XML document into memory, and parsing it into a
 * DOM tree.
 */
public abstract class TSTopLevelXMLReader extends TSXMLReader implements ErrorHandler
{

    /**
     * The reader to read the data from.
     */
    private Reader reader = null;

    /**
     * The file to read from.
     */
    File file;

    /**
     * The URL to read from.
     */
    private URL url;

    /**
     * Table of object IDs and objects that are resolved by this reader.
     */
    private TSObjectTable objectTable;

    /**
     * true if the reader must perform XML validation against the schema;
     * false otherwise.
     */
    private boolean validating;

    /**
     * true if the reader must perform full schema checking when validating;
     * false otherwise.
     */
    private boolean validatingFully = true;

    /**
     * The schema location.
     */
    String schemaLocation;

    /**
     * true if the reader must not process files saved with newer software;
     * false otherwise.
     */
    boolean strict;

    // Cached class objects used for reflective method lookups.
    static Class stringClass;
    static Class objectClass;
    static Class errorHandlerClass;
    static Class inputSourceClass;

    /**
     * Creates a new top level reader.
     */
    public TSTopLevelXMLReader()
    {
    }

    /**
     * Creates a new top level reader using the given input reader
     *
     * @param reader The low-level reader that this reader uses.
     */
    public TSTopLevelXMLReader( Reader reader )
    {
        this.reader = reader;
    }

    /**
     * Creates a new top level reader using the given file
     *
     * @param file The file to read the instances from.
     */
    public TSTopLevelXMLReader( File file )
    {
        this.file = file;
    }

    /**
     * Creates a new top-level reader to read the instances from a file name.
     *
     * @param fileName The file encapsulating the XML structure to be read.
     */
    public TSTopLevelXMLReader( String fileName )
    {
        file = new File( fileName );
    }

    /**
     * Creates a new top level reader to read from a given URL
     *
     * @param url The URL to read from.
     */
    public TSTopLevelXMLReader( URL url )
    {
        this.url = url;
    }

    /**
     * Gets the Reader instance for this XMLReader
     *
     * @return The Reader instance for this XMLReader
     */
    public Reader getReader()
    {
    	return reader;
    }

    /**
     * Sets the reader that reads from the low-level input stream.
     *
     * @param reader The reader.
     */
    public void setReader( Reader reader )
    {
        this.reader = reader;
    }

    /**
     * Sets the file to read the instances from.
     *
     * @param file The file.
     */
    public void setFile( File file )
    {
        this.file = file;
    }

    /**
     * Returns the file to read the instances from.
     *
     * @return The <CODE>File</CODE> object.
     */
    public File getFile()
    {
    	return file;
    }

    /**
     * Sets the name of the file to read the instances from.
     *
     * @param fileName The file name.
     */
    public void setFileName( String fileName ) throws FileNotFoundException
    {
        setFile( new File( fileName ) );
    }

    /**
     * Gets the current URL from which the reader reads.
     *
     * @return The current URL.
     */
    public URL getURL()
    {
        return url;
    }

    /**
     * Sets the URL from which the reader must read.
     *
     * @param url The URL to read from.
     */
    public void setURL( URL url )
    {
        this.url = url;
    }

    /**
     * Reads XML instances from the input source. This method returns after reading the top level element from the file.
     *
     * @return true if the instances are read; <code>false</code> otherwise.
     * @exception FileNotFoundException Could not find the input file.
     * @exception TSObjectNotFoundException If reader cannot find an object one of the XML elements references.
     * @exception IOException If there was a problem reading input data.
     */
    public boolean read() throws FileNotFoundException, TSObjectNotFoundException, IOException
    {
        boolean result = false;
        // Only a reader without a parent loads a document. A child reader returns false at once
        // and leaves parsing to the reader at the top of its chain.
        if( getParent() == null )
        {
            try
            {
                // Sets up the document builder for input.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Comments are dropped from the DOM. Ignoring element-content whitespace only
                // takes effect when the parser validates, so with validation off, whitespace text
                // nodes stay in the tree.
                dbf.setIgnoringComments( true );
                dbf.setIgnoringElementContentWhitespace( true );
                dbf.setNamespaceAware( true );
                // With validation off, every attempt below parses through this builder. With
                // validation on, parse() may bypass it for Xerces.
                dbf.setValidating( isValidating() );
                // Refuses external entities so that documents cannot pull in outside resources.
                try
                {
                    dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                    dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                }
                catch( ParserConfigurationException e )
                {
                }
                // A parser that rejects either entity feature throws ParserConfigurationException,
                // which is ignored above, so the builder then keeps that parser's default entity
                // handling.
                DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                Document doc = null;
                // First try using the input reader, if one was assigned.
                Reader inputReader = getReader();
                if( inputReader != null )
                {

                    try
                    {
                        // A failed parse of the assigned reader is swallowed so that the file or
                        // URL attempts below still run. The same reader is not tried again.
                        doc = parse( docBuilder, inputReader );
                    }
                    catch( SAXParseException e )
                    {
                    }
                    catch( InvocationTargetException e )
                    {
                    }
                    catch( CharConversionException e )
                    {
                    }
                }
                // Without a file or URL there is no input stream to fall back on.
                if( doc == null && getFile() == null && getURL() == null )
                {
                    return result;
                }
                // If we could not get a DOM tree, then we first try getting the
                // document from the input stream using UTF-8 encoding.
                if( doc == null )
                {
                    // A file that opens but has nothing available, such as an empty file, is
                    // reported as an invalid name. A file that cannot be opened makes
                    // FileInputStream throw FileNotFoundException, which read() passes on to the
                    // caller.
                    if( getFile() != null && getInputStream().available() == 0 )
                    {
                        throw new IOException( "Invalid file name" );
                    }

                    try
                    {
                        // Each attempt calls getInputStream() again, so every decoding starts from
                        // the first byte of the file or URL. Plain text is tried before GZIP, and
                        // UTF-8 before UTF-16 in each case.
                        doc = parse(
                            docBuilder,
                            new BufferedReader( new InputStreamReader( getInputStream(), "UTF-8" ) ) );
                    }
                    catch( SAXParseException e )
                    {
                    }
                    catch( InvocationTargetException e )
                    {
                    }
                    catch( CharConversionException e )
                    {
                    }
                    catch( IOException e )
                    {
                    }
                }
                // The next attempt is using UTF-16 encoding.
                if( doc == null )
                {
                    try
                    {
                        // Java's UTF-16 decoder honours a byte-order mark and assumes big-endian
                        // when there is none.
                        doc = parse(
                            docBuilder,
                            new BufferedReader( new InputStreamReader( getInputStream(), "UTF-16" ) ) );
                    }
                    catch( SAXParseException e )
                    {
                    }
                    catch( InvocationTargetException e )
                    {
                    }
                    catch( CharConversionException e )
                    {
                    }
                    catch( IOException e )
                    {
                    }
                }
                // The next attempt is using UTF-8 encoding and decompressing the
                // data.
                if( doc == null )
                {
                    try
                    {
                        // GZIPInputStream reads the GZIP header when it is constructed, so
                        // uncompressed input fails here with an IOException, which is ignored, and
                        // the next attempt runs.
                        doc = parse(
                            docBuilder,
                            new BufferedReader( new InputStreamReader(
                                new BufferedInputStream(
                                    new GZIPInputStream( getInputStream() ) ), "UTF-8" ) ) );
                    }
                    catch( SAXParseException e )
                    {
                    }
                    catch( InvocationTargetException e )
                    {
                    }
                    catch( CharConversionException e )
                    {
                    }
                    catch( IOException e )
                    {
                    }
                }
                // The final attempt is using UTF-16 encoding and decompressing the
                // data.
                if( doc == null )
                {
                    try
                    {
                        // If this last attempt also fails, doc stays null and read() returns false
                        // without throwing.
                        doc = parse(
                            docBuilder,
                            new BufferedReader( new InputStreamReader(
                                new BufferedInputStream(
                                    new GZIPInputStream( getInputStream() ) ), "UTF-16" ) ) );
                    }
                    catch( SAXParseException e )
                    {
                    }
                    catch( InvocationTargetException e )
                    {
                    }
                    catch( CharConversionException e )
                    {
                    }
                    catch( IOException e )
                    {
                    }
                }

                if( doc != null )
                {
                    // Document Element is the root element of the tree.
                    Element documentElement = doc.getDocumentElement();
                    // Finds the top-level element in the document.
                    if( getTagName() != null )
                    {
                        // When a tag name is set, processing starts at the element findElement
                        // returns for that tag rather than at the document root.
                        documentElement = TSXMLUtilities.findElement( documentElement, getTagName() );
                    }
                    // Flags that a warning about a newer file has been reported.
                    boolean isNewerVersion = false;

                    // Tests if this data is from a file with a newer product
                    // name
                    String productName = TSXMLUtilities.parseStringAttribute( TSXMLConstants.PRODUCT_ATTRIBUTE, documentElement );
                    // The strings compare lexicographically, and a file value that sorts after
                    // this reader's value counts as newer. A null on either side skips the check,
                    // and the getters in this class all return null. The warning is only printed
                    // when verbose output is on.
                    if( productName != null &&
                        getProductName() != null &&
                        productName.compareTo( getProductName() ) > 0 )
                    {
                        if( TSXMLUtilities.isVerbose() )
                        {
                            System.err.println( "Warning: this XML file was saved with different software, some data may be lost" );
                        }
                        isNewerVersion = true;
                    }

                    // Tests if this data is from a file with a newer product
                    // edition
                    String productEdition = TSXMLUtilities.parseStringAttribute( TSXMLConstants.EDITION_ATTRIBUTE, documentElement );
                    // The !isNewerVersion guard means that at most one warning is printed per
                    // file. Edition and version are only checked when no earlier check fired.
                    if( productEdition != null &&
                        getProductEdition() != null &&
                        productEdition.compareTo( getProductEdition() ) > 0 &&
                        !isNewerVersion )
                    {
                        if( TSXMLUtilities.isVerbose() )
                        {
                            System.err.println( "Warning: this XML file was saved with different software edition, some data may be lost" );
                        }
                        isNewerVersion = true;
                    }

                    // Tests if this data is from a file with a newer version
                    // name
                    String version = TSXMLUtilities.parseStringAttribute( TSXMLConstants.VERSION_ATTRIBUTE, documentElement );
                    if( version != null &&
                        getVersion() != null &&
                        version.compareTo( getVersion() ) > 0 &&
                        !isNewerVersion )
                    {
                        if( TSXMLUtilities.isVerbose() )
                        {
                            System.err.println( "Warning: this XML file was saved with newer software, problems are possible during loading" );
                        }
                        isNewerVersion = true;
                    }

                    // A strict reader skips processDOMElement and returns false when a newer-file
                    // warning was raised above. Otherwise it processes the document despite the
                    // warning.
                    if( !( isStrict() && isNewerVersion ) )
                    {
                        // Processes the DOM element.
                        processDOMElement( documentElement );
                        result = true;
                    }
                }
            }
            catch( TSObjectNotFoundException e )
            {
                // Lookup failures and the reflective and parser setup errors caught below end the
                // read with false instead of an exception. Only FileNotFoundException and other
                // IOExceptions from opening the input reach the caller.
                if( TSXMLUtilities.isVerbose() )
                {
                    e.printStackTrace();
                }
            }
            catch( UnsupportedEncodingException e )
            {
            }
            catch( ClassNotFoundException e )
            {
            }
            catch( InstantiationException e )
            {
            }
            catch( IllegalAccessException e )
            {
            }
            catch( NoSuchMethodException e )
            {
            }
            catch( ParserConfigurationException e )
            {
            }
            catch( SAXException e )
            {
            }
            catch( FactoryConfigurationError e )
            {
                // FactoryConfigurationError is an Error. Catching it means a missing JAXP
                // implementation makes read() return false instead of failing.
                if( TSXMLUtilities.isVerbose() )
                {
                    System.err.println( "Could not locate a factory class" );
                }
            }
        }

        return result;
    }
    
    /**
     * Returns an input stream to retrieve the data directly.
     *
     * @return An <CODE>InputStream</CODE> instance, or
     *         <CODE>null</CODE> if it cannot find an input stream.
     * @exception IOException when the input cannot be opened.
     */
    private InputStream getInputStream() throws IOException
    {
        InputStream retValue = null;
        // A file takes precedence over a URL. With neither set, the result is null.
        if( getFile() != null )
        {
            retValue = new FileInputStream( getFile() );
        }
        else if( getURL() != null )
        {
            retValue = getURL().openStream();
        }
        return retValue;
    }

    /**
     * Parses a document from the given reader using the given DOM builder class.
     *
     * @param docBuilder <CODE>DocumentBuilder</CODE> instance.
     * @param reader XML instance data.
     * @return The XML structure as a DOM document.
     * @exception ClassNotFoundException
     * @exception InstantiationException
     * @exception IllegalAccessException
     * @exception NoSuchMethodException
     * @exception InvocationTargetException
     * @exception SAXException
     * @exception IOException when an error occurs parsing the contents of the reader.
     */
    private Document parse( DocumentBuilder docBuilder, Reader reader )
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, SAXException, IOException
    {
        Document doc;
        // Because the InputSource carries a character stream, the parser decodes nothing itself
        // and the encoding declaration in the XML prolog is not used. This is why read() tries
        // several charsets.
        InputSource inputSource = new InputSource( reader );
        if( isValidating() )
        {
            // Schema validation is only supported for Xerces parser, for now.
            Package pck = docBuilder.getClass().getPackage();
            // The Xerces path is chosen by a substring test on the builder's package name. If
            // org.apache.xerces.parsers.DOMParser cannot be loaded, ClassNotFoundException ends
            // read() with false.
            if( pck.getName().indexOf( "xerces" ) != -1 )
            {
                Class domParserClass = Class.forName( "org.apache.xerces.parsers.DOMParser" );
                // The parser is reached only through reflection, so Xerces is not needed at
                // compile time. newInstance() requires a public no-argument constructor.
                Object domParserInstance = domParserClass.newInstance();
                // The static Class caches are filled on first use. Two threads racing here both
                // store the same String class.
                Method setFeatureMethod = domParserClass.getMethod(
                    "setFeature",
                    new Class[] { stringClass == null ? ( stringClass = classForName( "java.lang.String" ) ) : stringClass, Boolean.TYPE } );
                // Refuses external entities so that documents cannot pull in outside resources.
                setFeatureMethod.invoke(
                    domParserInstance,
                    new Object[] { "http://xml.org/sax/features/external-general-entities", Boolean.FALSE } );
                setFeatureMethod.invoke(
                    domParserInstance,
                    new Object[] { "http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE } );
                // Xerces checks against an XML Schema only when both general validation and schema
                // validation are on.
                setFeatureMethod.invoke(
                    domParserInstance,
                    new Object[] { TSXMLConstants.XERCES_VALIDATION_STRING, Boolean.TRUE } );
                setFeatureMethod.invoke(
                    domParserInstance,
                    new Object[] { TSXMLConstants.XERCES_SCHEMA_VALIDATION_STRING, Boolean.TRUE } );
                // Full schema checking is on unless setValidatingFully(false) was called.
                if( isValidatingFully() )
                {
                    setFeatureMethod.invoke(
                        domParserInstance,
                        new Object[] { TSXMLConstants.XERCES_FULL_SCHEMA_VALIDATION_STRING, Boolean.TRUE } );
                }
                // The location is passed as the no-namespace schema location property, so
                // documents without a target namespace validate against it.
                if (getSchemaLocation() != null)
                {
                	Method setPropertyMethod = domParserClass.getMethod("setProperty",new Class[]{ stringClass == null ? ( stringClass = classForName( "java.lang.String" ) ) : stringClass, objectClass == null ? ( objectClass = classForName("java.lang.Object") ) : objectClass});
                	setPropertyMethod.invoke(domParserInstance, new Object[]{TSXMLConstants.SCHEMA_LOCATION_PROPERTY, getSchemaLocation()});
                }

                Method setEntityResolverMethod = domParserClass.getMethod(
                    "setErrorHandler",
                    new Class[] { errorHandlerClass == null ? ( errorHandlerClass = classForName( "org.xml.sax.ErrorHandler" ) ) : errorHandlerClass } );
                // Registers this reader as the SAX error handler, so validation problems reach
                // error(), fatalError() and warning() below.
                setEntityResolverMethod.invoke( domParserInstance, new Object[] { this } );
                Method parseMethod = domParserClass.getMethod(
                    "parse",
                    new Class[] { inputSourceClass == null ? ( inputSourceClass = classForName( "org.xml.sax.InputSource" ) ) : inputSourceClass } );
                // Exceptions thrown inside the parser arrive wrapped in InvocationTargetException,
                // which read() treats as a failed attempt and moves on.
                parseMethod.invoke( domParserInstance, new Object[] { inputSource } );
                Method getDocMethod = domParserClass.getMethod( "getDocument", new Class[] {} );
                doc = (Document)getDocMethod.invoke( domParserInstance, new Object[] {} );
            }
            else
            {
                // Other parsers validate through the builder created in read(), whose validating
                // flag was already set from isValidating().
                doc = docBuilder.parse( inputSource );
            }
        }
        else
        {
            doc = docBuilder.parse( inputSource );
        }
        return doc;
    }

    /**
     * Returns the table of objects keyed by IDs.
     *
     * @return The table of objects keyed by IDs.
     */
    public TSObjectTable getObjectTable()
    {
        // The table is created lazily. setID and getObject only reach it on the reader without a
        // parent.
        if( objectTable == null )
        {
            objectTable = new TSObjectTable();
        }
        return objectTable;
    }

    /**
     * Sets the table of objects keyed by IDs.
     *
     * @param table The table of objects keyed by IDs.
     */
    public void setObjectTable( TSObjectTable table )
    {
        // A null table makes the next getObjectTable() call create a fresh, empty one.
        objectTable = table;
    }

    /**
     * Sets an object ID in this reader.
     *
     * @param id The object's ID.
     * @param object The object.
     */
    public void setID( String id, Object object )
    {
        // Registrations always end up in the table of the reader at the top of the parent chain.
        // There, a null id or a null object is silently dropped.
        if( getParent() != null )
        {
            getParent().setID( id, object );
        }
        else
        {
            if( id != null )
            {
                if( object != null )
                {
                    getObjectTable().setID( id, object );
                }
            }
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
        // Lookups also walk up to the top reader. A null id returns null without touching the
        // table.
        if( getParent() != null )
        {
            object = getParent().getObject( id );
        }
        else
        {
            if( id != null )
            {
                object = getObjectTable().getObject( id );
            }
        }
        return object;
    }

    /**
     * Returns true if the reader should validate reading data against a schema
     * file.
     *
     * @return true if the reader should validate reading data against a schema file;
     * false otherwise.
     */
    public boolean isValidating()
    {
        return validating;
    }

    /**
     * Sets a flag that enables validation by schema during read.
     *
     * @param validating The flag for schema validation.
     */
    public void setValidating( boolean validating )
    {
        this.validating = validating;
    }

    /**
     * Returns true if the reader should perform full schema checking
     * when validating.
     *
     * @return true if the reader should perform full schema checking;
     * false otherwise.
     */
    public boolean isValidatingFully()
    {
        return validatingFully;
    }

    /**
     * Sets the flag that enables full schema checking during validation.
     *
     * @param enabled true if the reader should perform full schema checking;
     * false otherwise.
     */
    public void setValidatingFully( boolean enabled )
    {
        validatingFully = enabled;
    }


    /**
     * Handles a SAX parse exception during validation.
     *
     * @param exception The exception to handle
     */
    public void error( SAXParseException exception ) throws SAXException
    {
        // Validation errors are only reported, never rethrown, and output appears only in verbose
        // schema-validation mode.
        if( TSXMLUtilities.isVerboseSchemaValidation() )
        {
            System.err.println( "Error encountered during validation at line #" + exception.getLineNumber() + ", column #" + exception.getColumnNumber() + ": " + exception.getMessage() );
        }
    }

    /**
     * Handles a SAX parse exception during validation.
     *
     * @param exception The exception to handle
     */
    public void fatalError( SAXParseException exception ) throws SAXException
    {
        // The error is reported only in verbose schema-validation mode and is not rethrown from
        // here.
        if( TSXMLUtilities.isVerboseSchemaValidation() )
        {
            System.err.println( "Fatal error encountered during validation at line #" + exception.getLineNumber() + ", column #" + exception.getColumnNumber() + ": " + exception.getMessage() );
        }
    }

    /**
     * Handles a SAX parse exception during validation.
     *
     * @param exception The exception to handle
     */
    public void warning( SAXParseException exception ) throws SAXException
    {
        if( TSXMLUtilities.isVerboseSchemaValidation() )
        {
            System.err.println( "Warning encountered during validation" + "at line #" + exception.getLineNumber() + ", column #" + exception.getColumnNumber() + ": " + exception.getMessage() );
        }
    }

    /**
     * Returns the schema location of the XML file, which could be a local file or
     * a URL.
     *
     * @return The schema location of the XML file.
     */
    public String getSchemaLocation()
    {
        return schemaLocation;
    }

    /**
     * Sets the schema location of the XML file, which could be a local file or a
     * URL.
     *
     * @param schemaLocation The schema location of the XML file.
     */
    public void setSchemaLocation( String schemaLocation )
    {
    	this.schemaLocation  = schemaLocation;
    }

    /**
     * Sets the top-level object to be read.
     * This method is implemented by the subclass to establish the top-level
     * object in the structure that is read from XML.
     *
     * @param object The top-level object.
     */
    protected abstract void setObjectToRead( Object object );

    /**
     * Returns the identifier of this reader.
     *
     * @return The identifier of this reader, or null by default.
     */
    public String getIdentifier()
    {
    	return null;
    }

    /**
     * Used in subclasses to get the XML file version
     *
     * @return The XML file version.
     */
    protected String getVersion()
    {
    	// Returning null turns off the version check in read().
    	return null;
    }

    /**
     * Returns the product name of the reader.
     *
     * @return The product name of the reader.
     */
    protected String getProductName()
    {
    	// Returning null turns off the product name check in read().
    	return null;
    }

    /**
     * Returns the product edition of the reader.
     *
     * @return The product edition of the reader.
     */
    protected String getProductEdition()
    {
    	// Returning null turns off the edition check in read().
    	return null;
    }

    /**
     * Is the XML file to be read strictly?
     *
     * @return true if the XML file is to be read strictly; false otherwise.
     */
    public boolean isStrict()
    {
        return strict;
    }

    /**
     * Sets a flag that makes the read run strictly.
     *
     * @param strict true to make the read run strictly; false otherwise.
     */
    public void setStrict( boolean strict )
    {
    	// This only has an effect when read() flags a newer file.
    	this.strict = strict;
    }

    /**
     * Returns the object table of the top-level reader.
     *
     * @return The object table of the top-level reader.
     */
    public TSObjectTable getTopLevelObjectTable()
    {
        TSObjectTable topObjectTable;
        if( getParent() != null )
        {
            // Every parent in the chain must be a TSTopLevelXMLReader, or the cast throws
            // ClassCastException. The recursion ends at the reader without a parent.
            topObjectTable = ( (TSTopLevelXMLReader)getParent() ).getTopLevelObjectTable();
        }
        else
        {
            topObjectTable = getObjectTable();
        }
        return topObjectTable;
    }

    /**
     * Loads the class with the given name.
     *   
     * @param className Class name.
     * 
     * @return The loaded class.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className);
        }
        catch( ClassNotFoundException e )
        {
            // Turning the checked ClassNotFoundException into an Error lets the lazy cache
            // expressions in parse() call this without a try block.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
