package com.ralrotro.xml.editor;

import com.ralrotro.complexity.TSDChildGraphForestEdge;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.complexity.TSEExpandedNodeExtension;
import com.ralrotro.xml.drawing.TSConnectorXMLWriter;
import com.ralrotro.xml.drawing.TSDNodeXMLWriter;
import com.ralrotro.xml.drawing.TSNodeLabelXMLWriter;

import org.w3c.dom.Element;

/**
 * Provides functionality for writing a node to an XML document.
 */
public class TSENodeXMLWriter extends TSDNodeXMLWriter
{
    /**
     * Create a new node label writer.
     * 
     * @return A new node label writer.
     */
    protected TSNodeLabelXMLWriter newNodeLabelXMLWriter()
    {
        return new TSENodeLabelXMLWriter();
    }

    /**
     * Create a new connector writer.
     * 
     * @return A new connector writer.
     */
    protected TSConnectorXMLWriter newConnectorXMLWriter()
    {
        return new TSEConnectorXMLWriter();
    }

    /**
     * Populate node content.
     * 
     * @param element The element to write node content to.
     */
    public void populateDOMElement(Element element)
    {
        super.populateDOMElement(element);

        if (getNode() instanceof TSENode)
        {
            // Call various helper functions to write/set values on the various
            // objects of the editor infrastructure.

            TSENode node = (TSENode)getNode();

            EditorObjectXMLHelper.writeUrl(node, element);
            EditorObjectXMLHelper.writeVisible(node, element);

            // A collapsed node writes its current shape and UI. An expanded node instead writes
            // the resizability and UI it had before expanding, so the collapsed appearance can be
            // restored.
            if (!node.isExpanded())
            {
                EditorObjectXMLHelper.writeResizability(node, element);
                EditorObjectXMLHelper.writeGraphics(node, element, this, 
                    defaultNodeUiClass == null ?
                    defaultNodeUiClass = loadClass("com.ralrotro.editor.ui.TSEDefaultNodeUI") : defaultNodeUiClass);
            }
            else
            {
                // For an expanded node, the child-graph forest edge is expected to be a
                // TSDChildGraphForestEdge carrying a TSEExpandedNodeExtension; any other type
                // fails with ClassCastException.
                TSEExpandedNodeExtension expandedNodeExtension = (TSEExpandedNodeExtension)((TSDChildGraphForestEdge)(node.getChildGraphForestEdge())).getExpandedNodeExtension();

                EditorObjectXMLHelper.writeResizabilityValue(
                        expandedNodeExtension.getPreExpandResizability(), element);
                // The trailing true is passed to writeUI alongside the cached default node
                // UI class.
                EditorObjectXMLHelper.writeUI(node.getOriginalNodeUI(), element, this, 
                    defaultNodeUiClass == null ?
                defaultNodeUiClass = loadClass("com.ralrotro.editor.ui.TSEDefaultNodeUI") : defaultNodeUiClass,true);

            }
        }
    }
    
    // cached default node UI class, loaded on first use
    private static Class defaultNodeUiClass;   
    
    /**
     * Loads a class by name, throwing NoClassDefFoundError if it is absent.
     */
    static Class loadClass(String classname)
    {
        try {
            return Class.forName(classname);
         }
         catch (ClassNotFoundException e)
         {
             throw new NoClassDefFoundError(e.getMessage());
         }
    }

}
