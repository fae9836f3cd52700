package com.ralrotro.editor.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.service.layout.TSEInteractiveLayoutInputTailor;
import com.ralrotro.service.OptionReader;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The Class TSELayoutCommand.
 */
public class TSELayoutCommand extends TSELayoutOperationCommand {

    /**
     * The view bounds.
     */
    TSConstRect viewBounds;

    /**
     * The is layout style specified.
     */
    boolean isLayoutStyleSpecified = false;

    /**
     * The new layout style.
     */
    int     newLayoutStyle         = 0;

    /**
     * The old layout style.
     */
    int     oldLayoutStyle         = 0;

    /**
     * Constructor for a full layout command.
     * 
     * @param graphWindow the graph window
     * @param serviceProxy the service proxy
     * @param inputData the input data
     */
    public TSELayoutCommand(
                            TSEGraphWindow graphWindow,
                            TSServiceProxy serviceProxy,
                            TSEAllOptionsServiceInputData inputData) {
        // Resolves the window's graph manager and delegates, so the command lays out the whole
        // nested graph hierarchy rather than a single graph. A null window fails here with a
        // NullPointerException.
        this(graphWindow.getGraphManager(), serviceProxy, inputData);
    }


    /**
     * Constructor for a full layout command.
     * 
     * @param graphManager the graph manager
     * @param serviceProxy the service proxy
     * @param inputData the input data
     */
    public TSELayoutCommand(
                            TSEGraphManager graphManager,
                            TSServiceProxy serviceProxy,
                            TSEAllOptionsServiceInputData inputData) {
        super(graphManager, serviceProxy, inputData);
    }


    /**
     * Constructor for a full layout command.
     * 
     * @param graph the graph to lay out
     * @param serviceProxy the service proxy
     * @param inputData the input data
     */
    public TSELayoutCommand(
                            TSEGraph graph,
                            TSServiceProxy serviceProxy,
                            TSEAllOptionsServiceInputData inputData) {
        super(graph, serviceProxy, inputData);
    }


    /**
     * Constructor for a full layout command.
     * 
     * @param graphWindow the graph window
     * @param serviceProxy the service proxy
     * @param inputData the input data
     * @param layoutStyle the layout style
     */
    public TSELayoutCommand(
                            TSEGraphWindow graphWindow,
                            TSServiceProxy serviceProxy,
                            TSEAllOptionsServiceInputData inputData,
                            int layoutStyle) {
        this(graphWindow.getGraphManager(), serviceProxy, inputData, layoutStyle);
    }


    /**
     * Constructor for a full layout command that is layout style specific.
     * 
     * @param graphManager the graph manager
     * @param serviceProxy the service proxy
     * @param inputData the input data
     * @param layoutStyle the layout style
     */
    public TSELayoutCommand(
                            TSEGraphManager graphManager,
                            TSServiceProxy serviceProxy,
                            TSEAllOptionsServiceInputData inputData,
                            int layoutStyle) {
        // The superclass constructor must run first: it assigns the inherited graph field that the
        // option read below depends on.
        super(graphManager, serviceProxy, inputData);
        isLayoutStyleSpecified = true;
        newLayoutStyle = layoutStyle;
        // Captures the style currently in the input data so undo can put it back. It is read once,
        // at construction, so an option changed between construction and execution is not what
        // undo restores.
        oldLayoutStyle = new OptionReader(serviceProxy.getServiceName()).getInt(
                                                                                inputData, graph,
                                                                                "layout:all:graph:layoutStyle");
    }


