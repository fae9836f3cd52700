package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Tree node representing list of nodes or list of edges.
 */
public abstract class TSEListTreeNode extends TSELayoutConstraintTreeNode {
    /**
     * Creates list tree node.
     */
    public TSEListTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, dialog);
        // This calls the subclass override before the subclass constructor body runs. The override
        // may use only the dialog, which is already set.
        this.toolTip = createToolTip();
    }

    /**
     * Populates the user interface depending on what category was selected.
     */
    public void onSelect() {
        dialog.resetToolBar();
        dialog.addToToolbar(dialog.getAddSelectedButton());

        dialog.addToToolbar(dialog.getAssignSelectedButton());

        dialog.addToToolbar(dialog.getDeleteAllButton());

        if (dialog.supportMultipleStyles()) {
            dialog.stylesDialog.setConstraint(this.getConstraint());
        }

        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
        // Highlights the objects of this list alone, not the whole constraint.
        dialog.highlightObjects(this);
    }

    /**
     * Returns pop-up menu for the list of constraint.
     */
    public JPopupMenu getPopupMenu() {
        return dialog.getListMenu();
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Returns list of objects.
     */
    public List getList() {
        // May be null until a subclass constructor assigns it from the constraint.
        return list;
    }

    /**
     * Returns true.
     */
    public boolean canAdd(TSEObject object) {
        // Any object is accepted by default; subclasses narrow this.
        return true;
    }

    /**
     * Adds object to list.
     */
    public abstract void add(int index, TSEObject object);

    /**
     * Removes object from the list.
     */
    public abstract void remove(TSEObject object);

    // -------------------------------------------------------------------------
    // Protected members
    // -------------------------------------------------------------------------

    /**
     * List of objects.
     */
    protected List list;

    // -------------------------------------------------------------------------
    // Public static members
    // -------------------------------------------------------------------------

    public static final String ADD_SELECTED = "Add Selected";
    public static final String ASSIGN_SELECTED = "Assign Selected";
    public static final String DELETE_ALL = "Delete All";
}
