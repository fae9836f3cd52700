/*
 * Runs one layout of an editor graph through a layout server and can undo it by restoring the
 * graph's topology, layout style and visible area. The constructor records the topology and parses
 * the style name. doAction switches the graph to that style, turns the three incremental tailor
 * properties on for the run when asked, lays out, adjusts the window and then puts back what it
 * changed temporarily. The three set methods share one lookup pattern and return the old flag,
 * which doAction uses to restore it.
 */
package com.ralrotro.editor.command;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.layout.TSLayoutServer;
import com.ralrotro.layout.data.TSGraphData;
import com.ralrotro.layout.data.TSGraphTopology;
import com.ralrotro.layout.glt4.property.TSBooleanLayoutProperty;
import com.ralrotro.layout.glt4.property.TSLayoutConstraintProperty;
import com.ralrotro.layout.glt4.property.TSLayoutProperty;
import com.ralrotro.layout.glt4.property.circular.TSIncrementalComponentsLayoutProperty;
import com.ralrotro.layout.glt4.property.circular.TSIncrementalDisconnectedNodesLayoutProperty;
import com.ralrotro.layout.glt4.property.circular.TSIncrementalWithinComponentLayoutProperty;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSIterator;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.command.TSCommand;

/** A command to do a layout.
 */


public class TSELayoutCommand extends TSCommand {
    /**
     * graphWindow starts as the graph's own window and may be null, in which case every view step
     * is skipped.
     */
    TSEGraph graph;
    TSEGraphWindow graphWindow;
    TSLayoutServer layoutServer;
    /**
     * Set only in doAction and only when a window exists; undoAction reads it under the same
     * check.
     */
    TSConstRect savedWorldBounds;
    /**
     * Captured in the constructor rather than in doAction, so undo returns the graph to its shape
     * at the moment the command was created.
     */
    TSGraphTopology savedTopology;

    /**
     * layoutStyle holds the name without the incremental suffix; previousLayoutStyle is the
     * graph's style just before doAction.
     */
    String layoutStyle, previousLayoutStyle;
    boolean incremental;


    /** Constructor taking the graph, layout style and layout server as the parameters.
     */
    public TSELayoutCommand(TSEGraph graph, String layoutStyle, TSLayoutServer server) {
        this.graph = graph;
        layoutServer = server;
        this.graphWindow = graph.getGraphWindow();
        savedTopology = this.graph.getTopology(new TSGraphData());

        // A layout is incremental when the layout style's name ends with 'incremental'.

        if (layoutStyle.endsWith("incremental")) {
            // Example: "hierarchical.incremental" sets incremental and is cut at its last dot to
            // "hierarchical", while "orthogonal" is kept unchanged with incremental false.
            incremental = true;
            // Strip off the incremental part if applicable.
            layoutStyle = layoutStyle.substring(0, layoutStyle.lastIndexOf("."));
        } else {
            incremental = false;
        }
        this.layoutStyle = layoutStyle;
    }

    /** Constructor taking the graph window, layout style and layout server as the parameters.
     */
    public TSELayoutCommand(TSEGraphWindow graphWindow, String layoutStyle, TSLayoutServer server) {
        this(graphWindow.getGraph(), layoutStyle, server);
        // Replaces the window taken from the graph with the one passed in, which the delegated
        // constructor cannot do.
        this.graphWindow = graphWindow;
    }


    /** To perform the do action of the layout with the specified layout style.
     */
    protected void doAction() throws Throwable {

        // These defaults are read only when incremental is true, and then they have already been
        // overwritten.
        boolean prevIncrementalComponentsLayout = false;
        boolean prevIncrementalDisconnectedNodesLayout = false;
        boolean prevIncrementalWithinComponentLayout = false;

        // Wrapped in a new TSConstRect so that undo can fit the window back to this area.
        if (graphWindow != null)
            savedWorldBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());

        previousLayoutStyle = graph.getLayoutStyle();
        // The style must be set before the incremental setters run, because they choose which
        // property to change from graph.getLayoutStyle().
        graph.setLayoutStyle(layoutStyle);

        if (incremental) {
            prevIncrementalComponentsLayout = setIncrementalComponentsLayout(true);
            prevIncrementalDisconnectedNodesLayout = setIncrementalDisconnectedNodesLayout(true);
            prevIncrementalWithinComponentLayout = setIncrementalWithinComponentLayout(true);
        }

        // When post-layout properties have been retrieved, new ones are allocated before this run.
        if (graph.arePostLayoutPropertiesRetrieved()) {
            graph.allocatePostLayoutProperties();
        }

