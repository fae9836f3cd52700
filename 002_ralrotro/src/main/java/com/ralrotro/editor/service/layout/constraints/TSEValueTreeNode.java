package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.service.layout.TSLayoutConstraint;

import javax.swing.JPopupMenu;

/**
 * Tree node representing the value of some option for the constraint
 * in the constraints dialog.
 */
public class TSEValueTreeNode extends TSELayoutConstraintTreeNode {
    /*
     * Creates tree node for the value with the given layout constraint, action,
     * label, value and dialog. Label describes what this tree node represents.
     */
    public TSEValueTreeNode(TSLayoutConstraint constraint, String action,
        String label, String value, TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, dialog);
        this.label = label;
        // The label must be set before setValue, because reset builds the caption as "label:
        // value", for example "Priority: 5".
        setValue(value);

        this.action = action;
        // Computed after the action is set, because the tool tip key uses it.
        this.toolTip = createToolTip();
    }

    /**
     * Populates the user interface depending on what category was selected.
     */
    public void onSelect() {
        dialog.resetToolBar();

        if (dialog.supportMultipleStyles()) {
            dialog.stylesDialog.setConstraint(this.getConstraint());
        }

        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    /**
     * Returns true meaning that this tree node doesn't have children.
     */
    public boolean isLeaf() {
        // Value nodes have no children.
        return true;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Sets value of this tree node.
     */
    public void setValue(String value) {
        this.value = value;
        // Every value change rebuilds the caption immediately.
        reset();
    }

    /**
     * Returns value of this tree node.
     */
    public String getValue() {
        return value;
    }

    /**
     * Resets value of this tree node.
     */
    public void reset() {
        setUserObject(new StringBuffer().append(getLabel()).append(": ").append(
            getValue()).toString());
    }

    /**
     * Returns action that is associated to the value.
     */
    public String getAction() {
        return action;
    }

    /**
     * Returns label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns active popup for the tree node.
     * Tree nodes of values have no pop-up menus.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Creates a tool tip for the value node.
     * @return  tool tip
     */
    protected String createToolTip() {
        // The key is the action and the constraint class name joined by '$', for example "Edit
        // Priority$" followed by the constraint's class name.
        return dialog.getDescriptionForType(new StringBuffer().append(
            action).append('$').append(getConstraint().getClass().getName()
                ).toString());
    }

    // -------------------------------------------------------------------------
    // Protected members
    // -------------------------------------------------------------------------

    /**
     * Label describes what this tree node represents.
     */
    protected String label;

    /**
     * A value of the option for the constraint in the constraints dialog.
     */
    protected String value;

    /**
     * Represents action that is associated to the value.
     */
    protected String action;

    // -------------------------------------------------------------------------
    // Public static members
    // -------------------------------------------------------------------------

    // Pop-up menu actions
    public static final String EDIT_PRIORITY = "Edit Priority";
    public static final String EDIT_LEVEL = "Edit Level";
    public static final String EDIT_DISTANCE = "Edit Distance";
    public static final String FULFILLED = "Fulfilled";
}
