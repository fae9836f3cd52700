package com.ralrotro.xml.editor;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSEHidingManager;
import com.ralrotro.editor.complexity.TSENestingManager;
import com.ralrotro.util.TSLicenseRuntimeException;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLReader;
import com.ralrotro.xml.graph.TSEdgeXMLReader;
import com.ralrotro.xml.graph.TSGraphXMLReader;

import java.awt.Component;
import java.awt.MediaTracker;
import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A class that reads a <code>TSEGraphManager</code> from a TSE XML
 * description. When the graph manager is not a <code>TSEGraphManager</code>,
 * the behavior of <code>TSDGraphManagerXMLReader</code> is used.
 *
 * @see  com.ralrotro.xml.drawing.TSDGraphManagerXMLReader
 */
public class TSEGraphManagerXMLReader extends TSDGraphManagerXMLReader {

    ///////////////////////////////////////////////////////////////////////////
    // Static members

    /**
     * Holds the static <code>MediaTracker</code> instance.
     */
    static MediaTracker tracker;

    ///////////////////////////////////////////////////////////////////////////
    // Class Initializer

    static {

        // pass a dummy component to the tracker
        tracker = new MediaTracker( new Component() { } );

    } // static initializer

    ///////////////////////////////////////////////////////////////////////////
    // Cached classes

    static Class defaultNodeUIClass;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * Constructs this reader with the default settings.
     */
    public TSEGraphManagerXMLReader() {
        // Image resources are handled through a single shared MediaTracker, built in the static
        // initializer on a throwaway anonymous Component, since a MediaTracker needs a component
        // even when nothing is shown.
        super();
    }

    /**
     * Constructs this reader with the given reader.
     *
     * @param  reader  The reader containing the XML.
     */
    public TSEGraphManagerXMLReader( Reader reader ) {
        super( reader );
    }

    /**
     * Constructs this reader with the given file.
     *
     * @param  file  The file containing the XML.
     */
    public TSEGraphManagerXMLReader( File file ) {
        super( file );
    }

    /**
     * Constructs this reader with the given URL string.
     *
     * @param  urlString  The URL pointing to the XML.
     */
    public TSEGraphManagerXMLReader( String urlString ) {
        super( urlString );
    }

    /**
     * Constructs this reader with the given URL.
     *
     * @param  url  The URL pointing to the XML.
     */
    public TSEGraphManagerXMLReader( URL url ) {
        super( url );
    }

    ///////////////////////////////////////////////////////////////////////////
    // Read<...> methods

