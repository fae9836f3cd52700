package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.xml.drawing.TSDGraphXMLReader;
import com.ralrotro.xml.graph.TSEdgeXMLReader;
import com.ralrotro.xml.graph.TSNodeXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Extends the drawing-level graph reader with editor data; the base reading runs first and the
 * editor data is read only when the graph is a TSEGraph.
 */
public class TSEGraphXMLReader extends TSDGraphXMLReader
{
    public TSEGraphXMLReader()
    {
        super();
    }

    /**
     * @param reader
     */
    public TSEGraphXMLReader(Reader reader)
    {
        super(reader);
    }

    /**
     * @param file
     */
    public TSEGraphXMLReader(File file)
    {
        super(file);
    }

    /**
     * @param path
     */
    public TSEGraphXMLReader(String path)
    {
        super(path);
    }

    /**
     * @param url
     */
    public TSEGraphXMLReader(URL url)
    {
        super(url);
    }

    /**
     * Creates a new edge XML reader.
     * 
     * @return A new edge XML reader.
     */
    protected TSEdgeXMLReader newEdgeXMLReader()
    {
        // Supplying editor-level node and edge readers here lets the base graph reader pick up
        // editor data on every node and edge without further changes.
        return new TSEEdgeXMLReader();
    }

    /**
     * Creates a new node XML reader.
     * 
     * @return A new node XML reader.
     */
    protected TSNodeXMLReader newNodeXMLReader()
    {
        return new TSENodeXMLReader();
    }

    /**
     * Process the specified DOM element.
     * 
     * @param element The element to process.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        super.processDOMElement(element);

        // Plain drawing graphs keep only the base reading, so a TSEGraphXMLReader can also load
        // into a non-editor graph.
        if (this.getGraph() instanceof TSEGraph)
        {
            TSEGraph graph = (TSEGraph)this.getGraph();

            // Call various helper functions to read/set values on the various
            // objects of the editor infrastructure.

            EditorObjectXMLHelper.readUrl(graph, element, this);
            // The default UI class is loaded by name on first use and cached in a static field;
            // two threads racing here both load the same class, which does no harm.
            EditorObjectXMLHelper.readGraphics(graph, element, this, defaultGraphUiClass == null ?
                defaultGraphUiClass = loadClass("com.ralrotro.editor.ui.TSEDefaultGraphUI") : defaultGraphUiClass);
        }
    }
    
    // cached default graph UI class, loaded on first use
    private static Class defaultGraphUiClass;   
    
    /**
     * A missing class becomes a NoClassDefFoundError, so a missing editor UI class fails hard
     * instead of being treated as a checked, recoverable error.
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
