package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * Leaf node for one edge of a constraint; it takes its caption from the edge tag or from the
 * default name.
 */
public class TSEEdgeTreeNode extends TSEObjectTreeNode {
    /*
     * Creates tree node for edge
     */
    public TSEEdgeTreeNode(TSLayoutConstraint constraint, TSEEdge edge,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, edge, dialog);
    }

    /*
     * Default name for the edge
     * @return default name of the edge
     */
    public String getDefaultName() {
        return dialog.translateText("Edge");
    }

    /*
     * Creates a tool tip for the edge.
     * @return  tool tip
     */
    protected String createToolTip() {
        String answer = null;

        // With tool tips switched off this returns null, which gives the node no tool tip.
        if (dialog.isShowingToolTips()) {
            answer = new StringBuffer().append(dialog.translateText(
                "This_edge_belongs_to")).append (" ").append(
                    ((TSConstraint) constraint).getName()).toString();
        }

        return answer;
    }
}
