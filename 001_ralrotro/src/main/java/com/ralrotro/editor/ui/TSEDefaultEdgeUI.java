package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSTransform;

import java.awt.Graphics;

/**
 * The drawing looks of a TSEEdge.
 */
public class TSEDefaultEdgeUI extends TSEEdgeUI {

    /**
     * Called when a TSEEdge needs to be drawn.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of graphWindow.
     */
    public void draw(TSEGraphWindow graphWindow, Graphics g, TSTransform transform) {
        // The edge is drawn in the line color.
        g.setColor(getLineColor().getColor());
        // First draw the path.

        drawPath(g, transform);

    }

    /**
     * Called when a TSEEdge needs to be drawn for DragAndDrop.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of graphWindow.
     */
    public void drawOutline(TSEGraphWindow graphWindow, Graphics g, TSTransform transform) {
        // draw only the path.
        drawPathOutline(g, transform);
    }

    /**
     * Called when a TSEEdge needs to be drawn with the Selected marker.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of graphWindow.
     */
    public void drawSelected(TSEGraphWindow graphWindow, Graphics g, TSTransform transform) {
        // Set the color to the current selected color.
        g.setColor(getSelectedColor().getColor());
        // First draw the path.
        drawPath(g, transform);
    }

    /**
     * Draws a TSEEdge with the Selected marker for DragAndDrop.
     *
     * @param graphWindow The TSEGraphWindow to draw into.
     * @param g The drawing surface.
     * @param transform The current TSTransform of graphWindow.
     */
    public void drawSelectedOutline(TSEGraphWindow graphWindow, Graphics g, TSTransform transform) {
        // Set selected color.
        g.setColor(getSelectedColor().getColor());
        // call the drawOutline method.
        drawOutline(graphWindow, g, transform);
    }

}
