package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;

/**
 * The tree node containing first list of nodes or first node and node list.
 */
public class TSEFirstNodeListTreeNode extends TSENodeListTreeNode {
    /**
     * Creates node tree tree for constraint having two node lists or node
     * and node list.
     */
    public TSEFirstNodeListTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        // Node list that shows the first list of a two-list constraint.
        super(constraint, dialog);

        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            // Replaces the list the super constructor took from a single-list constraint.
            list = ((TSTwoNodeListsLayoutConstraint) constraint).getFirstNodeList();
        }

        // Overrides the generic "Node_List" caption.
        setUserObject(this.dialog.translateText("First_Node_List"));
    }

    /**
     * Adds node to list.
     */
    public void add(int index, TSEObject node) {
        // Does nothing when the constraint does not hold two node lists.
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            ((TSTwoNodeListsLayoutConstraint) constraint).addNodeToFirstList(
                index, (TSENode) node);
        }
    }

    /**
     * Removes node from the list.
     */
    public void remove(TSEObject node) {
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            ((TSTwoNodeListsLayoutConstraint) constraint).removeNodeFromFirstList(
                (TSENode) node);
        }
    }

    /**
     * Creates tool tip for list of nodes.
     */
    protected String createToolTip() {
        return dialog.getDescriptionForType(dialog.translateText(
            "First_Node_List"));
    }
}
