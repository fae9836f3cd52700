package com.ralrotro.editor.service.layout.constraints;

/**
 * Tree node representing the constraint category.
 */
public class TSECategoryTreeNode extends TSETreeNode {
    /**
     * Creates the category tree node with the given caption and dialog.
     */
    public TSECategoryTreeNode(String s,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(s, dialog);
    }

    @Override
    public void onSelect() {
        // Clears the toolbar first so that a category node leaves no buttons behind from an
        // earlier selection.
        dialog.resetToolBar();
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }
}