    /**
     * Creates an instance of the delegate <code>TSGraphXMLReader</code> used
     * for reading graphs.
     *
     * @return  A <code>TSGraphXMLReader</code> instance.
     */
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSEGraphXMLReader();
    }

    /**
     * Creates an instance of the delegate <code>TSEdgeXMLReader</code> used
     * for reading edges.
     *
     * @return  A <code>TSEdgeXMLReader</code> instance.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEEdgeXMLReader();
    }

    /**
     * This method is called to process the given element representing the
     * <code>&lt;resources&gt;</code> tag. For a <code>TSEGraphManager</code>,
     * the images and fonts found in the element are read as well.
     *
     * @param  resourcesElement  The element representing the
     *         <code>&lt;resources&gt;</code> tag.
     */
    protected void processResources( Element resourcesElement ) {

        super.processResources( resourcesElement );

        // Images and fonts are read only for a TSEGraphManager; any other graph manager gets just
        // the superclass handling.
        if (getGraphManager() instanceof TSEGraphManager) {

            if (resourcesElement != null) {

                // Images are read before fonts, and both are read after the superclass has handled
                // the resources element.
                processImages(
                    TSXMLUtilities.findElement(
                        resourcesElement, "images" ) );

                processFonts(
                    TSXMLUtilities.findElement(
                        resourcesElement, "fonts" ) );
            } 
        } 
    }

    /**
     * Processes an element representing a set of font definitions, reading
     * each <code>&lt;font&gt;</code> child element.
     *
     * @param  fontsElement  The element representing the <code>&lt;fonts&gt;</code>
     *         tag in the XML.
     */
    private void processFonts( Element fontsElement ) {
        // A missing fonts element is allowed and means there are no fonts to read.
        if (fontsElement != null) {
            for (Iterator iter = TSXMLUtilities.getChildrenByName(
                    "font", fontsElement ).iterator(); iter.hasNext();) {
                EditorObjectXMLHelper.readFont( (Element)iter.next(), this );
            }
        }
    }

    /**
     * Processes an element representing a set of image definitions.
     *
     * @param  imagesElement  The element representing the <code>&lt;images&gt;</code>
     *         tag in the XML.
     */
    private void processImages( Element imagesElement ) {

        // A missing images element is allowed and means there are no images to read.
        if (imagesElement != null) {
            for (Iterator iter = TSXMLUtilities.getChildrenByName(
                    "image", imagesElement ).iterator(); iter.hasNext();) {
                EditorObjectXMLHelper.readImage( (Element)iter.next(), this );
            }
        }

    }

    /**
     * Expands the given node and reads its nesting relation.
     *
     * @param  ele   The XML element that contains node information.
     * @param  obj  The instance of node object that will be initialized.
     */
    protected void processNestingRelation( Element ele, TSDNode obj ) {
        if (getGraphManager() instanceof TSEGraphManager) {
            // This cast assumes every node owned by a TSEGraphManager is a TSENode.
            TSENode embeddedNode=(TSENode)obj;

            // The node is expanded before its nesting relation is read, so the child graph is
            // already in place when it is filled.
            try {
                //make sure the node is expanded
                TSENestingManager.expand(embeddedNode);

                // The default node UI class is resolved on first use and kept in a static field
                // for later calls.
                EditorObjectXMLHelper.readSolidGraphics(
                    embeddedNode, ele, this,
                    defaultNodeUIClass == null
                     ? (defaultNodeUIClass =
                          classForName("com.ralrotro.editor.ui.TSEDefaultNodeUI"))
                     : defaultNodeUIClass);
            }
            catch (TSLicenseRuntimeException ex) {
                // not licensed; skip
            }
        } else {
            super.processNestingRelation( ele, obj );
        }
    }

    /**
     * Updates the node UI for the node's text while keeping the node's
     * local center.
     *
     * @param  ele     The XML element that represents the node.
     * @param  node  The instance of this node.
     */
    protected void processNestingMargins( Element ele, TSDNode node ) {
        if (getGraphManager() instanceof TSEGraphManager) {
            // onTextChanged can resize the node and move its center, so the center is saved here
            // and put back afterwards.
            TSConstPoint dst = node.getLocalCenter();
            ((TSENode)node).getNodeUI().onTextChanged(node.getText());
            node.setLocalCenter(dst);
        } else {
            super.processNestingMargins( ele, node );
        }
    }

    /**
     * Collapses the specified node.
     *
     * @param  obj  The node object to be collapsed.
     */
    protected void collapse( TSDNode obj ) {
        if (getGraphManager() instanceof TSEGraphManager) {
            // For a TSEGraphManager, collapsing goes through the nesting manager instead of the
            // superclass.
            TSENestingManager.collapse(obj);
        } else {
            super.collapse( obj );
        }
    }

    /**
     * Hides the specified nodes and edges. For a <code>TSEGraphManager</code>,
     * this is done through its hiding manager.
     *
     * @param  obj1  The graph owner for the edges and nodes provided.
     * @param  obj2  The <code>List</code> of nodes to be hidden.
     * @param  obj3  The <code>List</code> of edges to be hidden.
     */
    protected void hide( TSDGraph obj1, List obj2, List obj3 ) {

      if (getGraphManager() instanceof TSEGraphManager) {
          try {
              TSEHidingManager hidingManager = (TSEHidingManager) TSEHidingManager.getManager(
                (TSEGraphManager)getGraphManager());

              // When the hiding feature is not licensed, this call is skipped and the nodes and
              // edges stay visible.
              hidingManager.hide(obj1, obj2, obj3);
          }
          catch (TSLicenseRuntimeException ex) {
              // not licensed; skip
          }
      } else
          super.hide( obj1, obj2, obj3 );
    }

    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } 
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
