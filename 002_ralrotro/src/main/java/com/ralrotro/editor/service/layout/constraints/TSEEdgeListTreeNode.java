package com.ralrotro.editor.service.layout.constraints;

import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * Tree node representing group of edges.
 */
public abstract class TSEEdgeListTreeNode extends TSEListTreeNode {
    /*
     * Creates tree node with the given layout constraint and dialog.
     */
    public TSEEdgeListTreeNode(TSLayoutConstraint constraint,
        TSEBaseLayoutConstraintsDialog dialog) {

        super(constraint, dialog);
        // The list caption replaces the constraint name that the super constructor used as the
        // user object.
        setUserObject(this.dialog.translateText("Edge_List"));
    }

    /**
     * Accepts the edge in constraint.
     */
    public boolean canAdd(TSEObject edge) {
        // Only edges are accepted, narrowing the base rule that accepts any object.
        return edge instanceof TSEEdge;
    }

    /*
     * Creates a tool tip for edge list.
     * @return  tool tip
     */
    protected String createToolTip() {
        return dialog.getDescriptionForType(dialog.translateText("Edge_List"));
    }
}
