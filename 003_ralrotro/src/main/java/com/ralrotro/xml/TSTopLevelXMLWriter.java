package com.ralrotro.xml;

import com.ralrotro.xml.util.TSObjectTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Top level writer.
 * This is the top-level class for writing an object to an XML file.
 * An XML file may contain multiple objects. This is the only writer for which you can directly set a file.
 */
public abstract class TSTopLevelXMLWriter extends TSXMLWriter
{

    /**
     * Table that stores all object IDs in this writer.
     */
    private TSObjectTable objectTable;

    /**
     * Flags that enables this writer to write indentation.
     */
    boolean indenting = true;

    /**
     * The encoding of the XML instances (indirectly tied to the encoding of the output writer, if any).
     */
    String encoding;

    /**
     * The stream to write the instances into.
     */
    Writer writer;

    /**
     * Says if the instances are generated using templates or not.
     */
    boolean usingTemplates = true;

    /**
     * Schema location.
     */
    String schemaLocation;

    /**
     * Creates a new top-level writer.
     */
    public TSTopLevelXMLWriter()
    {
    }

    /**
     * Creates a new top-level writer to write the instances to an arbitrary output writer.
     *
     * @param writer The writer where the instances are written.
     */
    public TSTopLevelXMLWriter( Writer writer )
    {
    	super();
        this.writer = writer;

        // A plain Writer gives no way to learn its charset, so UTF-8 is assumed for the XML
        // declaration. A null writer, which getWriterFromFile can return, is also labelled UTF-8.
        String encoding = "UTF-8";
        if ( this.writer instanceof OutputStreamWriter )
        {
	        encoding = ( (OutputStreamWriter)this.writer ).getEncoding();
	    }
        setEncoding( encoding );
    }

    /**
     * Creates a new top-level writer to write the instances to a file.
     *
     * @param fileName The file where the instances are written.
     * @param unicode Whether the writer must write the instances in
     *                Unicode (UTF-16) encoding or not (UTF-8).
     * @param compressed Whether the writer must write the instances
     *                   in compressed mode or not.
     */
    public TSTopLevelXMLWriter(
        String fileName,
        boolean unicode,
        boolean compressed ) throws FileNotFoundException
    {
        // The file is opened, and truncated if it exists, before any other setup. FileOutputStream
        // throws FileNotFoundException when the file cannot be created.
        this( TSTopLevelXMLWriter.getWriterFromFile( new File( fileName ), unicode, compressed ) );

        if( compressed )
        {
            // Writer indentation must be turned off for compressed files.
            setIndenting( false );
        }
    }

    /**
     * Creates a new top-level writer to write the instances to a file.
     *
     * @param fileName The file where the instances are written.
     */
    public TSTopLevelXMLWriter( String fileName ) throws FileNotFoundException
    {
        // The default is uncompressed UTF-8 output.
        this( fileName, false, false );
    }

    /**
     * Creates a new top-level writer to write the instances to a file.
     *
     * @param file The file where the instances are written.
     * @param unicode Whether the writer must write the instances in
     *                Unicode (UTF-16) encoding or not (UTF-8).
     * @param compressed Whether the writer must write the instances
     *                   in compressed mode or not.
     */
    public TSTopLevelXMLWriter(
        File file,
        boolean unicode,
        boolean compressed ) throws FileNotFoundException
    {
        this( TSTopLevelXMLWriter.getWriterFromFile( file, unicode, compressed ) );

        if( compressed )
        {
            // Writer indentation must be turned off for compressed files.
            setIndenting( false );
        }
    }

    /**
     * Creates a new top-level writer to write the instances to a file.
     *
     * @param file The file where the instances are written.
     */
    public TSTopLevelXMLWriter( File file ) throws FileNotFoundException
    {
        this( file, false, false );
    }

