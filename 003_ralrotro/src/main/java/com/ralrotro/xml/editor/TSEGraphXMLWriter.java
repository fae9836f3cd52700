package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.xml.drawing.TSDGraphXMLWriter;
import com.ralrotro.xml.graph.TSEdgeXMLWriter;
import com.ralrotro.xml.graph.TSNodeXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writer counterpart of TSEGraphXMLReader; the base graph content is written first, then the
 * editor data only for a TSEGraph.
 */
public class TSEGraphXMLWriter extends TSDGraphXMLWriter
{
    public TSEGraphXMLWriter()
    {
        super();
    }

    /**
     * @param writer
     */
    public TSEGraphXMLWriter(Writer writer)
    {
        super(writer);
    }

    /**
     * @param file
     * @param append
     * @param autoFlush
     * @throws FileNotFoundException
     */
    public TSEGraphXMLWriter(File file, boolean append, boolean autoFlush)
        throws FileNotFoundException
    {
        super(file, append, autoFlush);
    }

    /**
     * @param file
     * @throws FileNotFoundException
     */
    public TSEGraphXMLWriter(File file) throws FileNotFoundException
    {
        super(file);
    }

    /**
     * @param path
     * @param append
     * @param autoFlush
     * @throws FileNotFoundException
     */
    public TSEGraphXMLWriter(String path, boolean append, boolean autoFlush)
        throws FileNotFoundException
    {
        super(path, append, autoFlush);
    }

    /**
     * @param path
     * @throws FileNotFoundException
     */
    public TSEGraphXMLWriter(String path) throws FileNotFoundException
    {
        super(path);
    }

    /**
     * Creates a new edge XML writer.
     * 
     * @return A new edge XML writer.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter(Writer writer)
    {
        // The writer argument is not passed on, so the edge writer is always created through its
        // no-argument constructor.
        return new TSEEdgeXMLWriter();
    }

    /**
     * Creates a new node XML writer.
     * 
     * @return A new node XML writer.
     */
    protected TSNodeXMLWriter newNodeXMLWriter()
    {
        return new TSENodeXMLWriter();
    }

    /**
     * Populate the specified DOM element.
     * 
     * @param element The element to populate.
     */
    public void populateDOMElement(Element element)
    {
        super.populateDOMElement(element);

        // For a graph that is not a TSEGraph the output holds only the drawing-level content, and
        // reading it back restores no editor state.
        if (this.getGraph() instanceof TSEGraph)
        {
            TSEGraph graph = (TSEGraph)this.getGraph();

            // Call various helper functions to write/set values on the various
            // objects of the editor infrastructure.

            EditorObjectXMLHelper.writeUrl(graph, element);
            // This must name the same default UI class as TSEGraphXMLReader; if the two differ, UI
            // data will not come back the same after a write and read.
            EditorObjectXMLHelper.writeGraphics(graph, element, this, defaultGraphUiClass == null ?
                defaultGraphUiClass = loadClass("com.ralrotro.editor.ui.TSEDefaultGraphUI") : defaultGraphUiClass);
        }
    }

    // cached default graph UI class, loaded on first use
    private static Class defaultGraphUiClass;   
    
    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, an Error, so callers of
     * populateDOMElement see no checked exception.
     */
    static Class loadClass(String classname)
    {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
