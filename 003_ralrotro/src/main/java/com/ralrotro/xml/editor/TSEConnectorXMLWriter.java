package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.xml.drawing.TSConnectorLabelXMLWriter;
import com.ralrotro.xml.drawing.TSConnectorXMLWriter;

import org.w3c.dom.Element;

/** 
 * An XML writer for TSEConnectors.
 *
 */
public class TSEConnectorXMLWriter extends TSConnectorXMLWriter
{
    //##########################################################
    // Protected Methods
    //##########################################################
    
    /**
     * Returns a extended connector label XML writer.
     *
     * @return a extended connector label XML writer.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter()
    {
        // Labels of editor connectors are written with the editor label writer so their UI data is
        // persisted.
        return new TSEConnectorLabelXMLWriter();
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
        // Base data is written first, matching the order in which TSEConnectorXMLReader reads it.
        super.populateDOMElement(parent);
        
        if (getConnector() instanceof TSEConnector)
        {
            TSEConnector connector = (TSEConnector)getConnector();
            // write all editor object data.
            EditorObjectXMLHelper.writeUrl((TSEObject)connector, parent);
            
            // write graph object data.
            EditorObjectXMLHelper.writeVisible((TSGraphObject) connector, parent);

            // write ui.
            EditorObjectXMLHelper.writeGraphics( connector,
                         parent,
                         this,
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
            // A missing class becomes an Error rather than a checked exception.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
