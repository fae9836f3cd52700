package com.ralrotro.editor.complexity;

import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSENode;

/**
 * TSEExpandedNodeExtension is the expanded node extension to be attached to
 * the expanded node. It contains the properties that are useful for collapsing
 * the node, for example, original resizability of the node before it is expanded.
 *
 */
public class TSEExpandedNodeExtension extends TSExpandedNodeExtension {

    // Private member variables.
    //
    /**
     * Stores the original resizability of the node before it is expanded.
     */
    int preExpandResizability;
    
    /**
     * A useful initializing constructor.
     */
    public TSEExpandedNodeExtension(TSENode expandedNode, TSEGraphManager gManager) {
        // The superclass is set up first, then the node's current resizability is kept so that
        // collapsing can restore it. With a null node the saved value stays 0.
        super(expandedNode, gManager);

        // Save the resizability of the node to be collapsed back to when the
        // contents are exchanged.
        if(expandedNode!=null){
            preExpandResizability = expandedNode.getResizability();
        }
    }

    /**
     * Initialize to default or empty values.
     */
    public void init(){
        super.init();
        // The saved value is reset to 0 after the superclass reset, so a reused extension does not
        // carry a value from an earlier node.
        preExpandResizability = 0;
    }

    /**
     * The method to get the resizability field of the expanded node to be collapsed back to.
     * @return the original resizabilty of the expanded node before it is expanded
     */
    public int getPreExpandResizability() {
        return preExpandResizability;
    }

    /*
     * The method to set the resizability field of the expanded node to be collapsed back to.
     */
    public void setPreExpandResizability(int resizability) {
        preExpandResizability = resizability;

    }

    /**
     * Exchange contents between the child graph in this extension and the expanded node.
     *
     * @param toChild <code>true</code> if and only if the contents of the expanded node are to
     * be moved into the child graph; <code>false</code> if and only if the contents of the child
     * graph are to be moved into the expanded node.
     */
    public void exchangeContents(boolean toChild) {
        // Save custom resizability state.
        TSENode expandedNode = (TSENode)getExpandedNode();
        if (expandedNode!=null && toChild){
            // Moving contents into the child graph runs with resizability 0. The saved value is
            // put back once the superclass exchange is done.
            expandedNode.setResizability(0);
        }
        super.exchangeContents(toChild);

        if (expandedNode != null){
            if (toChild) {
                expandedNode.setResizability(preExpandResizability);
            } else {
                int resizability;
                // When contents come back into the node, its current resizability is saved first.
                // A later exchange into the child graph then restores exactly this value.
                preExpandResizability = expandedNode.getResizability();
                // The two flags are combined with a bitwise OR, so the value set here is 3.
                resizability = 1 | 2;
                expandedNode.setResizability(resizability);
            }
        }
    }

    /**
     * Method to copy a given Object into this extension.
     */
    public void copy(Object copyFrom) {
        super.copy(copyFrom);

        // Copying from another extension of this type keeps its saved value. Any other source
        // falls back to the node's default resizability, which requires the expanded node to be
        // non-null, since it is cast and used unchecked.
        if ( copyFrom instanceof TSEExpandedNodeExtension ) {
            TSEExpandedNodeExtension extension = (TSEExpandedNodeExtension)copyFrom;
            setPreExpandResizability(extension.getPreExpandResizability());
        } else {
            setPreExpandResizability(((TSENode)getExpandedNode()).getDefaultResizability());
        }
    }

}
