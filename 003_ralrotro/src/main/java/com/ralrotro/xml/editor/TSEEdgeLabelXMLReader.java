package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.xml.TSXMLReader;
import com.ralrotro.xml.drawing.TSEdgeLabelXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/** 
 * XML reader for <code>TSEEdgeLabel</code> class.
 *
 */
public class TSEEdgeLabelXMLReader extends TSEdgeLabelXMLReader
{
    /**
     * Reads the properties of the edge label.
     *
     * @param  parent    the XML representation of the label.
     */
    public void processDOMElement(Element parent)
        throws TSObjectNotFoundException
    {
        // Base edge label data is read first; editor data follows only for TSEEdgeLabel instances.
        super.processDOMElement(parent);

        // add UI information
        if (getLabel() instanceof TSEEdgeLabel)
        {
            TSEEdgeLabel edgeLabel = (TSEEdgeLabel)getLabel();
            // read editor object data.
            EditorObjectXMLHelper.readUrl((TSEObject)edgeLabel, parent, (TSXMLReader)this);
            
            // read graph object data.
            EditorObjectXMLHelper.readVisible(edgeLabel, parent, this);
            
            // read solid object data.
            EditorObjectXMLHelper.readResizability((TSESolidObject)edgeLabel, parent, (TSXMLReader)this);
            
            // read label ui.
            EditorObjectXMLHelper.readSolidGraphics( edgeLabel,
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
            // Rethrown unchecked so processDOMElement need not declare it.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
