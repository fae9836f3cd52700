package com.ralrotro.editor.overview;

import com.ralrotro.editor.TSEGraphChangeEvent;
import com.ralrotro.editor.TSEGraphChangeListener;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.editor.ui.TSERectangularUI;
import com.ralrotro.editor.ui.TSEWorldUI;
import com.ralrotro.util.TSBaseTransform;
import com.ralrotro.util.TSConstRect;

import java.awt.Graphics;

/**
 *  The overview graph window is just a simple window that contains all the
 *  functionality specific to the overview facility. Simply delegates out as
 *  required.
 *
 *
 */
class OverviewGraphWindow extends TSEGraphWindow implements TSEGraphChangeListener

{
    /**
     *  Used to hold the overview.
     *
     */
    TSEOverviewComponent overviewComponent;
    /**
     *  Pointer to targeted graph window.
     *
     */
    TSEGraphWindow targetWindow;
    /**
     *  Node representing the visible area of the target window.
     *
     */
    transient TSENode overviewNode;

    /**
     *  Creates a new overview graph window showing the graph of
     *  <code>window</code>.
     *
     *
     * @param  overviewComponent  The overview this window is managed by.
     * @param  window             Target window to which the new overview will be tied.
     */
    OverviewGraphWindow(TSEOverviewComponent overviewComponent, TSEGraphWindow window) {
        // The overview shares the graph object of the target window.
        super(window.getGraph(), false);
        this.overviewComponent = overviewComponent;
        attachToWindow(window);
    }

    /**
     *  @see TSEGraphWindow#drawGraph()
     */
    public void drawGraph() {
        // Runtime errors while drawing are printed and not rethrown, so a failing draw does not
        // break the paint loop.
        try {
            super.drawGraph();
        } catch (RuntimeException re) {
            // Runtime exceptions while drawing are only printed.
            re.printStackTrace();
        }
    }

    /**
     *  @see TSEGraphWindow#drawGraph(TSConstRect)
     */
    public void drawGraph(TSConstRect clipBounds) {
        try {
            // Null during construction, when the superclass may draw before the field is set; then
            // plain drawing is used.
            if (overviewComponent == null) {
                super.drawGraph(clipBounds);
            } else {
                super.drawGraph(
                        clipBounds,
                        overviewComponent.isBackgroundColorDrawn(),
                        overviewComponent.isBackgroundImageDrawn()
                );
            }
        } catch (RuntimeException re) {
            // Runtime exceptions while drawing are only printed.
            re.printStackTrace();
        }
    }

    /**
     *  @see TSEGraphWindow#drawGraph(Graphics, boolean, boolean, boolean)
     */
    public void drawGraph(
            Graphics graphics,
            boolean clear,
            boolean drawComponents,
            boolean drawAnnotations) {
        try {
            if (overviewComponent == null) {
                super.drawGraph(
                        graphics, clear, drawComponents, drawAnnotations
                );
            } else {
                // The overview's own settings replace the caller's drawComponents value.
                super.drawGraph(
                        graphics,
                        clear,
                        overviewComponent.isBackgroundColorDrawn(),
                        overviewComponent.isBackgroundImageDrawn(),
                        overviewComponent.isSelectionStateDrawn(),
                        drawAnnotations
                );
            }
        } catch (RuntimeException re) {
            // Runtime exceptions while drawing are only printed.
            re.printStackTrace();
        }
    }

    /**
     *  Simply returns the target window.
     *
     */
    TSEGraphWindow getTargetWindow() {
        return targetWindow;
    }

    /**
     *  Refits or repaints the overview when the target window's graph changes.
     *
     *
     * @param  ev  Event from the change dispatcher.
     */
    public void graphChanged(TSEGraphChangeEvent ev) {
        // Reset the graph when change type 4 is received
        if (ev.getChangeType() == 4) {
            // Change type 4 means the target now holds another graph, so the overview takes it
            // over and refits with a repaint.
            setGraph(targetWindow.getGraph(), ev.wasPainted());
            fitInWindow(true);
        } else if (ev.getChangeType() != 1) {
            // Type 1 only repaints when the target painted; every other type refits the overview.
            fitInWindow(ev.wasPainted());
        } else if (ev.wasPainted()) {
            fastRepaint();
        }
    }

    /**
     *  Called from the constructor or when the overview is being retargeted at
     *  some document other than the original.
     *
     *
     * @param  window   Target window to which the new overview will be tied.
     */
    void attachToWindow(TSEGraphWindow window) {
        targetWindow = window;
        // Remove the grid
        setGrid(null);
        // Set state
        setDefaultState(new OverviewDefaultState(this, targetWindow));
        // Use the targets graph when building the node...
        overviewNode = (TSENode) getGraph().addNode();
        overviewNode.setTag(" ");
        getGraph().remove(overviewNode);
        TSERectangularUI nodeUI = new TSEWorldUI();
        overviewNode.setUI(nodeUI);
        // Transparent, so the graph stays visible under the node; paint draws the box itself.
        nodeUI.setTransparent(true);
        // Register
        targetWindow.addGraphChangeListener(this);
    }

    /**
     *  We always return <i>true</i> in the <code>TSEOverviewWindow</code>.
     *
     * @return  <i>true</i>.
     */
    public boolean isOverview() {
        return true;
    }

    /**
     *  Fits the overview but does not repaint it.
     *
     *
     * @param  newWidth   New width.
     * @param  newHeight  New height.
     */
    @Override
    public void onResize(int newWidth, int newHeight) {
        // Only refits; the repaint comes from the resize itself.
        fitInWindow(false);
    }

    /**
     *  Paints the graph and then the box and grapples of the overview node,
     *  which stands for the visible area of the target window.
     *
     *
     * @param  g  Provided graphics context.
     */
    public void paint(Graphics g) {
        super.paint(g);
        // Visible area of the target window
        TSConstRect visibleArea = targetWindow.getTransform().getWorldBounds();
        // Draw bounds
        g.setClip(0, 0, getCanvas().getWidth() + 1, getCanvas().getHeight() + 1);
        TSENodeUI nodeUI = (TSENodeUI) overviewNode.getUI();
        if (targetWindow.getGraph() == getGraph()
                && !visibleArea.contains(getTransform().getWorldBounds())) {
            TSBaseTransform transform = getTransform();
            int x = transform.xToDevice(visibleArea.getLeft());
            int y = transform.yToDevice(visibleArea.getTop());
            int width = transform.widthToDevice(visibleArea.getWidth());
            int height = transform.heightToDevice(visibleArea.getHeight());
            g.setColor(overviewComponent.boundsColor.getColor());
            g.drawRect(x, y, width, height);
            // Three nested rectangles draw a 3 pixel border.
            g.drawRect(x - 1, y - 1, width + 2, height + 2);
            g.drawRect(x - 2, y - 2, width + 4, height + 4);
            // Draw Grapples
            overviewNode.setBounds(visibleArea);
            ((TSEWorldUI) overviewNode.getUI()).drawGrapples(g,
                    getTransform(), overviewComponent.getBoundsColor());
        }
    }

    /**
     *  Called when the overview is being retargeted at some document other than
     *  the original.
     *
     *
     * @param  window   Target window to which the new overview will be tied.
     */
    void retargetWindow(TSEGraphWindow window) {
        // Stops listening to the old target first, so it stops sending change events. A null
        // window leaves the targetWindow field on the old window.
        targetWindow.removeGraphChangeListener(this);
        if (window != null) {
            setGraph(window.getGraph(), true);
            attachToWindow(window);
            fitInWindow(false);
        }
    }

}
