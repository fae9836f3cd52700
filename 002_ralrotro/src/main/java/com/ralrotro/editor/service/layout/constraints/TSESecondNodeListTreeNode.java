package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSTwoNodeListsLayoutConstraint;

/**
 * Node list that shows the second list of a two-list constraint.
 */
public class TSESecondNodeListTreeNode extends TSENodeListTreeNode {
    /**
     * Creates node tree tree for constraint having two node lists or node
     * and node list
     */
    public TSESecondNodeListTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, dialog);

        // The super constructor has already assigned a first-style list; this replaces it with the
        // second list.
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            list = ((TSTwoNodeListsLayoutConstraint) constraint).getSecondNodeList();
        }

        // Overrides the "Node_List" caption that the super constructor set.
        setUserObject(this.dialog.translateText("Second_Node_List"));
    }

    /**
     * Adds node to the list.
     */
    public void add(int index, TSEObject node) {
        // Does nothing for constraints that do not hold two node lists.
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            ((TSTwoNodeListsLayoutConstraint) constraint).addNodeToSecondList(
                index, (TSENode) node);
        }
    }

    /**
     * Removes node from the list.
     */
    public void remove(TSEObject node) {
        if (constraint instanceof TSTwoNodeListsLayoutConstraint) {
            ((TSTwoNodeListsLayoutConstraint) constraint).removeNodeFromSecondList(
                (TSENode) node);
        }
    }

    /**
     * Creates a tool tip for the second node list.
     * @return  tool tip
     */
    protected String createToolTip() {
        return dialog.getDescriptionForType(dialog.translateText(
            "Second_Node_List"));
    }
}