    /**
     * Creates a writer from a file name.
     *
     * @param file The file to write into.
     * @param unicode Set to <code>true</code> if you want to use
     *                Unicode (UTF-16) encoding; <code>false</code>
     *                means using UTF-8 encoding.
     * @param compressed Write out compressed.
     * @return A <CODE>Writer</CODE> instance for writing an XML
     *         structure into the given file.
     */
    protected static Writer getWriterFromFile(
        File file,
        boolean unicode,
        boolean compressed ) throws FileNotFoundException
    {
        Writer retValue = null;
        // Use Unicode encoding if needed.
        String encoding = "UTF-8";
        // For example, unicode=false with compressed=true gives a UTF-8 writer over a GZIP stream.
        if( unicode )
        {
            encoding = "UTF-16";
        }
        // UTF-8 and UTF-16 are supported on every Java platform, so this catch is not expected to
        // run. If it did, the result would be null.
        try
        {
            if( !compressed )
            {
                retValue =
                    new OutputStreamWriter(
                        new FileOutputStream( file ),
                        encoding );
            }
            else
            {
                // GZIPOutputStream writes its header when it is constructed, so an IOException can
                // occur here. It is swallowed, and the method then returns null.
                try
                {
                    retValue =
                        new OutputStreamWriter(
                            new GZIPOutputStream(
                                new FileOutputStream( file ) ),
                            encoding );
                }
                catch( IOException e )
                {
                }
            }
        }
        catch( UnsupportedEncodingException e )
        {
        }
        return retValue;
    }

    /**
     * Returns the table of objects keyed by IDs defined in the writer.
     *
     * @return The table of objects keyed by IDs.
     */
    public TSObjectTable getObjectTable()
    {
        if( objectTable == null )
        {
            objectTable = new TSObjectTable();
        }
        return objectTable;
    }

    /**
     * Sets the table of objects keyed by IDs defined in the writer.
     *
     * @param table The table of objects keyed by IDs.
     */
    public void setObjectTable( TSObjectTable table )
    {
        objectTable = table;
        long maxID = 0;
        // Only IDs that read as whole numbers count toward the maximum, and other IDs are
        // skipped. The table keeps IDs as strings, so for example the IDs "3", "7" and "a" give a
        // maxID of 7, and an empty table leaves it at 0. The table must not be null.
        Iterator ids = table.getIDs().iterator();
        while( ids.hasNext() )
        {
            Object id = ids.next();
            try
            {
                long longID = Long.parseLong( String.valueOf( id ) );
                if( longID > maxID )
                {
                    maxID = longID;
                }
            }
            catch( NumberFormatException e )
            {
            }
        }
        if( maxID >= idSeed )
        {
            // Move the seed for new IDs up to the max ID number that was
            // generated so far.
            idSeed = maxID + 1;
        }
    }

    /**
     * Returns <code>true</code> if the writer indents the content.
     *
     * @return <code>true</code> if the writer indents the content;
     *         <code>false</code> if the writer does not indent.
     */
    public boolean isIndenting()
    {

        // A child writer always reports its parent's setting, so calling setIndenting on a child
        // has no effect on output. The parent must be a TSTopLevelXMLWriter, or the cast fails.
        boolean retValue = indenting;
        if( getParent() != null )
        {
            retValue = ( (TSTopLevelXMLWriter)getParent() ).isIndenting();
        }
        return retValue;
    }

    /**
     * Sets whether the writer must indent the content.
     *
     * @param indenting <code>true</code> if the writer is to indent
     *                  the content; <code>false</code> if you do
     *                  not want to indent.
     */
    public void setIndenting( boolean indenting )
    {
        this.indenting = indenting;
    }

    /**
     * Gets the output writer.
     *
     * @return The output writer.
     */
    public Writer getWriter()
    {
    	return writer;
    }

    /**
     * Sets the output writer.
     *
     * @param writer The output writer.
     */
    public void setWriter( Writer writer )
    {
        this.writer = writer;
        // Unlike the constructor, this keeps the previous encoding when the writer is not an
        // OutputStreamWriter. After the no-argument constructor, that previous encoding is null.
        if ( this.writer instanceof OutputStreamWriter )
        {
	        encoding = ( (OutputStreamWriter)this.writer ).getEncoding();
	    }
	    setEncoding( encoding );
    }

    /**
     * Writes a structure to a file.
     *
     * @param file The file to write into.
     * @param unicode Set to <code>true</code> if you want to use
     *                Unicode (UTF-16) encoding; <code>false</code>
     *                means using UTF-8 encoding.
     * @param compressed Set it to <code>true</code> if you want to
     *                   compress the file; <code>false</code> means
     *                   do not compress the file.
     */
    public void setFile(
        File file,
        boolean unicode,
        boolean compressed ) throws FileNotFoundException
    {
        setWriter( TSTopLevelXMLWriter.getWriterFromFile( file, unicode, compressed ) );
        if( compressed )
        {
            // Writer indentation must be turned off for compressed files.
            setIndenting( false );
        }
    }