        // Each constraint property among the tailor properties has validateLists called before the
        // layout; other property types are left as they are.
        if(graph.getTailorProperties() != null) {
            TSIterator iter = graph.getTailorProperties().iterator();
            while(iter.hasNext()) {
                TSProperty prop = (TSProperty)iter.next();
                TSLayoutProperty propVal = (TSLayoutProperty)prop.getValue();
                if((Object)propVal instanceof TSLayoutConstraintProperty) {
                    ((TSLayoutConstraintProperty)(Object)propVal).validateLists();
                }
            }
        }
        // The server lays out the whole graph with the style and tailor properties set above.
        layoutServer.layout(graph);

        if (graphWindow != null) {
            // The three label styles keep the current zoom and only redraw and repaint; every
            // other style refits the graph in the window.
            if ("edge.label".equals(layoutStyle) || "node.label".equals(layoutStyle) || "all.label".equals(layoutStyle)) {
                // Do NOT fit graph within window for label layout
                graphWindow.drawGraph();
                graphWindow.fastRepaint();
            } else {
                graphWindow.fitInWindow(false);
            }
        }

        // Label and random layout styles restore the previous layout style of the graph.
        if ("edge.label".equals(layoutStyle) || "node.label".equals(layoutStyle) || "all.label".equals(layoutStyle) || "random".equals(layoutStyle))
            graph.setLayoutStyle(previousLayoutStyle);

