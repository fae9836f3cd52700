package com.ralrotro.editor.service.layout.constraints;

import javax.swing.JPopupMenu;

/**
 * Tree node representing the type of constraint.
 */
public class TSEConstraintTypeTreeNode extends TSETreeNode {
    /**
     * Creates the constraint type tree node with the given
     * string and dialog.
     */
    public TSEConstraintTypeTreeNode(String s,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(s, dialog);
        // The tool tip is computed once, at construction, from the caption passed to the super
        // constructor.
        toolTip = createToolTip(); //default tool tip
    }

    /**
     * Populates the user interface depending on what category was selected.
     */
    public void onSelect() {
        dialog.resetToolBar();
        // A constraint type node offers only the 'New' button, placed after the reset so it is the
        // sole entry.
        dialog.addToToolbar(dialog.getNewButton());
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    /**
     * Constraint types have a pop-up-menu with the 'New' menu item.
     */
    public JPopupMenu getPopupMenu() {
        return dialog.getConstraintTypeMenu();
    }

    // -------------------------------------------------------------------------
    // Public static members
    // -------------------------------------------------------------------------

    public static final String NEW = "New";

    /**
     * Creates tool tip for the object represented
     * by this tree node.
     */
    protected String createToolTip() {
        // Looks up the description by the node's caption, so it depends on the caption string set
        // at construction.
        return dialog.getDescriptionForType(this.toString());
    }
}
