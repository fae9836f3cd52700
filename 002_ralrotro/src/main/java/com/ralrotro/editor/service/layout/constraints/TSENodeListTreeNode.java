package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeListLayoutConstraint;

/**
 * List node for a single node-list constraint. Subclasses reuse it for constraints with two lists.
 */
public class TSENodeListTreeNode extends TSEListTreeNode {
    /**
     * Creates tree node for group of nodes with the given layout constraint
     * and dialog.
     */
    public TSENodeListTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, dialog);

        // For other constraint types the list stays null, and calls that read it will fail.
        if (constraint instanceof TSSingleNodeListLayoutConstraint) {
            list = ((TSSingleNodeListLayoutConstraint) constraint).getNodeList();
        }

        // Replaces the constraint name that the super constructor set as the caption.
        setUserObject(this.dialog.translateText("Node_List"));
    }

    /**
     * Accepts objects of node type in constraint.
     */
    public boolean canAdd(TSEObject node) {
        return node instanceof TSENode;
    }

    /**
     * Adds node to list.
     */
    public void add(int index, TSEObject node) {
        // Changes only the constraint. The list shown here is the one the constraint returns, so
        // no local copy is updated.
        if (constraint instanceof TSSingleNodeListLayoutConstraint) {
            ((TSSingleNodeListLayoutConstraint) constraint).addNode(index,
                (TSENode) node);
        }
    }

    /**
     * Removes node from the list.
     */
    public void remove(TSEObject node) {
        // Removal is passed to the constraint as a node-removed notice.
        if (constraint instanceof TSSingleNodeListLayoutConstraint) {
            ((TSSingleNodeListLayoutConstraint) constraint).onNodeRemoved(
                (TSENode) node);
        }
    }

    /**
     * Creates a tool tip for the node list.
     * @return  tool tip
     */
    protected String createToolTip() {
        return dialog.getDescriptionForType(dialog.translateText("Node_List"));
    }
}
