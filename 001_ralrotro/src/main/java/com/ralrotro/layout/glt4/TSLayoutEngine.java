package com.ralrotro.layout.glt4;

import com.ralrotro.jnilayout.TSDEdge;
import com.ralrotro.jnilayout.TSDGraph;
import com.ralrotro.jnilayout.TSDNode;
import com.ralrotro.jnilayout.TSEdgeLabel;
import com.ralrotro.jnilayout.TSNodeLabel;
import com.ralrotro.layout.TSBaseLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLabelSelectionProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.util.TSProperty;

import java.util.Random;

/**
 * The base of the glt4 layout front end: it holds the layout graph of the
 * jnilayout engine, the layout style and label selection of the current
 * layout, and hands the layout properties of the graph to the engine.
 */
public abstract class TSLayoutEngine {

    /**
     * The random numbers of the random layout.
     */
    static Random generator = new Random();

    /**
     * The layout graph of the current layout, made on first use.
     */
    private TSDGraph dGraph;

    /**
     * The style is kept for subclasses through getLayoutStyle.
     */
    private String layoutStyle;

    /**
     * The labels to place: 0 none, 2 node labels, 3 edge labels, 7 both.
     */
    private int labelSelection;

    private boolean onlyLabelLayout;

    protected TSDGraph getDGraph() {
        // After freeResources, the next call makes a new graph without the earlier options.
        if (dGraph == null) {
            dGraph = new TSDGraph();
        }
        return dGraph;
    }

    /**
     * Releases the layout graph of the current layout.
     */
    protected void freeResources() {
        dGraph = null;
    }

    /**
     * Takes the layout style of the graph. The label styles place only the
     * labels they name; the others place nodes and edges, and the labels that
     * the label selection property names.
     */
    protected void applyLayoutStyle(String style) {
        layoutStyle = style;
        // Only the last branch clears the flag, so each of the three label styles leaves it set.
        onlyLabelLayout = true;
        if ("node.label".equals(style)) {
            labelSelection = 2;
        } else if ("edge.label".equals(style)) {
            labelSelection = 3;
        } else if ("all.label".equals(style)) {
            labelSelection = 7;
        } else {
            // Other styles start with no labels; a label selection property may set it later, in
            // onGraphProperty.
            labelSelection = 0;
            onlyLabelLayout = false;
        }
    }

    protected String getLayoutStyle() {
        return layoutStyle;
    }

    protected int getLabelSelection() {
        return labelSelection;
    }

    protected boolean isOnlyLabelLayoutRequested() {
        return onlyLabelLayout;
    }

    /**
     * Hands a layout property of the graph to the layout graph as an option;
     * the other tailor properties are no layout settings.
     */
    protected void onGraphProperty(TSDGraph graph, TSProperty property) {
        Object value = property.getValue();
        if (!(value instanceof TSBaseLayoutProperty) || value instanceof TSLayoutConstraintProperty) {
            return;
        }
        Object current = ((TSBaseLayoutProperty) value).getCurrentValue();
        // true is sent as 1 and false as 0; other values are taken as a Number and truncated.
        int option = (current instanceof Boolean) ? (((Boolean) current).booleanValue() ? 1 : 0)
                : ((Number) current).intValue();
        // applyLayoutStyle must run before the graph properties: it sets the flag used here and
        // resets the label selection.
        if (TSLabelSelectionProperty.NAME_KEY.equals(((TSBaseLayoutProperty) value).getName())) {
            // A label style keeps its own selection, and the property is not handed to the graph
            // either.
            if (onlyLabelLayout) {
                return;
            }
            labelSelection = option;
        }
        // When the style is not a label style, the label selection property is both stored and
        // sent as an option.
        graph.setOption(((TSBaseLayoutProperty) value).getName(), option);
    }

    /**
     * The layout graph takes its options from the graph only; the hooks for
     * the tailor properties of nodes, edges and labels, before and after the
     * layout, are left to subclasses.
     */
    protected void onNodeProperty(TSDNode node, TSProperty property) {
    }

    protected void onEdgeProperty(TSDEdge edge, TSProperty property) {
    }

    protected void onNodeLabelProperty(TSNodeLabel label, TSProperty property) {
    }

    protected void onEdgeLabelProperty(TSEdgeLabel label, TSProperty property) {
    }

    protected void onGraphPostLayoutProperty(TSDGraph graph, TSProperty property) {
    }

    protected void onNodePostLayoutProperty(TSDNode node, TSProperty property) {
    }

    protected void onEdgePostLayoutProperty(TSDEdge edge, TSProperty property) {
    }

    protected void onNodeLabelPostLayoutProperty(TSNodeLabel label, TSProperty property) {
    }

    protected void onEdgeLabelPostLayoutProperty(TSEdgeLabel label, TSProperty property) {
    }
}
