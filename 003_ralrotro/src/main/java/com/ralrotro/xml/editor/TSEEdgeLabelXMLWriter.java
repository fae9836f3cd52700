package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.drawing.TSEdgeLabelXMLWriter;

import org.w3c.dom.Element;

/** 
 * Edge label writer. 
 *
 */
public class TSEEdgeLabelXMLWriter extends TSEdgeLabelXMLWriter
{
    
    /**
     * Populates the DOM element with the information from the item.
     *
     * @param   parent    the parent DOM element.
     */
    public void populateDOMElement(Element parent)
    {
        // Base data is written first, in the order TSEEdgeLabelXMLReader reads it back.
        super.populateDOMElement(parent);
        
        if (getLabel() instanceof TSEEdgeLabel)
        {
            TSEEdgeLabel label = (TSEEdgeLabel)getLabel();
            // persist object data
            EditorObjectXMLHelper.writeUrl((TSEObject)label, parent);
            
            // persist graph object data
            EditorObjectXMLHelper.writeVisible((TSGraphObject)label, parent);
            
            // persist graph solid object data
            EditorObjectXMLHelper.writeResizability((TSESolidObject)label, parent);
            
            // persist ui data.
            EditorObjectXMLHelper.writeGraphics( label,
                         parent,
                         this,
                         defaultLabelUIClass == null
                            ? (defaultLabelUIClass = classForName(
                                "com.ralrotro.editor.ui.TSEDefaultLabelUI"))
                            : defaultLabelUIClass);
        }
    }
    
    //##########################################################
    // Class Variables
    //##########################################################
    
    static Class defaultLabelUIClass;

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
