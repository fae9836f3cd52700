package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSENode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * Tree node representing the node in the constraint.
 */
public class TSENodeTreeNode extends TSEObjectTreeNode {
    /**
     * Creates tree node for the node with the given node, layout
     * constraint and dialog.
     */
    public TSENodeTreeNode(TSLayoutConstraint constraint, TSENode node,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, node, dialog);
    }

    /**
     * Returns default name of the node.
     */
    public String getDefaultName() {
        // Used as the caption when the node carries no tag.
        return dialog.translateText("Node");
    }

    /**
     * Creates a tool tip for the node.
     * @return  tool tip
     */
    protected String createToolTip() {
        String answer = null;

        // Returns null when tool tips are off. The text includes the constraint name, so it is
        // rebuilt on rename.
        if (dialog.isShowingToolTips()) {
            answer = new StringBuffer().append(
                dialog.translateText("This_node_belongs_to")).append(" ").append(
                    ((TSConstraint) constraint).getName()).toString();
        }

        return answer;
    }
}
