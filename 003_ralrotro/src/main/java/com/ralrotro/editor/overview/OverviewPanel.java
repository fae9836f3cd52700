package com.ralrotro.editor.overview;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSBaseTransform;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEGrid;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.event.TSEAnyChangeAdapter;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.editor.ui.TSEWorldUI;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.TSGraphManager;

import java.awt.Cursor;
import java.awt.Graphics;
import java.util.EventListener;

/**
 * Graph window that renders the overview of a source graph window.
 */
class OverviewPanel extends TSEGraphWindow {
    // The owner of the overview canvas.
    TSEOverviewComponent component;

    // A reference to the window used to construct the overview canvas.
    TSEGraphWindow sourceWindow;

    /*
     * A bounds node is used internally to represent the focused area
     * in the source graph window.
     */
    transient TSENode boundsNode;
    
    private int lineWidth;

    /*
     * Listener to notify the overview graph window of any changes that occured
     * in the source graph window.
     */
    EventListener changeListener;

    /**
     * Constructs an overview graph window with the specified source window
     * reference.
     * 
     * @param component The owner of the overview canvas.
     * @param window The window referenced by the overview window.
     */
    OverviewPanel(TSEOverviewComponent component, TSEGraphWindow window) {
        super(window.getGraphManager(), false);
        this.component = component;

        attachWindow(window);
        getPreferences().setValue("tooltipsEnabled", false);
        // The line width is set after attachWindow, so a paint before this point draws no marquee
        // lines.
        lineWidth = getDefaultMarqueeLineWidth();
    }

