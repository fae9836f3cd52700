package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLWriter;

import org.w3c.dom.Element;

/** 
 * An XML writer for TSEConnectorLabels.
 *
 */
public class TSEConnectorLabelXMLWriter extends TSConnectorLabelXMLWriter
{
    /**
     * Populates the DOM element with the information from the label.
     *
     * @param   parent    the parent DOM element.
     */
    public void populateDOMElement(Element parent)
    {
        // The base label data is written before the editor-specific data, the same order the
        // reader uses.
        super.populateDOMElement(parent);
        
        // persist UI data
        if (getLabel() instanceof TSEConnectorLabel)
        {
            TSEConnectorLabel label = (TSEConnectorLabel)getLabel();
            // write object data.
            EditorObjectXMLHelper.writeUrl((TSEObject)label, parent);
            
            // write graph object data.
            EditorObjectXMLHelper.writeVisible((TSGraphObject) label, parent);
            
            // write solid object data.
            EditorObjectXMLHelper.writeResizability((TSESolidObject) label, parent);
            
            // write ui.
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
            // Turns the checked exception into an Error so the caller need not declare it.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
