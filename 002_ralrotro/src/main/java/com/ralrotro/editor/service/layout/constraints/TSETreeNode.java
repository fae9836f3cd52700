package com.ralrotro.editor.service.layout.constraints;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The node on the tree.
 */
public abstract class TSETreeNode extends DefaultMutableTreeNode {
    /**
     * Creates new tree node. This class is abstract.
     */
    public TSETreeNode(Object userObject,
        TSEBaseLayoutConstraintsDialog dialog) {

        // The base constructor sets the caption before the dialog is assigned. Subclasses
        // therefore call dialog-dependent code only after super returns.
        super(userObject);

        this.dialog = dialog;
    }

    /**
     * Returns false.
     */
    public boolean isLeaf() {
        // Non-leaf by default, so a node with no children still shows as expandable.
        return false;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Populates the user interface depending on what category was selected.
     */
    public abstract void onSelect();

    /**
     * Returns popup menu for the tree node.
     * By default the pop-up menu is null.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Returns layout constraints dialog.
     */
    public TSEBaseLayoutConstraintsDialog getLayoutConstraintsDialog() {
        return dialog;
    }

    /**
     * Returns children of the tree node.
     */
    public List getChildren() {
        if (children == null) {
            // With no children, returns a new empty list, so changes to it do not reach the tree.
            return new LinkedList();
        }

        // Returns the live child list, so callers must not change it.
        return children;
    }

    /**
     * Creates a tool tip for the tree node
     * with internal name.
     */
    protected String createToolTip() {
        return null;
    }

    /**
     * Returns tool tip text.
     */
    public String getToolTipText() {
        return toolTip;
    }

    // -------------------------------------------------------------------------
    // Protected members
    // -------------------------------------------------------------------------

    /**
     * Tool tip for the tree node associated
     * with internal name.
     */
    protected String toolTip;

    /**
     * Layout constraints dialog.
     */
    protected TSEBaseLayoutConstraintsDialog dialog;
}