    /**
     * Sets the file to write the instances into.
     *
     * @param file The file to write into.
     */
    public void setFile( File file ) throws FileNotFoundException
    {
        setFile( file, false, false );
    }

    /**
     * Sets the file name to write the instances into.
     *
     * @param fileName The file name to write into.
     * @param unicode Set to <code>true</code> if you want to use
     *                Unicode (UTF-16) encoding; <code>false</code>
     *                means using UTF-8 encoding.
     * @param compressed Set it to <code>true</code> if you want to
     *                   compress the file; <code>false</code> means
     *                   do not compress the file.
     */
    public void setFileName(
        String fileName,
        boolean unicode,
        boolean compressed ) throws FileNotFoundException
    {
        setFile( new File( fileName ), unicode, compressed );
    }

    /**
     * Sets the file to which the instances are written.
     *
     * @param fileName The file.
     */
    public void setFileName( String fileName ) throws FileNotFoundException
    {
        setFile( new File( fileName ) );
    }

    /**
     * Writes the instances of the current class.
     */
    public void write()
    {
        // Writes only data at the top level.
        if( getParent() == null )
        {
            try
            {
                // Gets an empty Document for output.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                // Child writers never get here. Their content is added to this document by the
                // writer without a parent.
                Document doc = docBuilder.newDocument();
                // Creates the root element for output.
                Element rootElement =
                    doc.createElement( getDefaultRootElementName() );
                // Version, product and edition are written as root attributes so that read() can
                // compare them with its own values. Null values are left out.
                if( getVersion() != null )
                {
                    TSXMLUtilities.writeStringAttribute(
                        TSXMLConstants.VERSION_ATTRIBUTE,
                        getVersion(),
                        rootElement );
                }
                if( getProductName() != null )
                {
                    TSXMLUtilities.writeStringAttribute(
                        TSXMLConstants.PRODUCT_ATTRIBUTE,
                        getProductName(),
                        rootElement );
                }
                if( getProductEdition() != null )
                {
                    TSXMLUtilities.writeStringAttribute(
                        TSXMLConstants.EDITION_ATTRIBUTE,
                        getProductEdition(),
                        rootElement );
                }

                String schema = getSchemaLocation();
                // xmlns:xsi declares the prefix used by xsi:noNamespaceSchemaLocation, so the two
                // attributes must always be written together.
                if (schema != null)
                {
                	TSXMLUtilities.writeStringAttribute( TSXMLConstants.SCHEMA_TYPE_ATTRIBUTE_NAME, 
                		TSXMLConstants.SCHEMA_TYPE_ATTRIBUTE_VALUE, rootElement);
                	TSXMLUtilities.writeStringAttribute( TSXMLConstants.SCHEMA_LOCATION_ATTRIBUTE_NAME, 
                		schema, rootElement );
                }
                
                Element topLevelElement = rootElement;
                // With hasOwnRoot(), the content goes in a child element named by getTagName()
                // under the root. Otherwise populateDOMElement fills the root itself.
                if( hasOwnRoot() )
                {
                    topLevelElement =
                        TSXMLUtilities.createElement(
                            getTagName(),
                            rootElement );
                }
                populateDOMElement( topLevelElement );

                // Sets up the transformer to format output.
                Transformer transformer =
                    TransformerFactory
                        .newInstance().newTransformer();
                // The encoding declared in the output must match the charset the writer actually
                // uses, which is why the encoding field follows the OutputStreamWriter.
                transformer.setOutputProperty( OutputKeys.ENCODING, getEncoding() );
                if( isIndenting() )
                {
                    transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
                    // The indent amount is a Xalan-specific output property that sets four spaces
                    // per level.
                    transformer.setOutputProperty(
                        TSXMLConstants.XALAN_INDENT_AMOUNT_STRING,
                        "4" );
                }

                // Transforms the DOM object into the output stream.
                transformer.transform(
                    new DOMSource( rootElement ),
                    new StreamResult( writer ) );
                // Close the file.
                try
                {
                    // Closing flushes buffered characters and, for compressed output, writes the
                    // GZIP trailer. The writer is closed after one document, so a second write()
                    // needs a new writer from setWriter or setFile. A failure while closing leaves
                    // the output incomplete, so it is passed on to the caller.
                    writer.close();
                }
                catch( IOException e )
                {
                    throw new UncheckedIOException( e );
                }
            }
            catch( TransformerException e )
            {
                // write() declares no exceptions, so a failure of the transformation, such as one
                // writing the output, is passed on unchecked; parser setup failures are only
                // printed.
                throw new IllegalStateException( e );
            }
            catch( ParserConfigurationException e )
            {
                e.printStackTrace();
            }
            catch( FactoryConfigurationError e )
            {
                System.err.println( "Could not locate a factory class" );
            }
        }
    }

