package com.ralrotro.complexity;

import com.ralrotro.graph.TSChildGraphForestEdge;

/**
 * A child graph relation of a drawing: when the node is expanded it keeps
 * the extension with the state of the node before the expansion.
 */
public class TSDChildGraphForestEdge extends TSChildGraphForestEdge {

    protected TSDChildGraphForestEdge() {
    }

    public TSExpandedNodeExtension getExpandedNodeExtension() {
        return expandedNodeExtension;
    }

    /**
     * Package-private, so only the nesting manager sets it. Setting null marks the node as
     * collapsed for isExpanded.
     */
    void setExpandedNodeExtension(TSExpandedNodeExtension extension) {
        expandedNodeExtension = extension;
    }

    /**
     * Returns whether the node is expanded, i.e. has an extension.
     */
    public boolean isExpanded() {
        return expandedNodeExtension != null;
    }

    private TSExpandedNodeExtension expandedNodeExtension;
}
