/*
 * Reads and writes TSEGraph files by extending TSGraphFormat with editor-specific steps: it marks
 * the UI section as significant when the header has one, builds node and object UI components from
 * "ui" blocks, and writes a fixed header. Each UI block starts with a "name" key whose value is a
 * class name, loaded by reflection, checked against the expected UI type and instantiated. The
 * key/value pairs that follow, up to "}", become TSProperty entries on that UI. If any step fails,
 * skipBlock is called to move past the block.
 */
package com.ralrotro.editor;

import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSGraphFormat;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSSolidGeometricObject;
import com.ralrotro.util.TSProperty;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Controls the reading and writing of graph objects in a format specific to an
 * {@link TSEGraph} object.
 * Extends the {@link TSGraphFormat} object to include capabilities specific to working with objects
 * of <tt>TSEGraph</tt>, such as user interface components.
 */
class GraphFormatIO extends TSGraphFormat {
    /**
     * Constructs a graph format object for <tt>TSEGraph</tt> files.
     */
    public GraphFormatIO() {
        super();
    }

    /**
     * Parses the graph file header and marks the UI section as significant if it is present.
     */
    protected void parseHeader() throws IOException {
        super.parseHeader();

        if ( isUIPresent() ) {
            setUISignificant( true );
        }

    }

    /**
     * Parses a nested node UI block of the same shape as parseUI reads. The caller must be
     * positioned at the block start; errors in the opening tokens propagate as IOException.
     */
    protected TSENodeUI parseNodeUI() throws IOException {
        TSENodeUI eVar = null;
        // Stays true until the closing "}" has been read, so any exception below leads to
        // skipBlock.
        boolean failflag = true;
        String str;

        expectBlockStart();
        expectKey("name");
        str = nextToken();

        try {
            if ( isGET3Format() ) {
                // In GET3 format the stored name goes through the graph's mapGET3ClassName before
                // lookup.
                str = getGraph().mapGET3ClassName( str );
            }

            Class uiClass = null;
            try {
                // Passing false loads the class without running its static initializers;
                // newInstance below needs an accessible no-argument constructor.
                uiClass = Class.forName( str, false, GraphFormatIO.class.getClassLoader() );
            } catch( Exception e ) {
                throw newParseException( "Unable to Instantiate class "+str );
            }

            if ( !TSENodeUI.class.isAssignableFrom( uiClass ) ) {
                throw newParseException( "Expected TSENodeUI, not "+str );
            }

            try {
                eVar = (TSENodeUI) uiClass.newInstance();
            } catch( Exception e ) {
                throw newParseException( "Unable to Instantiate class "+str );
            }

            str = nextToken();


            // Each pass reads a key, a separator and a raw value, and stores them as one property;
            // a block holding only "}" leaves the UI with no properties.
            while ( !str.equals("}") ) {
                expectSeparator();

                String value = readRawValue();

                TSProperty prop = new TSProperty( str, value );
                eVar.setProperty( prop );
                str = nextToken();
            }
            failflag = false;
        } catch( Exception ex ) {
            if ( isVerbose() ) {
                ex.printStackTrace();
            }
        }

        if ( failflag ) {
            skipBlock();
        }

        // Null if the class could not be found, was the wrong type or could not be built; a UI
        // whose property loop failed is still returned, with the properties set so far.
        return eVar;
    }

    /**
     * Parses the UI components associated with a graph object.
     */
    protected void parseUI( TSGraphObjectTable objectTable, TSGraphObject graphObject ) throws IOException {
        // Checked before any token is read, so the UI block is not consumed when this throws.
        if ( graphObject == null ) {
            throw newParseException( "Null Graph Object" );
        }

        boolean failflag = true;
        String str;

        expectBlockStart();
        expectKey("name");
        str = nextToken();

        TSEObjectUI eVar = null;
        try {
            if ( isGET3Format() ) {
                str = getGraph().mapGET3ClassName( str );
            }

            boolean reenableResizable = false;
            TSSolidGeometricObject geoObject = null;

            Class uiClass = null;
            try {
                uiClass = Class.forName( str, false, GraphFormatIO.class.getClassLoader() );
            } catch( Exception e ) {
                throw newParseException( "Unable to Instantiate class "+str );
            }

            if ( !TSEObjectUI.class.isAssignableFrom( uiClass ) ) {
                throw newParseException( "Expected TSEObjectUI, not "+str );
            }

            try {
                eVar = (TSEObjectUI) uiClass.newInstance();
            } catch( Exception e ) {
                throw newParseException( "Unable to Instantiate class "+str );
            }

            // Temporarily set the 0x1000000 resizability flag while the UI is applied.
            TSEObject tseObject = (TSEObject) graphObject;
            // Records whether bit 0x1000000 was already set, then sets it while setUI and the
            // properties are applied.
            if ( tseObject instanceof TSSolidGeometricObject ) {
                geoObject = (TSSolidGeometricObject) tseObject;
                reenableResizable = ( geoObject.getResizability() & 0x1000000 ) == 0 ? false : true;
                geoObject.setResizability( geoObject.getResizability() | 0x1000000 );
            }


            tseObject.setUI( eVar );
            str = nextToken();

            while ( !str.equals("}") ) {
                expectSeparator();

                // For a node, originalUI holds a nested block parsed by parseNodeUI; for any other
                // object the value is skipped so the tokens stay aligned.
                if ( str.equals( "originalUI" ) ) {
                    if ( tseObject instanceof TSENode ) {
                        TSENode node = (TSENode) tseObject;
                        node.setOriginalUI( parseNodeUI() );
                    } else {
                        skipValue();
                    }
                } else {
                    String value = readRawValue();

                    TSProperty prop = new TSProperty( str, value );

                    eVar.setProperty( prop );
                }
                str = nextToken();
            }

            failflag = false;

            // The bit is cleared only if it was clear beforehand, so a flag that was already set
            // is kept.
            if ( geoObject != null ) {
                if ( !reenableResizable ) {
                    geoObject.setResizability( geoObject.getResizability() & ~0x1000000 );
                }
            }
        } catch( Exception ex ) {
            if ( isVerbose() ) {
                ex.printStackTrace();
            }

        }

        if ( failflag ) {
            skipBlock();
        }
    }

    /**
     * Delegates to the base reader; append is passed through unchanged.
     */
    protected void readGraph( TSEGraph graph, Reader  reader, boolean append ) throws IOException {
        super.readGraphFormat( graph, reader, append );
    }

    protected void writeGraph( TSEGraph graph, Writer writer, boolean writeContours, boolean writeUI ) throws IOException {
        super.writeGraphFormat( graph, writer, writeContours, writeUI );
    }

    /**
     * Writes the header information for a graph file.
     *
     * @param writer the <tt>Writer</tt> object to use in writing the header information.
     * @throws IOException if a problem occurred in writing the data to the <tt>writer</tt>.
     */
    protected void writeHeader( Writer writer ) throws IOException {
        // Builds the whole header first and writes it in one call; the header always names the
        // geometry, layout, ui and tailor sections, whatever writeUI is set to.
        StringBuffer buffer = new StringBuffer( 300 );

        buffer.append( "comment: \"TSEGraph File\"\n" );
        buffer.append( "section: \"geometry\"\n" );
        buffer.append( "section: \"layout\"\n" );
        buffer.append( "section: \"ui\"\n" );
        buffer.append( "section: \"tailor\"\n" );
        buffer.append( "version: \"4.1\"\n" );
        buffer.append( "creator: \"Graph Editor Toolkit for Java\"\n" );
        buffer.append( "\n" );

        writer.write( buffer.toString() );
    }
}