    /**
     * Returns the current product version of the creating
     * application.  Used for backward compatibility and warning
     * purposes.
     *
     * @return The current product version of the creating
     *         application.  Used for backward compatibility and
     *         warning purposes.
     */
    protected String getVersion()
    {
    	// Returning null leaves the version attribute off the root element.
    	return null;
	}

    /**
     * Returns the product name of the writing class.  Used for
     * backward compatibility and warning purposes.
     *
     * @return The product name of the writing class.  Used for
     *         backward compatibility and warning purposes.
     */
    protected String getProductName()
    {
    	return null;
	}

    /**
     * Returns the product edition of the writing class.  Used for
     * backward compatibility and warning purposes.
     *
     * @return The product edition of the writing class.  Used for
     *         backward compatibility and warning purposes.
     */
    protected String getProductEdition()
    {
    	return null;
	}

    /**
     * Returns the root element name that this class uses to write
     * the object into the XML file.
     *
     * @return The root element name that this class uses to write
     *         the object into the XML file.
     */
    protected String getDefaultRootElementName()
    {
    	return TSXMLConstants.ROOT_TAG_NAME;
	}

    /**
     * Returns <code>true</code> if the writing class can write the
     * object in its own hierarchy.
     *
     * @return <code>true</code> if the writing class can write the
     *         object in its own hierarchy; <code>false</code>
     *         otherwise.
     */
    protected boolean hasOwnRoot()
    {
    	// Returning false makes populateDOMElement write straight into the root element.
    	return true;
	}

    /**
     * Returns the ID of the given object, assigning a new one if the
     * object has none yet.
     *
     * @param object The object.
     * @return The object ID.
     */
    public String getID( Object object )
    {
        String id;
        if( getParent() != null )
        {
            id = getParent().getID( object );
        }
        else
        {
            // IDs are handed out by the writer without a parent, so every writer in a tree shares
            // one numbering. An object that was seen before keeps its first ID. A new object gets
            // nextID() and is recorded, so repeated calls return the same ID.
            if( getObjectTable().contains( object ) )
            {
                id = getObjectTable().getID( object );
            }
            else
            {
                id = nextID();
                getObjectTable().setID( id, object );
            }
        }
        return id;
    }

    /**
     * Returns the current XML document's encoding.
     *
     * @return The current XML document's encoding.
     */
    public String getEncoding()
    {
    	return encoding;
    }

    /**
     * Sets the current XML document's encoding.
     *
     * @param encoding The current XML document's encoding.
     */
    private void setEncoding( String encoding )
    {
    	this.encoding = encoding;
    }

    /**
     * Sets the top-level object this class writes.
     *
     * @param object The top-level object this class writes.
     */
    protected abstract void setObjectToWrite( Object object );

    /**
     * Sets if the writer uses template information.
     *
     * @param flag true if the writer uses template information; false otherwise.
     */
    public void setUsingTemplates( boolean flag )
    {
        usingTemplates = flag;
    }

    /**
     * Returns true if the writer uses template information.
     *
     * @return true if the writer uses template information; false otherwise.
     */
    public boolean isUsingTemplates()
    {
        boolean result = usingTemplates;
        if( getParent() != null )
        {
            // As with indenting, a child writer always reports its parent's setting.
            result = ( (TSTopLevelXMLWriter)getParent() ).isUsingTemplates();
        }
        return result;
    }

    /**
     * Gets the schema location.
     *
	 * @return The schema location.
	 */
	public String getSchemaLocation()
	{
		return schemaLocation;
	}

    /**
     * Sets the schema location.
     *
     * @param location The schema location.
	 */
	public void setSchemaLocation(String location)
	{
		schemaLocation = location;
	}
}
