package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSSingleNodeLayoutConstraint;

import java.util.LinkedList;

/**
 * Tree node representing group with single node.
 */
public class TSESingleNodeTreeNode extends TSEListTreeNode {
    /**
     * Creates tree node for singe node with the given layout constraint
     * and dialog.
     */
    public TSESingleNodeTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        // A node that holds at most one node; the list mirrors the constraint's single node.
        super(constraint, dialog);

        if (constraint instanceof TSSingleNodeLayoutConstraint) {
            list = new LinkedList();

            // A constraint with no node yields an empty list, which lets canAdd accept a node.
            if (((TSSingleNodeLayoutConstraint) constraint).getNode() != null) {
                list.add(((TSSingleNodeLayoutConstraint) constraint).getNode());
            }
        }

        setUserObject(this.dialog.translateText("Node"));
    }

    /**
     * Accepts the node in constraint if list is empty.
     */
    public boolean canAdd(TSEObject object) {
        // Accepts a node only while the slot is empty.
        return (object instanceof TSENode) && getList().isEmpty();
    }

    /**
     * Adds object to list of nodes.
     */
    public void add(int index, TSEObject object) {
        if (constraint instanceof TSSingleNodeLayoutConstraint) {
            ((TSSingleNodeLayoutConstraint) constraint).setNode((TSENode) object);
        }

        // The slot keeps one entry: any previous entry is replaced and the index is ignored.
        getList().clear();
        getList().add(object);
    }

    /**
     * Removes object from the list of nodes.
     */
    public void remove(TSEObject object) {
        if (constraint instanceof TSSingleNodeLayoutConstraint) {
            ((TSSingleNodeLayoutConstraint) constraint).setNode(null);
        }

        // Clears the local list even when the constraint is of another type.
        getList().clear();
    }

    /**
     * Returns true if constraint can contain node.
     */
    public boolean canAdd() {
        return getList().isEmpty();
    }

    /**
     * Creates tool tip for singe node.
     */
    protected String createToolTip() {
        return dialog.getDescriptionForType(dialog.translateText("Node"));
    }
}
