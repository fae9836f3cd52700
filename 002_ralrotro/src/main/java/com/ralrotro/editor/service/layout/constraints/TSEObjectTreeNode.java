package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSEObject;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

import javax.swing.JPopupMenu;

/**
 * Leaf node for one graph object in a constraint. It takes its caption from the object's tag, or
 * from the default name when there is no tag.
 */
public abstract class TSEObjectTreeNode extends TSELayoutConstraintTreeNode {
    /**
     * Creates tree node for node or edge with the given layout constraint
     * and dialog.
     */
    public TSEObjectTreeNode(TSLayoutConstraint constraint, TSEObject object,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, dialog);
        // The object is stored before the caption is set so that getDefaultName overrides can use
        // it.
        this.object = object;

        // Give default name to the object
        Object tag = ((TSAbstractGraphObject) object).getTag();
        if (tag != null) {
            // The tag may be any object; the tree shows it through its toString.
            setUserObject(tag);
        }
        else {
            setUserObject(getDefaultName());
        }

        // Computed after the caption; the text depends only on the constraint name.
        this.toolTip = createToolTip();
    }

    /**
     * Populates the user interface when the node was selected.
     */
    public void onSelect() {
        dialog.resetToolBar();
        dialog.addToToolbar(dialog.getRemoveButton());
        // Highlights the dialog's selected objects, unlike the list and constraint nodes, which
        // pass their own.
        dialog.highlightSelectedObjects();

        if (dialog.supportMultipleStyles()) {
            dialog.stylesDialog.setConstraint(this.getConstraint());
        }

        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    /**
     * Returns pop-up menu for the node or edge.
     */
    public JPopupMenu getPopupMenu() {
        return dialog.getGraphObjectMenu();
    }

    /**
     * All node and edge tree nodes are leafs.
     */
    public boolean isLeaf() {
        // Always a leaf, overriding the base class, which reports false.
        return true;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Returns node or edge.
     */
    public TSEObject getObject() {
        return object;
    }

    /**
     * Returns default name for objects.
     * Should be implemented in the child class.
     */
    public abstract String getDefaultName();

    /**
     * Sets parent tree node of the object.
     */
    void setParentNode(TSEListTreeNode parentTN) {
        // Package-private; the owning list node sets it when attaching this node.
        parent = parentTN;
    }

    /**
     * Returns parent tree node of the object.
     */
    public TSEListTreeNode getParentNode() {
        return parent;
    }

    /**
     * Creates a tool tip for the object represented
     * by this tree node.
     * @return  tool tip
     */
    protected String createToolTip() {
        if (dialog.isShowingToolTips()) {
            return new StringBuffer().append(
                dialog.translateText("This_object_belongs_to")).append(" ").append(
                    ((TSConstraint) constraint).getName()).toString();
        }

        return null;
    }

    TSEObject object;

    // -------------------------------------------------------------------------
    // Public static members
    // -------------------------------------------------------------------------

    // Pop-up menu actions
    public static final String REMOVE = "Remove";

    // -------------------------------------------------------------------------
    // Private members
    // -------------------------------------------------------------------------

    // Parent tree node.
    TSEListTreeNode parent;
}
