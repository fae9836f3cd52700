package com.ralrotro.xml.editor;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.xml.TSXMLUtilities;
import com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter;
import com.ralrotro.xml.graph.TSEdgeXMLWriter;
import com.ralrotro.xml.graph.TSGraphXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A class that writes <code>TSEGraphManager</code> to a TSE XML
 * description. For a <code>TSEGraphManager</code>, the fonts, images and
 * nesting relations are written as well.
 *
 * @see  com.ralrotro.xml.drawing.TSDGraphManagerXMLWriter
 */
public class TSEGraphManagerXMLWriter extends TSDGraphManagerXMLWriter implements TSEXMLImageWriter {

    ///////////////////////////////////////////////////////////////////////////
    // Instance members

    /**
     * A flag indicating whether images should be embedded in
     * the document or not; default is true.
     */
    boolean writingImageBytes;

    ///////////////////////////////////////////////////////////////////////////
    // Cached classes
    static Class defaultNodeUIClass;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * Constructs this writer with the default values.
     */
    public TSEGraphManagerXMLWriter() {
        // Every constructor sets writingImageBytes to true, so images are embedded unless
        // setEmbeddingImages(false) is called.
        writingImageBytes = true;
    }

    /**
     * Constructs this writer that writes to the supplied <code>Writer</code>.
     *
     * @param  writer  A <code>Writer</code> reference.
     */
    public TSEGraphManagerXMLWriter(Writer writer) {
        super(writer);
        writingImageBytes = true;
    }

    /**
     * Constructs an instance of this writer that writes the file with the
     * supplied file designator and options.
     *
     * @param  file    The file designator.
     * @param  append  The first option passed to the superclass.
     * @param  useXML  The second option passed to the superclass.
     *
     * @throws  FileNotFoundException  If the file cannot be opened.
     */
    public TSEGraphManagerXMLWriter(File file, boolean append, boolean useXML)
            throws FileNotFoundException {
        super(file, append, useXML);
        writingImageBytes = true;
    }

