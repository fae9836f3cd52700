package com.ralrotro.xml.editor;

import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.xml.drawing.TSNodeLabelXMLWriter;

import org.w3c.dom.Element;

/**
 * Provides functionality for writing a node label to an XML document.
 */
public class TSENodeLabelXMLWriter extends TSNodeLabelXMLWriter
{
    /**
     * Populate label content.
     * 
     * @param element The element to write label content to.
     */
    public void populateDOMElement(Element element)
    {
        super.populateDOMElement(element);

        // Only editor labels carry editor data; any other label gets only the base content.
        if (getLabel() instanceof TSENodeLabel)
        {
            // Call various helper functions to write/set values on the various
            // objects of the editor infrastructure.

            TSENodeLabel label = (TSENodeLabel)getLabel();

            EditorObjectXMLHelper.writeUrl(label, element);
            // The reader calls readVisible where this calls writeVisible, so the two must
            // keep matching element content.
            EditorObjectXMLHelper.writeVisible(label, element);
            EditorObjectXMLHelper.writeResizability(label, element);
            // Default label UI class, cached statically after the first lookup by name.
            EditorObjectXMLHelper.writeGraphics(label, element, this, defaultLabelUiClass == null ?
                defaultLabelUiClass = loadClass("com.ralrotro.editor.ui.TSEDefaultLabelUI") : defaultLabelUiClass);
        }
    }
    
    // cached default label UI class, loaded on first use
    private static Class defaultLabelUiClass;   
    
    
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
