package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLReader;
import com.ralrotro.xml.drawing.TSConnectorXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/** 
 * An XML reader for <code>TSEConnector</code> objects.
 *
 */
public class TSEConnectorXMLReader extends TSConnectorXMLReader
{
    //##########################################################
    // Protected Methods
    //##########################################################
    
    /**
     * Returns a new connector label XML reader.
     *
     * @return a new editor connector label XML reader.
     */
    protected TSConnectorLabelXMLReader newConnectorLabelReader()
    {
        // Connector labels are read with the editor reader so their UI data is restored.
        return new TSEConnectorLabelXMLReader();
    }
    
    //##########################################################
    // Public Methods
    //##########################################################
    
    /**
     * Reads the connector properties from an element.
     *
     * @param   parent     the DOM element associated with this object.
     */
    public void processDOMElement(Element parent)
        throws TSObjectNotFoundException
    {
        // Base connector data is read first; editor data is added only when the connector is a
        // TSEConnector.
        super.processDOMElement(parent);
        
        if (getConnector() instanceof TSEConnector)
        {
            TSEConnector connector = (TSEConnector)getConnector();
            // add object data.
            EditorObjectXMLHelper.readUrl((TSEObject)connector, parent, (TSXMLReader)this);
            
            // add graph object data.
            EditorObjectXMLHelper.readVisible(connector, parent, this);
            
            // add ui data.
            EditorObjectXMLHelper.readGraphics((TSEObject)connector, parent, (TSXMLReader)this,
                    defaultConnectorUIClass == null
                    ? (defaultConnectorUIClass = classForName(
                        "com.ralrotro.editor.ui.TSEDefaultConnectorUI"))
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
            // Rethrown as an Error because a missing default UI class cannot be recovered from
            // here.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