    /**
     * Constructor for a full layout command that is layout style specific.
     * 
     * @param graph the graph to lay out
     * @param serviceProxy the service proxy
     * @param inputData the input data
     * @param layoutStyle the layout style
     */
    public TSELayoutCommand(
                            TSEGraph graph,
                            TSServiceProxy serviceProxy,
                            TSEAllOptionsServiceInputData inputData,
                            int layoutStyle) {
        super(graph, serviceProxy, inputData);
        isLayoutStyleSpecified = true;
        newLayoutStyle = layoutStyle;
        // Uses this.graph, the field the superclass just set, rather than the parameter. In this
        // constructor both refer to the same graph.
        oldLayoutStyle = new OptionReader(serviceProxy.getServiceName()).getInt(
                                                                                inputData, this.graph,
                                                                                "layout:all:graph:layoutStyle");
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.editor.command.TSELayoutOperationCommand#doAction()
     */
    @Override
    protected void doAction() throws Throwable {
        // The style is written into the shared input data before the layout runs, so the service
        // sees it. Undo and redo write the old and new values again, keeping the option in step
        // with the drawing that is shown.
        if (isLayoutStyleSpecified) {
            ((TSServiceInputData) inputData).setOption(
                                                          graph,
                                                          "layout:all:graph:layoutStyle",
                                                          newLayoutStyle);
        }

        List graphs = null;

        // build a nesting list of the graphs
        if (singleGraph) {
            graphs = new LinkedList();
            graphs.add(graph);
        } else {
            // In whole-manager mode every graph nested within the main display graph is collected,
            // so per-graph options below reach child graphs too.
            graphs = TSNestingManager.getNestedGraphsWithin(graph);
        }

        if (graphWindow != null) {
            // Records the visible world area before layout. Undo zooms back to this area, and redo
            // swaps in the view it replaces.
            viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
        }

        // clear all stored original visible bounds (necessary for nested graphs)
        if (!singleGraph) {
            // The stored visible bounds are reset only when nested graphs are laid out together. A
            // single-graph layout leaves them as they are.
            for (Iterator iter = graphs.iterator(); iter.hasNext();) {
                TSEGraph g = (TSEGraph) iter.next();
                g.setOriginalVisibleBounds(null);
            }
        }

        // for the jlayout service, use the window's aspect ratio wherever the
        // aspect ratio options ask for it
        if (graphWindow != null && proxy.getServiceName().getName().equals("jlayout")) {
            // This uses graphWindow, so it runs only when the command has a window, like the lines
            // above. A command built for a graph that has no window skips the window ratio.
            // Integer width and height are cast so the ratio is fractional: 800 by 600 gives
            // 1.333.
            double ratio = (double) graphWindow.getWidth() / graphWindow.getHeight();
            for (Iterator iter = graphs.iterator(); iter.hasNext();) {
                TSEGraph g = (TSEGraph) iter.next();

                TSEInteractiveLayoutInputTailor tailor = new TSEInteractiveLayoutInputTailor(
                                                                                             inputData,
                                                                                             g);
                // A disconnected-component aspect ratio of exactly 1 is taken as "follow the
                // window" and replaced with the window ratio. Any other explicit value is kept.
                if (tailor.isDisconnectedAspectRatioSet()
                        && tailor.getDisconnectedAspectRatio() == 1) {
                    ((TSServiceInputData) inputData).setOption(
                                                                  g,
                                                                  "layout:all:graph:componentAspectRatio",
                                                                  ratio);
                }
                if (tailor.isOrthogonalAspectRatioSet()) {
                    // For orthogonal layout, 1 is replaced with the window ratio and 0 is written
                    // back as 0.0. Any other value is left unchanged.
                    if (tailor.getOrthogonalAspectRatio() == 1) {
                        ((TSServiceInputData) inputData).setOption(
                                                                      g,
                                                                      "layout:orthogonal:graph:aspectRatio",
                                                                      ratio);
                    } else if (tailor.getOrthogonalAspectRatio() == 0) {
                        ((TSServiceInputData) inputData).setOption(
                                                                      g,
                                                                      "layout:orthogonal:graph:aspectRatio",
                                                                      0.);
                    }
                }
            }
        }

        // do the layout
        super.doAction();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.editor.command.TSELayoutOperationCommand#postLayout()
     */
    @Override
    protected void postLayout() {
        // Runs only after a fresh layout, from the superclass doAction. Undo and redo restore the
        // saved view instead. A windowless command skips the fit.
        if (graphWindow != null) {
            graphWindow.fitInWindow(true);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.editor.command.TSELayoutOperationCommand#undoAction()
     */
    @Override
    protected void undoAction() throws Throwable {
        // Swaps the saved view with the current one. A later redo can then return to the view that
        // was showing before this undo.
        TSConstRect tempRect = viewBounds;
        if (graphWindow != null) {
            viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
        }

        if (isLayoutStyleSpecified) {
            ((TSServiceInputData) inputData).setOption(
                                                          graph,
                                                          "layout:all:graph:layoutStyle",
                                                          oldLayoutStyle);
        }
        // Restores the pre-layout geometry before zooming, so that fitRectInWindow frames the
        // restored drawing.
        super.undoAction();
        if (graphWindow != null) {
            graphWindow.fitRectInWindow(tempRect, false);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.editor.command.TSELayoutOperationCommand#redoAction()
     */
    @Override
    protected void redoAction() throws Throwable {
        // Mirror of undoAction: the view stored by undo is reapplied, and the current view is
        // saved for the next undo.
        TSConstRect tempRect = viewBounds;
        if (graphWindow != null) {
            viewBounds = new TSConstRect(graphWindow.getTransform().getWorldBounds());
        }

        if (isLayoutStyleSpecified) {
            ((TSServiceInputData) inputData).setOption(
                                                          graph,
                                                          "layout:all:graph:layoutStyle",
                                                          newLayoutStyle);
        }
        super.redoAction();
        if (graphWindow != null) {
            graphWindow.fitRectInWindow(tempRect, false);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.editor.command.TSELayoutOperationCommand#getOperation()
     */
    @Override
    public int getOperation() {
        // Operation code sent to the layout service under all:all:none:operation.
        // TSERandomLayoutCommand sends the same value.
        return 1000;
    }
}
