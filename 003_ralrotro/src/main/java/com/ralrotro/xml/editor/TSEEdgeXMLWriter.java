package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.drawing.TSDEdgeXMLWriter;
import com.ralrotro.xml.drawing.TSEdgeLabelXMLWriter;

import org.w3c.dom.Element;

/** 
 * An XML writer for TSEEdges.
 *
 */
public class TSEEdgeXMLWriter extends TSDEdgeXMLWriter
{

    /**
     * Creates and returns a new edge label writer.
     *
     * @return   a new edge label writer.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter()
    {
        // Returned so labels on editor edges are written with their editor data.
        return new TSEEdgeLabelXMLWriter();
    }
    
    //##########################################################
    // Public Methods
    //##########################################################
    
    /**
     * Populates the DOM element with the information from the item.
     *
     * @param   parent    the parent DOM element.
     */
    public void populateDOMElement(Element parent)
    {
        // Base data is written first, in the order TSEEdgeXMLReader reads it back.
        super.populateDOMElement(parent);
        
        if (getEdge() instanceof TSEEdge)
        {
            TSEEdge edge = (TSEEdge)getEdge();
            // persist object data.
            EditorObjectXMLHelper.writeUrl((TSEObject)edge, parent);
            
            // persist graph object data.
            EditorObjectXMLHelper.writeVisible((TSGraphObject)edge, parent);
            
            // persist ui data.
            EditorObjectXMLHelper.writeGraphics( edge,
                         parent,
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
            // A missing class becomes an Error rather than a checked exception.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
