package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.service.layout.constraints.TSEValueTreeNode;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class extends the <code>TSEValueTreeNode</code> with constants for editing layout constraints and keeps a
 * reference to the layout constraints dialog.
 */

public class TSEJLayoutValueTreeNode extends TSEValueTreeNode {

    /**
     * constant, used for editing the orientation of the graph.
     */
    public static final String EDIT_ORIENTATION = "Edit Orientation";

    /**
     * constant, used for editing the direction of the graph.
     */
    public static final String EDIT_DIRECTION = "Edit Direction";

    /**
     * constant, used for editing the alignment of the graph.
     */
    public static final String EDIT_ALIGNMENT = "Edit Alignment";

    /**
     * constant, used for editing spacing of the given graph.
     */
    public static final String EDIT_SPACING = "Edit Spacing";

    /**
     * constant, used for editing the x direction.
     */
    public static final String EDIT_X = "Edit X";

    /**
     * constant, used for editing the y direction.
     */
    public static final String EDIT_Y = "Edit Y";

    /**
     * stores the <code>TSELayoutConstraintsDialog</code>
     */
    TSELayoutConstraintsDialog layoutPropertiesDialog = null;

    /**
     * constructor for the <code>TSEJLayoutValueTreeNode</code>
     * 
     * @param data - the constraint which will contain all the attributes.
     * @param id - the identifier of the value node which is getting created.
     * @param treeLabel - the string which will be used for display.
     * @param popupLabel - the string which will be used for display in a popup.
     * @param propertiesDialog - the layout constraints dialog
     */
    public TSEJLayoutValueTreeNode(TSLayoutConstraint data, String id, String treeLabel,
            String popupLabel, TSELayoutConstraintsDialog propertiesDialog) {
        // The dialog goes to the superclass and is also kept here under its concrete type, so code
        // in this package can reach the layout-constraints dialog without a cast.
        super(data, id, treeLabel, popupLabel, propertiesDialog);
        // This field is never null after construction unless a null dialog is passed in.
        layoutPropertiesDialog = propertiesDialog;
    }
}
