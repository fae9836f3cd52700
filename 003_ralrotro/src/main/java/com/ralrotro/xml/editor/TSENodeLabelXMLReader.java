package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.xml.drawing.TSNodeLabelXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Provides functionality for reading a node label from an XML document.
 */
public class TSENodeLabelXMLReader extends TSNodeLabelXMLReader
{
    /**
     * Process node label content.
     * 
     * @param element The element to read node label content from.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        // Base label data must be read first so that getLabel() returns the label being filled.
        super.processDOMElement(element);

        if (getLabel() instanceof TSENodeLabel)
        {
            // Call various helper functions to read/set values on the various
            // objects of the editor infrastructure.

            TSENodeLabel label = (TSENodeLabel)getLabel();

            // The editor-object, local-state, solid-object and UI data are read in the same order
            // as TSENodeLabelXMLWriter writes them, so keep the two files in step.
            EditorObjectXMLHelper.readUrl(label, element, this);
            EditorObjectXMLHelper.readVisible(label, element, this);
            EditorObjectXMLHelper.readResizability(label, element, this);
            EditorObjectXMLHelper.readSolidGraphics(label, element, this, defaultLabelUiClass == null ?
                defaultLabelUiClass = loadClass("com.ralrotro.editor.ui.TSEDefaultLabelUI") : defaultLabelUiClass);
        }
    }
    
    // cached default label UI class, loaded on first use
    private static Class defaultLabelUiClass;


    /**
     * Loads a UI class by name; a missing class is thrown as NoClassDefFoundError.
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