    /**
     * Constructs an instance of this writer that writes the file with the
     * supplied file designator.
     *
     * @param  file  The file designator.
     *
     * @throws  FileNotFoundException  If the file cannot be opened.
     */
    public TSEGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
        writingImageBytes = true;
    }

    /**
     * Constructs an instance of this writer that writes the file with the
     * supplied file name and options.
     *
     * @param  fileName  The file name.
     * @param  append    The first option passed to the superclass.
     * @param  useXML    The second option passed to the superclass.
     *
     * @throws  FileNotFoundException  If the file cannot be opened.
     */
    public TSEGraphManagerXMLWriter(String fileName, boolean append, boolean useXML)
            throws FileNotFoundException {
        super(fileName, append, useXML);
        writingImageBytes = true;
    }

    /**
     * Constructs an instance of this writer that writes the file with the
     * supplied file name.
     *
     * @param  fileName  The file name.
     *
     * @throws  FileNotFoundException  If the file cannot be opened.
     */
    public TSEGraphManagerXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
        writingImageBytes = true;
    }

    /**
     * Creates an instance of the delegate <code>TSGraphXMLWriter</code> used
     * for writing graphs.
     *
     * @return  A <code>TSGraphXMLWriter</code> instance.
     */
    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSEGraphXMLWriter();
    }

    /**
     * Creates an instance of the delegate <code>TSEdgeXMLWriter</code> used
     * for writing edges.
     *
     * @return  A <code>TSEdgeXMLWriter</code> instance.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEEdgeXMLWriter();
    }

    /**
     * Creates the resource elements. If this instance manages an instance
     * of <code>TSEGraphManager</code>, the fonts and images used in the
     * graph manager are written as well.
     */
    protected void createResources(Element parentElement) {
        // The superclass resources are written first, and then fonts and images are added, in that
        // order.
        super.createResources( parentElement );

        if (getGraphManager() instanceof TSEGraphManager) {
            createFonts( parentElement );
            createImages( parentElement );
        }
    }

    private void createFonts(Element parentElement) {
        List fonts = new LinkedList();
        // The list holds nodes plus node, edge and connector labels, all treated as TSEObject when
        // the fonts are collected.
        List nodesAndLabels = new LinkedList();

        // collect fonts from all nodes and labels from graph manager
        nodesAndLabels.addAll(((TSEGraphManager)getGraphManager()).
            buildNodes(0, true));
        nodesAndLabels.addAll(((TSEGraphManager)getGraphManager()).
            buildNodeLabels(0, true));
        nodesAndLabels.addAll(((TSEGraphManager)getGraphManager()).
            buildEdgeLabels(0, true));
        nodesAndLabels.addAll(((TSEGraphManager)getGraphManager()).
            buildConnectorLabels(0, true));

        for(Iterator it = nodesAndLabels.iterator(); it.hasNext(); ) {
            TSEObject obj = (TSEObject) it.next();

            // get font from ui
            if (obj.getUI() instanceof TSEAnnotatedUI) {
                TSEFont font = ((TSEAnnotatedUI)obj.getUI()).getFont();
                // The contains check keeps each font only once, even when many objects share it,
                // and it keeps them in the order they were first found.
                if (font != null && !fonts.contains(font))
                    fonts.add(font);
            }

            // get font from the node's original ui
            if (obj instanceof TSENode &&
                ((TSENode) obj).getOriginalUI() instanceof TSEAnnotatedUI) {

                // A node's original UI can carry a font of its own, so fonts are read from both
                // the current UI and the original UI.
                TSEFont font = ((TSEAnnotatedUI)((TSENode)obj).getOriginalUI()).getFont();
                if (font != null && !fonts.contains(font))
                    fonts.add(font);
            }
        }

        // if any fonts were found, create fonts tag
        if (!fonts.isEmpty()) {

            // create fonts tag
            Element fontsTag = TSXMLUtilities.createElement("fonts", parentElement);

            // create font tag for each font
            for(Iterator it = fonts.iterator(); it.hasNext(); ) {
                // No fonts element is written when no object has a font.
                EditorObjectXMLHelper.writeFont(fontsTag, (TSEFont) it.next(), this);
            }
        }
    }

    private void createImages(Element parentElement) {
        List images = new LinkedList();

        // collect images from all graphs and nodes in graph manager
        List nodesAndGraphs = ((TSEGraphManager)getGraphManager()).
            buildGraphs(0);

        // This adds to the list returned by buildGraphs, so that list must accept new elements.
        nodesAndGraphs.addAll(((TSEGraphManager)getGraphManager()).
            buildNodes(0, true));

        TSEImage currImage;
        for(Iterator it = nodesAndGraphs.iterator(); it.hasNext(); ) {
            currImage = null;
            Object obj = it.next();

            // A graph adds its background image, which may be null.
            if (obj instanceof TSEGraph)
                currImage = ((TSEGraph)obj).getGraphUI().getBackgroundImage();

            else if (obj instanceof TSENode &&
                ((TSENode)obj).getUI() instanceof TSEImageNodeUI) {

                currImage = ((TSEImageNodeUI)((TSENode)obj).getUI()).getImage();
            }

            else if (obj instanceof TSENode &&
                ((TSENode)obj).getOriginalUI() instanceof TSEImageNodeUI) {

                // The original UI is checked only when the current UI is not an image node UI, so
                // each node adds at most one image.
                currImage = ((TSEImageNodeUI)((TSENode)obj).getOriginalUI()).getImage();
            }

            // add image to list of images to write
            if (currImage != null && !images.contains(currImage))
                images.add(currImage);
        }

        // create images tag
        if (!images.isEmpty()) {
            // No images element is written when no graph or node has an image.
            Element imagesTag = TSXMLUtilities.createElement("images", parentElement);

            // create image tag for each image
            for(Iterator it = images.iterator(); it.hasNext(); ) {
                // write image
                EditorObjectXMLHelper.writeImage(imagesTag, (TSEImage)it.next(), this);
            }
        }
    }

    /**
     * Writes the nesting relation of the specified node.
     *
     * @param  nodeElement  The XML element in which to create the node
     *                   information.
     * @param  node  The node object the information is derived from.
     */
    protected void createNestingRelation(Element nodeElement, TSDNode node) {
        // The superclass output is written first, and the editor-specific nesting data is added to
        // the same element after it.
        super.createNestingRelation(nodeElement, node);
        if (getGraphManager() instanceof TSEGraphManager) {
            TSENode embeddedNode=(TSENode)node;

            // An expanded node writes its nesting relation from the node itself; a collapsed node
            // writes it from its original UI, with the extra true argument.
            if (embeddedNode.isExpanded()) {
                EditorObjectXMLHelper.writeGraphics(
                    embeddedNode, nodeElement, this,
                    defaultNodeUIClass == null
                     ? (defaultNodeUIClass =
                          classForName("com.ralrotro.editor.ui.TSEDefaultNodeUI"))
                     : defaultNodeUIClass);
            } 
            else if (embeddedNode.getOriginalUI() != null) {
                // A collapsed node that has no original UI gets no editor-specific nesting data.
                EditorObjectXMLHelper.writeUI(
                    embeddedNode.getOriginalUI(), nodeElement, this,
                    defaultNodeUIClass == null
                     ? (defaultNodeUIClass =
                          classForName("com.ralrotro.editor.ui.TSEDefaultNodeUI"))
                     : defaultNodeUIClass,
                    true);
            } 
        } 
    }

    /**
     * Returns true if we are supposed to write images. This value
     * is used in writing the XML data for images.
     * @see #setEmbeddingImages(boolean)
     *
     * @return  True if images should be embedded in the file.
     */
    public boolean isEmbeddingImages(){
        // This returns the writingImageBytes flag, which decides whether image data is embedded
        // when images are written.
        return writingImageBytes;
    }

    /**
     * Sets whether images should be saved in the XML document or
     * not.
     * @see #isEmbeddingImages()
     *
     * @param  setting  True if images should be saved.
     */
    public void setEmbeddingImages( boolean setting) {
        writingImageBytes = setting;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, which is unchecked.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
