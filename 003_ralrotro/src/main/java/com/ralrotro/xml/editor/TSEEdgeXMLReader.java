package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.drawing.TSDEdgeXMLReader;
import com.ralrotro.xml.drawing.TSEdgeLabelXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/** 
 * An XML reader for <code>TSEEdges</code> objects.
 *
 */
public class TSEEdgeXMLReader extends TSDEdgeXMLReader
{
    //##########################################################
    // Protected Methods
    //##########################################################
    
    /**
     * Creates a new <code>TSEEdgeLabelXMLReader</code> object.
     *
     * @return the edge label reader.
     */
    protected TSEdgeLabelXMLReader newEdgeLabelReader()
    {
        // Returned so labels on editor edges are read with their editor data.
        return new TSEEdgeLabelXMLReader();
    }
    
    //##########################################################
    // Public Methods
    //##########################################################
    
    /**
     * Reads the properties of the edge.
     *
     * @param  parentElement the XML representation of the edge.
     */
    public void processDOMElement(Element parentElement)
        throws TSObjectNotFoundException
    {

        // Base edge data is read first; editor data follows only for TSEEdge instances.
        super.processDOMElement(parentElement);
        
        // add editor data if the edge is an instance of a TSEEdge.
        if (getEdge() instanceof TSEEdge)
        {
            TSEEdge edge = (TSEEdge)getEdge();
            // read object data.
            EditorObjectXMLHelper.readUrl((TSEObject)edge, parentElement, (TSXMLReader)this);
            
            // read graph object data.
            EditorObjectXMLHelper.readVisible(edge, parentElement, this);
            
            // read edge ui data.
            EditorObjectXMLHelper.readGraphics(edge,
                    parentElement,
                    this,
                    defaultEdgeUIClass == null
                        ? (defaultEdgeUIClass = classForName(
                            "com.ralrotro.editor.ui.TSEDefaultEdgeUI"))
                        : defaultEdgeUIClass);
        }
    }
    
    //##########################################################
    // Class Variables
    //##########################################################
    
    static Class defaultEdgeUIClass;

    /**
     * Loads the class with the given name.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException exc)
        {
            // Rethrown unchecked so processDOMElement need not declare it.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
    
}
