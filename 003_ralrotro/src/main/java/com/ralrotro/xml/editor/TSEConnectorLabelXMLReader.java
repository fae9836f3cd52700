package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEConnectorLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * XML reader for TSEConnectorLabels.
 *
 */
public class TSEConnectorLabelXMLReader extends TSConnectorLabelXMLReader
{
    /**
     * Reads the properties of the connector label.
     *
     * @param  parent    the XML representation of the label.
     */
    public void processDOMElement(Element parent)
        throws TSObjectNotFoundException
    {
        // Base label properties are read first; the editor data below is added only for editor
        // labels.
        super.processDOMElement(parent);

        // add UI information
        if (getLabel() instanceof TSEConnectorLabel)
        {
            TSEConnectorLabel label = (TSEConnectorLabel)getLabel();
            // read object data
            EditorObjectXMLHelper.readUrl((TSEObject)label, parent, (TSXMLReader)this);
                        
            // read graph object data
            EditorObjectXMLHelper.readVisible(label, parent, this);
            
            // read solid object data
            EditorObjectXMLHelper.readResizability((TSESolidObject)label, parent, (TSXMLReader)this);
            
            // read connector label ui data.
            EditorObjectXMLHelper.readSolidGraphics(label,
                    parent,
                    this,
                    defaultConnectorUIClass == null
                        ? (defaultConnectorUIClass = classForName(
                            "com.ralrotro.editor.ui.TSEDefaultLabelUI"))
                        : defaultConnectorUIClass);
        }
    }
    
    //##########################################################
    // Class Variables
    //##########################################################
    static Class defaultConnectorUIClass;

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
            // A missing class is rethrown as an Error, so it is not a checked failure callers can
            // catch as an exception.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
    
}
