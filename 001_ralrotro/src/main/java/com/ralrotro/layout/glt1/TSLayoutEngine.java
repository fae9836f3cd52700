package com.ralrotro.layout.glt1;

import com.ralrotro.glt.TSDigraph;
import com.ralrotro.glt.TSEdge;
import com.ralrotro.glt.TSLabel;
import com.ralrotro.glt.TSNode;
import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.util.TSProperty;

import java.util.Random;

/**
 * The base of the glt1 layout front end: it holds the digraph of the glt
 * engine and the layout style of the current layout, and hands the layout
 * properties of the graph to the engine.
 */
public abstract class TSLayoutEngine {

    /**
     * The random numbers of the random layout.
     */
    static Random generator = new Random();

    /**
     * The digraph of the current layout, made on first use.
     */
    private TSDigraph digraph;

    private boolean onlyLabelLayout;

    protected TSDigraph getDigraph() {
        // After freeResources, the next call makes a new digraph without the earlier style and
        // options.
        if (digraph == null) {
            digraph = new TSDigraph();
        }
        return digraph;
    }

    /**
     * Releases the digraph of the current layout.
     */
    protected void freeResources() {
        digraph = null;
    }

    /**
     * Takes the layout style of the graph; the label styles place the edge
     * labels only.
     */
    protected void applyLayoutStyle(String style) {
        // The style constants come first, so a null style is not matched, and it is still handed
        // to the digraph.
        onlyLabelLayout = "edge.label".equals(style) || "node.label".equals(style)
                || "all.label".equals(style);
        // A label style sets no style on the digraph.
        if (!onlyLabelLayout) {
            getDigraph().style(style);
        }
    }

    protected boolean isOnlyLabelLayoutRequested() {
        return onlyLabelLayout;
    }

    /**
     * Hands a layout property of the graph to the digraph as an option; the
     * other tailor properties are no layout settings.
     */
    protected void onGraphProperty(TSDigraph graph, TSProperty property) {
        Object value = property.getValue();
        // Constraint properties are layout properties, yet they are not handed on as options.
        if (!(value instanceof TSBaseLayoutProperty) || value instanceof TSLayoutConstraintProperty) {
            return;
        }
        Object current = ((TSBaseLayoutProperty) value).getCurrentValue();
        // true is sent as 1 and false as 0; other values are taken as a Number and truncated, so
        // 2.7 gives 2. A non-number value throws ClassCastException.
        graph.option(((TSBaseLayoutProperty) value).getName(), (current instanceof Boolean)
                ? (((Boolean) current).booleanValue() ? 1 : 0) : ((Number) current).intValue());
    }

    /**
     * The digraph takes its options from the graph only; the hooks for the
     * tailor properties of nodes, edges and labels are left to subclasses.
     */
    protected void onNodeProperty(TSNode node, TSProperty property) {
    }

    protected void onEdgeProperty(TSEdge edge, TSProperty property) {
    }

    protected void onLabelProperty(TSLabel label, TSProperty property) {
    }
}
