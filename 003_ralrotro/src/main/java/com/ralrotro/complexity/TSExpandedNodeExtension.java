package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;

/**
 * Keeps the state of an expanded node before its expansion: its size,
 * original size and shape, which the node gets back when it is collapsed.
 */
public class TSExpandedNodeExtension {

    public TSExpandedNodeExtension(TSDNode expandedNode, TSDGraphManager graphManager) {
        this.expandedNode = expandedNode;
        this.graphManager = graphManager;
        init();
    }

    /**
     * Records the current state of the node.
     */
    public void init() {
        if (expandedNode != null) {
            // Both sizes are copied, so later resizing of the node does not change what was
            // recorded. The shape is kept as getShape returned it.
            preExpandSize = new TSSize(expandedNode.getLocalSize());
            preExpandOriginalSize = new TSSize(expandedNode.getLocalOriginalSize());
            preExpandShape = expandedNode.getShape();
        } else {
            // Without a node, empty sizes and no shape are recorded, and exchangeContents does
            // nothing.
            preExpandSize = new TSSize();
            preExpandOriginalSize = new TSSize();
            preExpandShape = null;
        }
    }

    /**
     * Exchanges the state of the node with the one kept here: when the node
     * is expanded (<code>toChild</code> false) its state is recorded; when it
     * is collapsed (<code>toChild</code> true) it gets the recorded state back.
     */
    public void exchangeContents(boolean toChild) {
        if (expandedNode == null) {
            return;
        }
        if (toChild) {
            // The shape and both sizes are put back together, so the node looks as it did before
            // it was expanded.
            expandedNode.setShape(preExpandShape);
            expandedNode.setLocalOriginalSize(preExpandOriginalSize);
            expandedNode.setLocalSize(preExpandSize);
        } else {
            // Expanding records the state again, replacing what the constructor recorded.
            init();
        }
    }

    /**
     * Copies the recorded state of the given extension.
     */
    public void copy(Object source) {
        if (source instanceof TSExpandedNodeExtension) {
            TSExpandedNodeExtension extension = (TSExpandedNodeExtension) source;
            preExpandSize = new TSSize(extension.preExpandSize);
            preExpandOriginalSize = new TSSize(extension.preExpandOriginalSize);
            // The shape is cloned so two extensions never share one shape object. A source of any
            // other class leaves this extension unchanged.
            preExpandShape = (extension.preExpandShape == null) ? null : (TSShape) extension.preExpandShape.clone();
        }
    }

    public TSDNode getExpandedNode() {
        return expandedNode;
    }

    public TSConstSize getPreExpandSize() {
        return preExpandSize;
    }

    public void setPreExpandSize(TSSize size) {
        // The setters store a copy, so the caller can go on changing its own size object.
        preExpandSize = new TSSize(size);
    }

    public TSConstSize getPreExpandOriginalSize() {
        return preExpandOriginalSize;
    }

    public void setPreExpandOriginalSize(TSSize size) {
        preExpandOriginalSize = new TSSize(size);
    }

    public TSShape getPreExpandShape() {
        return preExpandShape;
    }

    private TSDNode expandedNode;
    private TSDGraphManager graphManager;
    /**
     * The getters return these objects through the const size type.
     */
    private TSSize preExpandSize;
    private TSSize preExpandOriginalSize;
    private TSShape preExpandShape;
}
