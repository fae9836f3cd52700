package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.event.TSBaseEventManager;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Tree node representing constraint.
 */
public class TSELayoutConstraintTreeNode extends TSETreeNode {
    /**
     * Creates layout constraint tree node.
     */
    public TSELayoutConstraintTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        // The constraint name becomes the initial caption; the cast assumes every layout
        // constraint passed in is a TSConstraint.
        super(((TSConstraint) constraint).getName(), dialog);
        this.constraint = constraint;
    }

    /**
     * Populates the user interface depending on what category was selected.
     */
    public void onSelect() {
        dialog.resetToolBar();

        if (dialog.supportMultipleStyles()) {
            dialog.addToToolbar(dialog.getStylesButton());
            // The styles dialog follows the selected constraint only when multiple styles are
            // supported.
            dialog.stylesDialog.setConstraint(this.getConstraint());
        }

        dialog.addToToolbar(dialog.getDiscardButton());
        // Highlights the objects from both lists; this needs the first list node to be set before
        // the node is selected.
        dialog.highlightObjects(this.getAllChildTreeNodes());
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    /**
     * Returns pop-up menu for the constraint.
     */
    public JPopupMenu getPopupMenu() {
        return dialog.getConstraintMenu();
    }

    /**
     * Returns layout constraint associated with this node.
     */
    public TSLayoutConstraint getConstraint() {
        return constraint;
    }

    /**
     * Resets tree node title.
     */
    public void setUserObject(Object s) {
        // Only a node for the constraint itself renames the constraint. Value, list and object
        // nodes just change their own caption.
        if (!(this instanceof TSEValueTreeNode ||
            this instanceof TSEListTreeNode ||
            this instanceof TSEObjectTreeNode)) {
            // Saves the current event context so it can be restored after the rename below.
            int i = ((TSBaseEventManager)
                ((TSGraphManager) dialog.getGraphWindow().
                getGraphManager()).getEventManager()).getContext();

            // Renames the constraint under a temporary event context.
            ((TSBaseEventManager)
                ((TSGraphManager) dialog.getGraphWindow().
                    getGraphManager()).getEventManager()).setContext(18);

            ((TSConstraint) getConstraint()).setName(s.toString());
            ((TSBaseEventManager)
                ((TSGraphManager) dialog.getGraphWindow().
                    getGraphManager()).getEventManager()).setContext(i);

            TSEObjectTreeNode child;

            for (Iterator iterator = getAllChildTreeNodes().iterator();
                iterator.hasNext();) {
                child = (TSEObjectTreeNode) iterator.next();
                // Child tool tips embed the constraint name, so they are rebuilt after a rename to
                // show the new name.
                child.toolTip = child.createToolTip();
            }
        }

        // The caption is updated in every case, including when the constraint itself is not
        // renamed.
        super.setUserObject(s);
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Returns first tree node representing list of nodes
     * or node
     */
    public TSEListTreeNode getFirstListTreeNode() {
        return firstList;
    }

    /**
     * Sets tree node representing list of nodes
     * or node
     */
    public void setFirstListTreeNode(TSEListTreeNode tn) {
        firstList = tn;
    }

    /**
     * Returns second tree node representing list of nodes
     */
    public TSEListTreeNode getSecondListTreeNode() {
        return secondList;
    }

    /**
     * Sets second tree node representing list of nodes
     */
    public void setSecondListTreeNode(TSEListTreeNode tn ) {
        secondList = tn;
    }

    /**
     * Returns all children of this constraint tree node:
     * the children of the first list followed by the children
     * of the second list, if any.
     */
    public List getAllChildTreeNodes() {
        List childList = new LinkedList();
        // Throws NullPointerException if no first list node has been set; the second list is
        // optional.
        childList.addAll(getFirstListTreeNode().getChildren());

        if (getSecondListTreeNode() != null) {
            childList.addAll(getSecondListTreeNode().getChildren());
        }

        return childList;
    }

    /**
     * Returns fulfilled constraint tree node.
     */
    public TSEValueTreeNode getFulfilledTreeNode() {
        return fulfilledTreeNode;
    }

    /**
     * Sets fulfilled tree node.
     */
    public void setFulfilledTreeNode(TSEValueTreeNode tn) {
        fulfilledTreeNode = tn;
    }

    /**
     * Creates appropriate tool tip for this layout constraint.
     * Always returns null.
     */
    protected String createToolTip() {
        // A constraint node never shows a tool tip; subclasses override this when they need one.
        return null;
    }

    // -------------------------------------------------------------------------
    // Public static members
    // -------------------------------------------------------------------------

    // Pop-up menu actions
    public static final String DISCARD = "Discard";
    public static final String STYLES = "Styles";

    // -------------------------------------------------------------------------
    // Private members
    // -------------------------------------------------------------------------

    /**
     * Associated layout constraint.
     */
    TSLayoutConstraint constraint;

    /**
     * Tree node representing the first list or node of objects.
     */
    TSEListTreeNode firstList;

    /**
     * Tree node representing the second list of objects.
     */
    TSEListTreeNode secondList;

    // Child tree nodes
    TSEValueTreeNode fulfilledTreeNode;
}
