package com.ralrotro.xml.editor;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSENode;
import com.ralrotro.xml.drawing.TSConnectorXMLReader;
import com.ralrotro.xml.drawing.TSDNodeXMLReader;
import com.ralrotro.xml.drawing.TSNodeLabelXMLReader;
import com.ralrotro.xml.util.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Provides functionality for reading a node from an XML document.
 */
public class TSENodeXMLReader extends TSDNodeXMLReader
{
    /**
     * Creates a node label reader.
     * 
     * @return A node label reader.
     */
    protected TSNodeLabelXMLReader newNodeLabelReader()
    {
        return new TSENodeLabelXMLReader();
    }

    /**
     * Creates a connector reader.
     * 
     * @return A connector reader.
     */
    protected TSConnectorXMLReader newConnectorReader()
    {
        return new TSEConnectorXMLReader();
    }

    /**
     * Process node content.
     * 
     * @param element The element to read node content from.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException
    {
        // The node is created or filled by the base reader first, so getNode() is valid only after
        // this call.
        super.processDOMElement(element);

        if (getNode() instanceof TSENode)
        {
            // Call various helper functions to read/set values on the various
            // objects of the editor infrastructure.

            TSENode node = (TSENode)getNode();

            EditorObjectXMLHelper.readUrl(node, element, this);
            // The original size is saved after the local state has been read, because the
            // solid-object and UI readers may overwrite it.
            EditorObjectXMLHelper.readVisible(node, element, this);

            TSConstSize originalSize = node.getLocalOriginalSize();

            EditorObjectXMLHelper.readResizability(node, element, this);
            EditorObjectXMLHelper.readSolidGraphics(node, element, this, 
                defaultNodeUiClass == null ?
                defaultNodeUiClass =  loadClass("com.ralrotro.editor.ui.TSEDefaultNodeUI") : defaultNodeUiClass);

            // Restore the local original size if reading the solid object
            // and UI data changed it.

            if (!(node.getLocalOriginalSize().equals(originalSize)))
            {
                // Resetting the size keeps the value read from the local state, so later reads
                // cannot override it.
                node.setLocalOriginalSize(originalSize);
            }
        }
    }
    
    // cached default node UI class, loaded on first use
    private static Class defaultNodeUiClass;
    
    /**
     * Any missing UI class fails with NoClassDefFoundError instead of a checked exception.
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