        // Each flag goes back to the value recorded before the run; a property that did not exist
        // before stays on the graph, holding that value.
        if (incremental) {
            setIncrementalComponentsLayout(prevIncrementalComponentsLayout);
            setIncrementalDisconnectedNodesLayout(prevIncrementalDisconnectedNodesLayout);
            setIncrementalWithinComponentLayout(prevIncrementalWithinComponentLayout);
        }
    }


    /**
     * Picks the incrementalComponentsLayout tailor property for the graph's current style
     * (circular, orthogonal, symmetric or tree, with hierarchical for any other name), creating
     * that style's default property when the graph has none. It records the current value, sets
     * the new one, stores the property back and returns the old value. Example: style "tree" with
     * the flag false returns false and leaves the flag true.
     */
    public boolean setIncrementalComponentsLayout(boolean prop) {
        boolean ret = false;
        TSBooleanLayoutProperty incrementalComponentsLayoutProp = null;
        if(graph.getLayoutStyle().equals("circular")){
            incrementalComponentsLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("circular.incrementalComponentsLayout");
            if (incrementalComponentsLayoutProp == null) {
                incrementalComponentsLayoutProp = new TSIncrementalComponentsLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("orthogonal")){
            incrementalComponentsLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("orthogonal.incrementalComponentsLayout");
            if (incrementalComponentsLayoutProp == null) {
                incrementalComponentsLayoutProp = new com.ralrotro.layout.glt4.property.orthogonal.TSIncrementalComponentsLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("symmetric")){
            incrementalComponentsLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("symmetric.incrementalComponentsLayout");
            if (incrementalComponentsLayoutProp == null) {
                incrementalComponentsLayoutProp = new com.ralrotro.layout.glt4.property.symmetric.TSIncrementalComponentsLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("tree")){
            incrementalComponentsLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("tree.incrementalComponentsLayout");
            if (incrementalComponentsLayoutProp == null) {
                incrementalComponentsLayoutProp = new com.ralrotro.layout.glt4.property.tree.TSIncrementalComponentsLayoutProperty();
            }
        } else {
            // default to hierarchical
            incrementalComponentsLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("hierarchical.incrementalComponentsLayout");
            if (incrementalComponentsLayoutProp == null) {
                incrementalComponentsLayoutProp = new com.ralrotro.layout.glt4.property.hierarchical.TSIncrementalComponentsLayoutProperty();
            }
        }

        if (incrementalComponentsLayoutProp != null) {
            ret = incrementalComponentsLayoutProp.getCurrentValueAsBoolean();
            incrementalComponentsLayoutProp.setCurrentValue(prop);

            // Storing it back also registers a newly created default with the graph.
            graph.setTailorProperty(incrementalComponentsLayoutProp);
        }

        return ret;
    }

    /**
     * Same lookup, update and return as setIncrementalComponentsLayout, applied to each style's
     * incrementalDisconnectedNodesLayout property.
     */
    public boolean setIncrementalDisconnectedNodesLayout(boolean prop) {
        boolean ret = false;
        TSBooleanLayoutProperty incrementalDisconnectedNodesLayoutProp = null;
        if(graph.getLayoutStyle().equals("circular")){
            incrementalDisconnectedNodesLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("circular.incrementalDisconnectedNodesLayout");
            if (incrementalDisconnectedNodesLayoutProp == null) {
                incrementalDisconnectedNodesLayoutProp = new TSIncrementalDisconnectedNodesLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("orthogonal")){
            incrementalDisconnectedNodesLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("orthogonal.incrementalDisconnectedNodesLayout");
            if (incrementalDisconnectedNodesLayoutProp == null) {
                incrementalDisconnectedNodesLayoutProp = new com.ralrotro.layout.glt4.property.orthogonal.TSIncrementalDisconnectedNodesLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("symmetric")){
            incrementalDisconnectedNodesLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("symmetric.incrementalDisconnectedNodesLayout");
            if (incrementalDisconnectedNodesLayoutProp == null) {
                incrementalDisconnectedNodesLayoutProp = new com.ralrotro.layout.glt4.property.symmetric.TSIncrementalDisconnectedNodesLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("tree")){
            incrementalDisconnectedNodesLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("tree.incrementalDisconnectedNodesLayout");
            if (incrementalDisconnectedNodesLayoutProp == null) {
                incrementalDisconnectedNodesLayoutProp = new com.ralrotro.layout.glt4.property.tree.TSIncrementalDisconnectedNodesLayoutProperty();
            }
        } else {
            // default to hierarchical
            incrementalDisconnectedNodesLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("hierarchical.incrementalDisconnectedNodesLayout");
            if (incrementalDisconnectedNodesLayoutProp == null) {
                incrementalDisconnectedNodesLayoutProp = new com.ralrotro.layout.glt4.property.hierarchical.TSIncrementalDisconnectedNodesLayoutProperty();
            }
        }

        if (incrementalDisconnectedNodesLayoutProp != null) {
            ret = incrementalDisconnectedNodesLayoutProp.getCurrentValueAsBoolean();

            incrementalDisconnectedNodesLayoutProp.setCurrentValue(prop);

            graph.setTailorProperty(incrementalDisconnectedNodesLayoutProp);
        }

        return ret;
    }

    /**
     * Same pattern for incrementalWithinComponentLayout, except that for "tree" no property is
     * chosen: nothing is stored and false is returned, so the restore call in doAction also
     * changes nothing.
     */
    public boolean setIncrementalWithinComponentLayout(boolean prop) {
        boolean ret = false;
        TSBooleanLayoutProperty incrementalWithinComponentLayoutProp = null;
        if(graph.getLayoutStyle().equals("circular")){
            incrementalWithinComponentLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("circular.incrementalWithinComponentLayout");
            if (incrementalWithinComponentLayoutProp == null) {
                incrementalWithinComponentLayoutProp = new TSIncrementalWithinComponentLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("orthogonal")){
            incrementalWithinComponentLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("orthogonal.incrementalWithinComponentLayout");
            if (incrementalWithinComponentLayoutProp == null) {
                incrementalWithinComponentLayoutProp = new com.ralrotro.layout.glt4.property.orthogonal.TSIncrementalWithinComponentLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("symmetric")){
            incrementalWithinComponentLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("symmetric.incrementalWithinComponentLayout");
            if (incrementalWithinComponentLayoutProp == null) {
                incrementalWithinComponentLayoutProp = new com.ralrotro.layout.glt4.property.symmetric.TSIncrementalWithinComponentLayoutProperty();
            }
        } else if(graph.getLayoutStyle().equals("tree")){
            //tree layout has no incremental within component property,
            //so nothing has to be done here
        } else {
            // default to hierarchical
            incrementalWithinComponentLayoutProp =
                    (TSBooleanLayoutProperty)graph.getTailorPropertyValue("hierarchical.incrementalWithinComponentLayout");
            if (incrementalWithinComponentLayoutProp == null) {
                incrementalWithinComponentLayoutProp = new com.ralrotro.layout.glt4.property.hierarchical.TSIncrementalWithinComponentLayoutProperty();
            }
        }

        if (incrementalWithinComponentLayoutProp != null) {
            ret = incrementalWithinComponentLayoutProp.getCurrentValueAsBoolean();

            incrementalWithinComponentLayoutProp.setCurrentValue(prop);

            graph.setTailorProperty(incrementalWithinComponentLayoutProp);
        }

        return ret;
    }

    /**
     * To perform the undo action.
     */
    protected void undoAction() throws Throwable {
        // Restores the style and then the topology, both saved earlier; the incremental flags need
        // no restoring here because doAction already put them back.
        graph.setLayoutStyle(previousLayoutStyle);
        graph.setTopology(savedTopology);

        // Fits the area that was visible before doAction back into the window, so the view matches
        // the restored topology.
        if (graphWindow != null)
            graphWindow.fitRectInWindow(savedWorldBounds, false);
    }
}