    /**
     * Attaches the window and creates various settings.
     * 
     * @param window the window to attach the overview window to.
     */
    void attachWindow(TSEGraphWindow window) {
        // get the source window
        sourceWindow = window;

        // create changes listener - listens to graph changes
        changeListener = new TSEAnyChangeAdapter() {
            private final OverviewPanel overview = OverviewPanel.this;

            public void viewportChanged(TSEViewportChangeEvent e) {
                overview.fastRepaint();
            }

            public void drawingChanged(TSDrawingChangeEvent event) {
                // type 1: the graph shown in the source window was replaced
                if (event.getType() == 1L) {
                    // If the source still uses the same manager, only the graph is switched.
                    // Otherwise the panel follows the new manager and its listeners are registered
                    // again.
                    if (overview.getGraphManager() == overview.sourceWindow
                        .getGraphManager()) {
                        overview.setGraph(overview.sourceWindow.getGraph(), true);
                    } else {
                        overview.getGraphManager().getEventManager()
                            .removeListener(overview.changeListener);
                        overview
                            .setGraphManager(overview.sourceWindow.getGraphManager());
                        overview.addSourceListeners();
                    }

                    overview.fitInWindow(true);
                } else {
                    anyChange(event);
                }
            }

            public void anyChange(TSEvent e) {
                // Every graph, complexity, property and mode change refits the whole graph into
                // the overview.
                overview.fitInWindow(true);
            }
        };

        // set the default tool
        // - this tool allows us to drag boundary of focus region around
        setDefaultTool(new OverviewMarqueeTool(this, sourceWindow));
        // This honors a disabled state that was set before this tool existed.
        if (!component.isToolEnabled()) {
            ((TSEWindowInputTool)getDefaultTool()).stopMouseInput();
            getDefaultTool().setCursor(Cursor
                .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        // create the bounds node without firing events
        boolean fire = getGraphManager().getEventManager().isFiringEvents();
        // Events are suppressed so creating the helper node notifies no listener, including this
        // panel's own change listener.
        getGraphManager().getEventManager().setFireEvents(false);

        // The helper node is added and at once removed from the graph. It stays outside the
        // graph's drawing and contents and is used only for its bounds and grapples.
        boundsNode = (TSENode)getGraph().addNode();
        boundsNode.setTag(" ");
        getGraph().remove(boundsNode);
        TSERectangularUI ui = new TSEWorldUI();
        ui.setTransparent(true);
        boundsNode.setUI(ui);

        // The previous firing state is restored rather than forced on, so a caller's own
        // suppression survives.
        getGraphManager().getEventManager().setFireEvents(fire);

        // here is how we register all listeners to be notified of any 
        // changes in the graph
        addSourceListeners();
    }

    /**
     * Switches the window whose graph is rendered in the overview.
     * 
     * @param window the window to set.
     */
    void switchWindow(TSEGraphWindow window) {
        // Listeners leave the old source first. With a null window the panel stays detached and
        // hears nothing.
        removeSourceListeners();

        if (window != null) {
            setGraphManager(window.getGraphManager());
            // attachWindow creates a new listener, marquee tool and helper node for the new
            // source.
            attachWindow(window);
            fitInWindow(true);
        }
    }

    /**
     * Returns the source window.
     * 
     * @return the source window.
     */
    TSEGraphWindow getSourceWindow() {
        return sourceWindow;
    }

    /**
     * Refits the graph into the window upon resize.
     */
    public void onResize(int w, int h) {
        // false is passed on resize, where show and source changes pass true.
        fitInWindow(false);
    }

    /**
     * Overridden so that it draws the rectangle focus region on that thing.
     * 
     * @param g The Graphics object that this component can draw on.
     * @category SystemMethod
     */
    public void paint(Graphics g) {
        //super will repaint the things that need to be repainted.
        super.paint(g);

        // this rectangle will be in world coords
        TSConstRect moveRect = sourceWindow.getTransform().getWorldBounds();

        // widen the clip to the whole canvas
        g.setClip(0, 0, getCanvas().getWidth() + 1, getCanvas().getHeight() + 1);

        // only draw the marquee when there is something to visually look at
        if (sourceWindow.getGraph() == getGraph()) {
            if (isMarqueeVisible()) {
                TSBaseTransform t = getTransform();
                int x = t.xToDevice(moveRect.getLeft());
                int y = t.yToDevice(moveRect.getTop());
                int w = t.widthToDevice(moveRect.getWidth());
                int h = t.heightToDevice(moveRect.getHeight());
                
                g.setColor(component.boundsColor.getColor());
                // Nested rectangles are drawn, each one pixel further out. Width 3 draws at
                // offsets 0, 1 and 2, a 3-pixel border growing outward from the viewport edge.
                for (int i = 0; i < lineWidth; i++) {
                    g.drawRect(x - i, y - i, w + i * 2, h + i * 2);
                }

                // move the bounds node and draw its grapples
                boolean fire = getGraphManager().getEventManager().isFiringEvents();
                getGraphManager().getEventManager().setFireEvents(false);
                // The helper node follows the source viewport on every paint. Events are off so
                // this move is not reported as a change, which would refit and repaint again.
                boundsNode.setBounds(moveRect);
                getGraphManager().getEventManager().setFireEvents(fire);
                
                ((TSEWorldUI)boundsNode.getUI()).drawGrapples(g, getTransform(), component.getBoundsColor());
            }
        }
    }

    /**
     * Catches and prints any errors on the overview panel.
     * 
     * @category Drawing
     */
    public void drawGraph() {
        // Exceptions are printed rather than propagated, so a failure in the overview does not
        // break painting of its container.
        try {
            super.drawGraph();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches and prints any errors on the overview panel. This will call
     * {@link TSEGraphWindow#drawGraph(TSConstRect, boolean, boolean)} which
     * will make use of the overview panel's properties.
     * 
     * @param clipBounds The bounds to be clipped.
     * @category Drawing
     */
    public void drawGraph(TSConstRect clipBounds) {
        try {
            // component is null until the constructor assigns it; until then the plain drawing
            // settings are used.
            if( component == null ) {
                super.drawGraph(clipBounds);
            } else {
                super.drawGraph(
                    clipBounds, 
                    component.isBackgroundColorDrawn(),
                    component.isBackgroundImageDrawn());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches and prints any errors on the overview panel. When the overview
     * component is set, this draws the graph using the component's background
     * color, background image and selection state settings.
     * 
     * @param g The graphics to draw on.
     */
    public void drawGraph(Graphics g, boolean clip, boolean clipBounds,
        boolean antiAliased) {
        try {
            if( component == null ) {
                super.drawGraph(g, clip, clipBounds, antiAliased);
            } else {
                super.drawGraph(
                    g, 
                    clip, 
                    component.isBackgroundColorDrawn(), 
                    component.isBackgroundImageDrawn(),
                    component.isSelectionStateDrawn(),
                    antiAliased
                );
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden to return true.
     * 
     * @see TSEGraphWindow#isOverview()
     */
    public boolean isOverview() {
        return true;
    }

    /**
     * Returns whether or not the source window has a grid.
     * 
     * @see TSEGraphWindow#hasGrid()
     */
    public boolean hasGrid() {
        return getSourceWindow().getGrid() != null;
    }

    /**
     * Returns the grid of the source window.
     * 
     * @see TSEGraphWindow#getGrid()
     */
    public TSEGrid getGrid() {
        return getSourceWindow().getGrid();
    }

    /**
     * Returns true if the marquee should be drawn, according to the marquee
     * display style.
     * 
     * @return True if the marquee should be drawn.
     */
    boolean isMarqueeVisible() {
        boolean canMarqueeBeVisible = false;

        // this rectangle will be in world coords
        TSConstRect moveRect = sourceWindow.getTransform().getWorldBounds();

        // create a world rect representing the size of the overview canvas
        TSConstRect rect = getTransform().getWorldBounds();

        // return true if the marquee should be drawn
        if (component.getMarqueeDisplayStyle() == TSEOverviewComponent.MARQUEE_STYLE_TWO) {
            // Style two shows the marquee only if the viewport is smaller in both dimensions. A
            // 120x50 viewport over a 100x80 overview area hides it.
            canMarqueeBeVisible = !(moveRect.getWidth() >= rect.getWidth() || moveRect
                .getHeight() >= rect.getHeight());
        } else {
            // Style one hides the marquee only when the viewport covers the whole overview area.
            canMarqueeBeVisible = !moveRect.contains(rect);
        }
        
        return canMarqueeBeVisible;
    }
    
    /**
     * Sets the marquee line width. Negative values are ignored.
     * 
     * @param lineWidth The marquee line width.
     */
    void setMarqueeLineWidth(int lineWidth) {
        // Negative widths are ignored; zero is accepted.
        if (lineWidth >= 0) {
            this.lineWidth = lineWidth;
        }
    }
    
    /**
     * Returns the marquee line width. 
     * 
     * @return The marquee line width.
     */
    int getMarqueeLineWidth() {
        return lineWidth;
    }
    
    /**
     * Returns the marquee line width. Default is 3.
     * 
     * @return The marquee default line width.
     */
    int getDefaultMarqueeLineWidth() {
        return 3;
    }

    /**
     * Adds the event listeners to the source window.
     */
    public void addSourceListeners() {
        TSGraphManager mgr = getSourceWindow().getGraphManager();
        TSEEventManager em = (TSEEventManager)mgr.getEventManager();
        // All registrations share one listener, so removeSourceListeners can drop them with one
        // call.
        em.addGraphChangeListener(mgr, changeListener);
        em.addDrawingChangeListener(mgr, changeListener);
        em.addComplexityChangeListener(mgr, changeListener);
        em.addViewportChangeListener(getSourceWindow(), changeListener);
        em.addPropertyChangeListener(mgr, changeListener);
        em.addModeChangeListener(getSourceWindow(), changeListener,
            2L);
        
        // Selection events are followed only if selection drawing is on when listeners are
        // registered. The listener is then narrowed to exclude one event type.
        if (component.isSelectionStateDrawn()) {
            em.addSelectionChangeListener(mgr, changeListener);
            em.removeSelectionChangeListener(mgr, changeListener,
                1L);
        }
    }

    /**
     * Removes the event listeners from the source window.
     */
    public void removeSourceListeners() {
        // This removes the single shared listener from every registration made in
        // addSourceListeners.
        getSourceWindow().getGraphManager().getEventManager()
            .removeListener(changeListener);
    }

}
